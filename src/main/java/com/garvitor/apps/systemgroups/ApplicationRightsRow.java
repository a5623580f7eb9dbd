/*
 * Holds one group's rights to one application as property objects, each with a value getter, a
 * setter and a property getter. A row is built either from a list of strings, whose first two
 * entries are parsed as integers, or from typed values passed through the setters. Both
 * constructors also look up the application's title and path from SystemApplications by
 * application id. Getters return null for a property that has not been created yet, and setters
 * create it on first use. serialize joins the twelve core values with a one-character delimiter,
 * in the order the list constructor reads them.
 */
package com.garvitor.apps.systemgroups;

import com.garvitor.apps.SystemApplications;
import com.garvitor.common.javafx.FxBooleanProperty;
import com.garvitor.common.javafx.FxIntegerProperty;
import com.garvitor.common.javafx.FxStringProperty;

import java.util.List;

public final class ApplicationRightsRow {

 /**
  * Each field holds a property object rather than a plain value. Both constructors assign every
  * field, so after construction none of them is null.
  */
 private FxIntegerProperty groupId;
 private FxIntegerProperty applicationId;
 private FxBooleanProperty access;
 private FxBooleanProperty canCreate;
 private FxBooleanProperty canUpdate;
 private FxBooleanProperty canDelete;
 private FxBooleanProperty canSelect;
 private FxBooleanProperty massUpdate;
 private FxBooleanProperty exportPdf;
 private FxBooleanProperty exportExcel;
 private FxBooleanProperty importNew;
 private FxBooleanProperty importUpdate;


 //----------------- CUSTOM FIELDS ----------------------------//
 private FxStringProperty applicationTitle;
 /**
  * The title and path are looked up from SystemApplications at construction. serialize leaves them
  * out, so they are not part of the delimited text.
  */
 private FxStringProperty applicationPath;
 
 /**
  * Expects at least twelve entries in serialize order: group id, application id, then ten rights
  * flags. Non-numeric text at index 0 or 1 throws NumberFormatException, and a list with fewer
  * than twelve entries throws IndexOutOfBoundsException. The flag text is passed to
  * FxBooleanProperty unchanged.
  */
 ApplicationRightsRow(List<String> list){
  // The application id is parsed first because the title and path lookups at the end of the
  // constructor need it as a number.
  int appId = Integer.parseInt(list.get(1));
   
  this.groupId = new FxIntegerProperty(Integer.valueOf(list.get(0)));
  this.applicationId = new FxIntegerProperty(appId);
  this.access = new FxBooleanProperty(list.get(2));
  this.canCreate = new FxBooleanProperty(list.get(3));
  this.canUpdate = new FxBooleanProperty(list.get(4));
  this.canDelete = new FxBooleanProperty(list.get(5));
  this.canSelect = new FxBooleanProperty(list.get(6));
  this.massUpdate = new FxBooleanProperty(list.get(7));
  this.exportPdf = new FxBooleanProperty(list.get(8));
  this.exportExcel = new FxBooleanProperty(list.get(9));
  this.importNew = new FxBooleanProperty(list.get(10));
  this.importUpdate = new FxBooleanProperty(list.get(11));
  
  this.applicationTitle = new FxStringProperty(SystemApplications.getApplicationTitle(appId));
  this.applicationPath = new FxStringProperty(SystemApplications.getApplicationPath(appId));
 }

 /**
  * Routes every value through its setter, so each property is created here and each argument, null
  * included, is passed to set as given.
  */
 public ApplicationRightsRow(final Integer groupId, final Integer applicationId, final Boolean access, final Boolean canCreate,
   final Boolean canUpdate, final Boolean canDelete, final Boolean canSelect, final Boolean massUpdate, final Boolean exportPdf,
   final Boolean exportExcel, final Boolean importNew, final Boolean importUpdate) {

  setGroupId(groupId);
  setApplicationId(applicationId);
  setAccess(access);
  setCanCreate(canCreate);
  setCanUpdate(canUpdate);
  setCanDelete(canDelete);
  setCanSelect(canSelect);
  setMassUpdate(massUpdate);
  setExportPdf(exportPdf);
  setExportExcel(exportExcel);
  setImportNew(importNew);
  setImportUpdate(importUpdate);
  //---------------- CUSTOM FIELDS -----------------------------//
  this.applicationTitle = new FxStringProperty(SystemApplications.getApplicationTitle(applicationId));
  this.applicationPath = new FxStringProperty(SystemApplications.getApplicationPath(applicationId));
 }

