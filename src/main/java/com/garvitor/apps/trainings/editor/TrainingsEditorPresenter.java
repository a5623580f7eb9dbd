/*
 * Drives a JavaFX form that creates or edits one Training record. After FXML injection, initialize
 * labels every control, fills the dropdowns from the session user and TrainingsPresenter, and
 * calls refresh. refresh loads the presenter's editor item into the controls, or a blank Training
 * when there is none. On OK the values are read back and validated: every field for a new record,
 * only changed fields for an existing one. They are then copied into item and sent through
 * DataFetcher as an add or an update, whose callback reports to TrainingsPresenter. The item and
 * isNew fields, set by refresh, decide which path OK takes.
 */
package com.garvitor.apps.trainings.editor;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.trainings.Training;
import com.garvitor.apps.trainings.TrainingsClientSide;
import com.garvitor.apps.trainings.TrainingsPresenter;
import com.garvitor.client.ClientManager;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.common.javafx.FieldDate;
import com.garvitor.common.javafx.FieldInteger;
import com.garvitor.common.javafx.FieldString;
import com.garvitor.common.javafx.FieldText;
import com.garvitor.common.javafx.ListString;
import com.garvitor.common.javafx.MultiSelectString;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.validator.Validator;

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

public class TrainingsEditorPresenter implements Initializable {

    /**
     * Kept from initialize; no other method in this class reads it.
     */
    private ResourceBundle resources;
    /**
     * Replaced with a fresh Validator on every OK click, so rules from an earlier failed attempt
     * never carry over to the next one.
     */
    private Validator validator;
    /**
     * Handed to each new Validator in btnOkClicked as it stands; no method in this class assigns
     * it, so it stays null unless code in the same package sets it.
     */
    Map<String, List<Object>> uniqueLists = null;
    /**
     * The record being edited, set by refresh; btnOkClicked writes the form values back into this
     * same object before sending it.
     */
    private Training item = null;
    /**
     * True only when refresh found no editor item and built a blank Training; chooses between
     * validating all fields plus addItem, and validating changed fields plus updateItem.
     */
    private boolean isNew = false;
    /**
     * Built once in initialize and reused by updateTextFields to test whether the item's owner is
     * one the user may pick.
     */
    ObservableList<String> dropdownEntitiesNames;

    /**
     * Each label below is paired with the control after it and filled from the same FIELDS_DATA
     * key in initialize; the fx:id in the FXML must match the field name for injection.
     */
    @FXML
    Label labelId;
    @FXML
    FieldInteger fieldId;
    @FXML
    Label labelOwnerName;
    @FXML
    ListString fieldOwnerName;
    @FXML
    Label labelCreator;
    @FXML
    FieldString fieldCreator;
    @FXML
    Label labelHeadEntity;
    @FXML
    FieldString fieldHeadEntity;
    @FXML
    Label labelPhase;
    @FXML
    ListString fieldPhase;
    @FXML
    Label labelPhaseType;
    @FXML
    ListString fieldPhaseType;
    @FXML
    Label labelTitle;
    @FXML
    FieldString fieldTitle;
    @FXML
    Label labelSkills;
    @FXML
    MultiSelectString fieldSkills;
    @FXML
    Label labelEntities;
    @FXML
    MultiSelectString fieldEntities;
    @FXML
    Label labelCode;
    @FXML
    FieldString fieldCode;
    @FXML
    Label labelTrainingTypes;
    @FXML
    MultiSelectString fieldTrainingTypes;
    @FXML
    Label labelMethodologies;
    @FXML
    MultiSelectString fieldMethodologies;
    @FXML
    Label labelHeadPerson;
    @FXML
    FieldString fieldHeadPerson;
    @FXML
    Label labelObjective;
    @FXML
    FieldText fieldObjective;
    @FXML
    Label labelHours;
    @FXML
    FieldInteger fieldHours;
    @FXML
    Label labelDays;
    @FXML
    FieldInteger fieldDays;
    @FXML
    Label labelHourStart;
    @FXML
    FieldString fieldHourStart;
    @FXML
    Label labelHourEnd;
    @FXML
    FieldString fieldHourEnd;
    @FXML
    Label labelStartingDates;
    @FXML
    FieldString fieldStartingDates;
    @FXML
    Label labelLocation;
    @FXML
    FieldString fieldLocation;
    @FXML
    Label labelCertificationBody;
    @FXML
    FieldString fieldCertificationBody;
    @FXML
    Label labelTrainers;
    @FXML
    FieldText fieldTrainers;
    @FXML
    Label labelTrainees;
    @FXML
    FieldText fieldTrainees;
    @FXML
    Label labelCost;
    @FXML
    FieldText fieldCost;
    @FXML
    Label labelOtherDetails;
    @FXML
    FieldText fieldOtherDetails;
    @FXML
    Label labelSingedDate;
    @FXML
    FieldDate fieldSingedDate;
    @FXML
    Label labelHeadOfEntity;
    @FXML
    FieldString fieldHeadOfEntity;
    @FXML
    Label labelStatus;
    @FXML
    ListString fieldStatus;

