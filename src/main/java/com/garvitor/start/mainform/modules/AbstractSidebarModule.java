/*
 * Base for the collapsible sidebar sections of the main form. Each section owns a TitledPane and a
 * VBox "bay" that holds its content. Subclasses supply the title key and the application name; the
 * base class builds a header with a bold title and optional buttons, and ties the pane's enabled
 * state to the session user's rights for that application. A caller must run init once before the
 * other hooks, because it creates the header that the theme and language hooks update.
 */
package com.garvitor.start.mainform.modules;

import com.garvitor.apps.SystemApplications;
import com.garvitor.client.ClientManager;
import com.garvitor.common.jutils.Translate;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public abstract class AbstractSidebarModule {

    protected final TitledPane titledPane;
    protected final VBox bay;
    protected final ClientManager clientManager = ClientManager.getInstance();

    protected Label titleLabel;
    protected HBox headerBox;

    protected AbstractSidebarModule(TitledPane titledPane, VBox bay) {
        this.titledPane = titledPane;
        this.bay = bay;
    }

    /**
     * Final so the order stays fixed: header first, then the subclass hook, then the lock state,
     * so onInit can rely on titleLabel and headerBox.
     */
    public final void init() {
        buildHeader();
        onInit();
        boolean locked = (clientManager.getSessionUser() == null);
        onLoginStateChanged(locked);
    }

    protected void onInit() {
    }

    public void onThemeChanged() {
        rebuildHeader();
    }

    public void onLanguageChanged() {
        if (titleLabel != null) {
            titleLabel.setText(Translate.get(getTitleKey()));
        }
    }

    /**
     * Disables the pane when nobody is logged in or the user lacks access, and empties the bay so
     * no earlier content stays visible.
     */
    public void onLoginStateChanged(boolean locked) {
        boolean access = hasAccess();
        titledPane.setDisable(locked || !access);
        if (locked || !access) {
            clearContent();
        }
    }

    public abstract void refresh();

    private void buildHeader() {
        titledPane.setText(null);
        Font base = titledPane.getFont();
        double size = (base == null) ? 13.0 : base.getSize();
        // The title is 5 points larger than the pane's font, e.g. 13 gives 18; with no font set,
        // bold "System" at 18 is used.
        Font titleFont = Font.font((base == null) ? "System" : base.getFamily(), FontWeight.BOLD, (size + 5.0));
        titleLabel = new Label(Translate.get(getTitleKey()));
        titleLabel.setFont(titleFont);
        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);
        headerBox = new HBox(5);
        headerBox.setAlignment(Pos.CENTER_LEFT);
        headerBox.setPadding(new Insets(0, 5, 0, 0));
        headerBox.setMaxWidth(Double.MAX_VALUE);
        headerBox.getChildren().add(titleLabel);
        headerBox.getChildren().add(spacer);
        titledPane.setGraphic(headerBox);
        headerBox.prefWidthProperty().bind(titledPane.widthProperty());
        // A titled pane takes its minimum width from its graphic, which the binding above sizes
        // to the pane itself; without this the bay widens at every layout pass.
        titledPane.setMinWidth(0);
        buildHeaderButtons();
    }

    /**
     * Rebuilds the header in place rather than replacing headerBox, so the graphic and its width
     * binding stay as they are.
     */
    protected void rebuildHeader() {
        if (titleLabel != null) {
            titleLabel.setText(Translate.get(getTitleKey()));
        }
        if (headerBox != null) {
            // keep the title label and spacer, drop the subclass buttons
            while (headerBox.getChildren().size() > 2) {
                headerBox.getChildren().remove(2);
            }
            buildHeaderButtons();
        }
    }

    protected void buildHeaderButtons() {
    }

    protected abstract String getTitleKey();

    protected abstract String getAppName();

    /**
     * Looks up the id by getAppName(); the three permission checks below all use it.
     */
    protected int getAppId() {
        return SystemApplications.getApplicationId(getAppName());
    }

    /**
     * Returns false when no user is logged in, so nothing is called on a null session user.
     */
    protected boolean hasAccess() {
        if (clientManager.getSessionUser() == null) {
            return false;
        }
        return clientManager.getSessionUser().canAccess(getAppId());
    }

    protected boolean canAdd() {
        if (clientManager.getSessionUser() == null) {
            return false;
        }
        return clientManager.getSessionUser().canAdd(getAppId());
    }

    protected boolean canModify() {
        if (clientManager.getSessionUser() == null) {
            return false;
        }
        return clientManager.getSessionUser().canModify(getAppId());
    }

    /**
     * setAll replaces whatever the bay held; the grow priority and the 0 minimum size let the node
     * fill the bay and shrink with it, without holding the sidebar open.
     */
    protected void replaceBayContent(Node node) {
        bay.getChildren().setAll(node);
        bay.setFillWidth(true);
        VBox.setVgrow(node, Priority.ALWAYS);
        if (node instanceof Region r) {
            r.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
            r.setMinSize(0, 0);
        }
    }

    protected void clearContent() {
        bay.getChildren().clear();
    }
}