 //----------------------------GETTERS -------------------------------//
 public Integer getGroupId() {
  // Returns null only when the property object is absent; otherwise it returns whatever the
  // property holds.
  return groupId == null ? null : groupId.get();
 }

 public Integer getApplicationId() {
  return applicationId == null ? null : applicationId.get();
 }

 public Boolean getAccess() {
  return access == null ? null : access.get();
 }

 public Boolean getCanCreate() {
  return canCreate == null ? null : canCreate.get();
 }

 public Boolean getCanUpdate() {
  return canUpdate == null ? null : canUpdate.get();
 }

 public Boolean getCanDelete() {
  return canDelete == null ? null : canDelete.get();
 }

 public Boolean getCanSelect() {
  return canSelect == null ? null : canSelect.get();
 }

 public Boolean getMassUpdate() {
  return massUpdate == null ? null : massUpdate.get();
 }

 public Boolean getExportPdf() {
  return exportPdf == null ? null : exportPdf.get();
 }

 public Boolean getExportExcel() {
  return exportExcel == null ? null : exportExcel.get();
 }

 public Boolean getImportNew() {
  return importNew == null ? null : importNew.get();
 }

 public Boolean getImportUpdate() {
  return importUpdate == null ? null : importUpdate.get();
 }
 
 //--------------------------------------CUSTOM FIELDS GETTERS--------------------------------------//
 public String getApplicationTitle(){
  return this.applicationTitle == null ? null : applicationTitle.get();
 }
 
 public String getApplicationPath(){
  return this.applicationPath == null ? null : applicationPath.get();
 }
 //-----------------------------------SETTERS ---------------------------------//
 public void setGroupId(final Integer groupId) {
  // Creates the property on first use and then keeps the same instance, so anything holding the
  // object returned by a property getter keeps seeing later values.
  if (this.groupId == null) {
   this.groupId = new FxIntegerProperty();
  }
  this.groupId.set(groupId);
 }

 public void setApplicationId(final Integer applicationId) {
  if (this.applicationId == null) {
   this.applicationId = new FxIntegerProperty();
  }
  this.applicationId.set(applicationId);
 }

 public void setAccess(final Boolean access) {
  if (this.access == null) {
   this.access = new FxBooleanProperty();
  }
  this.access.set(access);
 }

 public void setCanCreate(final Boolean canCreate) {
  if (this.canCreate == null) {
   this.canCreate = new FxBooleanProperty();
  }
  this.canCreate.set(canCreate);
 }

 public void setCanUpdate(final Boolean canUpdate) {
  if (this.canUpdate == null) {
   this.canUpdate = new FxBooleanProperty();
  }
  this.canUpdate.set(canUpdate);
 }

 public void setCanDelete(final Boolean canDelete) {
  if (this.canDelete == null) {
   this.canDelete = new FxBooleanProperty();
  }
  this.canDelete.set(canDelete);
 }

 public void setCanSelect(final Boolean canSelect) {
  if (this.canSelect == null) {
   this.canSelect = new FxBooleanProperty();
  }
  this.canSelect.set(canSelect);
 }

 public void setMassUpdate(final Boolean massUpdate) {
  if (this.massUpdate == null) {
   this.massUpdate = new FxBooleanProperty();
  }
  this.massUpdate.set(massUpdate);
 }

 public void setExportPdf(final Boolean exportPdf) {
  if (this.exportPdf == null) {
   this.exportPdf = new FxBooleanProperty();
  }
  this.exportPdf.set(exportPdf);
 }

 public void setExportExcel(final Boolean exportExcel) {
  if (this.exportExcel == null) {
   this.exportExcel = new FxBooleanProperty();
  }
  this.exportExcel.set(exportExcel);
 }

 public void setImportNew(final Boolean importNew) {
  if (this.importNew == null) {
   this.importNew = new FxBooleanProperty();
  }
  this.importNew.set(importNew);
 }