    /**
     * Both buttons are also used to reach the window, through getScene().getWindow(), when it is
     * hidden.
     */
    @FXML
    Button btnOk;
    @FXML
    Button btnCancel;

    /**
     * Runs once per loaded view: labels and tooltips come from Training.FIELDS_DATA by field key,
     * dropdown items are set, and refresh fills the controls, so item is never null after this
     * returns.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        this.resources = resources;

        // Set labels, tooltips and button texts
        FormUtils.setLabelText(labelId, Training.FIELDS_DATA.getHeader("id"));
        FormUtils.setTooltip(fieldId, Training.FIELDS_DATA.getTooltip("id"));
        FormUtils.setLabelText(labelOwnerName, Training.FIELDS_DATA.getHeader("ownerName"));
        FormUtils.setTooltip(fieldOwnerName, Training.FIELDS_DATA.getTooltip("ownerName"));
        FormUtils.setLabelText(labelCreator, Training.FIELDS_DATA.getHeader("creator"));
        FormUtils.setTooltip(fieldCreator, Training.FIELDS_DATA.getTooltip("creator"));
        FormUtils.setLabelText(labelHeadEntity, Training.FIELDS_DATA.getHeader("headEntity"));
        FormUtils.setTooltip(fieldHeadEntity, Training.FIELDS_DATA.getTooltip("headEntity"));
        FormUtils.setLabelText(labelPhase, Training.FIELDS_DATA.getHeader("phase"));
        FormUtils.setTooltip(fieldPhase, Training.FIELDS_DATA.getTooltip("phase"));
        FormUtils.setLabelText(labelPhaseType, Training.FIELDS_DATA.getHeader("phaseType"));
        FormUtils.setTooltip(fieldPhaseType, Training.FIELDS_DATA.getTooltip("phaseType"));
        FormUtils.setLabelText(labelTitle, Training.FIELDS_DATA.getHeader("title"));
        FormUtils.setTooltip(fieldTitle, Training.FIELDS_DATA.getTooltip("title"));
        FormUtils.setLabelText(labelSkills, Training.FIELDS_DATA.getHeader("skills"));
        FormUtils.setTooltip(fieldSkills, Training.FIELDS_DATA.getTooltip("skills"));
        FormUtils.setLabelText(labelEntities, Training.FIELDS_DATA.getHeader("entities"));
        FormUtils.setTooltip(fieldEntities, Training.FIELDS_DATA.getTooltip("entities"));
        FormUtils.setLabelText(labelCode, Training.FIELDS_DATA.getHeader("code"));
        FormUtils.setTooltip(fieldCode, Training.FIELDS_DATA.getTooltip("code"));
        FormUtils.setLabelText(labelTrainingTypes, Training.FIELDS_DATA.getHeader("trainingTypes"));
        FormUtils.setTooltip(fieldTrainingTypes, Training.FIELDS_DATA.getTooltip("trainingTypes"));
        // These two multi-selects drop the select-all option and filter bar; the other
        // multi-selects keep their defaults.
        fieldTrainingTypes.setSelectAllVisible(false);
        fieldTrainingTypes.setFilterBarVisible(false);
        FormUtils.setLabelText(labelMethodologies, Training.FIELDS_DATA.getHeader("methodologies"));
        FormUtils.setTooltip(fieldMethodologies, Training.FIELDS_DATA.getTooltip("methodologies"));
        fieldMethodologies.setSelectAllVisible(false);
        fieldMethodologies.setFilterBarVisible(false);
        FormUtils.setLabelText(labelHeadPerson, Training.FIELDS_DATA.getHeader("headPerson"));
        FormUtils.setTooltip(fieldHeadPerson, Training.FIELDS_DATA.getTooltip("headPerson"));
        FormUtils.setLabelText(labelObjective, Training.FIELDS_DATA.getHeader("objective"));
        FormUtils.setTooltip(fieldObjective, Training.FIELDS_DATA.getTooltip("objective"));
        FormUtils.setLabelText(labelHours, Training.FIELDS_DATA.getHeader("hours"));
        FormUtils.setTooltip(fieldHours, Training.FIELDS_DATA.getTooltip("hours"));
        FormUtils.setLabelText(labelDays, Training.FIELDS_DATA.getHeader("days"));
        FormUtils.setTooltip(fieldDays, Training.FIELDS_DATA.getTooltip("days"));
        FormUtils.setLabelText(labelHourStart, Training.FIELDS_DATA.getHeader("hourStart"));
        FormUtils.setTooltip(fieldHourStart, Training.FIELDS_DATA.getTooltip("hourStart"));
        FormUtils.setLabelText(labelHourEnd, Training.FIELDS_DATA.getHeader("hourEnd"));
        FormUtils.setTooltip(fieldHourEnd, Training.FIELDS_DATA.getTooltip("hourEnd"));
        FormUtils.setLabelText(labelStartingDates, Training.FIELDS_DATA.getHeader("startingDates"));
        FormUtils.setTooltip(fieldStartingDates, Training.FIELDS_DATA.getTooltip("startingDates"));
        FormUtils.setLabelText(labelLocation, Training.FIELDS_DATA.getHeader("location"));
        FormUtils.setTooltip(fieldLocation, Training.FIELDS_DATA.getTooltip("location"));
        FormUtils.setLabelText(labelCertificationBody, Training.FIELDS_DATA.getHeader("certificationBody"));
        FormUtils.setTooltip(fieldCertificationBody, Training.FIELDS_DATA.getTooltip("certificationBody"));
        FormUtils.setLabelText(labelTrainers, Training.FIELDS_DATA.getHeader("trainers"));
        FormUtils.setTooltip(fieldTrainers, Training.FIELDS_DATA.getTooltip("trainers"));
        FormUtils.setLabelText(labelTrainees, Training.FIELDS_DATA.getHeader("trainees"));
        FormUtils.setTooltip(fieldTrainees, Training.FIELDS_DATA.getTooltip("trainees"));
        FormUtils.setLabelText(labelCost, Training.FIELDS_DATA.getHeader("cost"));
        FormUtils.setTooltip(fieldCost, Training.FIELDS_DATA.getTooltip("cost"));
        FormUtils.setLabelText(labelOtherDetails, Training.FIELDS_DATA.getHeader("otherDetails"));
        FormUtils.setTooltip(fieldOtherDetails, Training.FIELDS_DATA.getTooltip("otherDetails"));
        FormUtils.setLabelText(labelSingedDate, Training.FIELDS_DATA.getHeader("singedDate"));
        FormUtils.setTooltip(fieldSingedDate, Training.FIELDS_DATA.getTooltip("singedDate"));
        FormUtils.setLabelText(labelHeadOfEntity, Training.FIELDS_DATA.getHeader("headOfEntity"));
        FormUtils.setTooltip(fieldHeadOfEntity, Training.FIELDS_DATA.getTooltip("headOfEntity"));
        FormUtils.setLabelText(labelStatus, Training.FIELDS_DATA.getHeader("status"));
        FormUtils.setTooltip(fieldStatus, Training.FIELDS_DATA.getTooltip("status"));

        // Button captions are fixed text, not taken from FIELDS_DATA like the labels.
        FormUtils.setButtonText(btnOk, "Ok");
        FormUtils.setButtonText(btnCancel, "Cancel");

        // The owner dropdown is limited to entities the logged-in user may edit, not the shared
        // dropdown lists used for the other lists.
        List<String> editableEntitiesNames = ClientManager.getInstance().getSessionUser().getEditableEntitiesNames();
        dropdownEntitiesNames = FXCollections.observableArrayList(editableEntitiesNames);
        fieldOwnerName.setItems(dropdownEntitiesNames);
        // Each remaining list is looked up by its field key; a key absent from the map yields null
        // for that list.
        Map<String, List<String>> dropdownLists = TrainingsPresenter.getInstance().getDropdownLists();
        ObservableList<String> dropdownPhase = FXCollections.observableArrayList(dropdownLists.get("phase"));
        fieldPhase.setItems(dropdownPhase);
        ObservableList<String> dropdownPhaseType = FXCollections.observableArrayList(dropdownLists.get("phaseType"));
        fieldPhaseType.setItems(dropdownPhaseType);
        ObservableList<String> dropdownSkills = FXCollections.observableArrayList(dropdownLists.get("skills"));
        fieldSkills.setItems(dropdownSkills);
        ObservableList<String> dropdownEntities = FXCollections.observableArrayList(dropdownLists.get("entities"));
        fieldEntities.setItems(dropdownEntities);
        ObservableList<String> dropdownTrainingTypes = FXCollections.observableArrayList(dropdownLists.get("trainingTypes"));
        fieldTrainingTypes.setItems(dropdownTrainingTypes);
        ObservableList<String> dropdownMethodologies = FXCollections.observableArrayList(dropdownLists.get("methodologies"));
        fieldMethodologies.setItems(dropdownMethodologies);
        ObservableList<String> dropdownStatus = FXCollections.observableArrayList(dropdownLists.get("status"));
        fieldStatus.setItems(dropdownStatus);

        // Must come last, because updateTextFields reads dropdownEntitiesNames, which is built
        // just above.
        refresh();
    }

    /**
     * Cancel writes nothing to item or the server. It saves the window placement under
     * "Trainings.editor" and hides the window.
     */
    public void btnCancelClicked() {
        // The cast assumes the editor is shown in a Stage; the same key "Trainings.editor" is used
        // by btnOkClicked, so both exits store one placement.
        ApplicationStarter.saveStagePreferences((Stage) btnCancel.getScene().getWindow(), "Trainings.editor");
        btnCancel.getScene().getWindow().hide();
    }

