/*
 * Drives the add and edit dialog for one system user. On initialize it fills labels and tooltips
 * from User.FIELDS_DATA, loads the main-entity drop-down and the unique-value lists from the
 * SystemUsersPresenter singleton, then calls refresh. Refresh picks the editor item to change, or
 * a blank User to add. OK reads the controls, validates them, copies them into the item and sends
 * an add or update request through a DataFetcher. Both OK and Cancel save the window placement
 * under one preference key and hide the window. The item and isNew state set by refresh are what
 * OK relies on, so refresh must run before OK.
 */
package com.garvitor.apps.systemusers.editor;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.systemusers.SystemUsersClientSide;
import com.garvitor.apps.systemusers.SystemUsersPresenter;
import com.garvitor.apps.systemusers.User;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.common.dialogs.ConfirmationDialog;
import com.garvitor.common.javafx.FieldBoolean;
import com.garvitor.common.javafx.FieldDate;
import com.garvitor.common.javafx.FieldInteger;
import com.garvitor.common.javafx.FieldString;
import com.garvitor.common.javafx.ListString;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.validator.Validator;
import com.garvitor.start.ComponentManager;

import java.net.URL;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

public class SystemUsersEditorPresenter implements Initializable {

    
    private ResourceBundle resources;
    private Validator validator;
    /**
     * Unique-value lists taken from the table presenter in initialize and handed to every new
     * Validator built on OK.
     */
    Map<String, List<Object>> uniqueLists = null;
    
    /**
     * The user being edited, set by refresh to the table presenter's editor item or to a fresh
     * User, and changed in place by OK.
     */
    private User item = null;
    /**
     * True when refresh found no editor item; it chooses between full validation plus an add
     * request and changed-field validation plus an update request.
     */
    private boolean isNew = false;    
    
    ObservableList<String> dropdownEntitiesNames;
   
    @FXML
    Label labelHaspId;    
    @FXML
    FieldInteger fieldHaspId;
    
    @FXML
    Label labelUsername;    
    @FXML
    FieldString fieldUsername;
    
    @FXML
    Label labelExpireDate;    
    @FXML
    FieldDate fieldExpireDate;
    
    @FXML
    Label labelMainEntityName;    
    @FXML
    ListString fieldMainEntityName;
    
    @FXML
    Label labelActive;    
    @FXML
    FieldBoolean fieldActive;
    
    @FXML
    Button btnOk;
    @FXML
    Button btnCancel;
    
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        this.resources = resources;
        //--------------------------
        // Titles / Tooltips
        FormUtils.setLabelText(labelHaspId,  User.FIELDS_DATA.getHeader("haspId"));
        FormUtils.setTooltip(fieldHaspId,  User.FIELDS_DATA.getTooltip("haspId"));
        
        FormUtils.setLabelText(labelUsername,  User.FIELDS_DATA.getHeader("username"));
        FormUtils.setTooltip(fieldUsername,  User.FIELDS_DATA.getTooltip("username"));
        
        FormUtils.setLabelText(labelExpireDate,  User.FIELDS_DATA.getHeader("expireDate"));
        FormUtils.setTooltip(fieldExpireDate,  User.FIELDS_DATA.getTooltip("expireDate"));
        
        FormUtils.setLabelText(labelMainEntityName,  User.FIELDS_DATA.getHeader("mainEntityName"));
        FormUtils.setTooltip(fieldMainEntityName,  User.FIELDS_DATA.getTooltip("mainEntityName"));
        
        FormUtils.setLabelText(labelActive,  User.FIELDS_DATA.getHeader("active"));
        FormUtils.setTooltip(fieldActive,  User.FIELDS_DATA.getTooltip("active"));

        FormUtils.setButtonText(btnOk, "Ok");
        FormUtils.setButtonText(btnCancel, "Cancel");
        
        //--------------------------
        // Populate drop-down lists
        Map<String, List<String>> dropdownLists = SystemUsersPresenter.getInstance().getDropdownLists();
        
        // Copies the list stored under the key mainEntityName into an observable list for the
        // drop-down; OK later turns the chosen name back into an entity id.
        ObservableList<String> dropdownMainEntityName = FXCollections.observableArrayList(dropdownLists.get("mainEntityName"));
        fieldMainEntityName.setItems(dropdownMainEntityName);        
        
        uniqueLists = SystemUsersPresenter.getInstance().getUniqueLists();
        
