/*
 * Builds a fixed-size button whose graphic is a scaled SVG icon, looked up by app name, placed
 * beside a wrapped, translated title, with the description as its tooltip. The no-argument
 * constructor delegates to the full one with placeholder values. System entries also get the
 * btnRed and system-app-icon style classes so CSS can style them apart.
 */
package com.garvitor.common.javafx;

import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.themes.Themes;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;
import javafx.scene.text.Font;

public final class ApplicationButton extends Button {
	public ApplicationButton(){
		this("defaultApp", "Default Title", "Default Description", "/defaultPath", false);
	}
	
	public ApplicationButton(String appName, String appTitle, String appDescription, String appPath, boolean isSystem) {
		// Min, max and preferred sizes are equal, so parent layouts can neither stretch nor shrink
		// the button.
		setMinSize(200, 80);
		setMaxSize(200, 80);
		setPrefSize(200, 80);
		setMnemonicParsing(false);
		setFocusTraversable(false);

		SVGPath svgPath = new SVGPath();
		svgPath.setContent(Icons.getIcon(appName));
		svgPath.setScaleX(0.6);
		svgPath.setScaleY(0.6);
		svgPath.setFill(Color.web(Themes.getIconsColor()));
		HBox svgBox = new HBox(new Node[]{svgPath});
		svgBox.setAlignment(Pos.CENTER);
		// The 80-wide icon column plus the 110-wide label fill 190 of the 200-wide row, since the
		// row has zero spacing.
		svgBox.setMinWidth(80);
		svgBox.setPrefWidth(80);
		svgBox.setMaxWidth(80);

		Label label = new Label(Translate.get(appTitle));
		label.setFont(Font.font("Arial Black", 12));
		label.setWrapText(true);
		label.setMaxWidth(110);
		label.setMinWidth(110);
		label.setPrefWidth(110);

		HBox hbox = new HBox(0, svgBox, label);
		hbox.setAlignment(Pos.CENTER_LEFT);

		HBox.setMargin(hbox, new Insets(10));
		hbox.setMaxWidth(200);
		hbox.setMinWidth(200);
		hbox.setPrefWidth(200);

		setGraphic(hbox);

		if (isSystem) {
			this.getStyleClass().add("btnRed");
			svgPath.getStyleClass().add("system-app-icon");
		}

		FormUtils.setTooltip(this, appDescription);
	}
}
