/*
 * Presents the assessments table by handing the shared table base class its metadata: table and
 * app names, fields, default columns and client-side skeleton. It adds two custom reports, which
 * exportCustomReport dispatches by name. The PDF report fetches each selected ID separately and
 * asynchronously, then rebuilds an Assessment from the returned string list. It fills the
 * template's placeholders with text from getValue and checkbox SVGs from getBoxValue, then saves
 * and opens one file per assessment. The text report writes every exported row as label/value
 * lines into a single file. The constructor stores the newest presenter in a static field that
 * getInstance reads.
 */
package com.garvitor.apps.assessments;

import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.ExportData;
import com.garvitor.apps._tableapplication.TableApplication;
import com.garvitor.client.ClientManager;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.client_side.TableApplicationSkeleton;
import com.garvitor.common.dialogs.ErrorDialog;
import com.garvitor.common.javafx.FxBooleanProperty;
import com.garvitor.common.javafx.FxLocalDateProperty;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FileUtils;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.networking.DTOStringList;
import com.garvitor.common.printing.Elements;
import com.garvitor.common.printing.PDFDocument;
import com.garvitor.start.Settings;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.Initializable;

import org.apache.fop.configuration.ConfigurationException;
import org.xml.sax.SAXException;

public class AssessmentsPresenter extends TableApplication<Assessment> implements Initializable {

	/**
	 * Shared handle to the most recently constructed presenter; it stays null until the
	 * constructor has run once, and each new presenter replaces it.
	 */
	public static AssessmentsPresenter instance;

	/**
	 * Passes Assessment.class to the generic base and publishes this object through the static
	 * instance field.
	 */
	public AssessmentsPresenter() {
		super(Assessment.class);
		instance = this;
	}

	@Override
	public Assessment createItem(List<String> data) {
		// Turns one row of column strings into an Assessment, the same conversion the PDF fetch
		// callback performs on fetched data.
		return new Assessment(data);
	}

	public Assessment getEditorItem() {
		// Hands back the inherited selectedItem field itself, so callers share the object the
		// table holds.
		return this.selectedItem;
	}

	@Override
	public int getAID() {
		// Looks the id up by the same name that getAppName returns, so the two must change
		// together.
		return SystemApplications.getApplicationId("Assessments");
	}

	@Override
	public String getAppName() {
		return "Assessments";
	}

	@Override
	public String getAppNameSingular() {
		return "Assessment";
	}

	@Override
	public FieldsData getFieldsData() {
		return Assessment.FIELDS_DATA;
	}

	@Override
	public String getLinkedColumn() {
		return Assessment.LINKED_COLUMN;
	}

	@Override
	public String getTableName() {
		return "assessments";
	}

	@Override
	public List<String> getDefaultViewColumns() {
		// Wrapped in a new ArrayList so callers can edit the result without altering Assessment's
		// column constant; the export list below works the same way.
		return new ArrayList<>(Assessment.TABLE_DEFAULT_VIEW_COLUMNS);
	}

	@Override
	public List<String> getDefaultExportColumns() {
		return new ArrayList<>(Assessment.TABLE_DEFAULT_EXPORT_COLUMNS);
	}

	@Override
	public TableApplicationSkeleton<Assessment> getCliendSideSkeleton() {
		return AssessmentsClientSide.getInstance();
	}

