package com.garvitor.common.javafx;

import com.garvitor.common.jutils.Utils;

import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;

/**
 * The selection lives in the skin; before the skin exists, setters park it in pendingSelections
 * and getters report an empty selection.
 */
public final class MultiSelectString extends Control implements ValueControl<String> {

    private final ObservableList<String> allItems = FXCollections.observableArrayList();
    /**
     * Selection requested before the skin exists; null means nothing pending.
     */
    private List<String> pendingSelections;

    private final BooleanProperty selectAllVisible = new SimpleBooleanProperty(this, "selectAllVisible", true);
    private final BooleanProperty filterBarVisible = new SimpleBooleanProperty(this, "filterBarVisible", true);


    /**
     * Constructor
     */
    public MultiSelectString() {
        getStyleClass().add("multi-select-string"); // utilisé par le CSS global
        setFocusTraversable(false);                 // contrôle custom
    }

    /**
     * Retourne le node ciblé par le CSS.
     */
    @Override
    public Node getStyleableNode() {
        return super.getStyleableNode();
    }

    /**
     * Crée la skin et y applique la sélection en attente.
     */
    @Override
    protected Skin<?> createDefaultSkin() {
        MultiSelectStringSkin skin = new MultiSelectStringSkin(this);
        // Applied right after creation so a value set before display is not lost; clearing it
        // stops a later skin from reapplying a stale selection.
        if (pendingSelections != null) {
            skin.setSelectedItemsString(pendingSelections);
            pendingSelections = null;
        }
        return skin;
    }

    /**
     * Définit les items et rafraîchit l'UI.
     */
    public void setItems(List<String> items) {
        allItems.setAll(items);
        refreshItems();
    }

    /**
     * Retourne la liste *canonique* des items possibles.
     */
    public ObservableList<String> getItems() {
        return allItems;
    }

    /**
     * Retourne la sélection au format texte (séparée par '¦').
     */
    public String getSelectedItemsString() {
        // Without a skin this returns "", even if a selection is pending.
        if (getSkin() instanceof MultiSelectStringSkin skin) {
            return skin.getSelectedItemsString();
        }
        return "";
    }

    /**
     * Applique une sélection depuis une liste déjà splittée.
     */
    public void setSelectedItemsString(List<String> selectionList) {
        // Without a skin, the list is stored as given, not copied; null clears any pending
        // selection.
        if (getSkin() instanceof MultiSelectStringSkin skin) {
            skin.setSelectedItemsString(selectionList);
        } else {
            // Skin pas encore initialisée → stocker la sélection à appliquer plus tard
            pendingSelections = selectionList;
        }
    }

    /**
     * Applique une sélection depuis une chaîne (séparée par '¦').
     */
    public void setSelectedItemsString(String selection) {
        // Without a skin, non-blank text is split on '¦' and parked; null or blank clears anything
        // pending.
        if (getSkin() instanceof MultiSelectStringSkin skin) {
            skin.setSelectedItemsString(selection);
        } else {
            // Skin pas encore initialisée → stocker la sélection à appliquer plus tard
            if (selection != null && !selection.isBlank()) {
                pendingSelections = Utils.splitFast(selection, '¦');
            } else {
                pendingSelections = null;
            }
        }
    }

    /**
     * Rafraîchit la liste/preview (à appeler si `getItems()` a été modifié).
     */
    public void refreshItems() {
        // Does nothing before the skin exists.
        if (getSkin() instanceof MultiSelectStringSkin skin) {
            skin.refreshItems(getItems());
        }
    }

    /**
     * Retourne la sélection sous forme de List<String>.
     */
    public List<String> getSelectedItemsList() {
        if (getSkin() instanceof MultiSelectStringSkin skin) {
            return skin.getSelectedItemsList();
        }
        // Empty immutable list when there is no skin.
        return List.of();
    }

    @Override
    public String getControlValue() {
        return getSelectedItemsString();
    }

    @Override
    public void setControlValue(String value) {
        setSelectedItemsString(value);
    }

    public void setValue(String value) {
        setSelectedItemsString(value);
    }

    public String getTextValue() {
        return getSelectedItemsString();
    }


    public final void setSelectAllVisible(boolean visible) {
        selectAllVisible.set(visible);
    }

    public final boolean isSelectAllVisible() {
        return selectAllVisible.get();
    }

    public final BooleanProperty selectAllVisibleProperty() {
        return selectAllVisible;
    }

    public final void setFilterBarVisible(boolean visible) {
        filterBarVisible.set(visible);
    }

    public final boolean isFilterBarVisible() {
        return filterBarVisible.get();
    }

    public final BooleanProperty filterBarVisibleProperty() {
        return filterBarVisible;
    }

}