    /**
     * Public so the same window can be reused for another record: it re-reads the presenter's
     * editor item and reloads every control, discarding unsaved edits.
     */
    public void refresh() {
        // Reset first so a window reused after adding a record does not keep treating the next
        // loaded item as new.
        isNew = false;
        item = TrainingsPresenter.getInstance().getEditorItem();
        // No editor item means "add": a blank Training is used, so every getter below returns its
        // default values.
        if (item == null) {
            item = new Training();
            isNew = true;
        }
        // Controls are only written here, never item, so item still holds the loaded values that
        // btnOkClicked compares against.
        updateTextFields();
    }

    /**
     * Copies each property of item into its control, one to one, with two exceptions: id is made
     * read-only and ownerName may be replaced.
     */
    private void updateTextFields() {
        fieldId.setValue(item.getId());
        // The id is shown but cannot be edited; btnOkClicked reads it back with getValue and
        // writes it to item unchanged.
        fieldId.setDisable(true);
        
        // An owner the user may not edit, or a null owner on a new item, is not offered in the
        // dropdown, so the form cannot show it as chosen.
        if (dropdownEntitiesNames.contains(item.getOwnerName())) {
            fieldOwnerName.setValue(item.getOwnerName());
        } else {
            // Fall back to the user's main entity
            String mainEntityName = ClientManager.getInstance().getSessionUser().getMainEntityName();
            // Because the shown owner then differs from item's, an update counts ownerName as
            // changed on OK and validates and saves the main entity, even if the user touched
            // nothing else.
            fieldOwnerName.setValue(mainEntityName);
        }

        // The remaining fields are copied as they are, with no check against their dropdown lists;
        // list controls may thus be given values not among their items.
        fieldCreator.setValue(item.getCreator());
        fieldHeadEntity.setValue(item.getHeadEntity());
        fieldPhase.setValue(item.getPhase());
        fieldPhaseType.setValue(item.getPhaseType());
        fieldTitle.setValue(item.getTitle());
        fieldSkills.setValue(item.getSkills());
        fieldEntities.setValue(item.getEntities());
        fieldCode.setValue(item.getCode());
        fieldTrainingTypes.setValue(item.getTrainingTypes());
        fieldMethodologies.setValue(item.getMethodologies());
        fieldHeadPerson.setValue(item.getHeadPerson());
        fieldObjective.setValue(item.getObjective());
        // Integer fields take the boxed value, so a null count on a blank Training passes straight
        // to the control.
        fieldHours.setValue(item.getHours());
        fieldDays.setValue(item.getDays());
        fieldHourStart.setValue(item.getHourStart());
        fieldHourEnd.setValue(item.getHourEnd());
        fieldStartingDates.setValue(item.getStartingDates());
        fieldLocation.setValue(item.getLocation());
        fieldCertificationBody.setValue(item.getCertificationBody());
        fieldTrainers.setValue(item.getTrainers());
        fieldTrainees.setValue(item.getTrainees());
        fieldCost.setValue(item.getCost());
        fieldOtherDetails.setValue(item.getOtherDetails());
        fieldSingedDate.setValue(item.getSingedDate());
        fieldHeadOfEntity.setValue(item.getHeadOfEntity());
        fieldStatus.setValue(item.getStatus());
    }