	/**
	 * Called by FXMLLoader after field injection; all setup is delegated to the base class's init.
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// Initialize Table Application
		super.init();		
	}

	public static AssessmentsPresenter getInstance() {
		return instance;
	}

	@Override
	protected List<String> getCustomReports() {
		// These names must match the case labels in exportCustomReport exactly, or the switch
		// reaches its default and throws.
		return List.of("Export Assessment PDF","Text file");
	}

	@Override
	protected void exportCustomReport(String name, ExportData exportData) {
		
		// A report name outside the list from getCustomReports throws AssertionError, not a
		// checked exception.
		switch (name) {
		case "Export Assessment PDF":
			exportAssessmentPDF(exportData);
			break;
		case "Text file":
			exportText(exportData);
			break;
		default:
			throw new AssertionError();		
		}
	}
	

	/**
	 * Builds one PDF from the Assessment.pdt template by mapping each placeholder to a value. IO,
	 * SAX and FOP configuration failures are caught and only logged, so the caller gets no signal
	 * and no file is opened.
	 */
	public static void exportAssessmentPDF(Assessment assessment) {

		try {
			// Create a new PDFDocument instance
			PDFDocument doc = new PDFDocument("Assessment.pdt", false);

			// Create a header and footer
			String header = Elements.newHeader(
					Elements.newBlock(doc, "Assessment ID: " + assessment.getId() + " " + LocalDate.now().toString(),
							"page-header"));

			// The footer text carries two indexed slots that newBlockWithPageNumber fills with
			// page numbers.
			String footer = Elements.newFooter(
					Elements.newBlockWithPageNumber(doc, "page {0} of {1}", "page-footer"));

			// Replace placeholders with actual values
			doc.addVariable("{HEADER}", header);
			// Header and footer are registered like every other variable, as ready-made markup
			// strings.
			doc.addVariable("{FOOTER}", footer);


			// Plain fields go through getValue, so an unset field becomes a single space instead
			// of null text.
			doc.addVariable("{SURNAME}", getValue(assessment.getSurnameProperty()));			
			doc.addVariable("{NAME}", getValue(assessment.getNameProperty()));
			doc.addVariable("{FATHERNAME}", getValue(assessment.getFatherNameProperty()));
			doc.addVariable("{EMPLOYEEID}", getValue(assessment.getHaspIdProperty()));
			doc.addVariable("{ATSEPID}", getValue(assessment.getAtsepIdProperty()));

			doc.addVariable("{ASSESSOR1}", getValue(assessment.getAssessor1Property()));
			doc.addVariable("{ASSESSOR2}", getValue(assessment.getAssessor2Property()));
			doc.addVariable("{ASSESSOR3}", getValue(assessment.getAssessor3Property()));
			doc.addVariable("{ATSEPIDASSESSOR1}", getValue(assessment.getAtsepIdAssessor1Property()));
			doc.addVariable("{ATSEPIDASSESSOR2}", getValue(assessment.getAtsepIdAssessor2Property()));
			doc.addVariable("{ATSEPIDASSESSOR3}", getValue(assessment.getAtsepIdAssessor3Property()));
			
			// Category, stream and type-rating are shown as checkbox images via getBoxValue, not
			// as text.
			doc.addVariable("{ASSESSMENTCATEGORY}", getBoxValue(assessment.getAssessmentCategoryProperty()));
			doc.addVariable("{ASSESSMENTSTREAM}", getBoxValue(assessment.getAssessmentStreamProperty()));
			doc.addVariable("{ASSESSMENTTYPERATING}", getBoxValue(assessment.getAssessmentTypeRatingProperty()));
			doc.addVariable("{TITLE}", getValue(assessment.getTitleProperty()));
			
			// Ten sections follow the same pattern: CE boxes, then PC boxes, then a NOTES text.
			// Counts vary per section; for example, section 1 has 8 CE and 15 PC. Adding a field
			// needs both an Assessment getter and a placeholder line here.
			doc.addVariable("{CE1_1}", getBoxValue(assessment.getCe1_1Property()));
			doc.addVariable("{CE1_2}", getBoxValue(assessment.getCe1_2Property()));
			doc.addVariable("{CE1_3}", getBoxValue(assessment.getCe1_3Property()));
			doc.addVariable("{CE1_4}", getBoxValue(assessment.getCe1_4Property()));
			doc.addVariable("{CE1_5}", getBoxValue(assessment.getCe1_5Property()));
			doc.addVariable("{CE1_6}", getBoxValue(assessment.getCe1_6Property()));
			doc.addVariable("{CE1_7}", getBoxValue(assessment.getCe1_7Property()));
			doc.addVariable("{CE1_8}", getBoxValue(assessment.getCe1_8Property()));
			doc.addVariable("{PC1_1}", getBoxValue(assessment.getPc1_1Property()));
			doc.addVariable("{PC1_2}", getBoxValue(assessment.getPc1_2Property()));
			doc.addVariable("{PC1_3}", getBoxValue(assessment.getPc1_3Property()));
			doc.addVariable("{PC1_4}", getBoxValue(assessment.getPc1_4Property()));
			doc.addVariable("{PC1_5}", getBoxValue(assessment.getPc1_5Property()));
			doc.addVariable("{PC1_6}", getBoxValue(assessment.getPc1_6Property()));
			doc.addVariable("{PC1_7}", getBoxValue(assessment.getPc1_7Property()));
			doc.addVariable("{PC1_8}", getBoxValue(assessment.getPc1_8Property()));
			doc.addVariable("{PC1_9}", getBoxValue(assessment.getPc1_9Property()));
			doc.addVariable("{PC1_10}", getBoxValue(assessment.getPc1_10Property()));
			doc.addVariable("{PC1_11}", getBoxValue(assessment.getPc1_11Property()));
			doc.addVariable("{PC1_12}", getBoxValue(assessment.getPc1_12Property()));
			doc.addVariable("{PC1_13}", getBoxValue(assessment.getPc1_13Property()));
			doc.addVariable("{PC1_14}", getBoxValue(assessment.getPc1_14Property()));
			doc.addVariable("{PC1_15}", getBoxValue(assessment.getPc1_15Property()));
			doc.addVariable("{NOTES1}", getValue(assessment.getNotes1Property()));

			doc.addVariable("{CE2_1}", getBoxValue(assessment.getCe2_1Property()));
			doc.addVariable("{CE2_2}", getBoxValue(assessment.getCe2_2Property()));
			doc.addVariable("{CE2_3}", getBoxValue(assessment.getCe2_3Property()));
			doc.addVariable("{CE2_4}", getBoxValue(assessment.getCe2_4Property()));
			doc.addVariable("{CE2_5}", getBoxValue(assessment.getCe2_5Property()));
			doc.addVariable("{PC2_1}", getBoxValue(assessment.getPc2_1Property()));
			doc.addVariable("{PC2_2}", getBoxValue(assessment.getPc2_2Property()));
			doc.addVariable("{PC2_3}", getBoxValue(assessment.getPc2_3Property()));
			doc.addVariable("{PC2_4}", getBoxValue(assessment.getPc2_4Property()));
			doc.addVariable("{PC2_5}", getBoxValue(assessment.getPc2_5Property()));
			doc.addVariable("{PC2_6}", getBoxValue(assessment.getPc2_6Property()));
			doc.addVariable("{PC2_7}", getBoxValue(assessment.getPc2_7Property()));
			doc.addVariable("{PC2_8}", getBoxValue(assessment.getPc2_8Property()));
			doc.addVariable("{PC2_9}", getBoxValue(assessment.getPc2_9Property()));
			doc.addVariable("{NOTES2}", getValue(assessment.getNotes2Property()));

			doc.addVariable("{CE3_1}", getBoxValue(assessment.getCe3_1Property()));
			doc.addVariable("{CE3_2}", getBoxValue(assessment.getCe3_2Property()));
			doc.addVariable("{CE3_3}", getBoxValue(assessment.getCe3_3Property()));
			doc.addVariable("{PC3_1}", getBoxValue(assessment.getPc3_1Property()));
			doc.addVariable("{PC3_2}", getBoxValue(assessment.getPc3_2Property()));
			doc.addVariable("{PC3_3}", getBoxValue(assessment.getPc3_3Property()));
			doc.addVariable("{PC3_4}", getBoxValue(assessment.getPc3_4Property()));
			doc.addVariable("{PC3_5}", getBoxValue(assessment.getPc3_5Property()));
			doc.addVariable("{PC3_6}", getBoxValue(assessment.getPc3_6Property()));
			doc.addVariable("{PC3_7}", getBoxValue(assessment.getPc3_7Property()));
			doc.addVariable("{PC3_8}", getBoxValue(assessment.getPc3_8Property()));
			doc.addVariable("{NOTES3}", getValue(assessment.getNotes3Property()));

			doc.addVariable("{CE4_1}", getBoxValue(assessment.getCe4_1Property()));
			doc.addVariable("{CE4_2}", getBoxValue(assessment.getCe4_2Property()));
			doc.addVariable("{CE4_3}", getBoxValue(assessment.getCe4_3Property()));
			doc.addVariable("{CE4_4}", getBoxValue(assessment.getCe4_4Property()));
			doc.addVariable("{PC4_1}", getBoxValue(assessment.getPc4_1Property()));
			doc.addVariable("{PC4_2}", getBoxValue(assessment.getPc4_2Property()));
			doc.addVariable("{PC4_3}", getBoxValue(assessment.getPc4_3Property()));
			doc.addVariable("{PC4_4}", getBoxValue(assessment.getPc4_4Property()));
			doc.addVariable("{PC4_5}", getBoxValue(assessment.getPc4_5Property()));
			doc.addVariable("{PC4_6}", getBoxValue(assessment.getPc4_6Property()));
			doc.addVariable("{NOTES4}", getValue(assessment.getNotes4Property()));

			doc.addVariable("{CE5_1}", getBoxValue(assessment.getCe5_1Property()));
			doc.addVariable("{CE5_2}", getBoxValue(assessment.getCe5_2Property()));
			doc.addVariable("{CE5_3}", getBoxValue(assessment.getCe5_3Property()));
			doc.addVariable("{CE5_4}", getBoxValue(assessment.getCe5_4Property()));
			doc.addVariable("{PC5_1}", getBoxValue(assessment.getPc5_1Property()));
			doc.addVariable("{PC5_2}", getBoxValue(assessment.getPc5_2Property()));
			doc.addVariable("{PC5_3}", getBoxValue(assessment.getPc5_3Property()));
			doc.addVariable("{PC5_4}", getBoxValue(assessment.getPc5_4Property()));
			doc.addVariable("{PC5_5}", getBoxValue(assessment.getPc5_5Property()));
			doc.addVariable("{PC5_6}", getBoxValue(assessment.getPc5_6Property()));
			doc.addVariable("{PC5_7}", getBoxValue(assessment.getPc5_7Property()));
			doc.addVariable("{NOTES5}", getValue(assessment.getNotes5Property()));

			doc.addVariable("{CE6_1}", getBoxValue(assessment.getCe6_1Property()));
			doc.addVariable("{CE6_2}", getBoxValue(assessment.getCe6_2Property()));
			doc.addVariable("{CE6_3}", getBoxValue(assessment.getCe6_3Property()));
			doc.addVariable("{PC6_1}", getBoxValue(assessment.getPc6_1Property()));
			doc.addVariable("{PC6_2}", getBoxValue(assessment.getPc6_2Property()));
			doc.addVariable("{PC6_3}", getBoxValue(assessment.getPc6_3Property()));
			doc.addVariable("{PC6_4}", getBoxValue(assessment.getPc6_4Property()));
			doc.addVariable("{PC6_5}", getBoxValue(assessment.getPc6_5Property()));
			doc.addVariable("{PC6_6}", getBoxValue(assessment.getPc6_6Property()));
			doc.addVariable("{NOTES6}", getValue(assessment.getNotes6Property()));

			doc.addVariable("{CE7_1}", getBoxValue(assessment.getCe7_1Property()));
			doc.addVariable("{CE7_2}", getBoxValue(assessment.getCe7_2Property()));
			doc.addVariable("{CE7_3}", getBoxValue(assessment.getCe7_3Property()));
			doc.addVariable("{CE7_4}", getBoxValue(assessment.getCe7_4Property()));
			doc.addVariable("{CE7_5}", getBoxValue(assessment.getCe7_5Property()));
			doc.addVariable("{PC7_1}", getBoxValue(assessment.getPc7_1Property()));
			doc.addVariable("{PC7_2}", getBoxValue(assessment.getPc7_2Property()));
			doc.addVariable("{PC7_3}", getBoxValue(assessment.getPc7_3Property()));
			doc.addVariable("{PC7_4}", getBoxValue(assessment.getPc7_4Property()));
			doc.addVariable("{PC7_5}", getBoxValue(assessment.getPc7_5Property()));
			doc.addVariable("{PC7_6}", getBoxValue(assessment.getPc7_6Property()));
			doc.addVariable("{PC7_7}", getBoxValue(assessment.getPc7_7Property()));
			doc.addVariable("{NOTES7}", getValue(assessment.getNotes7Property()));

			doc.addVariable("{CE8_1}", getBoxValue(assessment.getCe8_1Property()));
			doc.addVariable("{CE8_2}", getBoxValue(assessment.getCe8_2Property()));
			doc.addVariable("{CE8_3}", getBoxValue(assessment.getCe8_3Property()));
			doc.addVariable("{CE8_4}", getBoxValue(assessment.getCe8_4Property()));
			doc.addVariable("{CE8_5}", getBoxValue(assessment.getCe8_5Property()));
			doc.addVariable("{PC8_1}", getBoxValue(assessment.getPc8_1Property()));
			doc.addVariable("{PC8_2}", getBoxValue(assessment.getPc8_2Property()));
			doc.addVariable("{PC8_3}", getBoxValue(assessment.getPc8_3Property()));
			doc.addVariable("{PC8_4}", getBoxValue(assessment.getPc8_4Property()));
			doc.addVariable("{PC8_5}", getBoxValue(assessment.getPc8_5Property()));
			doc.addVariable("{NOTES8}", getValue(assessment.getNotes8Property()));

			doc.addVariable("{CE9_1}", getBoxValue(assessment.getCe9_1Property()));
			doc.addVariable("{CE9_2}", getBoxValue(assessment.getCe9_2Property()));
			doc.addVariable("{CE9_3}", getBoxValue(assessment.getCe9_3Property()));
			doc.addVariable("{CE9_4}", getBoxValue(assessment.getCe9_4Property()));
			doc.addVariable("{PC9_1}", getBoxValue(assessment.getPc9_1Property()));
			doc.addVariable("{PC9_2}", getBoxValue(assessment.getPc9_2Property()));
			doc.addVariable("{PC9_3}", getBoxValue(assessment.getPc9_3Property()));
			doc.addVariable("{PC9_4}", getBoxValue(assessment.getPc9_4Property()));
			doc.addVariable("{PC9_5}", getBoxValue(assessment.getPc9_5Property()));
			doc.addVariable("{PC9_6}", getBoxValue(assessment.getPc9_6Property()));
			doc.addVariable("{PC9_7}", getBoxValue(assessment.getPc9_7Property()));
			doc.addVariable("{NOTES9}", getValue(assessment.getNotes9Property()));			
			
			doc.addVariable("{CE10_1}", getBoxValue(assessment.getCe10_1Property()));
			doc.addVariable("{CE10_2}", getBoxValue(assessment.getCe10_2Property()));
			doc.addVariable("{CE10_3}", getBoxValue(assessment.getCe10_3Property()));
			doc.addVariable("{CE10_4}", getBoxValue(assessment.getCe10_4Property()));
			doc.addVariable("{PC10_1}", getBoxValue(assessment.getPc10_1Property()));
			doc.addVariable("{PC10_2}", getBoxValue(assessment.getPc10_2Property()));
			doc.addVariable("{PC10_3}", getBoxValue(assessment.getPc10_3Property()));
			doc.addVariable("{PC10_4}", getBoxValue(assessment.getPc10_4Property()));
			doc.addVariable("{PC10_5}", getBoxValue(assessment.getPc10_5Property()));
			doc.addVariable("{PC10_6}", getBoxValue(assessment.getPc10_6Property()));
			doc.addVariable("{PC10_7}", getBoxValue(assessment.getPc10_7Property()));
			doc.addVariable("{NOTES10}", getValue(assessment.getNotes10Property()));

			// FINALRESULT and FINALRESULT2 read the same property, the second inverted. True gives
			// a ticked first box and an unticked second box. Null leaves both boxes plain.
			doc.addVariable("{FINALRESULT}", getBoxValue(assessment.getFinalResultProperty()));
			doc.addVariable("{FINALRESULT2}", getBoxValueInverted(assessment.getFinalResultProperty()));
			// Signature dates pass through getValue, which formats date properties with
			// GREEK_DATE_FORMATTER.
			doc.addVariable("{ASSESEDSIGNATUREDATE}", getValue(assessment.getAssesedSignatureDateProperty()));
			doc.addVariable("{ASSESSOR1SIGNATUREDATE}", getValue(assessment.getAssessor1SignatureDateProperty()));
			doc.addVariable("{ASSESSOR2SIGNATUREDATE}", getValue(assessment.getAssessor2SignatureDateProperty()));
			doc.addVariable("{ASSESSOR3SIGNATUREDATE}", getValue(assessment.getAssessor3SignatureDateProperty())); 

			// Save the PDFDocument as a PDF file
			String filename = "./pdf/" + ClientManager.getInstance().getSessionUser().getUsername() 
					+ "_Assessment_ID_" + assessment.getId() + "_" + Utils.getNowString() + ".pdf";
			
			// The path combines the session user's name, the assessment id and the current-time
			// string under ./pdf, so separate exports of one assessment get separate files unless
			// the time string repeats.
			doc.saveDocument(filename);
			
			// Open the created PDF file
			openFile(filename);
			
		} catch (IOException | SAXException | ConfigurationException ex) {
			// Only the exception message is logged; the user sees no dialog.
			Logger.logError(ex.getMessage());
		}
	}	
	
	
	/**
	 * Exports only explicitly selected rows, one PDF per selected ID.
	 */
	public void exportAssessmentPDF(ExportData exportData) {	
		
		// A whole-table export is refused. The error dialog is queued with Platform.runLater so it
		// is created on the FX application thread.
		if (exportData.isAllData()) {
			Platform.runLater(() -> new ErrorDialog(Translate.get("Assessment Export Error"),
					Translate.get("No assessments are selected")));
			return;
		}
					
		List<Integer> selectedIDs = exportData.getSelectedIDs();
		
		// Each ID gets its own DataFetcher and request, so PDFs are produced in whatever order the
		// fetches complete.
		for (Integer selectedID : selectedIDs) {
			// Get Assessment
			DataFetcher<DTOStringList> dataFetcher = new DataFetcher<>();
			// The lambda captures the loop's selectedID. Only onSuccess is overridden, so this
			// code produces nothing for a failed fetch.
			dataFetcher.fetchData(() -> AssessmentsClientSide.getInstance().getItem(selectedID), DTOStringList.class,
					new DataCallback<DTOStringList>() {	

				@Override
				public void onSuccess(DTOStringList dtoStringList) {
					// Rebuilds the record from the fetched string list, just as createItem does,
					// then reuses the static builder.
					Assessment assessment = new Assessment(dtoStringList.getList());					
					exportAssessmentPDF(assessment);
				}
			});
		}
	}
	
