/*
 * Drives the instruments table screen by adding a calibration workflow to the generic table
 * application. The send and receive buttons act on the checked rows. Each one first checks the
 * calibration flag and status of every selected item. It then prompts through a dynamic form
 * dialog and calls the client-side service once per instrument. Failed items are gathered into a
 * numbered error dialog, and the table is reloaded at the end. A successful send also builds a
 * calibration form PDF from the latest log entry, and the same PDF is offered as a custom report
 * next to a plain text export.
 */
package com.garvitor.apps.instruments;

import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.ExportData;
import com.garvitor.apps._tableapplication.TableApplication;
import com.garvitor.auth.AuthEntity;
import com.garvitor.client.ClientManager;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.client_side.TableApplicationSkeleton;
import com.garvitor.common.CachedItems;
import com.garvitor.common.InstrumentsLogEntry;
import com.garvitor.common.dialogs.DialogFieldData;
import com.garvitor.common.dialogs.DynamicFormDialog;
import com.garvitor.common.dialogs.DynamicFormSize;
import com.garvitor.common.dialogs.ErrorDialog;
import com.garvitor.common.dialogs.InformationDialog;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FileUtils;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.DTOStringList;
import com.garvitor.common.printing.Elements;
import com.garvitor.common.printing.PDFDocument;
import com.garvitor.common.validator.RuleType;
import com.garvitor.common.validator.SimpleRule;
import com.garvitor.coredata.DataEmployee;
import com.garvitor.start.Settings;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;

import org.apache.fop.configuration.ConfigurationException;
import org.xml.sax.SAXException;

public class InstrumentsPresenter extends TableApplication<Instrument> implements Initializable {

    /**
     * Field initialisers run after the superclass constructor, so sessionUser must already be set
     * by then for this parse to succeed.
     */
    private int currentEntityId = Utils.parseUnsignedInteger(sessionUser.getEmployeeData().currentEntity());
    /**
     * Each constructor call overwrites this, so it always refers to the most recently created
     * presenter.
     */
    public static InstrumentsPresenter instance;

    @FXML Button btnSend;
    @FXML Button btnReceived;

    public InstrumentsPresenter() {
        super(Instrument.class);
        instance = this;
    }

    @Override
    public Instrument createItem(List<String> data) {
        // Rows fetched as string lists are turned into Instrument objects here.
        return new Instrument(data);
    }

    public Instrument getEditorItem() {
        return selectedItem;
    }

    @Override
    public int getAID() {
        return SystemApplications.getApplicationId("Instruments");
    }

    @Override
    public String getAppName() {
        return "Instruments";
    }

    @Override
    public String getAppNameSingular() {
        return "Instrument";
    }

    @Override
    public FieldsData getFieldsData() {
        return Instrument.FIELDS_DATA;
    }

    @Override
    public String getLinkedColumn() {
        return Instrument.LINKED_COLUMN;
    }

    @Override
    public String getTableName() {
        return "instruments";
    }

    @Override
    public List<String> getDefaultViewColumns() {
        // A new list is returned on each call, so callers can change it without touching the
        // shared default constant.
        return new ArrayList<>(Instrument.TABLE_DEFAULT_VIEW_COLUMNS);
    }

    @Override
    public List<String> getDefaultExportColumns() {
        return new ArrayList<>(Instrument.TABLE_DEFAULT_EXPORT_COLUMNS);
    }

    @Override
    public TableApplicationSkeleton<Instrument> getCliendSideSkeleton() {
        return InstrumentsClientSide.getInstance();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Runs the base table setup before the extra buttons are configured.
        super.init();
        FormUtils.setIcon(btnSend, "send");
        FormUtils.setTooltip(btnSend, "Send for Calibration");
        FormUtils.setIcon(btnReceived, "receive");
        FormUtils.setTooltip(btnReceived, "Received from Calibration");

        // Both buttons stay disabled unless the checkbox column is visible, and the binding
        // follows later changes of that property without more code.
        btnSend.disableProperty().bind(isCheckboxColumnVisible.not());
        btnReceived.disableProperty().bind(isCheckboxColumnVisible.not());
    }

    /**
     * @return the instance
     */
    public static InstrumentsPresenter getInstance() {
        return instance;
    }

    @Override
    protected List<String> getCustomReports() {
        // These names must match the cases in exportCustomReport exactly; any other name reaching
        // it throws AssertionError.
        return List.of("Text file", "Export Calibration Form PDF");
    }

