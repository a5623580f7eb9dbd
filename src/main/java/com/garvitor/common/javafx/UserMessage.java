/*
 * Builds a user message card: a type icon, bold title and timestamp with an acknowledge button on
 * top, a read-only wrapping text area in the middle and the sender at the bottom. The message type
 * supplies both the icon key and an extra CSS style class. The text area is sized to its content
 * after layout and again whenever its width changes. Acknowledging removes the card from the
 * parent VBox passed in, then runs the acknowledge handler if one is set.
 */
package com.garvitor.common.javafx;

import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.themes.Themes;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;
import javafx.scene.text.Text;
import javafx.scene.text.TextBoundsType;

public final class UserMessage extends VBox {

    private final StackPane icon;
    /**
     * Always part of the header; with no handler and a null parent, pressing it does nothing.
     */
    private final Button acknowledgeButton = FormUtils.createInlineButton("ok", "Acknowledge Message");

    private final TextArea messageField;
    private final TextField titleField;
    private final TextField dateField;
    private final Label senderField;
    private VBox parentContainer;
    private final ObjectProperty<EventHandler<ActionEvent>> onAcknowledgeAction = new SimpleObjectProperty<>();

    /**
     * messageType and date must be non-null because both are dereferenced. buttonHandler may be
     * null and can be set later through the property.
     */
    public UserMessage(UserMessageType messageType, LocalDateTime date, String title, String message, String sender, EventHandler<ActionEvent> buttonHandler, VBox parent) {

        // The type string serves as the icon key and is also added as a style class, which lets
        // CSS target each message type.
        String type = messageType.getType();
        this.getStyleClass().addAll("user-message", type);
        parentContainer = parent;

        //---------------------------
        // Create the icon
        SVGPath svgPath = new SVGPath();
        svgPath.setContent(Icons.getIcon(type));
        svgPath.setFill(Color.web(Themes.getIconsColor()));

        // Scale the icon down
        svgPath.setScaleX(0.35);
        svgPath.setScaleY(0.35);

        icon = new StackPane(svgPath);
        icon.setPrefSize(45, 45);
        icon.setMinSize(45, 45);
        icon.setMaxSize(45, 45);

        //---------------------------
        // Create message information
        titleField = new TextField();
        titleField.setText(title);
        titleField.setEditable(false);
        titleField.setStyle("-fx-font-weight: bold; -fx-padding:5px 5px 2px;");
        // An unbounded max width plus Hgrow lets the title take the header space left between the
        // icon and the button.
        titleField.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(titleField, Priority.ALWAYS);

        dateField = new TextField();
        dateField.setText(date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        dateField.setEditable(false);
        dateField.setStyle("-fx-font-style: italic; -fx-padding:0 10px;");
        dateField.setOpacity(0.6);

        VBox vContainer = new VBox(titleField, dateField);
        HBox.setHgrow(vContainer, Priority.ALWAYS);

        //---------------------------
        // Assemble message header: icon, title and date, acknowledge button
        HBox topContainer = new HBox(5, icon, vContainer, acknowledgeButton);
        topContainer.setAlignment(Pos.CENTER_LEFT);
        topContainer.setPadding(new Insets(0, 5, 0, 5));

        //---------------------------
        // Create the message area
        messageField = new TextArea();
        messageField.setText(message);
        messageField.setEditable(false);
        messageField.setWrapText(true);
        // Vgrow lets the message area take any extra height inside the card.
        VBox.setVgrow(messageField, Priority.ALWAYS);

        // Re-measures after each width change so the height tracks the new wrapping.
        messageField.widthProperty().addListener((obs, oldVal, newVal) -> {
            Platform.runLater(() -> adjustTextAreaHeight(messageField));
        });
        senderField = new Label(sender);

        HBox bottomContainer = new HBox(senderField);
        bottomContainer.setAlignment(Pos.CENTER_RIGHT);
        bottomContainer.setPadding(new Insets(0, 20, 0, 20));

        //---------------------------
        // Add all the components
        this.getChildren().addAll(topContainer, messageField, bottomContainer);

        // Deferred until after layout, when the area has a real width.
        Platform.runLater(() -> adjustTextAreaHeight(messageField));
        this.onAcknowledgeAction.set(buttonHandler);
        setupButtons();
    }

    private void adjustTextAreaHeight(TextArea textArea) {
        Text text = new Text(textArea.getText());
        text.setFont(textArea.getFont());
        // Wraps a detached Text node 10 px narrower than the area. Before layout the width is 0,
        // so the wrapping width is negative and the text is measured unwrapped.
        text.setWrappingWidth(textArea.getWidth() - 10);
        text.setBoundsType(TextBoundsType.VISUAL);

        text.lookupAll(".scroll-bar").forEach(node -> {
            node.setVisible(false);
            node.setManaged(false);
        });

        // Adds 40 px to the measured height, set as both min and pref height; for example, 60 px
        // of text gives 100.
        double padding = 40;

        double height = text.getLayoutBounds().getHeight() + padding;
        textArea.setMinHeight(height);
        textArea.setPrefHeight(height);
    }

    private void setupButtons() {

        // Removal comes first, so the handler runs after the card has left its parent.
        acknowledgeButton.setOnAction((event) -> {
            if (parentContainer != null) {
                parentContainer.getChildren().remove(this);
            }
            // if user set any action on it
            if (onAcknowledgeAction.get() != null) {
                onAcknowledgeAction.get().handle(event);
            }
        });
    }

    public ObjectProperty<EventHandler<ActionEvent>> onAcknowledgeActionProperty() {
        return onAcknowledgeAction;
    }

    public void setOnAcknowledgeAction(EventHandler<ActionEvent> handler) {
        onAcknowledgeAction.set(handler);
    }

    public EventHandler<ActionEvent> getOnAcknowledgeAction() {
        return onAcknowledgeAction.get();
    }
}
