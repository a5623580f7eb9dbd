/*
 * Builds the settings form from ApplicationSettings and writes edited values back. initialize
 * creates one label-and-control row per setting, picks the control class from the setting's
 * FieldType and seeds it with the stored value, then spreads the rows over at most four columns
 * and sizes the window from the tallest one. btnOkClicked reads the controls map that initialize
 * fills, keyed by setting key, so initialize must run first. On OK the values are validated and
 * compared with the stored ones, and after confirmation all are saved and the process exits;
 * Cancel and the window close button both store the stage preferences under "Settings".
 */
package com.garvitor.apps.settings;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.common.ApplicationSettings;
import com.garvitor.common.dialogs.ConfirmationDialog;
import com.garvitor.common.javafx.FieldBoolean;
import com.garvitor.common.javafx.FieldDate;
import com.garvitor.common.javafx.FieldDateTime;
import com.garvitor.common.javafx.FieldDouble;
import com.garvitor.common.javafx.FieldFileSelect;
import com.garvitor.common.javafx.FieldFolderSelect;
import com.garvitor.common.javafx.FieldInteger;
import com.garvitor.common.javafx.FieldPassword;
import com.garvitor.common.javafx.FieldString;
import com.garvitor.common.javafx.FieldText;
import com.garvitor.common.javafx.ListString;
import com.garvitor.common.javafx.MultiValueSelector;
import com.garvitor.common.javafx.ValueControl;
import com.garvitor.common.jutils.ExternalData;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.jutils.JSystem;
import com.garvitor.common.jutils.SettingData;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.validator.Validator;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

public class SettingsPresenter implements Initializable  {
	private ResourceBundle resources;
	/**
	 * Recreated on every OK click, so each click validates only against the rules registered
	 * during that click.
	 */
	private Validator validator;
	@FXML
	VBox settingsContainer;
	
	@FXML
	Button btnOk;
	
	@FXML
	Button btnCancel;
	
	@FXML
	AnchorPane root;
				
	/**
	 * Maps a setting key to the input control built for it; btnOkClicked looks up every settings
	 * key here, so each key needs an entry.
	 */
	private Map<String, Control> controls;
	private static final ApplicationSettings applicationSettings = ApplicationSettings.getInstance();
	/**
	 * Together with maxColumns this allows 60 rows before columns must hold more than 15 each.
	 */
	private final int maxPerColumn = 15;
	private final int maxColumns = 4;
	private final double labelWidth = 180;
	private final double rowHeightPx = 35.0; // used to compute window height
		
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        
        this.resources = resources;
        controls = new HashMap<>();
    
        Map<String, SettingData> settingsData = applicationSettings.getSettingsData();
        
        int size = settingsData.size();
        
        List<HBox> rows = new ArrayList<>();
        
