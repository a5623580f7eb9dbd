/*
 * Builds a pinned announcement row: a pin icon beside a read-only wrapping text area, with the
 * date below it plus either a delete button or the sender. The text area's height is measured from
 * its text and refitted whenever its width changes. Pressing delete removes the row from the
 * parent VBox passed in, then runs the delete handler if one is set.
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
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;
import javafx.scene.text.Text;
import javafx.scene.text.TextBoundsType;

public final class UserAnnouncement extends VBox {

    private final StackPane icon;
    /**
     * Added to the layout only when the constructor receives a handler; setting a handler later
     * does not make the button appear.
     */
    private final Button deleteButton = FormUtils.createInlineButton("delete", "Delete Announcement");

    private final TextArea messageField;
    private final Label dateLabel;
    private final Label senderLabel;
    /**
     * The container the row removes itself from on delete; when it is null, removal is left to the
     * handler.
     */
    private VBox parentContainer;
    private final ObjectProperty<EventHandler<ActionEvent>> deleteAction = new SimpleObjectProperty<>();

    public UserAnnouncement(LocalDateTime date, String message, String sender, VBox parent) {
        this(date, message, sender, null, parent);
    }

    /**
     * A non-null buttonHandler shows the delete button, and null shows the sender label instead.
     * date must be non-null because it is formatted directly.
     */
    public UserAnnouncement(LocalDateTime date, String message, String sender, EventHandler<ActionEvent> buttonHandler, VBox parent) {

        this.getStyleClass().add("announcement");
        parentContainer = parent;

        //---------------------------
        // Create the icon
        SVGPath svgPath = new SVGPath();
        svgPath.setContent(Icons.getIcon("pin"));
        svgPath.setFill(Color.web(Themes.getIconsColor()));

        // Scale the icon down
        svgPath.setScaleX(0.2);
        svgPath.setScaleY(0.2);

        icon = new StackPane(svgPath);
        icon.setPrefSize(25, 25);
        icon.setMinSize(25, 25);
        icon.setMaxSize(25, 25);

        //---------------------------
        // Create the message area
        messageField = new TextArea();
        HBox.setHgrow(messageField, Priority.ALWAYS);
        messageField.setText(message);
        messageField.setEditable(false);
        messageField.setWrapText(true);

        // Each width change re-measures the text after the current layout pass, so the height
        // follows the new wrapping.
        messageField.widthProperty().addListener((obs, oldVal, newVal) -> {
            Platform.runLater(() -> adjustTextAreaHeight(messageField));
        });

        HBox topContainer = new HBox(5, icon, messageField);
        topContainer.setAlignment(Pos.CENTER_LEFT);
        topContainer.setPadding(new Insets(0, 5, 0, 5));

        //---------------------------
        // Create message information
        dateLabel = new Label();
        dateLabel.setText(date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        dateLabel.setStyle("-fx-font-style: italic; -fx-padding:0 10px;");
        dateLabel.setOpacity(0.6);

        senderLabel = new Label(sender);

        //---------------------------
        // Assemble message information: date, then delete button or sender
        HBox bottomContainer = new HBox(10, dateLabel);
        bottomContainer.setAlignment(Pos.CENTER_RIGHT);
        bottomContainer.setPadding(new Insets(0, 20, 0, 20));

        if (buttonHandler != null) {
            deleteButton.getStyleClass().add("btnRed");
            deleteAction.set(buttonHandler);
            bottomContainer.getChildren().add(deleteButton);
        } else {
            bottomContainer.getChildren().add(senderLabel);
        }

        //---------------------------
        // Add all the components
        this.setSpacing(5);
        this.getChildren().addAll(topContainer, bottomContainer);

        // Deferred because the area has no width until it is laid out; the width listener covers
        // later sizes.
        Platform.runLater(() -> adjustTextAreaHeight(messageField));
        setupButtons();
    }

    private void adjustTextAreaHeight(TextArea textArea) {
        Text text = new Text(textArea.getText());
        text.setFont(textArea.getFont());
        // Measures with a detached Text node wrapped 10 px narrower than the area. While the width
        // is still 0 the wrapping width is negative, so the text is measured unwrapped.
        text.setWrappingWidth(textArea.getWidth() - 10);
        text.setBoundsType(TextBoundsType.VISUAL);

        double padding = 30;

        // The height is the measured text height plus 30 px; for example, 48 px of text gives 78.
        // Setting it as both min and pref height stops the layout from shrinking it.
        double height = text.getLayoutBounds().getHeight() + padding;
        textArea.setMinHeight(height);
        textArea.setPrefHeight(height);
    }

    private void setupButtons() {

        // Removal happens before the handler runs, so the handler sees the row already detached.
        deleteButton.setOnAction((event) -> {
            if (parentContainer != null) {
                parentContainer.getChildren().remove(this);
            }
            // if user set any action on it
            if (deleteAction.get() != null) {
                deleteAction.get().handle(event);
            }
        });
    }

    public ObjectProperty<EventHandler<ActionEvent>> deleteActionProperty() {
        return deleteAction;
    }

    /**
     * Replaces any handler passed to the constructor, but the button stays hidden if none was
     * passed there.
     */
    public void setdeleteAction(EventHandler<ActionEvent> handler) {
        deleteAction.set(handler);
    }

    public EventHandler<ActionEvent> getdeleteAction() {
        return deleteAction.get();
    }
}
