/*
 * Static helpers that put SVG or PNG icons, translated text and tooltips on JavaFX buttons, labels
 * and menus. SVG icons take their path from Icons.getIcon and their fill from Themes.getIconColor,
 * and are scaled by a percentage. The fixed-size button factories set min, max and preferred size
 * to one value so layout panes cannot stretch or shrink them, then add a style class, an icon and
 * a translated tooltip. Text setters treat their argument as a key for Translate.get before
 * showing it.
 */
package com.garvitor.common.jutils;

import com.garvitor.common.javafx.FieldBoolean;
import com.garvitor.common.javafx.FxTooltip;
import com.garvitor.common.javafx.Icons;
import com.garvitor.common.themes.Themes;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;

public class FormUtils {

	// ========== ICON METHODS ==========
	public static void setLargeIcon(Button btn, String icon) {
		// Draws the icon at a 55 percent scale inside a button pinned to 70 by 70.
		setIcon(btn, icon, 55.0);
		btn.setMinSize(70, 70);
		btn.setMaxSize(70, 70);
	}

	public static void setIcon(Button btn, String icon) {
		setIcon(btn, icon, 20.0);
	}
	public static void setToolbarIcon(Button btn, String icon) {
		setIcon(btn, icon, 35.0);
	}
	/* size is a scale percentage of the icon path */
	public static void setIcon(Button btn, String icon, Double size) {
		final SVGPath svgPath = new SVGPath();
		svgPath.setContent(Icons.getIcon(icon));
		svgPath.setFill(Color.web(Themes.getIconColor(icon)));
		svgPath.setScaleX(size / 100);
		svgPath.setScaleY(size / 100);
		btn.setGraphic(svgPath);
	}

	/**
	 * Builds a 26 by 26 button with a 14 percent icon. createTableButton differs only in its style
	 * class and a 15 percent icon.
	 */
	public static Button createInlineButton(String icon, String tooltip) {
		Button button = new Button();
		button.setMinSize(26, 26);
		button.setMaxSize(26, 26);
		button.setPrefSize(26, 26);
		button.getStyleClass().add("small-button");
		FormUtils.setIcon(button, icon, 14.0);
		FormUtils.setTooltip(button, tooltip);
		return  button;
	}

	public static Button createTableButton(String icon, String tooltip) {
		Button button = new Button();
		button.setMinSize(26, 26);
		button.setMaxSize(26, 26);
		button.setPrefSize(26, 26);
		button.getStyleClass().add("table-button");
		FormUtils.setIcon(button, icon, 15.0);
		FormUtils.setTooltip(button, tooltip);
		return  button;
	}

	/**
	 * The smallest factory: 20 by 20 with a 12 percent icon.
	 */
	public static Button createMiniButton(String icon, String tooltip) {
		Button button = new Button();
		button.setMinSize(20, 20);
		button.setMaxSize(20, 20);
		button.setPrefSize(20, 20);
		button.getStyleClass().add("small-button");
		FormUtils.setIcon(button, icon, 12.0);
		FormUtils.setTooltip(button, tooltip);
		return  button;
	}

	/**
	 * Unlike setIcon, size here is a pixel fit for both width and height, not a percentage.
	 */
	public static void setIconPng(Button btn, String icon, Double size) {
		ImageView imgView = new ImageView(ResourcesManager.loadThemePng(icon));
		imgView.setFitHeight(size);
		imgView.setFitWidth(size);
		btn.setGraphic(imgView);
	}

	/**
	 * Shows the PNG at its own pixel size, as setButtonPng and setLabelPng also do.
	 */
	public static void setIconPng(ToggleButton btn, String icon) {
		btn.setGraphic(new ImageView(ResourcesManager.loadThemePng(icon)));
	}

	public static void setButtonPng(Button btn, String icon) {
		btn.setGraphic(new ImageView(ResourcesManager.loadThemePng(icon)));
	}

	/**
	 * Uses a fixed white fill and a 0.55 scale instead of the theme color that setIcon uses.
	 */
	public static void setIndicatorIcon(Label lbl, String icon) {
		final SVGPath svgPath = new SVGPath();
		svgPath.setContent(Icons.getIcon(icon));
		svgPath.setFill(Color.WHITE);
		svgPath.setScaleX(0.55);
		svgPath.setScaleY(0.55);
		lbl.setGraphic(svgPath);
	}
	public static void setLabelPng(Label lbl, String icon) {
		lbl.setGraphic(new ImageView(ResourcesManager.loadThemePng(icon)));
	}

	// ========== TRANSLATION METHODS ==========
	public static void setLabelText(FieldBoolean fld, String menuText) {
		fld.setLabel(Translate.get(menuText));
	}

	public static void setLabelText(Menu mnu, String menuText) {
		mnu.setText(Translate.get(menuText));
	}

	public static void setLabelText(TitledPane pane, String text) {
		pane.setText(Translate.get(text));
	}

	public static void setLabelText(MenuItem mnu, String menuText) {
		mnu.setText(Translate.get(menuText));
	}

	/**
	 * The text is a translation key. setTooltipGreek below attaches its text as given and skips
	 * Translate.get.
	 */
	public static void setTooltip(Node node, String tooltipText) {
		FxTooltip.getInstance().attach(node, Translate.get(tooltipText));
	}

	public static void setTooltipGreek(Node node, String tooltipText) {
		FxTooltip.getInstance().attach(node, tooltipText);
	}

	public static void setLabelText(Label label, String labelText) {
		label.setText(Translate.get(labelText));
	}

	public static void setLabelText(RadioButton radio, String labelText) {
		radio.setText(Translate.get(labelText));
	}

	public static void setLabelText(CheckBox check, String labelText) {
		check.setText(Translate.get(labelText));
	}

	public static void setButtonText(Button button, String buttonText) {
		button.setText(Translate.get(buttonText));
	}

	// ========== NODE METHODS ==========
	public static Button createSmallButton(String text, Double size) {
		Button button = new Button(text);
		button.setMinSize(size, size);
		button.setMaxSize(size, size);
		button.setPrefSize(size, size);
		button.getStyleClass().add("small-button");
		return button;
	}

	/**
	 * Adds no style class or tooltip, unlike the other button factories.
	 */
	public static Button createCalendarConfirmCancelButton(String icon) {
		Button button = new Button();
		button.setMinSize(80, 16);
		button.setMaxSize(80, 16);
		button.setPrefSize(80, 16);
		FormUtils.setIcon(button, icon, 12.0);
		return button;
	}

	/**
	 * Sets no graphic or text, so the caller's style class is the only decoration applied here.
	 */
	public static Button createCalendarUpDownButton(String styleClass) {
		Button button = new Button();
		button.setMinSize(13, 13);
		button.setMaxSize(13, 13);
		button.setPrefSize(13, 13);
		button.getStyleClass().add(styleClass);
		return button;
	}
}