	/**
	 * Converts a property to template text. A null property and a null value both give a single
	 * space. For example, an Integer 42 gives "42" and a set date gives its Greek-formatted form.
	 */
	private static String getValue(SimpleObjectProperty<?> property) {
		if(property==null) {
			return " ";
		}
		
		// The date check runs before the generic one so that dates use the formatter rather than
		// LocalDate's String.valueOf form.
		if(property instanceof FxLocalDateProperty fxLocalDateProperty) {
			if(fxLocalDateProperty.get()==null) {
				return " ";
			}
			return fxLocalDateProperty.get().format(Settings.GREEK_DATE_FORMATTER);
		}
				
		if(property.get()==null) {
			return " ";
		}
		
		return String.valueOf(property.get());
	}
	
	/**
	 * Maps a boolean property to a 9-unit checkbox SVG: true gives checkbox_true and false gives
	 * checkbox_false. Null properties, null values and non-boolean properties all fall back to the
	 * plain checkbox.
	 */
	private static String getBoxValue(SimpleObjectProperty<?> property) {
		if(property==null) {
			return Elements.newSvg("checkbox", 9);
		}	
		
		if(property instanceof FxBooleanProperty booleanProp) {
			if(booleanProp.get()==null) {
				return Elements.newSvg("checkbox", 9);
			}
			return booleanProp.get() ?
					Elements.newSvg("checkbox_true", 9) :
						Elements.newSvg("checkbox_false", 9);
		}
				
		return Elements.newSvg("checkbox", 9);
	}
	
