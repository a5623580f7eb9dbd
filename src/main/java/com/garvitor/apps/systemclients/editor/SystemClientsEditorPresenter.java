/*
 * Drives a JavaFX dialog that edits one Client: hostname and IP address are shown read-only, and
 * only the active flag and the entity selection can be changed. initialize labels every control
 * from Client.FIELDS_DATA, calls getDropdownLists on SystemClientsPresenter, loads entity choices
 * from CachedItems and then calls refresh, which takes the item being edited from
 * SystemClientsPresenter. On Ok the two editable fields are validated, copied into the item and
 * sent through SystemClientsClientSide.updateItem. Both buttons save stage preferences under the
 * same key before hiding the window.
 */
package com.garvitor.apps.systemclients.editor;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.systemclients.Client;
import com.garvitor.apps.systemclients.SystemClientsClientSide;
import com.garvitor.apps.systemclients.SystemClientsPresenter;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.common.CachedItems;
import com.garvitor.common.javafx.FieldBoolean;
import com.garvitor.common.javafx.FieldString;
import com.garvitor.common.javafx.MultiSelectString;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.validator.Validator;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

public class SystemClientsEditorPresenter implements Initializable {

    private Validator validator;
    /**
     * Starts null and is handed unchanged to each new Validator, so any unique-value check sees
     * whatever this map holds.
     */
    Map<String,List<Object>> uniqueLists = null;
    /**
     * Replaced on every refresh and changed in place by btnOkClicked before it is sent for update.
     */
    private Client item = null;

    @FXML Label labelHostname;
    @FXML FieldString fieldHostname;

    @FXML Label labelIpAddress;
    @FXML FieldString fieldIpAddress;

    @FXML Label labelActive;
    @FXML FieldBoolean fieldActive;

    @FXML Label labelEntities;
    @FXML MultiSelectString fieldEntities;

    @FXML Button btnOk;
    @FXML Button btnCancel;


    @Override
    public void initialize(URL location, ResourceBundle resources) {

        FormUtils.setLabelText(labelHostname, Client.FIELDS_DATA.getHeader("hostname"));
        FormUtils.setTooltip(fieldHostname, Client.FIELDS_DATA.getTooltip("hostname"));
        // Identity fields stay read-only; btnOkClicked never reads them back into the item.
        fieldHostname.setDisable(true);

        FormUtils.setLabelText(labelIpAddress, Client.FIELDS_DATA.getHeader("ipAddress"));
        FormUtils.setTooltip(fieldIpAddress, Client.FIELDS_DATA.getTooltip("ipAddress"));
        fieldIpAddress.setDisable(true);

        FormUtils.setLabelText(labelActive, Client.FIELDS_DATA.getHeader("active"));
        FormUtils.setTooltip(fieldActive, Client.FIELDS_DATA.getTooltip("active"));

        FormUtils.setLabelText(labelEntities, Client.FIELDS_DATA.getHeader("entities"));
        FormUtils.setTooltip(fieldEntities, Client.FIELDS_DATA.getTooltip("entities"));

        FormUtils.setButtonText(btnOk, "Ok");
        FormUtils.setButtonText(btnCancel, "Cancel");

        SystemClientsPresenter.getInstance().getDropdownLists();
        // The cached entity list is copied into a new observable list once, so the choices are
        // fixed while this form stays open.
        ObservableList<String> dropdownEntities = FXCollections.observableArrayList(CachedItems.getInstance().getCachedList(CachedItems.LK.ENTITIES_CODE_ID_LIST));
        fieldEntities.setItems(dropdownEntities);

        // Runs last, after the multi-select has its items, so the current entities value is
        // applied to a filled list.
        refresh();
    }

    public void btnCancelClicked() {
        ApplicationStarter.saveStagePreferences((Stage) btnCancel.getScene().getWindow(), "SystemClients.editor");
        btnCancel.getScene().getWindow().hide();
    }

    public void refresh() {
        item = SystemClientsPresenter.getInstance().getEditorItem();
        // A blank Client stands in when no editor item is set, so updateTextFields and
        // btnOkClicked never work on null.
        if (item == null) item = new Client();
        updateTextFields();
    }

    private void updateTextFields() {
        fieldHostname.setValue(item.getHostname());
        fieldIpAddress.setValue(item.getIpAddress());
        fieldActive.setValue(item.getActive());
        fieldEntities.setValue(item.getEntities());
    }

    public void btnOkClicked() {

        // Values are taken before validation; these are the values written to the item if
        // validation passes.
        String entities = fieldEntities.getControlValue();
        Boolean active = fieldActive.getControlValue();

        validator = new Validator();
        validator.setUniqueLists(uniqueLists);
        FieldsData fieldsData = Client.FIELDS_DATA;
        // Rules are applied only for the two editable fields.
        fieldsData.getFieldData("active").applyValidationRules(validator, fieldActive);
        fieldsData.getFieldData("entities").applyValidationRules(validator, fieldEntities);

        // On failure nothing is written and the window stays open.
        if (validator.validate(null)) {
            item.setEntities(entities);
            item.setActive(active);

            DataFetcher<Boolean> dataFetcher = new DataFetcher<>();

            // The stage is hidden right after fetchData is called; the result message and list
            // refresh come only from the callback.
            dataFetcher.fetchData(() -> SystemClientsClientSide.getInstance().updateItem(item),
                    Boolean.class,
                    new DataCallback<>() {
                        @Override
                        public void onSuccess(Boolean fetchedData) {
                            // true shows SUCCESS, false shows FAILURE, then the owning list is
                            // reloaded.
                            SystemClientsPresenter.getInstance().showMessage(fetchedData ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                            SystemClientsPresenter.getInstance().refresh();
                        }
                    });

            Stage stage = (Stage) btnCancel.getScene().getWindow();
            ApplicationStarter.saveStagePreferences(stage, "SystemClients.editor");
            stage.hide();
        }
    }
}
