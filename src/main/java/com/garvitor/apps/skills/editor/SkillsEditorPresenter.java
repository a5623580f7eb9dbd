/*
 * Drives the form that creates or edits one Skill. initialize labels every field from
 * Skill.FIELDS_DATA, fills the owner, parent and category dropdowns, and takes the unique-value
 * lists from the SkillsPresenter instance. It then calls refresh, which loads the presenter's
 * selected item, or a blank Skill when nothing is selected. btnOkClicked validates the form,
 * copies the field values into that item, and sends an add or an update through SkillsClientSide
 * by way of DataFetcher, reporting the result back to SkillsPresenter. Because
 * SkillsPresenter.getInstance() is used throughout, the presenter must already exist when this
 * form initializes.
 */
package com.garvitor.apps.skills.editor;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.skills.Skill;
import com.garvitor.apps.skills.SkillsClientSide;
import com.garvitor.apps.skills.SkillsPresenter;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.common.javafx.FieldInteger;
import com.garvitor.common.javafx.FieldString;
import com.garvitor.common.javafx.ListString;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.jutils.Translate;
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

public class SkillsEditorPresenter implements Initializable {
  private ResourceBundle resources;
  private Validator validator;
  
  /**
   * Per-column lists taken from SkillsPresenter and handed to each new Validator, so unique-value
   * rules have something to check against.
   */
  Map<String, List<Object>> uniqueLists = null;

  private Skill item = null;
  /**
   * True when refresh found no selected item; it makes btnOkClicked validate every field and add,
   * instead of checking only changed fields and updating.
   */
  private boolean isNew = false;
  
  ObservableList<String> dropdownEntitiesNames;

  @FXML
  Label labelId;
  @FXML
  FieldInteger fieldId;
  @FXML
  Label labelOwnerName;
  @FXML
  ListString fieldOwnerName;
  @FXML
  Label labelCode;
  @FXML
  FieldString fieldCode;
  @FXML
  Label labelDescription;
  @FXML
  FieldString fieldDescription;
  @FXML
  Label labelParent;
  @FXML
  ListString fieldParent;
  @FXML
  Label labelCategory;
  @FXML
  ListString fieldCategory;
  @FXML
  Label labelMinimumHours;
  @FXML
  FieldInteger fieldMinimumHours;
  @FXML
  Label labelPeriod;
  @FXML
  FieldString fieldPeriod;

  @FXML
  Button btnOk;
  @FXML
  Button btnCancel;

