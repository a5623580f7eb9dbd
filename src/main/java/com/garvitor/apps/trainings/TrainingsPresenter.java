/*
 * Configures the generic table application for trainings. It supplies the Training item factory,
 * field metadata, default columns, table and app names, and the trainings client skeleton that
 * TableApplication works with. The constructor publishes the newest instance in a static field so
 * other classes can reach it through getInstance. It also adds one custom report that writes
 * exported rows as a labeled text file and opens it.
 */
package com.garvitor.apps.trainings;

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

public class TrainingsPresenter extends TableApplication<Training> implements Initializable {
    
    
    //--------------------------------------------------
    // Singleton    
    public static TrainingsPresenter instance = null;
          
    //--------------------------------------------------
    // 2/3. Constructor
    public TrainingsPresenter() { 
        // The item class is passed to the base. The instance field is set only after super
        // returns, so getInstance gives null until the first presenter is built and the latest one
        // after that.
        super(Training.class);
        // Publish for accessing members from other classes
        instance = this;
    }
    
    
    @Override
    public Training createItem(List<String> data){
        return new Training(data);
    }
        
    public Training getEditorItem(){
        return selectedItem;
    }
    
    //--------------------------------------------------
    // 4. Define table and view specific methods
    @Override
    public int getAID(){
        // Looks up the id by the same name that getAppName returns.
        return SystemApplications.getApplicationId("Trainings");
    }
    
    @Override
    public String getAppName(){
        return "Trainings";
    }       
    
    @Override
    public String getAppNameSingular(){
        return "Training";
    }    
    
    @Override
    public FieldsData getFieldsData(){
        return Training.FIELDS_DATA;
    }    
    
    @Override
    public String getLinkedColumn() {
        return Training.LINKED_COLUMN;
    };

    @Override
    public String getTableName(){
        return "trainings";
    }
    
    @Override
    public List<String> getDefaultViewColumns(){
        // Both column getters return a new ArrayList copy, so callers can change the list without
        // altering the Training constant.
        return new ArrayList<>(Training.TABLE_DEFAULT_VIEW_COLUMNS);
    }

    @Override
    public List<String> getDefaultExportColumns(){
        return new ArrayList<>(Training.TABLE_DEFAULT_EXPORT_COLUMNS);
    }
        
    //--------------------------------------------------
    // 5. Get related client side skeleton
    @Override
    public TableApplicationSkeleton<Training> getCliendSideSkeleton() { 
        return TrainingsClientSide.getInstance();
    };
        
    
    //--------------------------------------------------
    // 8. Initialize
    @Override
    public void initialize(URL location, ResourceBundle resources) {        
        // All setup is left to the base class init.
        super.init();
    }
    
    // 9. Get presenter
    public static TrainingsPresenter getInstance(){
        return instance;
    }
    
    //--------------------------------------------------
    // CUSTOM REPORTS 
    
    @Override
    protected List<String> getCustomReports(){
        // Each name listed here must match a case label in exportCustomReport.
        return List.of("Text file");
    }
    
    @Override
    protected void exportCustomReport(String name, ExportData exportData){
        switch (name){
            case "Text file":
                exportText(exportData);
                break;
            default:
                // Any name not handled above, such as one added to getCustomReports without a
                // case, throws AssertionError.
                throw new AssertionError();
        }          
    }   
    
    private void exportText(ExportData exportData){

        try {
            List<String> labels = exportData.getLabels();
            List<List<String>> data = exportData.getData();
            StringBuilder sb = new StringBuilder();
            // Each row becomes one line per column, with label and value paired by index, so a row
            // must not hold more values than there are labels. With labels [Name, Hours] and row
            // [Intro, 3] this writes the lines "Name: Intro" and "Hours: 3", then the separator
            // and a blank line.
            for (List<String> item : data){
                for (int i = 0; i < item.size(); i++){
                    String label = labels.get(i);
                    String value = item.get(i);
                    sb.append(label).append(": ").append(value).append("\n");                
                }   
                sb.append("==========================================\n\n");
            }

            // The path is relative to the working directory and tags each export with the session
            // user's name and the current time string.
            String filename = "./exports/" + sessionUser.getUsername()+ "_Trainings_"  + Utils.getNowString() + ".txt";
            FileUtils.fileWriter(filename, sb.toString());
            openFile(filename);     

        } catch (IOException ex) {
            // If the write throws IOException the file is never opened; the error is only logged.
            Logger.logError(ex.getMessage());
        }
    }   

    
}