    @Override
    protected void exportCustomReport(String name, ExportData exportData) {
        switch (name) {
            case "Text file" -> exportText(exportData);
            case "Export Calibration Form PDF" -> exportCalibrationFormPDF(exportData);
            default -> throw new AssertionError();
        }
    }

    /**
     * Writes each exported row as one "label: value" line per column, followed by a separator line
     * and a blank line.
     */
    private void exportText(ExportData exportData) {
        try {
            List<String> labels = exportData.getLabels();
            List<List<String>> data = exportData.getData();
            StringBuilder sb = new StringBuilder();
            for (List<String> item : data) {
                // Labels are paired with values by column index, so labels must be at least as
                // long as each row; for example, labels [Type, Serial] with row [Meter, 7] give
                // "Type: Meter" and "Serial: 7".
                for (int i = 0; i < item.size(); i++) {
                    String label = labels.get(i);
                    String value = item.get(i);
                    sb.append(label).append(": ").append(value).append("\n");
                }
                sb.append("==========================================\n\n");
            }
            // Combines the user name and a timestamp under a relative exports directory, which is
            // resolved against the working directory.
            String filename = "./exports/" + sessionUser.getUsername() + "_Instruments_" + Utils.getNowString() + ".txt";
            FileUtils.fileWriter(filename, sb.toString());
            openFile(filename);
        }
        catch (IOException ex) {
            Logger.logError(ex.getMessage());
        }
    }

    /**
     * Works only on an explicit selection; when the export covers all data, an error dialog is
     * shown and nothing is fetched.
     */
    public void exportCalibrationFormPDF(ExportData exportData) {
        if (exportData.isAllData()) {
            // Platform.runLater posts the dialog to the JavaFX application thread, so this method
            // can be called from any thread.
            Platform.runLater(()
                    -> new ErrorDialog(Translate.get("Instrument Export Error"),
                            Translate.get("No instruments are selected"))
            );
            return;
        }
        List<Integer> selectedIDs = exportData.getSelectedIDs();
        // Each selected ID gets its own fetch, and each successful result produces its own PDF;
        // only onSuccess is overridden, so nothing here reacts to a failed fetch.
        for (Integer selectedID : selectedIDs) {
            DataFetcher<DTOStringList> dataFetcher = new DataFetcher<>();
            dataFetcher.fetchData(
                    () -> InstrumentsClientSide.getInstance().getItem(selectedID),
                    DTOStringList.class,
                    new DataCallback<DTOStringList>() {
                @Override
                public void onSuccess(DTOStringList dtoStringList) {
                    Instrument instrument = new Instrument(dtoStringList.getList());
                    createCalibrationFormPDF(instrument);
                }
            });
        }
    }

    public void createCalibrationFormPDF(Instrument instrument) {
        // Uses the latest log entry. The overload below needs a real entry, because it reads
        // the entry's fields straight away. For an instrument never sent the server returns an
        // empty entry with instrument 0.
        InstrumentsLogEntry logEntry = InstrumentsClientSide.getInstance().getLatest(instrument.getId());
        // A null result is handled like the empty entry, and the dialog body is the instrument's
        // readable name.
        if (logEntry == null || logEntry.instrument() == 0) {
            Platform.runLater(()
                    -> new ErrorDialog(Translate.get("Instrument Export Error"),
                            instrumentToString(instrument))
            );
            return;
        }
        createCalibrationFormPDF(instrument, logEntry);
    }