  @Override
  public void initialize(URL location, ResourceBundle resources) {
    this.resources = resources;
    FormUtils.setLabelText(labelId, Skill.FIELDS_DATA.getHeader("id"));
    FormUtils.setTooltip(fieldId, Skill.FIELDS_DATA.getTooltip("id"));
    FormUtils.setLabelText(labelOwnerName, Skill.FIELDS_DATA.getHeader("ownerName"));
    FormUtils.setTooltip(fieldOwnerName, Skill.FIELDS_DATA.getTooltip("ownerName"));
    FormUtils.setLabelText(labelCode, Skill.FIELDS_DATA.getHeader("code"));
    FormUtils.setTooltip(fieldCode, Skill.FIELDS_DATA.getTooltip("code"));
    FormUtils.setLabelText(labelDescription, Skill.FIELDS_DATA.getHeader("description"));
    FormUtils.setTooltip(fieldDescription, Skill.FIELDS_DATA.getTooltip("description"));
    FormUtils.setLabelText(labelParent, Skill.FIELDS_DATA.getHeader("parent"));
    FormUtils.setTooltip(fieldParent, Skill.FIELDS_DATA.getTooltip("parent"));
    FormUtils.setLabelText(labelCategory, Skill.FIELDS_DATA.getHeader("category"));
    FormUtils.setTooltip(fieldCategory, Skill.FIELDS_DATA.getTooltip("category"));
    FormUtils.setLabelText(labelMinimumHours, Skill.FIELDS_DATA.getHeader("minimumHours"));
    FormUtils.setTooltip(fieldMinimumHours, Skill.FIELDS_DATA.getTooltip("minimumHours"));
    FormUtils.setLabelText(labelPeriod, Skill.FIELDS_DATA.getHeader("period"));
    FormUtils.setTooltip(fieldPeriod, Skill.FIELDS_DATA.getTooltip("period"));
    fieldPeriod.setPromptText(Translate.get("Example: 6M or 2Y"));
    
    FormUtils.setButtonText(btnOk, "Ok");
    FormUtils.setButtonText(btnCancel, "Cancel");
    
    // Owner choices are fixed to these two names rather than loaded from the presenter.
    dropdownEntitiesNames = FXCollections.observableArrayList(List.of("COMMON", "HIDDEN"));
    fieldOwnerName.setItems(dropdownEntitiesNames);

    // get drop down lists
    Map<String, List<String>> dropdownLists = SkillsPresenter.getInstance().getDropdownLists();

    // Parent and category options come from the presenter's dropdown lists under the keys "parent"
    // and "category".
    ObservableList<String> dropdownParent = FXCollections.observableArrayList(dropdownLists.get("parent"));
    fieldParent.setItems(dropdownParent);
    ObservableList<String> dropdownCategory = FXCollections.observableArrayList(dropdownLists.get("category"));
    fieldCategory.setItems(dropdownCategory);
    uniqueLists = SkillsPresenter.getInstance().getUniqueLists();
    
    refresh();
  }

  public void btnCancelClicked() {
    // Saves the window's preferences under "Skills.editor" before hiding it, the same key that a
    // successful OK uses.
    ApplicationStarter.saveStagePreferences((Stage) btnCancel.getScene().getWindow(), "Skills.editor");
    btnCancel.getScene().getWindow().hide();
  }

  /**
   * Public so the form can be reloaded for the presenter's current selection. isNew is reset first
   * so that an earlier blank item does not leave it set.
   */
  public void refresh() {
    this.isNew = false;
    this.item = SkillsPresenter.getInstance().getEditorItem();
    // New?
    if (this.item == null) {
      this.item = new Skill();
      this.isNew = true;
    }
    updateTextFields();
  }

  private void updateTextFields() {
    fieldId.setValue(item.getId());
    // The id is shown read-only, but btnOkClicked still reads it back and writes it into the item.
    fieldId.setDisable(true);
    // An owner name other than COMMON or HIDDEN is not set, so the dropdown keeps whatever it
    // showed before. On OK that shown value is compared with the item's owner and may count as a
    // change.
    if (dropdownEntitiesNames.contains(item.getOwnerName())) {
      fieldOwnerName.setValue(item.getOwnerName());
    }
    fieldCode.setValue(item.getCode());
    fieldDescription.setValue(item.getDescription());
    fieldParent.setValue(item.getParent());
    fieldCategory.setValue(item.getCategory());
    fieldMinimumHours.setValue(item.getMinimumHours());
    fieldPeriod.setValue(item.getPeriod());
  }