        for (Entry<String, SettingData> entry : settingsData.entrySet()) {
            String key = entry.getKey();
            SettingData setting = entry.getValue();
            Label lbl = new Label();
            FormUtils.setLabelText(lbl, setting.label());
            
            lbl.setPrefWidth(labelWidth);
            lbl.setMinWidth(labelWidth);        
            lbl.setMaxWidth(labelWidth);  
            HBox.setHgrow(lbl, Priority.NEVER);
            
            
            // Each case builds the control and loads its current value through the matching typed
            // getter. A new FieldType therefore needs a case here and a control implementing
            // ValueControl, because btnOkClicked casts every control to that interface.
            Control control;
            FieldType type = setting.type();
        
            switch (type) {
                case BOOLEAN -> {
                	control = new FieldBoolean();
                	((FieldBoolean) control).setAutoHideNull(true);
                	((FieldBoolean) control).setValue(ApplicationSettings.getInstance().getAsBoolean(key));
                }    
                case DOUBLE -> {
                	control = new FieldDouble();
               		((FieldDouble) control).setValue(ApplicationSettings.getInstance().getAsDouble(key));
                }    
                case INTEGER -> {
                	control = new FieldInteger();
               		((FieldInteger) control).setValue(ApplicationSettings.getInstance().getAsInt(key));
                }    
                case DATE  -> {
                	control = new FieldDate();
               		((FieldDate) control).setValue(ApplicationSettings.getInstance().getAsDate(key));
                }    
                case DATETIME  -> {
                	control = new FieldDateTime();
               		((FieldDateTime) control).setValue(ApplicationSettings.getInstance().getAsDateTime(key));
                }    
                case PASSWORD  -> {
                	control = new FieldPassword();
               		((FieldPassword) control).setValue(ApplicationSettings.getInstance().getAsString(key));
                }    
                case TEXT  -> {
                	control = new FieldText();
                	((FieldText) control).setValue(ApplicationSettings.getInstance().getAsString(key));
                }  
                case STRING  -> {
            		// Only strings without external data get a free-text field; any other
            		// external-data kind gives a ListString built from the setting's
            		// additionalData entries.
            		if (setting.externalData()==ExternalData.NONE ) {
            			control = new FieldString();
            			((FieldString) control).setValue(ApplicationSettings.getInstance().getAsString( key));
            		} else {
    					control = new ListString(setting.additionalData());
    					((ListString) control).setValue(ApplicationSettings.getInstance().getAsString( key));
            		}            			
                }    
                case FILE  -> {
                	control = new FieldFileSelect();
                	((FieldFileSelect) control).setValue(ApplicationSettings.getInstance().getAsString(key));
                	// The extension filters are replaced only when the setting has a LIST whose
                	// additionalData holds exactly one entry; otherwise the control keeps its
                	// default filters.
                	if (setting.externalData()==ExternalData.LIST) {
                		List<String> list = setting.additionalData();
                		if (list.size() ==1) {
                			((FieldFileSelect) control).getExtensionFilters().clear();
                   			// That single entry holds several filters in multi-value form. Each
                   			// one is split into a pair whose first element becomes the filter
                   			// description and whose second becomes its pattern.
                   			String filters =list.getFirst();
                			List<String> filtersList= Utils.splitMultivalueToList(filters);
                			for(String filter : filtersList) {
                				String[] fileterValKey=Utils.splitValueKey(filter);
                        		((FieldFileSelect) control).getExtensionFilters().add(new FileChooser.ExtensionFilter( fileterValKey[0], new String[]{fileterValKey[1]}));
                			}
                		
                		}
                	    	
                	}
                }    
                case FOLDER  -> {
                	control = new FieldFolderSelect();
                	((FieldFolderSelect) control).setValue(ApplicationSettings.getInstance().getAsString(key));
                }
                case MULTIVALUE_VALUE_KEY -> {
           			control = new MultiValueSelector();
					((MultiValueSelector) control).setValue(ApplicationSettings.getInstance().getAsString(key));
            		}
                // An unhandled type is logged and then aborts initialize with an AssertionError,
                // so the form never opens with a setting that lacks a control.
                default -> {
                    Logger.logErrorCritical("Unexpected Type '" + type + "' not implemented yet",0);
                    throw new AssertionError();
                }
            }
            // give the control max available width inside its row
            control.setMaxWidth(Double.MAX_VALUE);
            HBox.setHgrow(control, Priority.ALWAYS);
            FormUtils.setTooltip(control, setting.tooltip());
            controls.put(key, control);
            
            // Build a row HBox containing label + control and add to rows list
            HBox row = new HBox();
            row.setSpacing(8);
            row.getChildren().add(lbl);
            row.getChildren().add(control);
            rows.add(row);
        } // for 


        // ---- Determine how many columns we need (max 4, max 15 per column) ----
        HBox columnsContainer = new HBox();
        columnsContainer.setSpacing(20);
        
        // Ceiling of size over 15, capped at 4: 20 settings give 2 columns, 31 give 3 and 70 give
        // 4. Zero settings still yield one empty column.
        int columnCount = computeColumnCount(size, maxPerColumn, maxColumns);
        if (columnCount < 1) columnCount = 1;
        
        // Set a minimum width on root so the window can expand (helps with horizontal scroll/pane width)
        double desiredMinimumWidth = Math.max(columnCount * 400, 400);
        // Each column is given 400 px, so 3 columns set a minimum width of 1200.
        root.setMinWidth(desiredMinimumWidth);
        
        // Prepare columns (VBoxes) and add them within HBox
        List<VBox> vboxes = new ArrayList<>();
        for (int i = 0; i < columnCount; i++) {
            VBox v = new VBox();
            v.setSpacing(6);
            v.setFillWidth(true);
            v.setMaxWidth(Double.MAX_VALUE);
            VBox.setVgrow(v, Priority.ALWAYS);
            HBox.setHgrow(v, Priority.ALWAYS);
            vboxes.add(v);
        }
        
        // Distribute rows sequentially and evenly across columns:
        // base = floor(total / columnCount); extras distributed to first 'remainder' columns
        int base = 0;
        int remainder = 0;
        if (columnCount > 0) {
            // For 31 settings in 3 columns, base is 10 and remainder 1, which gives columns of 11,
            // 10 and 10 rows. For 70 settings the four-column cap gives 18, 18, 17 and 17, so a
            // column can exceed 15.
            base = size / columnCount;
            remainder = size % columnCount;
        }

        int fromIndex = 0;
        for (int col = 0; col < columnCount; col++) {
            int countInThisColumn = base + (col < remainder ? 1 : 0);
            int toIndex = fromIndex + countInThisColumn;
            for (int r = fromIndex; r < toIndex && r < rows.size(); r++) {
                vboxes.get(col).getChildren().add(rows.get(r));
            }
            fromIndex = toIndex;
        }

