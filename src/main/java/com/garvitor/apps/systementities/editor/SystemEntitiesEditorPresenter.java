/*
 * Drives the form that creates or edits one system entity record. initialize fills the labels and
 * tooltips from Entity.FIELDS_DATA, loads the type and head dropdowns from the shared
 * SystemEntitiesPresenter singleton, and then calls refresh. refresh takes that presenter's editor
 * item, or a fresh Entity in add mode when it is null. btnOkClicked validates the form, copies the
 * values into the item and starts an add or update request through DataFetcher; the callbacks
 * report the outcome and update the main presenter's list and tree. Both buttons save the window's
 * stage preferences under the same key before hiding it.
 */
package com.garvitor.apps.systementities.editor;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.systementities.Entity;
import com.garvitor.apps.systementities.SystemEntitiesClientSide;
import com.garvitor.apps.systementities.SystemEntitiesPresenter;
import com.garvitor.client.ClientManager;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.common.javafx.FieldBoolean;
import com.garvitor.common.javafx.FieldInteger;
import com.garvitor.common.javafx.FieldString;
import com.garvitor.common.javafx.ListString;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.validator.Validator;

import java.net.URL;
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

/**
 * FXML Controller class.
 */
public class SystemEntitiesEditorPresenter implements Initializable {

 private ResourceBundle resources;
 /**
  * Rebuilt on every OK click, so rules applied during an earlier failed attempt do not carry over
  * into the next check.
  */
 private Validator validator;
 /**
  * Taken from the main presenter once in initialize and handed to each new Validator through
  * setUniqueLists.
  */
 Map<String, List<Object>> uniqueLists = null;

 /*----- data ----*/
 private Entity item = null;
 /**
  * True when refresh found no editor item and made a blank Entity; btnOkClicked uses it to choose
  * between validating every field with an add request and validating only changed fields with an
  * update request.
  */
 private boolean isNew = false;

 /*----- drop down lists */
 ObservableList<String> dropdownEntitiesNames;

 /*----- controls ----*/
 @FXML
 Label labelId;
 @FXML
 FieldInteger fieldId;

 @FXML
 Label labelCode;
 @FXML
 FieldString fieldCode;

 @FXML
 Label labelDescription;
 @FXML
 FieldString fieldDescription;

 @FXML
 Label labelType;
 @FXML
 ListString fieldType;

 @FXML
 Label labelHead;
 @FXML
 ListString fieldHead;

 @FXML
 Label labelActive;
 @FXML
 FieldBoolean fieldActive;

 @FXML
 Button btnOk;
 @FXML
 Button btnCancel;

 /**
  * Initializes the controller class.
  */
 @Override
 public void initialize(URL location, ResourceBundle resources) {
  this.resources = resources;

  // Each header and tooltip is looked up in Entity.FIELDS_DATA by field name, so these keys must
  // match entries there.
  FormUtils.setLabelText(labelId, Entity.FIELDS_DATA.getHeader("id"));
  FormUtils.setTooltip(fieldId, Entity.FIELDS_DATA.getTooltip("id"));

  FormUtils.setLabelText(labelCode, Entity.FIELDS_DATA.getHeader("code"));
  FormUtils.setTooltip(fieldCode, Entity.FIELDS_DATA.getTooltip("code"));

  FormUtils.setLabelText(labelDescription, Entity.FIELDS_DATA.getHeader("description"));
  FormUtils.setTooltip(fieldDescription, Entity.FIELDS_DATA.getTooltip("description"));

  FormUtils.setLabelText(labelType, Entity.FIELDS_DATA.getHeader("type"));
  FormUtils.setTooltip(fieldType, Entity.FIELDS_DATA.getTooltip("type"));

  FormUtils.setLabelText(labelHead, Entity.FIELDS_DATA.getHeader("head"));
  FormUtils.setTooltip(fieldHead, Entity.FIELDS_DATA.getTooltip("head"));

  FormUtils.setLabelText(labelActive, Entity.FIELDS_DATA.getHeader("active"));
  FormUtils.setTooltip(fieldActive, Entity.FIELDS_DATA.getTooltip("active"));

  FormUtils.setButtonText(btnOk, "Ok");
  FormUtils.setButtonText(btnCancel, "Cancel");

  List<String> editableEntitiesNames = ClientManager.getInstance().getSessionUser().getEditableEntitiesNames();
  dropdownEntitiesNames = FXCollections.observableArrayList(editableEntitiesNames);
 
  
  // The choices come from the main presenter's map under the keys "type" and "head". Each list is
  // copied into a new observable list before it is set on its control.
  Map<String, List<String>> dropdownLists = SystemEntitiesPresenter.getInstance().getDropdownLists();
  ObservableList<String> dropdownType = FXCollections.observableArrayList(dropdownLists.get("type"));
  fieldType.setItems(dropdownType);
  ObservableList<String> dropdownHead = FXCollections.observableArrayList(dropdownLists.get("head"));
  fieldHead.setItems(dropdownHead);
  
  fieldActive.setAutoHideNull(true);
  
  // refresh runs last, after the dropdown items are in place, so the current item's values are
  // written into fully configured controls.
  uniqueLists = SystemEntitiesPresenter.getInstance().getUniqueLists();
  refresh();
 }

