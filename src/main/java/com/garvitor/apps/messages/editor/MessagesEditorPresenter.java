package com.garvitor.apps.messages.editor;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.SessionUser;
import com.garvitor.apps.messages.Message;
import com.garvitor.apps.messages.MessagesClientSide;
import com.garvitor.apps.messages.MessagesPresenter;
import com.garvitor.client.ClientManager;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.common.dialogs.InformationDialog;
import com.garvitor.common.javafx.FieldString;
import com.garvitor.common.javafx.FieldText;
import com.garvitor.common.javafx.ListString;
import com.garvitor.common.javafx.MultiSelectString;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.networking.DTOStringList;
import com.garvitor.common.validator.Validator;
import com.garvitor.start.mainform.MainFormPresenter;

import java.net.URL;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

/**
 * This class serves as control class for Messages editor form
 *
 */

public class MessagesEditorPresenter implements Initializable {
    /**
     * Captured once when the presenter is created, so a later change of session user is not seen
     * by this form.
     */
    SessionUser sessionUser = ClientManager.getInstance().getSessionUser();
    private ResourceBundle resources;
    private Validator validator;
    /**
     * Stays null here and is handed to every new Validator as is.
     */
    Map<String, List<Object>> uniqueLists = null;

    //Current selected item
    private Message item = null;
    //Is a new item currently being added?
    private boolean isNew = false;

    @FXML
    Label labelType;
    @FXML
    ListString fieldType;
    @FXML
    Label labelTitle;
    @FXML
    FieldString fieldTitle;
    @FXML
    Label labelContent;
    @FXML
    FieldText fieldContent;
    @FXML
    Label labelRecipients;
    @FXML
    MultiSelectString fieldRecipients;

    @FXML
    Button btnOk;
    @FXML
    Button btnCancel;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        this.resources = resources;

        // Init components with string resources
        FormUtils.setLabelText(labelType, Message.FIELDS_DATA.getHeader("type"));
        FormUtils.setTooltip(fieldType, Message.FIELDS_DATA.getTooltip("type"));
        FormUtils.setLabelText(labelTitle, Message.FIELDS_DATA.getHeader("title"));
        FormUtils.setTooltip(fieldTitle, Message.FIELDS_DATA.getTooltip("title"));
        FormUtils.setLabelText(labelContent, Message.FIELDS_DATA.getHeader("content"));
        FormUtils.setTooltip(fieldContent, Message.FIELDS_DATA.getTooltip("content"));
        FormUtils.setLabelText(labelRecipients, Message.FIELDS_DATA.getHeader("recipients"));
        FormUtils.setTooltip(fieldRecipients, Message.FIELDS_DATA.getTooltip("recipients"));
        FormUtils.setButtonText(btnOk, "Ok");
        FormUtils.setButtonText(btnCancel, "Cancel");

        // The type list is the predefined LIST of the field
        fieldType.setItems(FXCollections.observableArrayList(Message.FIELDS_DATA.getFieldData("type").additionalData()));

        // The recipients are the employees ("shortName➤id"), fetched here because the editor may be
        // opened from the sidebar while no MessagesPresenter exists.
        List<String> recipientsSource = Message.FIELDS_DATA.getFieldData("recipients").additionalData();
        DataFetcher<DTOStringList> dataFetcher = new DataFetcher<>();
        dataFetcher.fetchData(
                () -> MessagesClientSide.getInstance().getRelatedValues(recipientsSource.get(0), recipientsSource.get(1)),
                fetchedData -> {
                    List<String> related = fetchedData.getList();
                    Utils.sort(related);
                    fieldRecipients.setItems(related);
                    // The selection is applied again now that its items exist.
                    fieldRecipients.setValue(item.getRecipients());
                });

