package com.garvitor.common.javafx;

import com.garvitor.common.themes.Themes;

import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;

/**
 * Icons for the documents tree: "folder", "folderopen", "livefolder", "livefolderopen" and file
 * extensions. The SVG data comes from Icons.
 */
public class IconsFileTypes {

    /**
     * A new node on every call, because a JavaFX node can have only one parent at a time.
     *
     * @param extension folder kind or lower-case file extension, e.g. "pdf"
     * @return the icon node
     */
    public static Node getIconForExtension(String extension) {
        final SVGPath svgPath = new SVGPath();
        svgPath.setContent(Icons.getIcon(extension));
        svgPath.setFill(Color.web(Themes.getIconColor(extension)));
        svgPath.setScaleX(0.16);
        svgPath.setScaleY(0.16);
        return svgPath;
    }
}
