package com.garvitor.common.dialogs;

import com.garvitor.common.logger.Logger;
import com.garvitor.common.themes.Themes;

import java.io.IOException;
import java.util.List;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;

/**
 * ExportDialog.
 *
 * It creates the UI via FXML, injects data into the presenter,
 * and returns an {@link ExportDialogResult} when the user presses OK.
 */
public final class ExportDialog extends Dialog<ExportDialogResult> {
    /**
     * Constructs and initializes the export dialog with all required data.
     *
     * @param listviewItems all items available in the ListView (full unfiltered list).
     * @param exportedListviewItems items previously marked as exported.
     * @param defaultListviewItems default export selection.
     * @param visibleListviewItems the currently visible items in the listview.
     * @param exportOptions list of export option identifiers.
     * @param selectedOption the option selected by default.
     * @param sortBy default sorting column.
     * @param ascending whether default sorting is ascending.
     * @param hasSelectedRows true if user selected rows in the original listview.
     */
    public ExportDialog(
            List<String> listviewItems,
            List<String> exportedListviewItems,
            List<String> defaultListviewItems,
            List<String> visibleListviewItems,
            List<String> exportOptions,
            String selectedOption,
            String sortBy,
            boolean ascending,
            boolean hasSelectedRows
    ) {
        // The title is not passed through Translate.
        setTitle("Export Dialog");
        // The theme stylesheet is added without checking for null or empty.
        getDialogPane().getStylesheets().add(Themes.getThemeCSS());

        try {
            // The resource is resolved relative to this class's package, so the FXML must sit
            // beside it.
            FXMLLoader loader = new FXMLLoader(getClass().getResource("ExportDialog.fxml"));
            Parent root = loader.load();
            getDialogPane().setContent(root);

            // The controller comes from the FXML's controller declaration and must be an
            // ExportDialogPresenter, or this cast fails.
            ExportDialogPresenter controller = loader.getController();

            // Called after load, so the presenter's FXML fields are already injected when data
            // arrives.
            controller.initialize(
                    listviewItems,
                    exportedListviewItems,
                    defaultListviewItems,
                    visibleListviewItems,
                    exportOptions,
                    selectedOption,
                    sortBy,
                    ascending,
                    hasSelectedRows
            );

            getDialogPane().getButtonTypes().addAll(
                    ButtonType.OK,
                    ButtonType.CANCEL
            );

            // OK returns the presenter's result as read at click time. Cancel or close yields
            // null.
            setResultConverter(dialogButton -> {
                if (dialogButton == ButtonType.OK) {
                    return controller.getResult();
                }
                return null;
            });

        } catch (IOException e) {
            // A load failure is only logged. The constructed dialog then has title and stylesheet
            // but no content, buttons or result converter.
            Logger.logErrorCritical("Unable to load Dialog", 0);
        }
    }
}