 /**
  * Closes the editor without touching the item, after storing the stage's preferences under the
  * same key that btnOkClicked uses.
  */
 public void btnCancelClicked() {
  ApplicationStarter.saveStagePreferences(Stage.class.cast(btnCancel.getScene().getWindow()), "SystemEntities.editor");
  btnCancel.getScene().getWindow().hide();
 }

 /**
  * isNew is reset first so that an earlier add does not carry into a later edit; a null editor
  * item switches the form to add mode with a blank Entity.
  */
 public void refresh() {
  isNew = false;
  item = SystemEntitiesPresenter.getInstance().getEditorItem();
  if (item == null) {
   item = new Entity();
   isNew = true;
  }

  updateTextFields();
 }

 /**
  * Copies each item field into its control. The id control is disabled because the id is only
  * displayed and is never typed in.
  */
 private void updateTextFields() {
  fieldId.setValue(item.getId());
  fieldId.setDisable(true);

  fieldCode.setValue(item.getCode());
  fieldDescription.setValue(item.getDescription());
  fieldType.setValue(item.getType());
  fieldHead.setValue(item.getHead());
  fieldActive.setValue(item.getActive());
 }

 /**
  * If validation fails, nothing is written and the window stays open. Otherwise the window is
  * hidden right after the request is started, not inside the callback. It is also hidden when an
  * existing item had no changes, and in that case no request is sent.
  */
 public void btnOkClicked() {
  Integer id = fieldId.getValue();
  // owner, parent and level are fixed values that are applied only when a new entity is added; an
  // edit keeps the item's existing values.
  Integer owner = 2;
  String code = fieldCode.getControlValue();
  String description = fieldDescription.getControlValue();
  String type = fieldType.getControlValue();
  String head = fieldHead.getControlValue();
  Integer parent = -1;
  Integer level = 1;
  Boolean active = fieldActive.getControlValue();

  validator = new Validator();

  validator.setUniqueLists(uniqueLists);
  FieldsData fieldsData = Entity.FIELDS_DATA;

  /*
   * Verify all the fields are filled only when we add a new entity
   * otherwise only the modified fields will be verified
   */
  boolean modified = false;
  
  if (isNew) {
   fieldsData.getFieldData("code").applyValidationRules(validator, fieldCode);
   fieldsData.getFieldData("description").applyValidationRules(validator, fieldDescription);
   fieldsData.getFieldData("type").applyValidationRules(validator, fieldType);
   fieldsData.getFieldData("head").applyValidationRules(validator, fieldHead);
   fieldsData.getFieldData("active").applyValidationRules(validator, fieldActive);
  } else {
   // Example: if only the description text differs from the item, only description is validated
   // and modified becomes true. Objects.equals treats two nulls as equal, so an empty control
   // matching a null field counts as unchanged.
   if (!Objects.equals(code, item.getCode())) {
    fieldsData.getFieldData("code").applyValidationRules(validator, fieldCode);
    modified |= true;
   }
   if (!Objects.equals(description, item.getDescription())) {
    fieldsData.getFieldData("description").applyValidationRules(validator, fieldDescription);
    modified |= true;
   }
   if (!Objects.equals(type, item.getType())) {
    fieldsData.getFieldData("type").applyValidationRules(validator, fieldType);
    modified |= true;
   }
   if (!Objects.equals(head, item.getHead())) {
    fieldsData.getFieldData("head").applyValidationRules(validator, fieldHead);
    modified |= true;
   }
   if (!Objects.equals(active, item.getActive())) {
    fieldsData.getFieldData("active").applyValidationRules(validator, fieldActive);
    modified |= true;
   }
  }

  if (validator.validate(null)) {
   // The item is changed in place before any request is sent; for an edit this is the same
   // reference that getEditorItem returned.
   item.setId(id);
   item.setCode(code);
   item.setDescription(description);
   item.setType(type);
   item.setHead(head);
   item.setActive(active);
      
   if (isNew) {
    item.setOwner(owner);
    item.setParent(parent);
    item.setLevel(level);

    DataFetcher<Entity> dataFetcher = new DataFetcher<>();
    // The Entity returned by addItem, not the local item, goes into the main list and tree. A null
    // result is shown as FAILURE and nothing is added.
    dataFetcher.fetchData(() -> SystemEntitiesClientSide.getInstance().addItem(item), Entity.class, new DataCallback<Entity>() {
     @Override
     public void onSuccess(Entity fetchedData) {
      SystemEntitiesPresenter.getInstance().showMessage(fetchedData != null ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
      if (fetchedData != null) {
       SystemEntitiesPresenter.getInstance().addNew(fetchedData);
       SystemEntitiesPresenter.getInstance().addToTree(fetchedData);
      }
     }
    });
   } else if(modified){
    DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
    // Whatever the result, the main presenter is refreshed and its tree node is updated from the
    // local item.
    dataFetcher.fetchData(() -> SystemEntitiesClientSide.getInstance().updateItem(item), Boolean.class, new DataCallback<Boolean>() {
     @Override
     public void onSuccess(Boolean fetchedData) {
      SystemEntitiesPresenter.getInstance().showMessage(fetchedData ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
      SystemEntitiesPresenter.getInstance().refresh();
      SystemEntitiesPresenter.getInstance().updateTreeItem(item);
     }
    });

   }

   // btnCancel is used here only as a way to reach the window the form shares.
   Stage stage = (Stage) btnCancel.getScene().getWindow();
   ApplicationStarter.saveStagePreferences(stage, "SystemEntities.editor");
   stage.hide();
  }
 }

}