	/**
	 * Same as getBoxValue with true and false swapped. A null property also ends at the plain
	 * checkbox, because instanceof is false for null.
	 */
	private static String getBoxValueInverted(SimpleObjectProperty<?> property) {
		if(property instanceof FxBooleanProperty booleanProp) {
			if(booleanProp.get()==null) {
				return Elements.newSvg("checkbox", 9);
			}
			return booleanProp.get() ?
					Elements.newSvg("checkbox_false", 9) :
						Elements.newSvg("checkbox_true", 9);
		}
				
		return Elements.newSvg("checkbox", 9);
	}
	
	
	/**
	 * Writes every exported row as "label: value" lines, followed by a separator, into one text
	 * file under ./exports.
	 */
	private void exportText(ExportData exportData) {

		try {
			// Get the headers/labels and selected data from exportData
			List<String> labels = exportData.getLabels();
			List<List<String>> data = exportData.getData();

			// Create a StringBuilder to build the text content
			StringBuilder sb = new StringBuilder();

			// Iterate through each item in the exportData
			for (List<String> item : data) {
				// Iterate through each key-value pair
				for (int i = 0; i < item.size(); i++) {
					// Labels are matched to values by position, so a row longer than the label
					// list throws IndexOutOfBoundsException.
					String label = labels.get(i);
					String value = item.get(i);

					// Append the label and value to the StringBuilder
					sb.append(label).append(": ").append(value).append("\n");
				}
				// The separator and a blank line keep consecutive records visually apart.
				sb.append("==========================================\n\n");
			}

			// Use FileUtils.fileWriter() to write the contents to a text file
			String filename = "./exports/" + sessionUser.getUsername() + "_Assessments_" + Utils.getNowString() + ".txt";
			// The inherited sessionUser supplies the file name prefix, and the current-time string
			// keeps exports distinct.
			FileUtils.fileWriter(filename, sb.toString());

			// Open the created file
			openFile(filename);
			
		} catch (IOException ex) {
			// As with the PDF path, a write failure is only logged and the file is not opened.
			Logger.logError(ex.getMessage());
		}

	}
	
}
