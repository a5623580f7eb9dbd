/*
 * Table cell whose graphic is an ImageView centered in a VBox; updateItem sets an image loaded
 * through ResourcesManager only when the cell receives a non-null item.
 */
package com.garvitor.common.javafx;

import com.garvitor.common.jutils.ResourcesManager;

import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;

public final class ImageTableCell extends TableCell<Object, String> {

    VBox vb = new VBox();
    ImageView imgVw;

    public ImageTableCell() {
        vb.setAlignment(Pos.CENTER);
        imgVw = new ImageView();
        vb.getChildren().add(imgVw);
        setGraphic(vb);
    }

    @Override
    public void updateItem(String item, boolean empty) {
        super.updateItem(item, empty);
        if (item != null) imgVw.setImage(ResourcesManager.loadThemePng("item"));
    }

}
