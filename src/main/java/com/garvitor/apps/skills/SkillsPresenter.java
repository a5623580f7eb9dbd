/*
 * Supplies the Skills table screen by binding the generic TableApplication to the Skill type, its
 * field metadata, the "skills" table name, default column lists and the SkillsClientSide skeleton.
 * It adds one custom report, "Text file". The constructor stores itself in a static field, and the
 * editor reads that field through getInstance, so a presenter must be built before anything calls
 * getInstance. initialize only hands off to the base class's init.
 */
package com.garvitor.apps.skills;

import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.ExportData;
import com.garvitor.apps._tableapplication.TableApplication;
import com.garvitor.client_side.TableApplicationSkeleton;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FileUtils;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

public class SkillsPresenter extends TableApplication<Skill> implements Initializable {
  /**
   * Set by each constructor call, so it holds the most recently built presenter and is null until
   * one exists.
   */
  public static SkillsPresenter instance;

  public SkillsPresenter() {
    super(Skill.class);
    instance = this;
  }

  @Override
  public Skill createItem(List<String> data) {
    return new Skill(data);
  }

  /**
   * Returns the base class's selectedItem; the editor treats null as a request to create a new
   * skill.
   */
  public Skill getEditorItem() {
    return this.selectedItem;
  }

  @Override
  public int getAID() {
    return SystemApplications.getApplicationId("Skills");
  }

  @Override
  public String getAppName() {
    return "Skills";
  }

  @Override
  public String getAppNameSingular() {
    return "Skill";
  }

  @Override
  public FieldsData getFieldsData() {
    return Skill.FIELDS_DATA;
  }

  @Override
  public String getLinkedColumn() {
    return Skill.LINKED_COLUMN;
  }

  @Override
  public String getTableName() {
    return "skills";
  }

  @Override
  public List<String> getDefaultViewColumns() {
    // Returns a fresh copy on each call, so callers can change the list without touching Skill's
    // shared defaults.
    return new ArrayList<>(Skill.TABLE_DEFAULT_VIEW_COLUMNS);
  }

  @Override
  public List<String> getDefaultExportColumns() {
    return new ArrayList<>(Skill.TABLE_DEFAULT_EXPORT_COLUMNS);
  }

  @Override
  public TableApplicationSkeleton<Skill> getCliendSideSkeleton() {
    return SkillsClientSide.getInstance();
  }

  @Override
  public void initialize(URL location, ResourceBundle resources) {
    super.init();
  }

  public static SkillsPresenter getInstance() {
    return instance;
  }

  @Override
  protected List<String> getCustomReports() {
    return List.of("Text file");
  }

  @Override
  protected void exportCustomReport(String name, ExportData exportData) {
    // Names come from getCustomReports, and any other name throws AssertionError.
    switch (name) {
      case "Text file" ->
          exportText(exportData);
      default -> {
        // unreachable
        throw new AssertionError();
      }
    }
  }

  /**
   * Writes one block per row, pairing the i-th label with the i-th cell on a "label: value" line
   * and ending with a separator line and a blank line. For example, labels [Code, Period] and row
   * [JAVA, 2Y] give "Code: JAVA", "Period: 2Y", then the separator. A row longer than labels makes
   * labels.get throw.
   */
  private void exportText(ExportData exportData) {
    try {
      List<String> labels = exportData.getLabels();
      List<List<String>> data = exportData.getData();
      StringBuilder sb = new StringBuilder();
      for (List<String> item : data) {
        for (int i = 0; i < item.size(); i++) {
          String label = labels.get(i);
          String value = item.get(i);
          sb.append(label).append(": ").append(value).append("\n");
        }
        sb.append("==========================================\n\n");
      }
      // Builds a file name under ./exports/ from the session username, the app name and
      // Utils.getNowString, so each export gets its own file.
      String filename = "./exports/" + sessionUser.getUsername() + "_Skills" + "_" + Utils.getNowString() + ".txt";
      FileUtils.fileWriter(filename, sb.toString());
      openFile(filename);
    } catch (IOException ex) {
      Logger.logError(ex.getMessage());
    }
  }

}
