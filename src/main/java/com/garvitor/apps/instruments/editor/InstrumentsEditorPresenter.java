/*
 * Drives the dialog that creates or edits one instrument and keeps its calibration log. initialize
 * fills labels, dropdowns and the log table, then refresh loads the item to edit, or a new
 * Instrument if there is none, into the form and fetches its log entries. Send, receive, log
 * editing and printing run while the dialog is open; the first three write log changes to the
 * server at once through DataFetcher callbacks. OK validates the form, copies it into item and
 * adds or updates the instrument, while Cancel only closes. The flags modified, dirty and
 * printedUnsaved decide which call on InstrumentsPresenter brings the main list back in step on
 * close.
 */
package com.garvitor.apps.instruments.editor;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.instruments.Instrument;
import com.garvitor.apps.instruments.InstrumentsClientSide;
import com.garvitor.apps.instruments.InstrumentsPresenter;
import com.garvitor.client.ClientManager;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.common.InstrumentsLogEntry;
import com.garvitor.common.javafx.FieldBoolean;
import com.garvitor.common.javafx.FieldInteger;
import com.garvitor.common.javafx.FieldString;
import com.garvitor.common.javafx.FieldText;
import com.garvitor.common.javafx.ListString;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.common.validator.Validator;

import java.net.URL;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

/**
 * Controller for the instrument editor form; the FXML fields below are injected before initialize
 * runs.
 */
public class InstrumentsEditorPresenter implements Initializable {

    /**
     * Bundle passed to initialize, kept for the life of the controller.
     */
    private ResourceBundle resources;
    /**
     * Built again on every updateFormItem call, so rules from an earlier attempt never carry over.
     */
    private Validator validator;
    /**
     * Handed to each new Validator as its unique-value lists.
     */
    private Map<String, List<Object>> uniqueLists = null;
    /**
     * The instrument being edited; updateFormItem writes validated form values into it, and
     * printing and OK send it to other code.
     */
    private Instrument item = null;
    /**
     * Set by refresh when the presenter had no editor item; it switches updateFormItem to checking
     * every field and OK to adding instead of updating.
     */
    private boolean isNew = false;
    private ObservableList<String> dropdownEntitiesNames;
    /**
     * Result of the last updateFormItem: true when an existing item had at least one field that
     * differed from the form; always false for a new item.
     */
    private boolean modified = false;
    /**
     * Backing list of the log table, filled by loadInstrument; send, edit and receive change it in
     * place, so the table follows without being reset.
     */
    private ObservableList<InstrumentsLogEntry> logData = FXCollections.observableArrayList();
    /**
     * Log entry that send proposes values from and receive closes; taken from the first fetched
     * row, then replaced by each new or updated entry.
     */
    private InstrumentsLogEntry latestEntry = null;
    /**
     * Set once send or receive has been confirmed in its dialog, so closing the editor refreshes
     * the main list even when no form field changed.
     */
    private boolean dirty = false;
    // True once printing has copied changes of an existing instrument into item that are not
    // saved yet. refresh clears it.
    private boolean printedUnsaved = false;

    @FXML
    Label labelId;
    @FXML
    FieldInteger fieldId;
    @FXML
    Label labelOwnerName;
    @FXML
    ListString fieldOwnerName;
    @FXML
    Label labelType;
    @FXML
    ListString fieldType;
    @FXML
    Label labelDescription;
    @FXML
    FieldString fieldDescription;
    @FXML
    Label labelPartModel;
    @FXML
    FieldString fieldPartModel;
    @FXML
    Label labelSerial;
    @FXML
    FieldString fieldSerial;
    @FXML
    Label labelAccessories;
    @FXML
    FieldText fieldAccessories;
    @FXML
    Label labelYear;
    @FXML
    FieldInteger fieldYear;
    @FXML
    Label labelStatus;
    @FXML
    ListString fieldStatus;
    @FXML
    Label labelZone;
    @FXML
    ListString fieldZone;
    @FXML
    Label labelCalibration;
    @FXML
    FieldBoolean fieldCalibration;
    @FXML
    Label labelChargeCode;
    @FXML
    FieldString fieldChargeCode;
    @FXML
    AnchorPane calibrationsPane;
    @FXML
    Button btnSend;
    @FXML
    Button btnReceived;
    @FXML
    TableView<InstrumentsLogEntry> tblCalibrations;
    @FXML
    Button btnOk;
    @FXML
    Button btnCancel;

