package com.garvitor.common.javafx;

import javafx.application.Platform;
import javafx.css.PseudoClass;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.SVGPath;
import javafx.util.Callback;

/**
 * A badge button showing an icon and title with different style types.
 * Style classes used: .status-badge, .status-badge-{type}
 * Supports action callback via showBadge parameter.
 */
public final class BadgeButton extends Button {
	
	private final SVGPath icon;
	private final StackPane iconWrapper;
	private final Label title;
	
	private static final double ICON_SIZE = 20;
	private static final PseudoClass ACTIONABLE = PseudoClass.getPseudoClass("actionable");
	
	public BadgeButton() {
		getStyleClass().add("status-badge");
		setMaxHeight(20);
		
		// Create SVG icon
		icon = new SVGPath();
		icon.getStyleClass().add("status-badge-icon");
		
		// StackPane wraps icon with a fixed size and keeps it centered
		iconWrapper = new StackPane(icon);
		iconWrapper.setPrefSize(ICON_SIZE, ICON_SIZE);
		iconWrapper.setMinSize(ICON_SIZE, ICON_SIZE);
		iconWrapper.setMaxSize(ICON_SIZE, ICON_SIZE);
		iconWrapper.setAlignment(Pos.CENTER);
		StackPane.setAlignment(icon, Pos.CENTER);
		
		// Create title label
		title = new Label();
		title.getStyleClass().add("status-badge-text");
		
		// HBox with icon and title
		HBox content = new HBox(6, iconWrapper, title);
		content.setAlignment(Pos.CENTER);
		content.getStyleClass().add("status-badge-content");
		
		setGraphic(content);
		
		// Hidden by default
		setVisible(false);
		// Unmanaged as well as invisible, so a hidden badge takes no layout space.
		setManaged(false);
		setFocusTraversable(false);
		setMnemonicParsing(false);
	}
	
	/**
	 * Show the badge with specific type and optional action.
	 * 
	 * @param type Badge type, used for the style class and the icon
	 * @param titleText The text to display
	 * @param action Optional callback when badge is clicked (null = not clickable)
	 */
	public void showBadge(String type, String titleText, Callback<Void, Void> action) {
		// Every change is posted to the FX application thread, so showBadge may be called from any
		// thread, but the badge updates after the call returns.
		Platform.runLater(() -> {
			// Remove previous type classes
			getStyleClass().removeIf(s -> s.startsWith("status-badge-") && !s.equals("status-badge"));
			
			// Add new type class
			getStyleClass().add("status-badge-" + type);
			
			title.setText(titleText != null ? titleText : "");
			icon.setContent(Icons.getIcon(type));
			
			// Setup action if provided
			if (action != null) {
				// The callback takes Void, so null is passed and its return value is ignored.
				setOnAction(e -> action.call(null));
				pseudoClassStateChanged(ACTIONABLE, true);
				setCursor(Cursor.HAND);
			} else {
				// Clearing the handler stops a previous badge's action from still firing on click.
				setOnAction(null);
				pseudoClassStateChanged(ACTIONABLE, false);
				setCursor(Cursor.DEFAULT);
			}
			
			setVisible(true);
			setManaged(true);
		});
	}
	
	/**
	 * Hide the badge.
	 */
	public void hideBadge() {
		// Also posted to the FX thread, so a hide called after a show runs after it.
		Platform.runLater(() -> {
			setVisible(false);
			setManaged(false);
		});
	}
}