    /**
     * Collects the form, validates it, and only when validation passes writes item, sends it, and
     * closes the window; a failed validation leaves the window open with item untouched.
     */
    public void btnOkClicked() {
        // Read data from form
        Integer id = fieldId.getValue();
        // The owner is read through getSelectedValue and the id through getValue, while every
        // other control is read through getControlValue; these are the values that are validated
        // and saved.
        String ownerName = fieldOwnerName.getSelectedValue();
        String creator = fieldCreator.getControlValue();
        String headEntity = fieldHeadEntity.getControlValue();
        String phase = fieldPhase.getControlValue();
        String phaseType = fieldPhaseType.getControlValue();
        String title = fieldTitle.getControlValue();
        String skills = fieldSkills.getControlValue();
        String entities = fieldEntities.getControlValue();
        String code = fieldCode.getControlValue();
        String trainingTypes = fieldTrainingTypes.getControlValue();
        String methodologies = fieldMethodologies.getControlValue();
        String headPerson = fieldHeadPerson.getControlValue();
        String objective = fieldObjective.getControlValue();
        // Hours and days come back as Integer and the signed date as LocalDate, matching the types
        // of item's getters so Objects.equals below compares like with like.
        Integer hours = fieldHours.getControlValue();
        Integer days = fieldDays.getControlValue();
        String hourStart = fieldHourStart.getControlValue();
        String hourEnd = fieldHourEnd.getControlValue();
        String startingDates = fieldStartingDates.getControlValue();
        String location = fieldLocation.getControlValue();
        String certificationBody = fieldCertificationBody.getControlValue();
        String trainers = fieldTrainers.getControlValue();
        String trainees = fieldTrainees.getControlValue();
        String cost = fieldCost.getControlValue();
        String otherDetails = fieldOtherDetails.getControlValue();
        LocalDate singedDate = fieldSingedDate.getControlValue();
        String headOfEntity = fieldHeadOfEntity.getControlValue();
        String status = fieldStatus.getControlValue();

        // Validate
        validator = new Validator();
        // Passed on each click, even when it is null.
        validator.setUniqueLists(uniqueLists);
        FieldsData fieldsData = Training.FIELDS_DATA;
        // Stays false for a new record; for an update it decides whether a request is sent at all.
        boolean modified = false; // Used for updates only
        // A new record has nothing to compare against, so the rules of every field except id are
        // applied.
        if (isNew) {
            fieldsData.getFieldData("ownerName").applyValidationRules(validator, fieldOwnerName);
            fieldsData.getFieldData("creator").applyValidationRules(validator, fieldCreator);
            fieldsData.getFieldData("headEntity").applyValidationRules(validator, fieldHeadEntity);
            fieldsData.getFieldData("phase").applyValidationRules(validator, fieldPhase);
            fieldsData.getFieldData("phaseType").applyValidationRules(validator, fieldPhaseType);
            fieldsData.getFieldData("title").applyValidationRules(validator, fieldTitle);
            fieldsData.getFieldData("skills").applyValidationRules(validator, fieldSkills);
            fieldsData.getFieldData("entities").applyValidationRules(validator, fieldEntities);
            fieldsData.getFieldData("code").applyValidationRules(validator, fieldCode);
            fieldsData.getFieldData("trainingTypes").applyValidationRules(validator, fieldTrainingTypes);
            fieldsData.getFieldData("methodologies").applyValidationRules(validator, fieldMethodologies);
            fieldsData.getFieldData("headPerson").applyValidationRules(validator, fieldHeadPerson);
            fieldsData.getFieldData("objective").applyValidationRules(validator, fieldObjective);
            fieldsData.getFieldData("hours").applyValidationRules(validator, fieldHours);
            fieldsData.getFieldData("days").applyValidationRules(validator, fieldDays);
            fieldsData.getFieldData("hourStart").applyValidationRules(validator, fieldHourStart);
            fieldsData.getFieldData("hourEnd").applyValidationRules(validator, fieldHourEnd);
            fieldsData.getFieldData("startingDates").applyValidationRules(validator, fieldStartingDates);
            fieldsData.getFieldData("location").applyValidationRules(validator, fieldLocation);
            fieldsData.getFieldData("certificationBody").applyValidationRules(validator, fieldCertificationBody);
            fieldsData.getFieldData("trainers").applyValidationRules(validator, fieldTrainers);
            fieldsData.getFieldData("trainees").applyValidationRules(validator, fieldTrainees);
            fieldsData.getFieldData("cost").applyValidationRules(validator, fieldCost);
            fieldsData.getFieldData("otherDetails").applyValidationRules(validator, fieldOtherDetails);
            fieldsData.getFieldData("singedDate").applyValidationRules(validator, fieldSingedDate);
            fieldsData.getFieldData("headOfEntity").applyValidationRules(validator, fieldHeadOfEntity);
            fieldsData.getFieldData("status").applyValidationRules(validator, fieldStatus);
        } else {
            // Objects.equals treats two nulls as equal, so a field left empty that was already
            // null counts as unchanged and is neither validated nor marked modified. Example: item
            // title "Intro", form title "Intro 2" applies the title rules and sets modified; an
            // unchanged title adds no rules.
            if (!Objects.equals(ownerName, item.getOwnerName())) {
                fieldsData.getFieldData("ownerName").applyValidationRules(validator, fieldOwnerName);
                // Same as modified = true; once any field differs the flag stays set for the rest
                // of the checks.
                modified |= true;
            }
            if (!Objects.equals(creator, item.getCreator())) {
                fieldsData.getFieldData("creator").applyValidationRules(validator, fieldCreator);
                modified |= true;
            }
            if (!Objects.equals(headEntity, item.getHeadEntity())) {
                fieldsData.getFieldData("headEntity").applyValidationRules(validator, fieldHeadEntity);
                modified |= true;
            }
            if (!Objects.equals(phase, item.getPhase())) {
                fieldsData.getFieldData("phase").applyValidationRules(validator, fieldPhase);
                modified |= true;
            }
            if (!Objects.equals(phaseType, item.getPhaseType())) {
                fieldsData.getFieldData("phaseType").applyValidationRules(validator, fieldPhaseType);
                modified |= true;
            }
            if (!Objects.equals(title, item.getTitle())) {
                fieldsData.getFieldData("title").applyValidationRules(validator, fieldTitle);
                modified |= true;
            }
            if (!Objects.equals(skills, item.getSkills())) {
                fieldsData.getFieldData("skills").applyValidationRules(validator, fieldSkills);
                modified |= true;
            }
            if (!Objects.equals(entities, item.getEntities())) {
                fieldsData.getFieldData("entities").applyValidationRules(validator, fieldEntities);
                modified |= true;
            }
            if (!Objects.equals(code, item.getCode())) {
                fieldsData.getFieldData("code").applyValidationRules(validator, fieldCode);
                modified |= true;
            }
            if (!Objects.equals(trainingTypes, item.getTrainingTypes())) {
                fieldsData.getFieldData("trainingTypes").applyValidationRules(validator, fieldTrainingTypes);
                modified |= true;
            }
            if (!Objects.equals(methodologies, item.getMethodologies())) {
                fieldsData.getFieldData("methodologies").applyValidationRules(validator, fieldMethodologies);
                modified |= true;
            }
            if (!Objects.equals(headPerson, item.getHeadPerson())) {
                fieldsData.getFieldData("headPerson").applyValidationRules(validator, fieldHeadPerson);
                modified |= true;
            }
            if (!Objects.equals(objective, item.getObjective())) {
                fieldsData.getFieldData("objective").applyValidationRules(validator, fieldObjective);
                modified |= true;
            }
            // Compares boxed Integers by value, so a count of 8 typed over a stored 8 is
            // unchanged.
            if (!Objects.equals(hours, item.getHours())) {
                fieldsData.getFieldData("hours").applyValidationRules(validator, fieldHours);
                modified |= true;
            }
            if (!Objects.equals(days, item.getDays())) {
                fieldsData.getFieldData("days").applyValidationRules(validator, fieldDays);
                modified |= true;
            }
            if (!Objects.equals(hourStart, item.getHourStart())) {
                fieldsData.getFieldData("hourStart").applyValidationRules(validator, fieldHourStart);
                modified |= true;
            }
            if (!Objects.equals(hourEnd, item.getHourEnd())) {
                fieldsData.getFieldData("hourEnd").applyValidationRules(validator, fieldHourEnd);
                modified |= true;
            }
            if (!Objects.equals(startingDates, item.getStartingDates())) {
                fieldsData.getFieldData("startingDates").applyValidationRules(validator, fieldStartingDates);
                modified |= true;
            }
            if (!Objects.equals(location, item.getLocation())) {
                fieldsData.getFieldData("location").applyValidationRules(validator, fieldLocation);
                modified |= true;
            }
            if (!Objects.equals(certificationBody, item.getCertificationBody())) {
                fieldsData.getFieldData("certificationBody").applyValidationRules(validator, fieldCertificationBody);
                modified |= true;
            }
            if (!Objects.equals(trainers, item.getTrainers())) {
                fieldsData.getFieldData("trainers").applyValidationRules(validator, fieldTrainers);
                modified |= true;
            }
            if (!Objects.equals(trainees, item.getTrainees())) {
                fieldsData.getFieldData("trainees").applyValidationRules(validator, fieldTrainees);
                modified |= true;
            }
            if (!Objects.equals(cost, item.getCost())) {
                fieldsData.getFieldData("cost").applyValidationRules(validator, fieldCost);
                modified |= true;
            }
            if (!Objects.equals(otherDetails, item.getOtherDetails())) {
                fieldsData.getFieldData("otherDetails").applyValidationRules(validator, fieldOtherDetails);
                modified |= true;
            }
            if (!Objects.equals(singedDate, item.getSingedDate())) {
                fieldsData.getFieldData("singedDate").applyValidationRules(validator, fieldSingedDate);
                modified |= true;
            }
            if (!Objects.equals(headOfEntity, item.getHeadOfEntity())) {
                fieldsData.getFieldData("headOfEntity").applyValidationRules(validator, fieldHeadOfEntity);
                modified |= true;
            }
            if (!Objects.equals(status, item.getStatus())) {
                fieldsData.getFieldData("status").applyValidationRules(validator, fieldStatus);
                modified |= true;
            }
        }
        // With no changed fields no rules were added; when validate then returns true, no request
        // is sent because modified is false, and the window still closes.
        if (validator.validate(null)) {
            // Update item
            item.setId(id);
            item.setOwnerName(ownerName);
            item.setCreator(creator);
            item.setHeadEntity(headEntity);
            item.setPhase(phase);
            item.setPhaseType(phaseType);
            item.setTitle(title);
            item.setSkills(skills);
            item.setEntities(entities);
            item.setCode(code);
            item.setTrainingTypes(trainingTypes);
            item.setMethodologies(methodologies);
            item.setHeadPerson(headPerson);
            item.setObjective(objective);
            item.setHours(hours);
            item.setDays(days);
            item.setHourStart(hourStart);
            item.setHourEnd(hourEnd);
            item.setStartingDates(startingDates);
            item.setLocation(location);
            item.setCertificationBody(certificationBody);
            item.setTrainers(trainers);
            item.setTrainees(trainees);
            item.setCost(cost);
            item.setOtherDetails(otherDetails);
            item.setSingedDate(singedDate);
            item.setHeadOfEntity(headOfEntity);
            item.setStatus(status);

            // The add path sends addItem(item) and expects the stored Training back; the update
            // path sends updateItem(item) and expects a Boolean.
            if (isNew) {
                DataFetcher<Training> dataFetcher = new DataFetcher<>();
                dataFetcher.fetchData(() -> TrainingsClientSide.getInstance().addItem(item), Training.class, new DataCallback<Training>() {
                    @Override
                    public void onSuccess(Training fetchedData) {
                        // A null result counts as failure and nothing is added to the list; a
                        // non-null one is passed to addNew, which is given the returned object
                        // rather than item.
                        TrainingsPresenter.getInstance().showMessage(fetchedData != null ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                        if (fetchedData != null) {
                            TrainingsPresenter.getInstance().addNew(fetchedData);
                        }
                    }
                });
            } else {
                // Skips the server call when the edit changed nothing, so OK on an untouched
                // record only closes the window.
                if (modified) { // Update only modified data
                    DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
                    dataFetcher.fetchData(() -> TrainingsClientSide.getInstance().updateItem(item), Boolean.class, new DataCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean fetchedData) {
                            // The presenter list is refreshed after the message in both the
                            // success and failure cases.
                            TrainingsPresenter.getInstance().showMessage(fetchedData ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                            TrainingsPresenter.getInstance().refresh();
                        }
                    }
                    );
                }
            }
            // Runs right after the request is handed to DataFetcher, without waiting for its
            // callback; the window is hidden only on this validated path.
            Stage stage = (Stage) btnCancel.getScene().getWindow();
            ApplicationStarter.saveStagePreferences(stage, "Trainings.editor");
            stage.hide();
        }
    }

}