    /**
     * The owner entity, its parent entity and the sending employee must all be present in
     * CachedItems, because the lookups are used directly.
     */
    public void createCalibrationFormPDF(Instrument instrument, InstrumentsLogEntry logEntry) {
        try {
            // ################## PREPARING DATA FOR PDF ################
            AuthEntity entity = CachedItems.getInstance().getCachedMapItem(CachedItems.MK.ENTITIES, logEntry.owner());
            String department = entity.description();
            AuthEntity parentEntity = CachedItems.getInstance().getCachedMapItem(CachedItems.MK.ENTITIES, entity.parent());
            String headDepartment = parentEntity.description();
            String date = logEntry.sentDate().format(Settings.GREEK_DATE_FORMATTER);
            // Joins the owner entity's code and the protocol number; for example, code "ABC" and
            // number 12 give "ABC/12".
            String protocol = entity.code() + "/" + String.valueOf(logEntry.protocolNo());
            DataEmployee employee = CachedItems.getInstance().getCachedMapItem(CachedItems.MK.EMPLOYEES, logEntry.sender());
            String fullname = employee.fullname();
            String positionOfResponsibility = employee.positionOfResponsibility();
            // Puts the position on a second line below the full name, unless it equals the literal
            // compared here, in which case only the name is shown.
            String sender = fullname + (positionOfResponsibility.equals("ΥΠΑΛΛΗΛΟΣ") ? "" : "\n" + positionOfResponsibility);
            String officePhone = employee.officePhone() == null ? "" : employee.officePhone();
            String mobilePhone = employee.mobilePhone() == null ? "" : employee.mobilePhone();
            // Joins both phones with a newline when both are set and otherwise keeps whichever one
            // is non-empty; for example, office "210" with no mobile gives "210".
            String telephones = !officePhone.isEmpty() ? !mobilePhone.isEmpty() ? officePhone + "\n" + mobilePhone : officePhone : !mobilePhone.isEmpty() ? mobilePhone : "";

            // Each template value is turned from null into an empty string before it reaches
            // addVariable.
            String description_oes = instrument.getType() == null ? "" : instrument.getType();
            String partModel = instrument.getPartModel() == null ? "" : instrument.getPartModel();
            String description = instrument.getDescription() == null ? "" : instrument.getDescription();
            // Uses the same joining rule as the phones: description, then part model on the next
            // line, or only the one that is present.
            String model = !description.isEmpty() ? !partModel.isEmpty() ? description + "\n" + partModel : description : !partModel.isEmpty() ? partModel : "";
            String accessories = instrument.getAccessories() == null ? "" : instrument.getAccessories();
            String serial = instrument.getSerial() == null ? "" : instrument.getSerial();
            String attachments = logEntry.attachments() == null ? "" : logEntry.attachments();
            String symptoms = logEntry.symptoms() == null ? "" : logEntry.symptoms();

            // Initialize the PDF document
            PDFDocument doc = new PDFDocument("Instrument.pdt", false);

            // The footer markup is built first because it is injected through the {FOOTER}
            // variable.
            String footer = Elements.newFooter(Elements.newBlockWithPageNumber(doc, "page {0} of {1}", "page-footer"));

            // Add data to the PDF document
            doc.addVariable("{FOOTER}", footer);
            doc.addVariable("{HEAD_DEPARTMENT}", headDepartment);
            doc.addVariable("{DEPARTMENT}", department);
            doc.addVariable("{DATE}", date);
            doc.addVariable("{PROTOCOL}", protocol);
            doc.addVariable("{SENDER}", sender);
            doc.addVariable("{TELEPHONES}", telephones);

            doc.addVariable("{DESCRIPTION_OES}", description_oes);
            doc.addVariable("{ACCESSORIES}", accessories);
            doc.addVariable("{PARTMODEL}", model);
            doc.addVariable("{SERIAL}", serial);
            doc.addVariable("{ATTACHMENTS}", attachments);
            doc.addVariable("{SYMPTOMS}", symptoms);

            // Combines the user name, the instrument ID and a timestamp, so PDFs for different
            // instruments and times get distinct names.
            String filename = "./pdf/" + ClientManager.getInstance().getSessionUser().getUsername() + "_Instrument_ID_" + instrument.getId() + "_" + Utils.getNowString() + ".pdf";
            doc.saveDocument(filename);
            openFile(filename);
        }
        catch (IOException | SAXException | ConfigurationException ex) {
            Logger.logError(ex.getMessage());
        }
    }