        // Replace the original settingsContainer children with a horizontal container holding the columns
        settingsContainer.getChildren().clear();
        settingsContainer.setSpacing(10);
        settingsContainer.setFillWidth(true);



        // Add the columns to columnsContainer
        for (int c = 0; c < vboxes.size(); c++) {
            columnsContainer.getChildren().add(vboxes.get(c));
        }

        settingsContainer.getChildren().add(columnsContainer);

        FormUtils.setButtonText(btnOk, "Ok");
        FormUtils.setButtonText(btnCancel, "Cancel");

        
        // Compute window height based on tallest column
        int tallestColumnRows = base + (remainder > 0 ? 1 : 0);
        // Deferred to a later pulse because the loaded root is not yet in a Scene while initialize
        // runs, so getScene() would return null here.
        Platform.runLater(() -> {
           // With 11 rows in the tallest column the window height becomes 35 × 11 + 100 = 485 px.
           double desiredHeight = rowHeightPx * tallestColumnRows + 100; // allow extra padding
           // Try to set stage height (assuming root is placed in a Scene on a Stage)
           if (root != null && root.getScene() != null && root.getScene().getWindow() != null) {
               javafx.stage.Window window = root.getScene().getWindow();
               window.setHeight(desiredHeight);
           }
            Scene scene = root.getScene();
            if (scene != null) {
                // The window is cast to Stage for saveStagePreferences. Closing the window then
                // stores the same "Settings" preferences that btnCancelClicked stores.
                Stage stage = (Stage) scene.getWindow();
                stage.setOnCloseRequest(event -> {
                    // Save preferences before closing
                    ApplicationStarter.saveStagePreferences(stage, "Settings");
                	stage.close();
                });
            }
        });
    }
    
    /**
     * Returns the ceiling of total over perCol, at least 1 and at most cap when cap is positive; a
     * non-positive perCol gives 1 at once. With total 16 and perCol 15: (16 + 14) / 15 = 2.
     */
    private int computeColumnCount(int total, int perCol, int cap) {
        if (perCol <= 0) return 1;
        int cols = (total + perCol - 1) / perCol; // ceil
        if (cols < 1) cols = 1;
        if (cap > 0 && cols > cap) cols = cap;
        return cols;
    }
    
    
	/**
	 * Stores the window's stage preferences and hides the window without touching any setting;
	 * btnOkClicked also ends here when nothing changed.
	 */
	public void btnCancelClicked() {
    	ApplicationStarter.saveStagePreferences((Stage) btnCancel.getScene().getWindow(), "Settings");
		btnCancel.getScene().getWindow().hide();
	}    
		
    public void btnOkClicked() {
    	// Validate all inputs are syntactically correct
    	validator= new Validator();
    	boolean modified = false;
        Map<String, SettingData> settingsData = ApplicationSettings.getInstance().getSettingsData();
        for (Entry<String, SettingData> entry : settingsData.entrySet()) {
            String key = entry.getKey();
            SettingData setting = entry.getValue();
            Control control = controls.get(key);
            // Registers this setting's rules for its control on the validator; nothing is checked
            // until validate runs after the loop.
            setting.applyValidationRules(validator, control);
            // Assumes initialize created a control for every key and that each one implements
            // ValueControl.
            Object value = ((ValueControl) control).getControlValue();
            Object current = ApplicationSettings.getInstance().getSettingObject(key);
            // Null against non-null counts as modified, but null against null does not; otherwise
            // equals decides. A value of a different class than the stored object therefore counts
            // as changed even when it represents the same number.
            if (value == null) {
                if (current != null) {
                    modified = true;
                }
            } else {
                if (!value.equals(current)) {
                    modified = true;
                }
            }
        }
    	
    	// When validation fails, nothing is saved and the window stays open.
    	if (validator.validate(null)) {
    		if (modified) {
    			// Declining leaves the window open with the edited values in place.
    			if (!ConfirmationDialog.getResult("Application will restart to apply new settings",
    					 "Are you sure you want to continue?")) {
    				return;
    			}
	    		// Passed validation apply values, and restart
		        for (Entry<String, Control> entry : controls.entrySet()) {
		            String key = entry.getKey();
		            Control control = entry.getValue();
		            Object value = ((ValueControl) control).getControlValue();
		        	ApplicationSettings.getInstance().setSetting(key, value);
		        }
		        ApplicationSettings.getInstance().saveSettings();
		        JSystem.exit(0);
	    	}	
    		// Reached when every value is valid but none differs from the stored one, so the
    		// window is simply closed.
    		btnCancelClicked();	
    	}	    	
    }
    
}
