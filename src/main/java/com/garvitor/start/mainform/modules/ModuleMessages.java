/*
 * Fetches the current user's message bay items, caches their rows and shows each row as a
 * UserMessage control in the bay, each with an acknowledge action. refresh runs the request
 * through a DataFetcher, and its success callback copies the rows into lastRowsCache on the JavaFX
 * thread before rendering. A theme change re-renders from that cache without fetching again. A
 * language change only resets the header tooltips, and a login change clears the cache on lock and
 * rebuilds the header buttons, which depend on the user's rights.
 */
package com.garvitor.start.mainform.modules;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.messages.Message;
import com.garvitor.apps.messages.MessagesClientSide;
import com.garvitor.apps.messages.MessagesPresenter;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.common.javafx.UserMessage;
import com.garvitor.common.javafx.UserMessageType;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.DTOTableData;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.VBox;

public final class ModuleMessages extends AbstractSidebarModule {

    /**
     * Shared client-side messages service, used both to fetch bay items and to acknowledge a
     * single message.
     */
    private final MessagesClientSide messagesClientSide = MessagesClientSide.getInstance();

    /**
     * Header buttons are set to null by buildHeaderButtons when the user lacks the matching right,
     * so onLanguageChanged can skip them.
     */
    private Button btnNewMessage;
    private Button btnUserMessages;

    /**
     * Last shown rows from MessagesClientSide results.
     * Keeping it allows re-rendering the messages when the theme changes.
     */
    private final List<List<String>> lastRowsCache = new ArrayList<>();

    public ModuleMessages(TitledPane titledPane, VBox bay) {
        super(titledPane, bay);
    }

    @Override
    protected String getTitleKey() {
        return "Messages";
    }

    @Override
    protected String getAppName() {
        return "Messages";
    }

    @Override
    public void refresh() {
        // Without access the cache is emptied too, so a later theme change re-renders nothing
        // instead of rows the user can no longer see.
        if (!hasAccess()) {
            lastRowsCache.clear();
            clearContent();
            return;
        }

        // The lambda supplies the request; the callback overrides only onSuccess.
        DataFetcher<DTOTableData> dataFetcher = new DataFetcher<>();
        dataFetcher.fetchData(
            () -> messagesClientSide.getMessageBayItems(),
            DTOTableData.class,
            new DataCallback<DTOTableData>() {
                @Override
                public void onSuccess(DTOTableData fetched) {
                    // Cache and UI changes are moved to the JavaFX thread because onSuccess may
                    // run on a fetch thread; onThemeChanged reads the same cache on that thread,
                    // so it never sees a half-filled list.
                    Platform.runLater(() -> {
                        lastRowsCache.clear();
                        // A null result or null data leaves the cache empty and the bay just
                        // cleared. Each row is copied, so later changes to the fetched DTO do not
                        // alter the cache.
                        if (fetched != null && fetched.getData() != null) {
                            for (List<String> row : fetched.getData()) {
                                lastRowsCache.add(new ArrayList<>(row));
                            }
                        }
                        renderFromRows(lastRowsCache);
                    });
                }
            }
        );
    }

    /**
     * Bound to each rendered message: acknowledges the id through messagesClientSide, then asks
     * the open Messages presenter, if one exists, to reload its table. The bay is not refreshed
     * here, and the handler always returns null.
     */
    private UserMessage messageAcknowledge(ActionEvent event, int messageId) {
        messagesClientSide.messageAcknowledge(messageId);
        if (MessagesPresenter.getInstance() != null)
            MessagesPresenter.getInstance().getTableData();
        return null;
    }

    /**
     * Rebuilds the bay from scratch: clearContent first, then one UserMessage per row, in row
     * order.
     */
    private void renderFromRows(List<List<String>> rows) {
        clearContent();
        if (rows == null) return;

        for (List<String> row : rows) {
            Message m = new Message(row);

            String sType = m.getType();
            // MESSAGE is the default, so a null or unrecognised type is logged and still shown as
            // a plain message; for example, type "Alert" logs an error and renders as MESSAGE.
            UserMessageType mt = UserMessageType.MESSAGE;
            if (sType == null)
                Logger.logError("Unknown MessageType: " + sType);
            else switch (sType) {
                case "Message":      mt = UserMessageType.MESSAGE;      break;
                case "Notification": mt = UserMessageType.NOTIFICATION; break;
                case "Warning":      mt = UserMessageType.WARNING;      break;
                default: Logger.logError("Unknown MessageType: " + sType); break;
            }

            // Only element 0 of the split sender value is displayed.
            String sender = Utils.splitValueKey(m.getSender())[0];

            // The handler captures m, so each control acknowledges its own message id.
            UserMessage control = new UserMessage(
                mt,
                m.getSend(),
                m.getTitle(),
                m.getContent(),
                sender,
                event -> messageAcknowledge((ActionEvent) event, m.getId()),
                bay
            );

            bay.getChildren().add(control);
        }
    }

    /**
     * Called by base whenever theme changes.
     * Re-renders the cached rows.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Deferred with runLater so it runs on the JavaFX thread after the base theme handling. It
        // uses only the cached rows and makes no new request.
        Platform.runLater(() -> renderFromRows(lastRowsCache));
    }

    /**
     * Called by base whenever language changes.
     * Rebuild header buttons tooltips, rows need no re-render.
     */
    @Override
    public void onLanguageChanged() {
        super.onLanguageChanged();
        // The buttons are null when the user lacked the right at the last header build.
        if (btnNewMessage != null) {
            FormUtils.setTooltip(btnNewMessage, "New Message");
        }
        if (btnUserMessages != null) {
            FormUtils.setTooltip(btnUserMessages, "User Messages");
        }
    }

    @Override
    public void onLoginStateChanged(boolean locked) {
        super.onLoginStateChanged(locked);
        // The cache is cleared only on lock. The header is rebuilt either way because which
        // buttons exist depends on the user's rights.
        if (locked) lastRowsCache.clear();
        rebuildHeader();
    }

    @Override
    protected void buildHeaderButtons() {
        // canAdd gates the new-message button; hasAccess gates the button that opens the Messages
        // application.
        if (canAdd()) {
            btnNewMessage = FormUtils.createInlineButton("add", "New Message");
            FormUtils.setTooltip(btnNewMessage, "New Message");
            // Clears the presenter's editor item, if a presenter exists, before the Messages
            // editor is started with the translated "New message" title.
            btnNewMessage.setOnAction(e -> {
                MessagesPresenter instance = MessagesPresenter.getInstance();
                if (instance != null)
                    instance.clearEditorItem();
                ApplicationStarter.startApplicationEditor("Messages", Translate.get("New message"), 0);
            });
            headerBox.getChildren().add(btnNewMessage);
        } else {
            btnNewMessage = null;
        }

        if (hasAccess()) {
            btnUserMessages = FormUtils.createInlineButton("messages", "User Messages");
            FormUtils.setTooltip(btnUserMessages, "User Messages");
            btnUserMessages.setOnAction(e -> ApplicationStarter.startApplication("Messages"));
            headerBox.getChildren().add(btnUserMessages);
        } else {
            btnUserMessages = null;
        }
    }
}