    @FXML
    public void btnSendClicked() {
        // All selected items are checked before any is sent, so a single invalid item blocks the
        // whole batch.
        List<Instrument> selectedItems = getSelectedItems();
        if (selectedItems.isEmpty()) {
            new ErrorDialog("Selection error", "Nothing selected");
            return;
        }

        List<String> errorNames = new ArrayList<>();
        List<String> ekenNames = new ArrayList<>();
        for (Instrument instrument : selectedItems) {
            // Both checks collect names for every item, then the lists are reported in turn and
            // the first non-empty one stops the action.
            if (!instrument.getCalibration()) {
                errorNames.add(instrumentToString(instrument));
            }
            if (!instrument.getStatus().equals("ΕΝΤΟΣ ΛΕΙΤΟΥΡΓΙΑΣ")) {
                ekenNames.add(instrumentToString(instrument));
            }
        }
        if (reportError("Selected items are not suposed to be send for calibration!\n\n", errorNames)) {
            return;
        }
        if (reportError("Selected items are not 'ΕΝΤΟΣ ΛΕΙΤΟΥΡΓΙΑΣ'!\n\n", ekenNames)) {
            return;
        }
        // The list is reused to collect items whose send did not succeed.
        errorNames.clear();
        for (Instrument instrument : selectedItems) {
            // Each instrument opens its own dialog; a dialog that returns null counts as a failure
            // for that item.
            boolean sendInstrument = sendInstrument(instrument);
            if (!sendInstrument) {
                errorNames.add(instrumentToString(instrument));
            }
            else {
                // The PDF is built only for items whose send succeeded.
                createCalibrationFormPDF(instrument);
            }
        }
        // The success message appears only when no item failed, and the table is reloaded in
        // either case.
        if (!reportError("These items are not updated!\n\n", errorNames)) {
            InformationDialog.show(Translate.get("Instruments"), Translate.get("All instruments") + " " + Translate.get("updated successfully!"));
        }
        getTableData();
    }

    /**
     * Follows the same checks as btnSendClicked with a different required status, but asks once
     * for a return date and applies it to every selected item.
     */
    public void btnReceivedClicked() {
        List<Instrument> selectedItems = getSelectedItems();
        if (selectedItems.isEmpty()) {
            new ErrorDialog("Selection error", "Nothing selected");
            return;
        }
        List<String> errorNames = new ArrayList<>();
        List<String> ekenNames = new ArrayList<>();
        for (Instrument instrument : selectedItems) {
            if (!instrument.getCalibration()) {
                errorNames.add(instrumentToString(instrument));
            }
            if (!instrument.getStatus().equals("ΠΡΟΣ ΒΑΘΜΟΝΟΜΗΣΗ")) {
                ekenNames.add(instrumentToString(instrument));
            }
        }
        if (reportError("Selected items are not suposed to be send for calibration!\n\n", errorNames)) {
            return;
        }
        if (reportError("Selected items are not 'ΠΡΟΣ ΒΑΘΜΟΝΟΜΗΣΗ'!\n\n", ekenNames)) {
            return;
        }
        Map<String, Object> initialValues = new HashMap<>();
        initialValues.put("returnDate", LocalDate.now());
        // Type 3 falls into the default branch of showCalibrationDialog, which gives a single
        // return-date field on a one-line form.
        Map<String, Object> result = getInstance().showCalibrationDialog("Enter return date", initialValues, 3);
        // A null result stops the whole action before any item is updated.
        if (result == null) {
            return;
        }
        LocalDate returnDate = (LocalDate) result.get("returnDate");

        errorNames.clear();
        for (Instrument instrument : selectedItems) {
            // The item holds the server's boolean result for this instrument, and false adds it to
            // the failure list.
            boolean receiveInstrument = InstrumentsClientSide.getInstance().receiveInstrument(instrument.getId(), returnDate).item();
            if (!receiveInstrument) {
                errorNames.add(instrumentToString(instrument));
            }
        }
        if (!reportError("These items are not updated!\n\n", errorNames)) {
            InformationDialog.show(Translate.get("Instruments"), Translate.get("All instruments") + " " + Translate.get("updated successfully!"));
        }
        getTableData();
    }

    /**
     * Builds "type - description (partModel)" and drops the parentheses when the part model is
     * null or empty; for example, "Meter", "Digital" and "" give "Meter - Digital".
     */
    private String instrumentToString(Instrument instrument) {
        String partModel = instrument.getPartModel();
        return instrument.getType() + " - " + instrument.getDescription() + (partModel != null && !partModel.isEmpty() ? " (" + partModel + ")" : "");
    }

    /**
     * Returns true after showing the numbered list, so callers can return early; an empty list
     * shows nothing and returns false. For example, [A, B] gives "1. A" and "2. B" on separate
     * lines.
     */
    private boolean reportError(String error, List<String> errorList) {
        if (errorList.isEmpty()) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        int c = 1;
        for (String errorName : errorList) {
            sb.append(c++).append(". ").append(errorName).append('\n');
        }
        new ErrorDialog("Selection error", error + sb.toString());
        return true;
    }