 public void setImportUpdate(final Boolean importUpdate) {
  if (this.importUpdate == null) {
   this.importUpdate = new FxBooleanProperty();
  }
  this.importUpdate.set(importUpdate);
 }
 
 //----------------------------CUSTOM FIELDS SETTERS -----------------------------//
 public void setApplicationTitle( String applicationTitle){
  // The constructors do not call these setters, since they assign title and path directly; a
  // caller can use these setters to replace the values that were looked up.
  if(this.applicationTitle == null){
   this.applicationTitle = new FxStringProperty();
  }
  this.applicationTitle.set(applicationTitle);
 }
 
 public void setApplicationPath( String applicationPath){
  if(this.applicationPath == null){
   this.applicationPath = new FxStringProperty();
  }
  this.applicationPath.set(applicationPath);
 }
 
 /**
  * Reads every property directly, including the title and path that serialize omits.
  */
 @Override
 public String toString() {
  return "ApplicationRights"
    + "{" + "groupId=" + groupId.get()
    + ",  " + "applicationId=" + applicationId.get()
    + ",  " + "access=" + access.get()
    + ",  " + "canCreate=" + canCreate.get()
    + ",  " + "canUpdate=" + canUpdate.get()
    + ",  " + "canDelete=" + canDelete.get()
    + ",  " + "canSelect=" + canSelect.get()
    + ",  " + "massUpdate=" + massUpdate.get()
    + ",  " + "exportPdf=" + exportPdf.get()
    + ",  " + "exportExcel=" + exportExcel.get()
    + ",  " + "importNew=" + importNew.get()
    + ",  " + "importUpdate=" + importUpdate.get()
    + ",  " + "applicationTitle=" + applicationTitle.get()
    + ",  " + "applicationPath=" + applicationPath.get()
    + " }";
 }

 //------------------------------PROPERTIES ---------------------------------//
 public FxIntegerProperty getGroupIdProperty() {
  // Returns the live property instance. Changes made through it are seen by the value getters,
  // toString and serialize.
  return this.groupId;
 }

 public FxIntegerProperty getApplicationIdProperty() {
  return this.applicationId;
 }

 public FxBooleanProperty getAccessProperty() {
  return this.access;
 }

 public FxBooleanProperty getCanCreateProperty() {
  return this.canCreate;
 }

 public FxBooleanProperty getCanUpdateProperty() {
  return this.canUpdate;
 }

 public FxBooleanProperty getCanDeleteProperty() {
  return this.canDelete;
 }

 public FxBooleanProperty getCanSelectProperty() {
  return this.canSelect;
 }

 public FxBooleanProperty getMassUpdateProperty() {
  return this.massUpdate;
 }

 public FxBooleanProperty getExportPdfProperty() {
  return this.exportPdf;
 }

 public FxBooleanProperty getExportExcelProperty() {
  return this.exportExcel;
 }

 public FxBooleanProperty getImportNewProperty() {
  return this.importNew;
 }

 public FxBooleanProperty getImportUpdateProperty() {
  return this.importUpdate;
 }

 //---------------------------CUSTOM FIELDS -----------------------------//
 public FxStringProperty getApplicationTitleProperty(){
  return this.applicationTitle;
 }
 public FxStringProperty getApplicationPathProperty(){
  return this.applicationPath;
 }
 
 //---------------------------SERIALIZATION ------------------------------//
 public String serialize(){
  // The values are joined with this single character in the order of list indexes 0 to 11.
  // Example: group 3, application 7 and all ten flags true give 3, 7 and ten "true" strings,
  // separated by eleven delimiters.
  String delimiter = "\u250b";  
  return groupId.get() 
    + delimiter + applicationId.get()
    + delimiter + access.get()
    + delimiter + canCreate.get()
    + delimiter + canUpdate.get()
    + delimiter + canDelete.get()
    + delimiter + canSelect.get()
    + delimiter + massUpdate.get()
    + delimiter + exportPdf.get()
    + delimiter + exportExcel.get()
    + delimiter + importNew.get()
    + delimiter + importUpdate.get();
 }
 
}