  public void btnOkClicked() {
    Integer id = fieldId.getValue();
    String ownerName = fieldOwnerName.getSelectedValue();
    String code = fieldCode.getControlValue();
    String description = fieldDescription.getControlValue();
    String parent = fieldParent.getControlValue();
    String category = fieldCategory.getControlValue();
    Integer minimumHours = fieldMinimumHours.getControlValue();
    String period = fieldPeriod.getControlValue();

    // A fresh Validator is built on each click, so rules added during an earlier failed attempt do
    // not carry over.
    validator = new Validator();
    validator.setUniqueLists(uniqueLists);

    FieldsData fieldsData = Skill.FIELDS_DATA;
    boolean modified = false;
    // A new item has every editable field validated. An existing item has only the fields whose
    // value differs from the loaded item validated, so unchanged values are not checked again.
    if (isNew) {
      fieldsData.getFieldData("ownerName").applyValidationRules(validator, fieldOwnerName);
      fieldsData.getFieldData("code").applyValidationRules(validator, fieldCode);
      fieldsData.getFieldData("description").applyValidationRules(validator, fieldDescription);
      fieldsData.getFieldData("parent").applyValidationRules(validator, fieldParent);
      fieldsData.getFieldData("category").applyValidationRules(validator, fieldCategory);
      fieldsData.getFieldData("minimumHours").applyValidationRules(validator, fieldMinimumHours);
      fieldsData.getFieldData("period").applyValidationRules(validator, fieldPeriod);
    } else {
      if (!Objects.equals(ownerName, item.getOwnerName())) {
        fieldsData.getFieldData("ownerName").applyValidationRules(validator, fieldOwnerName);
        // Records that at least one field changed; if none did, OK closes the window without
        // sending an update.
        modified |= true;
      }
      if (!Objects.equals(code, item.getCode())) {
        fieldsData.getFieldData("code").applyValidationRules(validator, fieldCode);
        modified |= true;
      }
      if (!Objects.equals(description, item.getDescription())) {
        fieldsData.getFieldData("description").applyValidationRules(validator, fieldDescription);
        modified |= true;
      }
      if (!Objects.equals(parent, item.getParent())) {
        fieldsData.getFieldData("parent").applyValidationRules(validator, fieldParent);
        modified |= true;
      }
      if (!Objects.equals(category, item.getCategory())) {
        fieldsData.getFieldData("category").applyValidationRules(validator, fieldCategory);
        modified |= true;
      }
      if (!Objects.equals(minimumHours, item.getMinimumHours())) {
        fieldsData.getFieldData("minimumHours").applyValidationRules(validator, fieldMinimumHours);
        modified |= true;
      }
      if (!Objects.equals(period, item.getPeriod())) {
        fieldsData.getFieldData("period").applyValidationRules(validator, fieldPeriod);
        modified |= true;
      }
    }

    // If validation fails, nothing is copied or sent and the window stays open.
    if (validator.validate(null)) {
      // The item is updated in place before any request. For an existing skill this is the
      // presenter's selectedItem object itself, so the presenter sees the new values whatever the
      // server replies.
      item.setId(id);
      item.setOwnerName(ownerName);
      item.setCode(code);
      item.setDescription(description);
      item.setParent(parent);
      item.setCategory(category);
      item.setMinimumHours(minimumHours);
      item.setPeriod(period);

      if (isNew) {
        DataFetcher<Skill> dataFetcher = new DataFetcher<>();
        // addItem runs through DataFetcher. The callback receives the stored Skill or null, and
        // only a non-null result is added to the table with addNew.
        dataFetcher.fetchData(
            () -> SkillsClientSide.getInstance().addItem(item),
            Skill.class,
            new DataCallback<Skill>() {
              @Override
              public void onSuccess(Skill fetchedData) {
                SkillsPresenter.getInstance()
                    .showMessage(fetchedData != null ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                if (fetchedData != null) {
                  SkillsPresenter.getInstance().addNew(fetchedData);
                }
              }
            });
      } else if (modified) {
        DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
        dataFetcher.fetchData(
            () -> SkillsClientSide.getInstance().updateItem(item),
            Boolean.class,
            new DataCallback<Boolean>() {
              @Override
              public void onSuccess(Boolean fetchedData) {
                SkillsPresenter.getInstance()
                    .showMessage(fetchedData ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                // The table is refreshed after an update whether the server reported success or
                // failure.
                SkillsPresenter.getInstance().refresh();
              }
            });
      }
      // Reached on every valid OK, including an existing item with no changes, where no request
      // was sent at all.
      Stage stage = (Stage) btnCancel.getScene().getWindow();
      ApplicationStarter.saveStagePreferences(stage, "Skills.editor");
      stage.hide();
    }
  }
}
