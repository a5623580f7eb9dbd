/*
 * Edits the text of one announcement, either a new one or the list's selected one, and sends the
 * result to the server. refresh, which initialize calls, sets item and isNew, and btnOkClicked
 * reads them, so refresh must run before OK is handled. On OK, the content is validated, the item
 * is filled with owner, content, sender and send time, and either added or updated asynchronously
 * through DataFetcher. The window then closes and saves its stage preferences. The callbacks
 * report the outcome through the announcements list presenter or an information dialog.
 */
package com.garvitor.apps.announcements.editor;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.SessionUser;
import com.garvitor.apps.announcements.Announcement;
import com.garvitor.apps.announcements.AnnouncementsClientSide;
import com.garvitor.apps.announcements.AnnouncementsPresenter;
import com.garvitor.client.ClientManager;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.common.dialogs.InformationDialog;
import com.garvitor.common.javafx.FieldText;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.validator.Validator;
import com.garvitor.start.mainform.MainFormPresenter;

import java.net.URL;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

/**
 * This class serves as control class for Announcements editor form
 *
 */

public class AnnouncementsEditorPresenter implements Initializable {
    /**
     * Captured when the presenter is created and later read for the owner entity, the employee id
     * and the short name in the sender.
     */
    SessionUser sessionUser = ClientManager.getInstance().getSessionUser();
    private ResourceBundle resources;
    private Validator validator;
    Map<String, List<Object>> uniqueLists = null;

    //Current selected item
    private Announcement item = null;
    //Is a new item currently being added?
    private boolean isNew = false;

    @FXML
    Label labelContent;
    @FXML
    FieldText fieldContent;

    @FXML
    Button btnOk;
    @FXML
    Button btnCancel;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        this.resources = resources;

        // Init components with string resources
        FormUtils.setLabelText(labelContent, Announcement.FIELDS_DATA.getHeader("content"));
        FormUtils.setTooltip(fieldContent, Announcement.FIELDS_DATA.getTooltip("content"));
        FormUtils.setButtonText(btnOk, "Ok");
        FormUtils.setButtonText(btnCancel, "Cancel");

        // Loads the item before the form is shown, so the content field starts with the edited
        // text, or with a new Announcement's content.
        refresh();
    }

    /**
     * Close window
     */
    public void btnCancelClicked() {
        // Uses the same preferences key as the OK path, so the window's size and position are
        // saved however it is closed.
        ApplicationStarter.saveStagePreferences((Stage) btnCancel.getScene().getWindow(), "Announcements.editor");
        btnCancel.getScene().getWindow().hide();
    }

    public void refresh() {
        // Reset first so that an earlier add does not leave the form in add mode when an existing
        // item is opened.
        isNew = false;
        AnnouncementsPresenter instance = AnnouncementsPresenter.getInstance(); // return already created instance
        // If the list presenter is not open or has no editor item, a blank Announcement is used
        // and the form works in add mode.
        if (instance != null && instance.getEditorItem() != null) {
            item = instance.getEditorItem();
        } else {
            item = new Announcement();
            isNew = true;
        }

        updateTextFields();
    }

    private void updateTextFields() {
        fieldContent.setValue(item.getContent());
    }

    /**
     * Perform validation of fields, then send/update/emit data
     */
    public void btnOkClicked() {
        final String content = fieldContent.getControlValue();
        validator = new Validator();
        validator.setUniqueLists(uniqueLists);

        final FieldsData fieldsData = Announcement.FIELDS_DATA;

        // Only an existing item whose content changed gets rules and sets modified. If an
        // unchanged item is confirmed, no rules are applied, validate passes, nothing is sent and
        // the window just closes.
        boolean modified = false;
        if (isNew) {
            fieldsData.getFieldData("content").applyValidationRules(validator, fieldContent);
        } else if (!Objects.equals(content, item.getContent())) {
            fieldsData.getFieldData("content").applyValidationRules(validator, fieldContent);
            modified |= true;
        }

        // Check if all fields are correct
        if (validator.validate(null)) {
            // Fill in object with field values
            String currentEntityStr = sessionUser.getEmployeeData().currentEntity();
            // A missing or non-numeric entity gives owner 0; for example " 7 " becomes 7 and "x"
            // becomes 0.
            int currentEntityId = parseIntSafe(currentEntityStr, 0);
            item.setOwner(currentEntityId);
            
            item.setContent(content);
            // Overwritten for new items, so only edited items keep the key-only form, e.g. "➤42".
            item.setSender("➤" + sessionUser.getEmployeeId());
            // The send time is the client's local clock when OK is pressed.
            item.setSend(LocalDateTime.now());

            if (isNew) {
                // New items carry the sender as short name, then "➤", then the employee id.
                item.setSender(sessionUser.getEmployeeShortName() + "➤" + sessionUser.getEmployeeId());
                // Emit to server side
                DataFetcher<Announcement> dataFetcher = new DataFetcher<>();
                dataFetcher.fetchData(
                        () -> AnnouncementsClientSide.getInstance().addItem(item),
                        Announcement.class,
                        new DataCallback<Announcement>() {
                            @Override
                            public void onSuccess(Announcement fetchedData) {
                                // Runs on every add callback, whether or not the list presenter is
                                // open.
                                MainFormPresenter.getInstance().refreshAnnouncementsModule();
                                // If the list window is closed, only a successful add is reported,
                                // through a dialog, and a failed add shows nothing.
                                if (AnnouncementsPresenter.getInstance() != null) {
                                    AnnouncementsPresenter.getInstance().showMessage(fetchedData != null ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                                    if (fetchedData != null)
                                        AnnouncementsPresenter.getInstance().addNew(fetchedData);
                                } else {
                                    // A null result counts as a failed add.
                                    if (fetchedData != null)
                                        InformationDialog.show(Translate.get("Announcement sent!"), Translate.get("Announcement") + " " + Translate.get("sent successfully!"));
                                }
                            }
                        }
                );

            } else if (modified) {
                // Emit to server side
                DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
                dataFetcher.fetchData(
                        () -> AnnouncementsClientSide.getInstance().updateItem(item),
                        Boolean.class,
                        new DataCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean fetchedData) {
                                // Reached only for items taken from the list presenter's editor
                                // item in refresh, so the list presenter existed when the form was
                                // opened.
                                AnnouncementsPresenter.getInstance().showMessage(fetchedData ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                                AnnouncementsPresenter.getInstance().refresh();
                            }
                        }
                );
            }

            // Close form - saving stage location and size settings
            Stage stage = ((Stage) btnCancel.getScene().getWindow());
            ApplicationStarter.saveStagePreferences(stage, "Announcements.editor");
            stage.hide();
        }
    }
    /**
     * Trims the input before parsing and returns def for null or badly formatted input.
     */
    private static int parseIntSafe(String s, int def) {
        if (s == null) return def;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }


}