        // Runs once here so the controls show the current item as soon as the form loads.
        refresh();
    }
    
    public void btnCancelClicked(){
        // Uses the same preference key as the OK path, so both ways out store the window placement
        // in one entry.
        ApplicationStarter.saveStagePreferences((Stage) btnCancel.getScene().getWindow(), "SystemUsers.editor");
        btnCancel.getScene().getWindow().hide();  
    }
    
    
    public void refresh(){        
        // Reset first, because refresh can run again on a reused editor and an earlier add state
        // must not carry over.
        isNew = false;
        item = SystemUsersPresenter.getInstance().getEditorItem();
        // A null editor item means add mode: a blank User becomes the item and isNew is set.
        if (item == null ){
            item = new User();
            isNew = true;
        }
        updateTextFields();
    }
    
    private void updateTextFields(){       
        
        fieldHaspId.setValue(item.getHaspId());
        fieldUsername.setValue(item.getUsername());
        fieldExpireDate.setValue(item.getExpireDate());
                
        fieldMainEntityName.setValue(item.getMainEntityName());
        
        fieldActive.setValue(item.getActive());
    }
    
    
    public void btnOkClicked(){
        //--------------------------
        // Fetch fields data
        Integer haspId   = fieldHaspId.getControlValue();
        String username = fieldUsername.getControlValue();
        LocalDate expireDate =  fieldExpireDate.getControlValue();
        String mainEntityName = fieldMainEntityName.getControlValue();
        Boolean active = fieldActive.getControlValue();
        
        //--------------------------
        // validations
        validator = new Validator();
        // A fresh Validator is built on each click, so rules applied during an earlier failed
        // attempt are not kept.
        validator.setUniqueLists(uniqueLists);  
        
        FieldsData fieldsData = User.FIELDS_DATA;
        boolean modified = false;
        // New users get the rules of every field applied. Existing users only get rules for fields
        // whose value differs from the item, compared with Objects.equals so null values compare
        // without error. For example, editing only the username applies just the username rules
        // and sets modified, while an untouched form applies no rules and leaves modified false.
        if (isNew){
            fieldsData.getFieldData("haspId").applyValidationRules(validator, fieldHaspId);
            fieldsData.getFieldData("username").applyValidationRules(validator, fieldUsername);
            fieldsData.getFieldData("expireDate").applyValidationRules(validator, fieldExpireDate);
            fieldsData.getFieldData("mainEntityName").applyValidationRules(validator, fieldMainEntityName);
            fieldsData.getFieldData("active").applyValidationRules(validator, fieldActive);
        } else {
            if (!Objects.equals(haspId, item.getHaspId())){
                fieldsData.getFieldData("haspId").applyValidationRules(validator, fieldHaspId);
                modified = true;
            }   
            if (!Objects.equals(username, item.getUsername())){
                fieldsData.getFieldData("username").applyValidationRules(validator, fieldUsername);
                modified = true;
            }   
            if (!Objects.equals(expireDate, item.getExpireDate())){
                fieldsData.getFieldData("expireDate").applyValidationRules(validator, fieldExpireDate);
                modified = true;
            }   
            if (!Objects.equals(mainEntityName, item.getMainEntityName())){
                fieldsData.getFieldData("mainEntityName").applyValidationRules(validator, fieldMainEntityName);
                modified = true;
            }   
            if (!Objects.equals(active, item.getActive())){
                fieldsData.getFieldData("active").applyValidationRules(validator, fieldActive);
                modified = true;
            }               
        }
       
        //--------------------------
        if (validator.validate(null)){
            //--------------------------
            // Apply
            item.setOwner(2);
            
            // When validation fails nothing is applied or sent and the window stays open. On
            // success the item is changed in place before any request is sent, and the request
            // lambdas below read this same object when they run.
            item.setHaspId(haspId);
            item.setUsername(username);
            item.setExpireDate(expireDate);
            
            // Looks up the id for the chosen entity name in the logged-in auth data, so the item
            // carries both the id and the name.
            int mainEntityId = ComponentManager.getAuthData().getAuthEntities().getEntityId(mainEntityName);
            item.setMainEntityId(mainEntityId);
            item.setMainEntityName(mainEntityName);
            
            item.setActive(active);
            //--------------------------
            // Save
            if (isNew){
                // Add new user
                // The first password is a random word + "_" + haspId; the word is shown once added.
                String randomWord = Utils.getRandomPassword();
                // The second argument joins the random word, an underscore and haspId; for haspId
                // 42 it is the random word followed by _42.
                item.setPassword(Utils.passwd(username, randomWord + "_" + haspId));
                
                DataFetcher<User> dataFetcher = new DataFetcher<>();
                dataFetcher.fetchData(
                        ()-> SystemUsersClientSide.getInstance().addItem(item),
                        User.class,
                        new DataCallback<User>() {
                            @Override
                            public void onSuccess(User fetchedData) {
                                // Update GUI
                                SystemUsersPresenter.getInstance().showMessage( (fetchedData != null)?
                                                             ResultMessage.SUCCESS: 
                                                             ResultMessage.FAILURE);
                                
                                // A null reply counts as failure: FAILURE is shown and no row or
                                // dialog is added.
                                if (fetchedData != null){
                                    // Add the item returned by the server
                                    SystemUsersPresenter.getInstance().addNew(fetchedData);
                                    // randomWord is a local captured by the callback, so it still
                                    // holds the value generated for this add.
                                    ConfirmationDialog.getResult("User added!", "New password is: " + randomWord);
                                }
                            }
                        }
                );
            }else {
                // Update user (only if values modified)
                if (modified){
                    // Only sent when at least one field differed; an unchanged form skips the
                    // request but still closes the window.
                    DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
                    dataFetcher.fetchData(
                            ()-> SystemUsersClientSide.getInstance().updateItem(item),
                            Boolean.class,
                            new DataCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean fetchedData) {
                                    // Update GUI
                                    SystemUsersPresenter.getInstance().showMessage( (fetchedData)?
                                                                 ResultMessage.SUCCESS: 
                                                                 ResultMessage.FAILURE);
                                    // Reloads the table after the update, whatever result was
                                    // reported.
                                    SystemUsersPresenter.getInstance().refresh();
                                }
                            }
                    );                    
                }
            }
            //--------------------------
            // Close
            Stage stage = (Stage) btnCancel.getScene().getWindow();
            // Reached after any passing validation, whether or not a request was sent, and runs
            // once fetchData returns rather than from the callbacks.
            ApplicationStarter.saveStagePreferences(stage, "SystemUsers.editor");
            stage.hide();            
        }
        
    }
    
}
