/*
 * Shows one shared hover popup for every node passed to attach, after a half-second pause, placed
 * at the mouse with a small offset. Each node's enter handler points the single pause timer at
 * that node's text, its move handler records the screen coordinates that showTooltip uses, and its
 * exit handler cancels the timer and hides the popup. An optional status label set through
 * setLabel mirrors the text at once on enter, without waiting for the delay.
 */
package com.garvitor.common.javafx;

import javafx.animation.PauseTransition;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.stage.Popup;
import javafx.stage.Window;
import javafx.util.Duration;

public class FxTooltip {
    /**
     * Created eagerly; because the popup, label and timer are instance fields, all callers share
     * one popup and one pending delay.
     */
    private static final FxTooltip INSTANCE = new FxTooltip();

    private final Popup popup = new Popup();
    private final Label label = new Label();
    private final PauseTransition showDelay = new PauseTransition(Duration.millis(500));

    private boolean enabled = true;
    private Label statusLabel = null;
    private double mouseX;
    private double mouseY;

    private FxTooltip() {
        StackPane content = new StackPane(label);
        content.setPrefSize(-1, -1); // dimensionnement automatique
        content.getStyleClass().add("tooltip"); // applique le style global
        popup.getContent().add(content);

        popup.setAutoHide(false);
        popup.setHideOnEscape(true);
    }

    public static FxTooltip getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) popup.hide();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void attach(Node node, String text) {
        node.addEventHandler(MouseEvent.MOUSE_ENTERED, _ -> {
            if (!enabled) return;
            // Re-targets the shared timer on every enter, so entering a second node before the
            // delay ends shows only that node's text.
            showDelay.setOnFinished(_ -> showTooltip(node, text));
            showDelay.playFromStart();
            if (statusLabel!=null) statusLabel.setText(text);
        });

        node.addEventHandler(MouseEvent.MOUSE_EXITED, _ -> {
            showDelay.stop();
            popup.hide();
            if (statusLabel!=null) statusLabel.setText("");
        });

        node.addEventHandler(MouseEvent.MOUSE_MOVED, evt -> {
            mouseX = evt.getScreenX();
            mouseY = evt.getScreenY();
            if (popup.isShowing()) {
                popup.setX(mouseX - 8);
                popup.setY(mouseY + 7);
            }
        });
    }

    private void showTooltip(Node node, String text) {
        // Checked again because enabled may have been switched off while the delay was running.
        if (!enabled) return;

        Window window = node.getScene().getWindow();
        if (!window.isFocused()) return;

        label.setText(text);
        // Still shown for another window (no exit came from it): a popup cannot change owner while shown.
        popup.hide();
        popup.show(window, mouseX - 8, mouseY + 7);
    }

    public void setLabel(Label label) {
        this.statusLabel = label;
    }

}