        refresh();
    }

    /**
     * Close window
     */
    public void btnCancelClicked() {
        // Same preference key as the OK path, so both ways of closing restore the same window
        // geometry.
        ApplicationStarter.saveStagePreferences((Stage) btnCancel.getScene().getWindow(), "Messages.editor");
        btnCancel.getScene().getWindow().hide();
    }

    public void refresh() {
        // Reset first so an item reused from the list presenter is never treated as new.
        isNew = false;
        MessagesPresenter instance = MessagesPresenter.getInstance(); // return already created instance
        if (instance != null && instance.getEditorItem() != null) {
            item = instance.getEditorItem();
        } else {
            item = new Message();
            isNew = true;
        }

        updateTextFields();
    }

    private void updateTextFields() {
        fieldType.setValue(item.getType());
        fieldTitle.setValue(item.getTitle());
        fieldContent.setValue(item.getContent());
        fieldRecipients.setValue(item.getRecipients());
    }

    /**
     * Perform validation of fields, then send/update/emit data
     */
    public void btnOkClicked() {
        final String type = fieldType.getControlValue();
        final String title = fieldTitle.getControlValue();
        final String content = fieldContent.getControlValue();
        final String recipients = fieldRecipients.getControlValue();
        validator = new Validator();
        validator.setUniqueLists(uniqueLists);

        final FieldsData fieldsData = Message.FIELDS_DATA;

        // New items are always validated. Existing ones are validated and updated only for the
        // fields that changed. Otherwise OK just closes the form.
        boolean modified = false;
        if (isNew) {
            fieldsData.getFieldData("type").applyValidationRules(validator, fieldType);
            fieldsData.getFieldData("title").applyValidationRules(validator, fieldTitle);
            fieldsData.getFieldData("content").applyValidationRules(validator, fieldContent);
            fieldsData.getFieldData("recipients").applyValidationRules(validator, fieldRecipients);
        } else {
            if (!Objects.equals(type, item.getType())) {
                fieldsData.getFieldData("type").applyValidationRules(validator, fieldType);
                modified = true;
            }
            if (!Objects.equals(title, item.getTitle())) {
                fieldsData.getFieldData("title").applyValidationRules(validator, fieldTitle);
                modified = true;
            }
            if (!Objects.equals(content, item.getContent())) {
                fieldsData.getFieldData("content").applyValidationRules(validator, fieldContent);
                modified = true;
            }
            if (!Objects.equals(recipients, item.getRecipients())) {
                fieldsData.getFieldData("recipients").applyValidationRules(validator, fieldRecipients);
                modified = true;
            }
        }

        // Check if all fields are correct
        if (validator.validate(null)) {
            // Messages are system owned: server_side.Messages lists only rows with owner 2.
            item.setOwner(2);

            // These setters change the editor item shared with the list presenter, even when no
            // update is sent below.
            item.setType(type);
            item.setTitle(title);
            item.setContent(content);
            item.setRecipients(recipients);
            // The sender is the session user, as short name and id joined by "➤", e.g. "Smith➤42".
            item.setSender(sessionUser.getEmployeeShortName() + "➤" + sessionUser.getEmployeeId());
            item.setSend(LocalDateTime.now());

            if (isNew) {
                // Emit to server side
                DataFetcher<Message> dataFetcher = new DataFetcher<>();
                // The form is hidden below whatever this call returns, so the callback must not
                // rely on the editor's fields.
                dataFetcher.fetchData(
                        () -> MessagesClientSide.getInstance().addItem(item),
                        Message.class,
                        new DataCallback<Message>() {
                            @Override
                            public void onSuccess(Message fetchedData) {
                                MainFormPresenter.getInstance().refreshMessagesModule();
                                // The list presenter may not be open. Then only a successful send
                                // is reported, in a dialog, and a failure shows nothing.
                                if (MessagesPresenter.getInstance() != null) {
                                    MessagesPresenter.getInstance().showMessage(fetchedData != null ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                                    // Reloaded, so the new row comes back as the server lists it
                                    // (status "outgoing").
                                    if (fetchedData != null)
                                        MessagesPresenter.getInstance().getTableData();
                                } else {
                                    if (fetchedData != null)
                                        InformationDialog.show(Translate.get("Message sent!"), Translate.get("Message") + " " + Translate.get("sent successfully!"));
                                }
                            }
                        }
                );

            } else if (modified) {
                // Emit to server side
                DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
                dataFetcher.fetchData(
                        () -> MessagesClientSide.getInstance().updateItem(item),
                        Boolean.class,
                        new DataCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean fetchedData) {
                                // Shows the result, then reloads the list so it reflects the
                                // stored item.
                                MessagesPresenter.getInstance().showMessage(fetchedData ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                                MessagesPresenter.getInstance().refresh();
                            }
                        }
                );
            }

            // Close form - saving stage location and size settings
            Stage stage = ((Stage) btnCancel.getScene().getWindow());
            ApplicationStarter.saveStagePreferences(stage, "Messages.editor");
            stage.hide();
        }
    }

}