    /**
     * Fills labels and tooltips from Instrument.FIELDS_DATA by field key, sets up the buttons and
     * dropdowns, and only then calls refresh. The order matters: updateTextFields checks owner
     * names against dropdownEntitiesNames, and loadInstrument sets the items and placeholder of
     * the table that configureTable builds.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        this.resources = resources;

        FormUtils.setLabelText(labelId, Instrument.FIELDS_DATA.getHeader("id"));
        FormUtils.setTooltip(fieldId, Instrument.FIELDS_DATA.getTooltip("id"));
        FormUtils.setLabelText(labelOwnerName, Instrument.FIELDS_DATA.getHeader("ownerName"));
        FormUtils.setTooltip(fieldOwnerName, Instrument.FIELDS_DATA.getTooltip("ownerName"));
        FormUtils.setLabelText(labelType, Instrument.FIELDS_DATA.getHeader("type"));
        FormUtils.setTooltip(fieldType, Instrument.FIELDS_DATA.getTooltip("type"));
        FormUtils.setLabelText(labelDescription, Instrument.FIELDS_DATA.getHeader("description"));
        FormUtils.setTooltip(fieldDescription, Instrument.FIELDS_DATA.getTooltip("description"));
        FormUtils.setLabelText(labelPartModel, Instrument.FIELDS_DATA.getHeader("partModel"));
        FormUtils.setTooltip(fieldPartModel, Instrument.FIELDS_DATA.getTooltip("partModel"));
        FormUtils.setLabelText(labelSerial, Instrument.FIELDS_DATA.getHeader("serial"));
        FormUtils.setTooltip(fieldSerial, Instrument.FIELDS_DATA.getTooltip("serial"));
        FormUtils.setLabelText(labelAccessories, Instrument.FIELDS_DATA.getHeader("accessories"));
        FormUtils.setTooltip(fieldAccessories, Instrument.FIELDS_DATA.getTooltip("accessories"));
        FormUtils.setLabelText(labelYear, Instrument.FIELDS_DATA.getHeader("year"));
        FormUtils.setTooltip(fieldYear, Instrument.FIELDS_DATA.getTooltip("year"));
        FormUtils.setLabelText(labelStatus, Instrument.FIELDS_DATA.getHeader("status"));
        FormUtils.setTooltip(fieldStatus, Instrument.FIELDS_DATA.getTooltip("status"));
        FormUtils.setLabelText(labelZone, Instrument.FIELDS_DATA.getHeader("zone"));
        FormUtils.setTooltip(fieldZone, Instrument.FIELDS_DATA.getTooltip("zone"));
        FormUtils.setLabelText(labelCalibration, Instrument.FIELDS_DATA.getHeader("calibration"));
        FormUtils.setTooltip(fieldCalibration, Instrument.FIELDS_DATA.getTooltip("calibration"));
        FormUtils.setLabelText(labelChargeCode, Instrument.FIELDS_DATA.getHeader("chargeCode"));
        FormUtils.setTooltip(fieldChargeCode, Instrument.FIELDS_DATA.getTooltip("chargeCode"));

        FormUtils.setIcon(btnSend, "send");
        FormUtils.setTooltip(btnSend, "Send for calibration");
        btnSend.setPrefWidth(30);
        btnSend.setMaxWidth(30);
        FormUtils.setIcon(btnReceived, "receive");
        FormUtils.setTooltip(btnReceived, "Received from calibration");
        btnReceived.setPrefWidth(30);
        btnReceived.setMaxWidth(30);

        FormUtils.setButtonText(btnOk, "Ok");
        FormUtils.setButtonText(btnCancel, "Cancel");

        // Combo Boxes
        List<String> editableEntitiesNames = ClientManager.getInstance().getSessionUser().getEditableEntitiesNames();
        // The owner dropdown offers only the entities the session user may edit; updateTextFields
        // falls back to the user's main entity for an owner outside this list.
        dropdownEntitiesNames = FXCollections.observableArrayList(editableEntitiesNames);
        fieldOwnerName.setItems(dropdownEntitiesNames);
        // The type, status and zone choices come from the main instruments presenter, keyed by
        // field name.
        Map<String, List<String>> dropdownLists = InstrumentsPresenter.getInstance().getDropdownLists();
        ObservableList<String> dropdownType = FXCollections.observableArrayList(dropdownLists.get("type"));
        fieldType.setItems(dropdownType);
        ObservableList<String> dropdownStatus = FXCollections.observableArrayList(dropdownLists.get("status"));
        fieldStatus.setItems(dropdownStatus);
        ObservableList<String> dropdownZone = FXCollections.observableArrayList(dropdownLists.get("zone"));
        fieldZone.setItems(dropdownZone);

        // Configure Table of Log Entries
        configureTable();

        refresh();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void configureTable() {
        // Builds the six log columns, the print button column and the double-click row handler,
        // and binds the log pane's disabled state to the calibration checkbox.
        tblCalibrations.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_ALL_COLUMNS);
        tblCalibrations.setPlaceholder(new Label("No entries"));

        TableColumn<InstrumentsLogEntry, String> colSentDate = new TableColumn<>("Sent Date");
        // Date and text columns show an empty string for a null value, so a log entry still out
        // for calibration has a blank Return Date.
        colSentDate.setCellValueFactory(cd -> {
            LocalDate d = cd.getValue().sentDate();
            String s = d == null ? "" : d.toString();
            return new ReadOnlyObjectWrapper<>(s);
        });
        colSentDate.setStyle("-fx-alignment: CENTER;");
        TableColumn<InstrumentsLogEntry, String> colProtocol = new TableColumn<>("Protocol");
        colProtocol.setCellValueFactory(cd -> new ReadOnlyObjectWrapper<>(Integer.toString(cd.getValue().protocolNo())));
        colProtocol.setStyle("-fx-alignment: CENTER;");
        TableColumn<InstrumentsLogEntry, String> colReturnDate = new TableColumn<>("Return Date");
        colReturnDate.setCellValueFactory(cd -> {
            LocalDate d = cd.getValue().returnDate();
            String s = d == null ? "" : d.toString();
            return new ReadOnlyObjectWrapper<>(s);
        });
        colReturnDate.setStyle("-fx-alignment: CENTER;");
        TableColumn<InstrumentsLogEntry, String> colAttachments = new TableColumn<>("Attachments");
        colAttachments.setCellValueFactory(cd -> {
            String c = cd.getValue().attachments();
            return new ReadOnlyObjectWrapper<>(c == null ? "" : c);
        });
        colAttachments.setStyle("-fx-alignment: CENTER;");
        TableColumn<InstrumentsLogEntry, String> colSymptoms = new TableColumn<>("Symptoms");
        colSymptoms.setCellValueFactory(cd -> {
            String c = cd.getValue().symptoms();
            return new ReadOnlyObjectWrapper<>(c == null ? "" : c);
        });
        colSymptoms.setStyle("-fx-alignment: CENTER;");
        // The print column holds the whole entry as its value, so a cell knows whether its row is
        // empty and can hide the button.
        TableColumn<InstrumentsLogEntry, InstrumentsLogEntry> colPrint = new TableColumn<>("");
        colPrint.setSortable(false);
        colPrint.setReorderable(false);
        colPrint.setResizable(false);
        int w = 30;
        colPrint.setPrefWidth(w);
        colPrint.setMinWidth(w);
        colPrint.setMaxWidth(w);
        colPrint.setStyle("-fx-alignment: CENTER;");
        colPrint.setCellValueFactory(cd -> new ReadOnlyObjectWrapper<>(cd.getValue()));
        colPrint.setCellFactory(col -> new TableCell<>() {
            // One button per cell object; cells are reused across rows, so the handler looks up
            // its row by index at click time instead of keeping an entry.
            private final Button btn = FormUtils.createTableButton("calibration", "Print Calibration form");
            {
                btn.setOnAction(e -> {
                    int row = getIndex();
                    // The bounds check skips clicks on a cell whose index does not point into the
                    // current list.
                    if (row >= 0 && row < getTableView().getItems().size()) {
                        InstrumentsLogEntry entry = getTableView().getItems().get(row);
                        if (InstrumentsEditorPresenter.this.item != null) {
                            // The form is validated and copied into item before the PDF is built,
                            // so the printed form shows the current form values; if validation
                            // fails, nothing is printed.
                            if (updateFormItem()) {
                                // After the copy, item already matches the form, so the next
                                // updateFormItem finds nothing changed; this flag keeps those
                                // edits due for the server on OK, or lets Cancel throw them away
                                // by fetching the list again.
                                printedUnsaved |= modified;
                                InstrumentsPresenter.getInstance().createCalibrationFormPDF(InstrumentsEditorPresenter.this.item, entry);
                            }
                        }
                    }
                });
            }

            @Override
            protected void updateItem(InstrumentsLogEntry item, boolean empty) {
                super.updateItem(item, empty);
                // Empty rows and rows with no entry get no graphic, so the print button appears
                // only next to real log entries.
                if (empty || item == null) setGraphic(null);
                else setGraphic(btn);
            }
        });
        tblCalibrations.getColumns().setAll(colSentDate, colProtocol, colReturnDate, colAttachments, colSymptoms, colPrint);

        tblCalibrations.setRowFactory(tv -> {
            TableRow<InstrumentsLogEntry> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                // Only a double click on a filled row opens the log editor; a single click just
                // selects the row.
                if (event.getClickCount() == 2 && (!row.isEmpty())) {
                    InstrumentsLogEntry entry = row.getItem();
                    editLogEntry(entry);
                }
            });
            return row;
        });

        // The calibration log is only editable for instruments that require calibration
        calibrationsPane.disableProperty().bind(Bindings.createBooleanBinding(() -> fieldCalibration.not(), fieldCalibration.valueProperty()));
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void btnCancelClicked() {
        // Send and receive save to the server at once, so the main list is refreshed even when the
        // editor is cancelled. Edits that printing copied into item are dropped by fetching the
        // main list again from the server.
        if (printedUnsaved) InstrumentsPresenter.getInstance().getTableData();
        else if (dirty) InstrumentsPresenter.getInstance().refresh();

        // Window preferences are saved under the same key that btnOkClicked uses, before the
        // window is hidden.
        ApplicationStarter.saveStagePreferences((Stage) btnCancel.getScene().getWindow(), "Instruments.editor");
        btnCancel.getScene().getWindow().hide();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void refresh() {
        // Both flags are reset first, because refresh may load a different item than the one the
        // editor last held.
        isNew = false;
        printedUnsaved = false;
        item = InstrumentsPresenter.getInstance().getEditorItem();
        if (item == null) {
            item = new Instrument();
            isNew = true;
        }
        updateTextFields();

        // For an existing item both buttons stay usable until loadInstrument's callback sets them
        // from the newest log entry; a new item has no id to log against, so both stay disabled.
        btnSend.setDisable(isNew);
        btnReceived.setDisable(isNew);
        if (!isNew) {
            // The status literal compared here is the one btnReceivedClicked writes into the
            // status field.
            if (!"ΕΝΤΟΣ ΛΕΙΤΟΥΡΓΙΑΣ".equals(item.getStatus())) btnSend.setDisable(isNew);
            loadInstrument(item.getId());
        }
    }

    /**
     * Clears the table and log, shows a loading placeholder, then fetches the log rows for the
     * given id through DataFetcher; the table is filled only in the callback.
     */
    public void loadInstrument(int instrumentId) {
        tblCalibrations.getItems().clear();
        tblCalibrations.setPlaceholder(new Label("Loading..."));
        logData.clear();

        DataFetcher<DTOTableData> dataFetcher = new DataFetcher<>();
        dataFetcher.fetchData(() -> {
            return InstrumentsClientSide.getInstance().getInstrument(instrumentId);
        }, DTOTableData.class, new DataCallback<DTOTableData>() {
            @Override
            public void onSuccess(DTOTableData fetchedData) {
                // A null result leaves the log empty and the buttons as refresh set them, but the
                // table is still given the list and the No data placeholder below.
                if (fetchedData != null) {
                    for (List<String> itemArray : fetchedData.getData()) {
                        logData.add(new InstrumentsLogEntry(itemArray));
                    }
                    if (!logData.isEmpty()) {
                        // The first row is treated as the latest entry; a set return date means
                        // the instrument is back, so Send is enabled and Received disabled, and
                        // the other way round while it is still out.
                        latestEntry = logData.getFirst();

                        boolean returned = latestEntry.returnDate() != null;
                        btnReceived.setDisable(returned);
                        btnSend.setDisable(!returned);
                    } else {
                        // With no log at all there is nothing to receive, so only Received is
                        // disabled and Send keeps the state refresh gave it.
                        btnReceived.setDisable(true);
                    }
                }

                tblCalibrations.setPlaceholder(new Label("No data"));
                // The table is handed logData itself, so later adds and sets on that list show up
                // without calling setItems again.
                tblCalibrations.setItems(logData);
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void updateTextFields() {
        // The id field is always disabled; updateFormItem still reads it back and writes it into
        // item.
        fieldId.setValue(item.getId());
        fieldId.setDisable(true);
        // An owner not among the user's editable entities, or a null owner as on a new item, is
        // replaced by the user's main entity, so the dropdown never shows a value it does not
        // offer.
        if (dropdownEntitiesNames.contains(item.getOwnerName()))
            fieldOwnerName.setValue(item.getOwnerName());
        else {
            String mainEntityName = ClientManager.getInstance().getSessionUser().getMainEntityName();
            fieldOwnerName.setValue(mainEntityName);
        }
        fieldType.setValue(item.getType());
        fieldDescription.setValue(item.getDescription());
        fieldPartModel.setValue(item.getPartModel());
        fieldSerial.setValue(item.getSerial());
        fieldAccessories.setValue(item.getAccessories());
        fieldYear.setValue(item.getYear());
        fieldStatus.setValue(item.getStatus());
        fieldZone.setValue(item.getZone());
        fieldCalibration.setValue(item.getCalibration());
        fieldChargeCode.setValue(item.getChargeCode());
    }

    /**
     * Reads every control first, then validates either all fields for a new item or only the
     * fields that differ from item. Example: on an existing item where only the serial changed,
     * only the serial rules run and modified becomes true; an unchanged field that breaks a rule
     * does not block saving. Returns true and copies all twelve values, id included, into item
     * only when validation passes; on failure item is left as it was.
     */
    public boolean updateFormItem() {
        Integer id = fieldId.getValue();
        String ownerName = fieldOwnerName.getSelectedValue();
        // Owner uses getSelectedValue while the other controls use getControlValue; the result is
        // compared and stored the same way as the rest.
        String type = fieldType.getControlValue();
        String description = fieldDescription.getControlValue();
        String partModel = fieldPartModel.getControlValue();
        String serial = fieldSerial.getControlValue();
        String accessories = fieldAccessories.getControlValue();
        Integer year = fieldYear.getControlValue();
        String status = fieldStatus.getControlValue();
        String zone = fieldZone.getControlValue();
        Boolean calibration = fieldCalibration.getControlValue();
        String chargeCode = fieldChargeCode.getControlValue();

        validator = new Validator();
        validator.setUniqueLists(uniqueLists);

        FieldsData fieldsData = Instrument.FIELDS_DATA;
        // Reset on every call, so a later call with nothing changed clears it even if an earlier
        // one set it.
        modified = false;
        if (isNew) {
            fieldsData.getFieldData("ownerName").applyValidationRules(validator, fieldOwnerName);
            fieldsData.getFieldData("type").applyValidationRules(validator, fieldType);
            fieldsData.getFieldData("description").applyValidationRules(validator, fieldDescription);
            fieldsData.getFieldData("partModel").applyValidationRules(validator, fieldPartModel);
            fieldsData.getFieldData("serial").applyValidationRules(validator, fieldSerial);
            fieldsData.getFieldData("accessories").applyValidationRules(validator, fieldAccessories);
            fieldsData.getFieldData("year").applyValidationRules(validator, fieldYear);
            fieldsData.getFieldData("status").applyValidationRules(validator, fieldStatus);
            fieldsData.getFieldData("zone").applyValidationRules(validator, fieldZone);
            fieldsData.getFieldData("calibration").applyValidationRules(validator, fieldCalibration);
            fieldsData.getFieldData("chargeCode").applyValidationRules(validator, fieldChargeCode);
        } else {
            // Objects.equals treats two nulls as equal, so a field left empty on an item whose
            // value is null counts as unchanged.
            if (!Objects.equals(ownerName, item.getOwnerName())) {
                fieldsData.getFieldData("ownerName").applyValidationRules(validator, fieldOwnerName);
                modified |= true;
            }
            if (!Objects.equals(type, item.getType())) {
                fieldsData.getFieldData("type").applyValidationRules(validator, fieldType);
                modified |= true;
            }
            if (!Objects.equals(description, item.getDescription())) {
                fieldsData.getFieldData("description").applyValidationRules(validator, fieldDescription);
                modified |= true;
            }
            if (!Objects.equals(partModel, item.getPartModel())) {
                fieldsData.getFieldData("partModel").applyValidationRules(validator, fieldPartModel);
                modified |= true;
            }
            if (!Objects.equals(serial, item.getSerial())) {
                fieldsData.getFieldData("serial").applyValidationRules(validator, fieldSerial);
                modified |= true;
            }
            if (!Objects.equals(accessories, item.getAccessories())) {
                fieldsData.getFieldData("accessories").applyValidationRules(validator, fieldAccessories);
                modified |= true;
            }
            if (!Objects.equals(year, item.getYear())) {
                fieldsData.getFieldData("year").applyValidationRules(validator, fieldYear);
                modified |= true;
            }
            if (!Objects.equals(status, item.getStatus())) {
                fieldsData.getFieldData("status").applyValidationRules(validator, fieldStatus);
                modified |= true;
            }
            if (!Objects.equals(zone, item.getZone())) {
                fieldsData.getFieldData("zone").applyValidationRules(validator, fieldZone);
                modified |= true;
            }
            if (!Objects.equals(calibration, item.getCalibration())) {
                fieldsData.getFieldData("calibration").applyValidationRules(validator, fieldCalibration);
                modified |= true;
            }
            if (!Objects.equals(chargeCode, item.getChargeCode())) {
                fieldsData.getFieldData("chargeCode").applyValidationRules(validator, fieldChargeCode);
                modified |= true;
            }
        }
        if (validator.validate(null)) {
            item.setId(id);
            item.setOwnerName(ownerName);
            item.setType(type);
            item.setDescription(description);
            item.setPartModel(partModel);
            item.setSerial(serial);
            item.setAccessories(accessories);
            item.setYear(year);
            item.setStatus(status);
            item.setZone(zone);
            item.setCalibration(calibration);
            item.setChargeCode(chargeCode);
            return true;
        }
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void btnOkClicked() {
        // When validation fails the method does nothing more, and the window stays open with the
        // validator's feedback.
        boolean validated = updateFormItem();
        if (validated) {
            // A new item is added on the server, and the instrument the server returns, not the
            // local item, is passed to addNew; a null reply shows only the failure message.
            if (isNew) {
                DataFetcher<Instrument> dataFetcher = new DataFetcher<>();
                dataFetcher.fetchData(() -> {
                    return InstrumentsClientSide.getInstance().addItem(item);
                }, Instrument.class, new DataCallback<Instrument>() {
                    @Override
                    public void onSuccess(Instrument fetchedData) {
                        InstrumentsPresenter.getInstance().showMessage(fetchedData != null ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                        if (fetchedData != null)
                            InstrumentsPresenter.getInstance().addNew(fetchedData);
                    }
                });
            } else if (modified || printedUnsaved) {
                // Changes already copied into item when a form was printed are sent as well.
                DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
                dataFetcher.fetchData(() -> {
                    return InstrumentsClientSide.getInstance().updateItem(item);
                }, Boolean.class, new DataCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean fetchedData) {
                        // Any reply other than Boolean.TRUE, null included, is reported as
                        // failure, but the main list is refreshed in both cases.
                        InstrumentsPresenter.getInstance().showMessage(Boolean.TRUE.equals(fetchedData) ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                        InstrumentsPresenter.getInstance().refresh();
                    }
                });
            } else if (dirty) {
                // With no field changes but confirmed sends or receives, only the main list is
                // refreshed.
                InstrumentsPresenter.getInstance().refresh();
            }
            // The window is hidden straight away and does not wait for the add or update callback;
            // those callbacks report through InstrumentsPresenter.
            Stage stage = (Stage) btnCancel.getScene().getWindow();
            ApplicationStarter.saveStagePreferences(stage, "Instruments.editor");
            stage.hide();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @FXML
    public void btnSendClicked() {
        // An id of zero stops here before any dialog opens.
        Integer instrument = item.getId();
        if (instrument == 0) return;

        int owner = item.getOwner();
        // The proposed protocol is the owner's current number plus one, e.g. 41 from the server
        // gives 42. This call runs directly, not through DataFetcher, so it finishes before the
        // dialog opens.
        Integer protocol = InstrumentsClientSide.getInstance().getCurrentProtocol(owner) + 1;
        String attachments = "";
        String symptoms = "";
        // Attachments and symptoms are taken from the latest entry, so a repeat send starts from
        // the last values entered.
        if (latestEntry != null) {
            attachments = latestEntry.attachments();
            symptoms = latestEntry.symptoms();
        }

        Map<String, Object> initialValues = new HashMap<>();
        initialValues.put("protocol", protocol);
        initialValues.put("sentDate", LocalDate.now());
        initialValues.put("attachments", attachments);
        initialValues.put("symptoms", symptoms);
        Map<String, Object> result = InstrumentsPresenter.getInstance().showCalibrationDialog(
                "Calibration Details", initialValues, 1);
        // A null result means the dialog was dismissed, and nothing is sent.
        if (result == null) return;

        // Set as soon as the dialog is confirmed, before the server answers, so closing refreshes
        // the main list even if the save then fails.
        dirty = true;
        int sender = ClientManager.getInstance().getSessionUser().getEmployeeId();
        LocalDate sentDate = (LocalDate) result.get("sentDate");
        protocol = (Integer) result.get("protocol");
        attachments = (String) result.get("attachments");
        symptoms = (String) result.get("symptoms");
        attachments = attachments == null ? "" : attachments;
        symptoms = symptoms == null ? "" : symptoms;
        // The new entry has no return date; the sender is the session user's employee id and the
        // owner is the item's owner.
        InstrumentsLogEntry newEntry = new InstrumentsLogEntry(instrument, sentDate, protocol, owner, sender, null, attachments, symptoms);

        DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
        dataFetcher.fetchData(() -> {
            return InstrumentsClientSide.getInstance().addOrUpdateLogEntry(newEntry);
        }, Boolean.class, new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean fetchedData) {
                if (fetchedData != null && fetchedData) {
                    // The entry is added at the end of the list, while loadInstrument takes the
                    // first row as latest, so latestEntry is set here directly.
                    logData.add(newEntry);
                    btnSend.setDisable(true);
                    btnReceived.setDisable(false);
                    // Only the status field changes, not item, so on OK updateFormItem sees the
                    // status as modified and sends it with the update.
                    fieldStatus.setControlValue("ΠΡΟΣ ΒΑΘΜΟΝΟΜΗΣΗ");
                    latestEntry = newEntry;
                }
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void editLogEntry(InstrumentsLogEntry entry) {
        // A null entry returns before any dialog opens.
        if (entry == null) return;

        Map<String, Object> initialValues = new HashMap<>();
        initialValues.put("protocol", entry.protocolNo());
        initialValues.put("sentDate", entry.sentDate());
        initialValues.put("returnDate", entry.returnDate());
        initialValues.put("attachments", entry.attachments());
        initialValues.put("symptoms", entry.symptoms());
        Map<String, Object> result = InstrumentsPresenter.getInstance().showCalibrationDialog(
                "Edit Calibration Log", initialValues, 2);
        if (result == null) return;

        LocalDate sentDate = (LocalDate) result.get("sentDate");
        // Unboxing to int assumes the dialog returns a protocol value.
        int protocolNo = (Integer) result.get("protocol");
        String attachments = (String) result.get("attachments");
        String symptoms = (String) result.get("symptoms");
        LocalDate returnDate = (LocalDate) result.get("returnDate");
        if (attachments == null) attachments = "";
        if (symptoms == null) symptoms = "";

        // Instrument, owner and sender are kept from the old entry; only the values from the
        // dialog change.
        InstrumentsLogEntry updatedEntry = new InstrumentsLogEntry(
                entry.instrument(), sentDate, protocolNo, entry.owner(), entry.sender(), returnDate, attachments, symptoms
        );

        DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
        dataFetcher.fetchData(() -> InstrumentsClientSide.getInstance().addOrUpdateLogEntry(updatedEntry),
            Boolean.class, new DataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean success) {
                    if (Boolean.TRUE.equals(success)) {
                        // The old entry is found with equals; if it is no longer in the list, only
                        // latestEntry may be replaced.
                        int idx = logData.indexOf(entry);
                        if (idx >= 0) logData.set(idx, updatedEntry);
                        // Keeps latestEntry on the edited version, so send and receive later use
                        // the updated values.
                        if (entry.equals(latestEntry)) latestEntry = updatedEntry;
                        // refresh redraws the cells so the table shows the new values at once.
                        tblCalibrations.refresh();
                    }
                }
            }
        );
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @FXML
    public void btnReceivedClicked() {
        // Only a return date is asked for; the rest of the entry is copied from latestEntry, which
        // must be set, as loadInstrument and btnSendClicked do when they enable this button.
        Map<String, Object> initialValues = new HashMap<>();
        initialValues.put("returnDate", LocalDate.now());
        Map<String, Object> result = InstrumentsPresenter.getInstance().showCalibrationDialog(
            "Enter return date", initialValues, 3);
        if (result == null) return;

        // As in send, dirty is set on confirmation, before the server replies.
        dirty = true;
        DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
        // Values are captured before the async call, so the request and the rebuilt entry use the
        // entry that was latest when the dialog was confirmed.
        Integer instrument = latestEntry.instrument();
        LocalDate sentDate = latestEntry.sentDate();
        Integer protocolNo = latestEntry.protocolNo();
        LocalDate returnDate = (LocalDate) result.get("returnDate");
        // The server receives only the instrument id and the return date; the local entry is
        // rebuilt only after a true reply.
        dataFetcher.fetchData(() -> InstrumentsClientSide.getInstance().receiveInstrument(instrument, returnDate),
            Boolean.class, new DataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean success) {
                    if (Boolean.TRUE.equals(success)) {
                        InstrumentsLogEntry updatedEntry = new InstrumentsLogEntry(
                            instrument, sentDate, protocolNo, latestEntry.owner(), latestEntry.sender(), returnDate,
                            latestEntry.attachments(), latestEntry.symptoms());
                        // The old latest entry is replaced in place, keeping its row position, and
                        // latestEntry moves to the new copy.
                        int idx = logData.indexOf(latestEntry);
                        if (idx >= 0) logData.set(idx, updatedEntry);
                        latestEntry = updatedEntry;

                        // The status literal set here is the one refresh checks; as with send, it
                        // reaches item only through updateFormItem on OK.
                        fieldStatus.setControlValue("ΕΝΤΟΣ ΛΕΙΤΟΥΡΓΙΑΣ");
                        btnReceived.setDisable(true);
                        btnSend.setDisable(false);

                        tblCalibrations.refresh();
                    }
                }
        });
    }

}