    /**
     * Returns false without calling the server when the instrument is null or the dialog result is
     * null.
     */
    public boolean sendInstrument(Instrument instrument) {
        if (instrument == null) {
            return false;
        }
        int owner = instrument.getOwner();
        // Proposes the owner's current protocol number plus one, so current 41 suggests 42; the
        // user can change it in the dialog.
        Integer protocol = InstrumentsClientSide.getInstance().getCurrentProtocol(owner) + 1;
        String attachments = "";
        String symptoms = "";
        InstrumentsLogEntry latestEntry = InstrumentsClientSide.getInstance().getLatest(instrument.getId());
        // Attachments and symptoms are pre-filled from the previous entry, so a repeat send starts
        // from the earlier text.
        if (latestEntry != null) {
            attachments = latestEntry.attachments();
            symptoms = latestEntry.symptoms();
        }

        Map<String, Object> initialValues = new HashMap<>();
        initialValues.put("protocol", protocol);
        initialValues.put("sentDate", LocalDate.now());
        initialValues.put("attachments", attachments);
        initialValues.put("symptoms", symptoms);
        Map<String, Object> result = showCalibrationDialog("Calibration Details", initialValues, 1);
        if (result == null) {
            return false;
        }

        // The sender is the logged-in employee and is not part of the dialog.
        int sender = ClientManager.getInstance().getSessionUser().getEmployeeId();
        LocalDate sentDate = (LocalDate) result.get("sentDate");
        protocol = (Integer) result.get("protocol");
        attachments = (String) result.get("attachments");
        symptoms = (String) result.get("symptoms");
        // Empty dialog fields come back as null and are stored as empty strings.
        attachments = attachments == null ? "" : attachments;
        symptoms = symptoms == null ? "" : symptoms;
        // The return date stays null here, because it is passed later through receiveInstrument.
        InstrumentsLogEntry newEntry = new InstrumentsLogEntry(instrument.getId(), sentDate, protocol, owner, sender, null, attachments, symptoms);

        // The server's item is unboxed to the boolean result of this send.
        return (boolean) InstrumentsClientSide.getInstance().addOrUpdateLogEntry(newEntry).item();
    }

    /**
     * The type selects the field set: 1 for sending, 2 for a record with both dates, and any other
     * value for only a return date. The keys here are the ones callers put into initialValues and
     * read back from the result.
     */
    public Map<String, Object> showCalibrationDialog(String title, Map<String, Object> initialValues, int type) {
        List<DialogFieldData> fields;
        // A resizable 800 by 600 form, unless the default branch replaces it with a single-line
        // layout.
        DynamicFormSize formSize = DynamicFormSize.resizable(800, 600);

        switch (type) {
            case 1 -> {
                fields = List.of(
                        new DialogFieldData("protocol", "Protocol", FieldType.INTEGER, "Protocol number", null, false),
                        new DialogFieldData("sentDate", "Send date", FieldType.DATE, "Pick a date", null, false),
                        new DialogFieldData("attachments", "Attachments", FieldType.TEXT, "Attachmented documents", List.of(new SimpleRule(RuleType.MAXLENGTH, 500)), false),
                        new DialogFieldData("symptoms", "Symptoms", FieldType.TEXT, "Symptoms", List.of(new SimpleRule(RuleType.MAXLENGTH, 500)), false)
                );
            }
            case 2 -> {
                fields = List.of(
                        new DialogFieldData("protocol", "Protocol", FieldType.INTEGER, "Protocol number", null, false),
                        new DialogFieldData("sentDate", "Send date", FieldType.DATE, "Select sent date", null, false),
                        new DialogFieldData("returnDate", "Return date", FieldType.DATE, "Select return date", null, false),
                        new DialogFieldData("attachments", "Attachments", FieldType.TEXT, "Attachmented documents", List.of(new SimpleRule(RuleType.MAXLENGTH, 500)), false),
                        new DialogFieldData("symptoms", "Symptoms", FieldType.TEXT, "Symptoms", List.of(new SimpleRule(RuleType.MAXLENGTH, 500)), false)
                );
            }
            default -> {
                fields = List.of(
                        new DialogFieldData("returnDate", "Return date", FieldType.DATE, "Select return date", null, false)
                );
                formSize = DynamicFormSize.singleLine();
            }
        }

        // No field here uses list options, so an empty map is passed.
        Map<String, List<String>> listOptions = Collections.emptyMap();

        // Show the dialog
        return DynamicFormDialog.showDynamicDialog(title, fields, listOptions, initialValues, formSize);
    }

}
