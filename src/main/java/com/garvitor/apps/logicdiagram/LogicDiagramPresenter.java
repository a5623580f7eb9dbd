/*
 * Runs a JavaFX editor that turns a typed boolean function of service ids (digits with ! & | and
 * parentheses) into a diagram of input boxes and AND, OR and NOT gates set out in vertical
 * columns, and that reads a hand-edited diagram back into a function. The draw path rewrites the
 * text into fully grouped form, replaces each number with an input element, and then turns
 * innermost groups into gates, one column per pass, recording which ids feed each gate in
 * relations. The calculate path rebuilds relations from geometry alone, wiring each free output to
 * an input pin at the same height, column by column from the left. Both paths share objectMap,
 * relations, columnGridCols and the layer groups, which resetDrawing recreates, so it has to run
 * before any element is added. isVerified, which enables the OK button, is set after a calculation
 * ends with one free output and is cleared whenever connections are cleared.
 */
package com.garvitor.apps.logicdiagram;

import com.garvitor.apps.ApplicationStarter;
import com.garvitor.common.dialogs.ErrorDialog;
import com.garvitor.common.dialogs.WarningConfirmationDialog;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.themes.DrawingTheme;
import com.garvitor.common.themes.Themes;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.shape.Polyline;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Shape;
import javafx.stage.Stage;

/**
 * Holds the injected controls plus the diagram model. Elements are JavaFX nodes added straight to
 * drawingArea after the layers, so they draw above the grid, stripes, wires and output.
 */
public final class LogicDiagramPresenter implements Initializable {

	
	/**
	 * Size in pixels of the drawing pane and of the dotted grid canvas.
	 */
	public static final double DRAWING_WIDTH=4000;
	public static final double DRAWING_HEIGHT=4000;
	/**
	 * Pixel pitch of the grid; dropped positions, layout rows and wire jogs are multiples of it.
	 */
	public static final double GRID_SIZE=20;
	/**
	 * Counted in grid units: column 0 is 20*10+20*2 = 240 px wide and column 1 is 20*5+20*4 = 180
	 * px; LOGIC_WIDTH is also the stroke width of wires.
	 */
	public static final double INPUT_WIDTH=10;
	public static final double LOGIC_WIDTH=5;
	
	
	/**
	 * The theme is read here and again by initializeTheme; the strings below are CSS color values
	 * passed to Color.web.
	 */
	public DrawingTheme drawingTheme=Themes.getDrawingTheme();
	private String themeBackground=drawingTheme.background();
	private String themeGrid=drawingTheme.grid();
	private String themeIcBorder=drawingTheme.icBorder();
	private String themeIcBackground=drawingTheme.icBackground();
	private String themeInputBorder=drawingTheme.inputBorder();
	private String themeInputBackground=drawingTheme.inputBackground();
	private String themeLabel=drawingTheme.label();
	private String themeConnector=drawingTheme.connector();
	
	@FXML private AnchorPane root;
	@FXML private Label lblFunction, lblServices, lblContents, lblFilter;
	@FXML private TextField txtFunction, txtQuickFilter;
	@FXML private Button btnAND, btnOR, btnNOT, btnOk, btnDraw, btnCalculate, btnClear, btnInputExternal, btnClearQuickFilter;
	@FXML private ListView<DiagramService> lstServices;
	@FXML private ListView<ContentElement> lstContents;
	@FXML private ScrollPane scrollPane;
	@FXML private Pane drawingArea;
	
	/**
	 * Recreated by resetDrawing; drawGrid paints its dots once per reset.
	 */
	private Canvas gridCanvas;
	/**
	 * Translucent stripes, one rectangle per entry of columnGridCols.
	 */
	private Group columnGridLayer;
	/**
	 * Holds only wires, so clearing it drops every connection without touching elements.
	 */
	private Group connectionsLayer;
	/**
	 * Holds the single Output element, which is kept out of objectMap.
	 */
	private Group outputLayer;
	
	/**
	 * Pixel widths of the columns from left to right; index 0 holds inputs, index 1 the first gate
	 * column, and every column lookup sums these widths.
	 */
	private List<Double> columnGridCols=new ArrayList<>();
	
	 
	/**
	 * Ids of inputs in creation order, which is their order of appearance in the function;
	 * btnDrawClicked consumes it from the front to give each input a row.
	 */
	private final List<String> inputVars=new  ArrayList<String>();
	/**
	 * Every input and gate by id; the Output is never stored here, so geometry checks and column
	 * queries never see it.
	 */
	private final Map<String, LogicElement> objectMap=new HashMap<String, LogicElement>(100);
	
	/**
	 * Gate id to the ordered ids feeding pins 0, 1 and so on; insertion order is kept, and
	 * clearConnectionsAndOutput empties it.
	 */
	private final Map<String,List<String>> relations=new LinkedHashMap<String, List<String>>();
	/**
	 * Service id to service, set by setServices; createInputs rejects any number missing here.
	 */
	private Map<Integer,DiagramService> servicesMap;
	
	private final ObservableList<DiagramService> services  = FXCollections.observableArrayList();
	private final ObservableList<ContentElement> contents  = FXCollections.observableArrayList();
	
	/**
	 * Input pins still unconnected during a calculation; those left at the end mark errors.
	 */
	private final List<Point> inputsPoints= new ArrayList<>();
	/**
	 * Output pins still free during a calculation, the pool that each next column draws from.
	 */
	private final List<Point> outputsPoints= new ArrayList<>();
	
	/**
	 * logicPattern matches whole gate ids such as AND_104, inputPattern whole input ids such as
	 * Inp_100.
	 */
	private final Pattern logicPattern=Pattern.compile("\\b(?:AND|OR|NOT)_\\d+\\b");
	private final Pattern inputPattern=Pattern.compile("\\bInp_\\d+\\b");

	private FilteredList<DiagramService> filteredServices;
	
	/**
	 * One counter numbers inputs and gates alike, so ids stay distinct across types; resetDrawing
	 * sets it back to 100.
	 */
	private int logicCounter = 100;
	
	/**
	 * Bound inversely to the OK button's disable state.
	 */
	private final BooleanProperty isVerified = new SimpleBooleanProperty(false);
	
	private ResourceBundle resources;
	private Stage stage;

	
	/**
	 * Key under which the stage preferences are saved when the window closes.
	 */
	public String getAppName() {
		return "LogicDiagram";
	}

	
	/**
	 * Finds the element whose output pin lies farthest right, places an Output two grids right of
	 * and one grid above that pin, and wires the two together.
	 */
	private void createConnectionsAndOutput() {
		double maxX=-1;
		LogicElement rightmostItem=null;
		Point rightmostPoint = null;
		
		for (LogicElement val : objectMap.values()) {
			Point outputPoint = val.getOutputPoint();
			if (outputPoint == null) continue;
			double x=outputPoint.getX();
			if (x>maxX) {
				maxX=x;
				rightmostItem=val;
				rightmostPoint=outputPoint;
			}
		}
		
		// Nothing is placed when no element has an output pin.
		if (rightmostPoint!=null) {
			LogicElement outputElement = createOutput();
			outputElement.moveToAbsolute(rightmostPoint.getX()+GRID_SIZE*2, rightmostPoint.getY()-GRID_SIZE);
			connect(outputElement.getInputPoint(), rightmostPoint,1);
			
			// Draws every recorded connection; each listed source id must be present in objectMap.
			for (var con :relations.entrySet()) {
				String logicName = con.getKey();
				List<String> inputs = con.getValue();
				LogicElement logic = objectMap.get(logicName);
				Point[] inputPoints = logic.getInputPoints();
				for (int i = 0; i < inputs.size(); i++) {
					String inp = inputs.get(i);
					LogicElement logicFrom = objectMap.get(inp);
					Point outpuPoint = logicFrom.getOutputPoint();
					Point inputPoint = inputPoints[i];
					// The jog distance inputs.size()-i bends pin 0 farthest left, so a 3-input
					// gate bends at 3, 2 and 1 grids from its pins and its vertical runs stay
					// apart.
					connect(inputPoint, outpuPoint,inputs.size()-i);
				}
			}
			isVerified.set(true);
		}
		
	}


	/**
	 * Rebuilds the stripes from the current widths; the first column takes the input color and the
	 * rest alternate, so index 1 uses the background color and index 2 the IC background.
	 */
	private void drawColumnGrid() {
		columnGridLayer.getChildren().clear();
		double x=0;
		int c=1;
		for (Double width : columnGridCols) {
			Rectangle column = new Rectangle(x, 0, width, DRAWING_HEIGHT);
			if (c==1) column.setFill(Color.web(themeInputBackground));
			else
			if (c%2==0) {
				column.setFill(Color.web(themeBackground));
			} else {
				column.setFill(Color.web(themeIcBackground));
				
			}
			columnGridLayer.getChildren().add(column);
			x+=width;
			c++;
		}
		
	}


	/**
	 * Returns matches in HashMap order, so callers sort by layoutY whenever order matters.
	 */
	private List<LogicElement> getElementsInColumn(int c) {
		List<LogicElement> result=new ArrayList<>();
		for (var entry : objectMap.entrySet()) {
			LogicElement el = entry.getValue();
			if (el.getColumn()==c) {
				result.add(el);
			}
		}
		return result;
	}

	
	/**
	 * Collects elements whose left edge lies strictly right of the given x.
	 */
	private List<LogicElement> getRightElements(double currentMaxX) {
		List<LogicElement> result=new ArrayList<>();
		for (var entry : objectMap.entrySet()) {
			LogicElement el = entry.getValue();
			if (el.getLayoutX()>currentMaxX) {
				result.add(el);
			}
		}
		return result;
	}

	/**
	 * Creates a new canvas and new layer groups instead of clearing the old ones, so references
	 * held from before point at detached nodes.
	 */
	private void resetDrawing() {
		isVerified.set(false);
		drawingArea.getChildren().clear();
		gridCanvas = new Canvas(DRAWING_WIDTH,DRAWING_HEIGHT);
		drawGrid();
		columnGridLayer = new Group();
		columnGridLayer.setOpacity(0.2);
		columnGridCols = new ArrayList<>();
		// Widths start at 240, 180 and eighteen 200 px columns, 20 in all; that count bounds the
		// column loops of reCalculateGrid, reRedrawLogic and btnCalculateClicked.
		columnGridCols.add(GRID_SIZE*INPUT_WIDTH+GRID_SIZE*2);
		columnGridCols.add(GRID_SIZE*LOGIC_WIDTH+GRID_SIZE*4);		
		// Starts at 2 because two widths were already added.
		for (int i = 2; i < 20; i++) {
			columnGridCols.add(GRID_SIZE*10);
		}
		drawColumnGrid();

		connectionsLayer = new Group();
		connectionsLayer.setOpacity(0.6);
		outputLayer = new Group();
		// This order sets stacking: grid dots, stripes, wires, then output.
		drawingArea.getChildren().addAll(gridCanvas, columnGridLayer, connectionsLayer, outputLayer);
		inputVars.clear();
		objectMap.clear();
		relations.clear();
		contents.clear();
		// Numbering restarts so the first element after a reset gets the suffix _100.
		logicCounter = 100;
	}

	
	///////////////
	// CONSTRUCT //
	///////////////	
	
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// Runs once after FXML injection; the theme is loaded before resetDrawing paints with it.
		this.resources = resources;
		initializeTheme();
		
		// OK stays disabled until isVerified turns true; the listener adds the btnGreen style
		// class on true and removes it on false.
		btnOk.disableProperty().bind(isVerified.not());
		isVerified.set(false);
		isVerified.addListener((obs, wasVerified, isNowVerified) -> {
			if (isNowVerified) {
				if (!btnOk.getStyleClass().contains("btnGreen")) {
					btnOk.getStyleClass().add("btnGreen");
				}
			} else {
				btnOk.getStyleClass().remove("btnGreen");
			}
		});
		drawingArea.setPrefSize(DRAWING_WIDTH, DRAWING_HEIGHT);

		drawingArea.setOnDragDropped(event -> drawingAreaDropped(event));

		// Accepts copy drops only from other nodes carrying string content, which both drag
		// sources provide.
		drawingArea.setOnDragOver(event -> {
			if (event.getGestureSource() != drawingArea && event.getDragboard().hasString()) {
				event.acceptTransferModes(TransferMode.COPY);
			}
			event.consume();
		});

		drawingArea.setOnDragExited(event -> {
			drawingArea.setStyle("");
			event.consume();
		});
		
	    // Must precede any element creation, since it builds the layers that the creators add to.
	    resetDrawing();
	    
	    FormUtils.setLabelText(lblContents, "Contents");
	    FormUtils.setLabelText(lblFunction, "Function");
	    FormUtils.setLabelText(lblServices, "Services");
	    FormUtils.setLabelText(lblFilter, "Quick Filter");
	    FormUtils.setToolbarIcon(btnAND, "and");
	    FormUtils.setTooltip(btnAND, "Create AND logic");
	    FormUtils.setToolbarIcon(btnOR, "or");
	    FormUtils.setTooltip(btnOR, "Create OR logic");
	    FormUtils.setToolbarIcon(btnNOT, "not");
	    FormUtils.setTooltip(btnNOT, "Create NOT logic");
	    
	    // The payload is "AND|AND Gate" and so on; drawingAreaDropped reads the part before '|' as
	    // the type.
	    btnAND.setOnDragDetected(event->buttonDragStart(event, "AND", "AND Gate"));
	    btnOR.setOnDragDetected(event->buttonDragStart(event, "OR","OR Gate" ));
	    btnNOT.setOnDragDetected(event->buttonDragStart(event, "NOT","NOT Gate" ));
	    FormUtils.setIcon(btnDraw, "edit", 22.0);
	    FormUtils.setIcon(btnClear, "clean", 22.0);
	    FormUtils.setIcon(btnCalculate, "calculate", 22.0);
	    FormUtils.setButtonText(btnInputExternal, "External");
	    FormUtils.setTooltip(btnDraw, "Draw function diagram");
	    FormUtils.setTooltip(btnClear, "Clear desing workspace");
	    FormUtils.setTooltip(btnCalculate, "Calculate the function of the current diagram");
	    FormUtils.setTooltip(btnInputExternal, "Insert an External service");
	    FormUtils.setIcon(btnClearQuickFilter, "clear");
	    FormUtils.setTooltip(btnClearQuickFilter, "Clear Quick Filter value");
	    // The clear-filter button is enabled only while the filter field has text.
	    btnClearQuickFilter.disableProperty().bind(txtQuickFilter.textProperty().isEmpty());
	    
	    // The filtered view wraps services, so setServices and later predicate changes show
	    // through without resetting the list's items.
	    filteredServices = new FilteredList<>(services, s -> true);
	    lstServices.setItems(filteredServices);
	    
	    // Cells are reused, so empty cells clear both text and graphic; filled cells show the id
	    // in italics and the description in bold.
	    lstServices.setCellFactory(lv -> new ListCell<>() {
	        @Override
	        protected void updateItem(DiagramService service, boolean empty) {
	            super.updateItem(service, empty);
	            if (empty || service == null) {
	                setText(null);
	                setGraphic(null);
	            } else {
	                Label idLabel = new Label(String.valueOf(service.id()));
	                idLabel.setStyle("-fx-font-style: italic");

	                Label descLabel = new Label(service.description());
	                descLabel.setStyle("-fx-font-weight: bold;");

	                setGraphic(new HBox(5, idLabel, descLabel));
	            }
	        }
	    }); 
	    
	    lstServices.setOnDragDetected(event->serviceDragStart(event));

	    lstContents.setItems(contents);
	    // Selecting a Contents entry highlights the element with that id; the Out entry finds
	    // nothing because the Output is not in objectMap.
	    lstContents.getSelectionModel().selectedItemProperty().addListener((obs, oldVal, newVal) -> {
	        if (newVal != null) {
	        	LogicElement selectedNode = objectMap.get(newVal.id());
	        	if (selectedNode!=null) {
	        		highlightNode(selectedNode);
	        	}
	        }
	    }); 
	    
	    // A set of allowed characters, not a regex; typed characters outside it are consumed
	    // before they reach the field.
	    String numberRegex = "0123456789!&|()";
	    txtFunction.setPromptText("Enter ids and !&|()");
	    txtFunction.addEventFilter(KeyEvent.KEY_TYPED, (KeyEvent e) -> {
	            String s = e.getCharacter();
	            if (!numberRegex.contains(s)) {
	                e.consume();
	            }
	    });	    
	    
	    // Text containing other characters, such as a paste, is reverted to the old value. A
	    // change that leaves the text non-empty clears isVerified, while an empty field sets it.
	    txtFunction.textProperty().addListener((obs, oldValue, newValue) -> {
	    	String filteredText = newValue.replaceAll("[^0-9!&|()]", "");
	        if (!newValue.equals(filteredText)) {
	        	isVerified.set(oldValue.isEmpty());
	        	txtFunction.setText(oldValue);
	        }
	        isVerified.set(newValue.isEmpty());
	    });    
	    
	    // Tests the lowercased filter against the lowercased "id❙description"; the separator keeps
	    // a query from matching across the end of the id and the start of the description.
	    txtQuickFilter.textProperty().addListener((obs, oldValue, newValue) -> {
	        filteredServices.setPredicate(service -> {
	            String serviceText = (service.id()+"\u2759"+service.description()).toLowerCase();
	            return serviceText.contains(newValue.toLowerCase());
	        });
	    });
	    
	    
	    // Prefills the field; setText fires the listener above, which leaves isVerified false.
	    String function = "((((1259&1261)|(1260&1262)|(1316&1315))|!(!(1292)&(1289|1292)))&(!(1293&1305)&((1308&1309)&1312)))&(!(1316&1317))";
	    txtFunction.setText(function);

	    // Deferred to a later pulse; if root still has no scene then, no close handler is
	    // installed.
	    Platform.runLater(() -> {
	        Scene scene = root.getScene();
	        if (scene != null) {
	            Stage stage = (Stage) scene.getWindow();
	            stage.setOnCloseRequest(event -> {
	            	ApplicationStarter.saveStagePreferences(stage, getAppName());
	            });
	        }
	    });

		// Fills servicesMap and the Services list.
		setServices(ServiceLoader.loadServicesFromFile("services.txt"));
		
	}


	/**
	 * Re-reads the theme into the color fields, overwriting the values taken when the object was
	 * built.
	 */
	private void initializeTheme() {
		drawingTheme=Themes.getDrawingTheme();
		themeBackground=drawingTheme.background();
		themeGrid=drawingTheme.grid();
		themeIcBorder=drawingTheme.icBorder();
		themeIcBackground=drawingTheme.icBackground();
		themeInputBorder=drawingTheme.inputBorder();
		themeInputBackground=drawingTheme.inputBackground();
		themeLabel=drawingTheme.label();
		themeConnector=drawingTheme.connector();		
	}
	
	
	
	
	////////////
	// Events //
	////////////	

    private void drawingAreaDropped(DragEvent event) {
        // The dragboard text is "type|description". A gate type creates a 2-input AND or OR or a
        // 1-input NOT placed by auto layout, ignoring the drop point; any other type is a service
        // id that becomes an input.
        Dragboard db = event.getDragboard();
        boolean success = false;
        if (db.hasString()) {
            String[] parts = db.getString().split("\\|");
            if (parts.length >= 2) {
                String type = parts[0];
                
                if (type.equals("AND")) {
                    createNewAnd(2,true);
                } else if (type.equals("OR")) {
                    createNewOr(2,true);
                } else if (type.equals("NOT")) {
                    createNewNot(1,true);
                } else {
                    String id = createNewInput(type, parts[1]);
                    LogicElement el = objectMap.get(id);
                    // Snaps to the nearest grid point: a drop at (57,133) gives round(2.85)*20 =
                    // 60 and round(6.65)*20 = 140.
                    double elementX=Math.round(event.getX()/GRID_SIZE)*GRID_SIZE;
                    double elementY=Math.round(event.getY()/GRID_SIZE)*GRID_SIZE;
                    el.moveToAbsolute(elementX, elementY);
                    // An element already sitting exactly at (GRID_SIZE, y) is pushed one grid
                    // down, cascading through moveElementTo.
                    LogicElement elementAt =getElementAt(GRID_SIZE, elementY,el);
                    if (elementAt!=null) {
                    	moveElementTo(elementAt, GRID_SIZE, elementY+GRID_SIZE);
                    }
            		// Any x other than GRID_SIZE animates the input into the input column at x =
            		// 20.
            		if (elementX>GRID_SIZE || elementX<GRID_SIZE) el.animateToX(GRID_SIZE);                  	                    
                }
                // Set whenever the payload has two parts, so the drag source learns the drop
                // completed.
                success = true;
            }
        }
        event.setDropCompleted(success);
        event.consume();
    }    
    
    private void serviceDragStart(MouseEvent event) {
        // Starts only when a service is selected; the payload is "id|description" as plain text,
        // and the drag image is a snapshot of a label in the input colors.
        DiagramService selected = lstServices.getSelectionModel().getSelectedItem();
        if (selected != null) {
            Dragboard db = lstServices.startDragAndDrop(TransferMode.COPY);
            ClipboardContent content = new ClipboardContent();
            content.put(DataFormat.PLAIN_TEXT, selected.id()+"|"+selected.description());
            db.setContent(content);
            Label dragLabel = new Label(selected.description());
            dragLabel.setTextFill(Color.web(themeLabel));
            // Border
            dragLabel.setBorder(new Border(new BorderStroke(
                Color.web(themeInputBorder),
                BorderStrokeStyle.SOLID, 
                new CornerRadii(0), 
                new BorderWidths(1)
            )));

            // Fons
            dragLabel.setBackground(new Background(new BackgroundFill(
            		Color.web(themeInputBackground), 
                new CornerRadii(0), 
                Insets.EMPTY
            )));            
            dragLabel.setPadding(new Insets(2, 6, 2, 6));
            Scene tempScene = new Scene(dragLabel);
            db.setDragView(dragLabel.snapshot(null, null));
            event.consume();
        }
    }   

    private void buttonDragStart(MouseEvent event,String id, String description) {
    	// Same drag image as a service drag but in gate colors; the source is the pressed button.
    	Button source = (Button) event.getSource();
        Dragboard db = source.startDragAndDrop(TransferMode.COPY);
        ClipboardContent content = new ClipboardContent();
        content.putString(id+"|"+description);
        db.setContent(content);
        Label dragLabel = new Label(description);
        dragLabel.setTextFill(Color.web(themeLabel));
        // Border
        dragLabel.setBorder(new Border(new BorderStroke(
        	Color.web(themeIcBorder),
            BorderStrokeStyle.SOLID, 
            new CornerRadii(0), 
            new BorderWidths(1)
        )));

        // Fons
        dragLabel.setBackground(new Background(new BackgroundFill(
        		Color.web(themeIcBackground), 
            new CornerRadii(0), 
            Insets.EMPTY
        )));            
        dragLabel.setPadding(new Insets(2, 6, 2, 6));
        Scene tempScene = new Scene(dragLabel);
        db.setDragView(dragLabel.snapshot(null, null));    
        event.consume();
    }

	private void highlightNode(LogicElement logicElement) {
		// The Output lives in outputLayer rather than directly under drawingArea, so it is
		// deselected separately before all top-level elements are; afterwards only the given
		// element is selected and scrolled into view.
		ObservableList<Node> children = outputLayer.getChildren();
		if (!children.isEmpty()) {
			Node out = outputLayer.getChildren().get(0);
			if (out instanceof LogicElement e) {
				e.setSelected(false);
			}
			
		}
        for (Node n : drawingArea.getChildren()) {
        	if (n instanceof LogicElement e) {
        		e.setSelected(false);
        	}
        }
        logicElement.setSelected(true);
        scrollToShape(logicElement.selectionShape);
    }
	
	public void scrollToShape(Shape shape) {
		// Converts the shape's scene bounds into an offset within drawingArea, derives the visible
		// window from the scroll values, and scrolls only when the shape leaves the inner zone
		// that excludes 20% of the viewport on each side. E.g. content 4000, viewport 1000 and
		// hValue 0.5 give visible x 1500 to 2500 and an inner zone of 1700 to 2300.
		Bounds shapeBoundsScene = shape.localToScene(shape.getBoundsInLocal());
		Bounds drawingAreaBoundsScene = drawingArea.localToScene(drawingArea.getBoundsInLocal());
		double offsetX = shapeBoundsScene.getMinX()- drawingAreaBoundsScene.getMinX();
		double offsetY = shapeBoundsScene.getMinY()- drawingAreaBoundsScene.getMinY();
		double contentWidth = drawingArea.getWidth();
	    double contentHeight = drawingArea.getHeight();
		double viewportWidth = scrollPane.getViewportBounds().getWidth();
		double viewportHeight = scrollPane.getViewportBounds().getHeight();
		double currentHValue = scrollPane.getHvalue();
		double currentVValue = scrollPane.getVvalue();
		double visibleMinX = currentHValue * (contentWidth - viewportWidth);
		double visibleMaxX = visibleMinX+ viewportWidth;
		double visibleMinY = currentVValue* (contentHeight - viewportHeight);
		double visibleMaxY = visibleMinY+ viewportHeight;
 		double marginX = viewportWidth*0.2;
		double marginY = viewportHeight*0.2;
		
		
		// When vValue == 0, visibleMinY == 0; an element near the left edge
		// is then treated as inside the horizontal safe zone.
		if (currentVValue==0&&offsetX<=marginX) {
			offsetX=marginX+1;
		}
		
		boolean isInSafeZoneX = offsetX >= visibleMinX + marginX &&
		        offsetX + shape.getBoundsInLocal().getWidth() <= visibleMaxX - marginX;

		boolean isInSafeZoneY = offsetY >= visibleMinY + marginY &&
		        offsetY + shape.getBoundsInLocal().getHeight() <= visibleMaxY - marginY;

		// If already in the safe zone, no need to scroll
		if (isInSafeZoneX && isInSafeZoneY) {
			return;
		}

		// Scroll and center if not
		double hValue = (offsetX + shape.getBoundsInLocal().getWidth() / 2 - viewportWidth / 2) / (contentWidth - viewportWidth);
		double vValue = (offsetY + shape.getBoundsInLocal().getHeight() / 2 - viewportHeight / 2) / (contentHeight - viewportHeight);

		hValue = Math.max(0, Math.min(1, hValue));
		vValue = Math.max(0, Math.min(1, vValue));

		scrollPane.setHvalue(hValue);
		scrollPane.setVvalue(vValue);
	}

	public String sanitize(String function) {
		// Normalizes the text so every binary operator ends up grouped: "!12" becomes "(!12)",
		// each "!(" group gets an outer pair, then & pairs are grouped before | pairs at top
		// level, so "1&2|3" becomes "(1&2)|3" and then "((1&2)|3)".
		function = function.replaceAll("\\s+", ""); // Remove white spaces
		function = function.replaceAll("!(\\w+)", "(!$1)");
		function = addExtraParenthesesForNegations(function);
		function = processOperator(function, "&");
		function = processOperator(function, "|");
		return function;
	}
	
	/**
	 * Adds extra parentheses around negations followed by a parenthesized group. For example: "!(C&D)" becomes "(!(C&D))"
	 */
	private static String addExtraParenthesesForNegations(String function) {
		// Each "!(" gets one extra '(' in front of it. The ')' that closes that "!(" group gets
		// one extra ')' after it. The stack holds the nesting depth of each pending negation.
		StringBuilder result = new StringBuilder();
		Stack<Integer> stack = new Stack<>();
		int depth = 0;

		for (int i = 0; i < function.length(); i++) {
			char c = function.charAt(i);
			// Decrementing before the test gives each ')' the same depth its '(' had, which is
			// what the stack entries are compared with.
			if (c == ')') depth--;

			// If we find '!(' add '(' before '!'
			if (c == '!' && (i + 1 < function.length() && function.charAt(i + 1) == '(')) {
				result.append("(").append(c); // Insert '(' before '!'
				stack.push(depth); // Remember the depth where the negation happened
			}
			// Once we reach a ')', determine if we should close the parenthesis
			else if (c == ')' && !stack.isEmpty() && stack.peek() == depth) {
				result.append(c).append(")"); // Insert ')' after closing of '!(' group
				stack.pop();
			} else {
				result.append(c);
			}
			if (c == '(') depth++;
		}

		return result.toString();
	}
    
	/**
	 * Groups each top-level occurrence of op with the operands on both sides; inside parentheses
	 * the operator is copied as it is. The stack only records open parentheses, so an empty stack
	 * means depth 0. Chains nest to the left: "1&2&3" gives "(1&2)" first and then "((1&2)&3)".
	 */
	private String processOperator(String expr, String op) {
		StringBuilder result = new StringBuilder();
		Stack<Integer> stack = new Stack<>();

		int i = 0;
		while (i < expr.length()) {
			char c = expr.charAt(i);

			// Track parentheses
			if (c == '(') {
				stack.push(result.length());
				result.append(c);
				i++;
				continue;
			}
			if (c == ')') {
				if (stack.isEmpty()) {
					// A ')' without a matching '(' shows an error, resets the drawing and returns
					// "", which createInputs passes through and btnDrawClicked stops on.
					new ErrorDialog(Translate.get("Error in function"),Translate.get("Error in parenthesis on:'@'!").replace("@", expr));
					resetDrawing();
					return "";
				}
				stack.pop();
				result.append(c);
				i++;
				continue;
			}

			// Check for the operator
			if (i < expr.length() - 1 && expr.substring(i, i + 1).equals(op)) {
				if (stack.isEmpty()) {
					// Extract left operand
					String left = findLeftOperand(result.toString());
					// The right operand is copied unchanged and skipped, so operators inside it
					// are not regrouped in this pass.
					String right = findRightOperand(expr.substring(i + 1));

					// Remove the originally added left operand part
					result.setLength(result.length() - left.length());

					// Append the rewritten sub-expression
					result.append("(").append(left).append(op).append(right).append(")");
					i += right.length() + 1; // Skip past the right operand
					continue;
				} else {
					// If inside parentheses, just append without grouping
					result.append(op);
					i++;
					continue;
				}
			}

			// Append regular characters
			result.append(c);
			i++;
		}

		return result.toString();
	}

	/**
	 * Extracts the left operand of an operation.
	 */
	private static String findLeftOperand(String str) {
		// Walks back from the end to the first top-level & or | or to an unmatched '(' and returns
		// what follows it. E.g. "5|(1&2)" returns "(1&2)": the & lies inside the pair, the | is at
		// depth 0, and the cut starts just after it.
		int parenCount = 0;
		int start = str.length() - 1;

		// Traverse backwards to find the full operand
		while (start >= 0) {
			char c = str.charAt(start);

			if (c == ')') {
				parenCount++;
			}
			if (c == '(') {
				parenCount--;
			}

			// Stop at an operator outside of parentheses
			if (parenCount < 0 || (parenCount == 0 && (c == '&' || c == '|'))) {
				start++;
				break;
			}
			start--;
		}

		// When the scan runs off the front, start is -1 and the whole string is the operand.
		start = Math.max(0, start);
		return str.substring(start);
	}
    
	/**
	 * Extracts the right operand of an operation.
	 */
	private static String findRightOperand(String str) {
		// Mirror of findLeftOperand, stopping at the first top-level & or | or at a ')' with no
		// opener: "2|3" yields "2" and "(1|2)&3)" yields "(1|2)".
		int parenCount = 0;
		int start = 0;

		// Traverse forward to find the full operand
		int end = start;
		while (end < str.length()) {
			char c = str.charAt(end);

			if (c == '(') {
				parenCount++;
			}
			if (c == ')') {
				parenCount--;
			}

			// Stop at an operator outside parentheses
			if (parenCount < 0 || (parenCount == 0 && (c == '&' || c == '|'))) {
				break;
			}
			end++;
		}

		return str.substring(0, end);
	}
	
	public static String replaceFirstOccurrence(String original, String target, String replacement) {
		// Matches the target literally, not as a regex; the original comes back unchanged when any
		// argument is null or the target is absent.
		if (original == null || target == null || replacement == null) {
			return original;
		}
		int index = original.indexOf(target);
		if (index == -1) {
			return original;
		}
		return original.substring(0, index) + replacement + original.substring(index + target.length());
	}
	
	///////////////////
	// Elements Move //
	///////////////////

	private void moveYabs(String id,double layoutY) {
		// Sets layoutY directly, without animation; the id must be present in objectMap.
		LogicElement element = objectMap.get(id);
		element.setLayoutY(layoutY);
	}

	private void moveYgrid(String id,double layoutY) {
		LogicElement element = objectMap.get(id);
		// Grid rows count from 1: row 1 is y 0 and row 3 is y 40.
		element.setLayoutY((layoutY-1)*GRID_SIZE);
	}

	private void alignLogicInputs(String id, List<String> logicInputs) {
		// Moves the element feeding pin i to one grid above that pin's y; logicInputs needs at
		// least one entry per pin.
		LogicElement element = objectMap.get(id);
		Point[] inputPoints = element.getInputPoints();
		for (int i = 0; i < inputPoints.length; i++) {
			Point inputPoint = inputPoints[i];
			String pin = logicInputs.get(i);
			double layoutY = inputPoint.getY()-GRID_SIZE;
			moveYabs(pin, layoutY);
		}
		
	}

	private int calulateY(String id) {
		// Returns the grid row of the first input's output pin minus one, e.g. a pin at y 200
		// gives round(10)-1 = 9, or 0 when that input is not in objectMap; the gate needs a
		// non-empty relations entry, as getFirst throws on an empty list.
		List<String> connectionList = relations.get(id);
		String firstConnection = connectionList.getFirst();
		LogicElement element = objectMap.get(firstConnection);
		if (element!=null) {
			Point p = element.getOutputPoint();
			return (int) Math.round(p.getY()/GRID_SIZE)-1; 
		}
		return 0;
	}
	

	private void connect(Point inputPoint, Point outpuPoint,int no) {
		// Equal heights give a straight line; otherwise a three-segment path leaves the pin
		// leftwards by no grids, runs vertically, then goes to the output. E.g. pin (400,200),
		// output (300,260), no 2 gives (400,200), (360,200), (360,260), (300,260); with no 0 the
		// vertical run sits at the pin's own x.
		double ix = inputPoint.getX();
		double iy = inputPoint.getY();
		double ox = outpuPoint.getX();
		double oy = outpuPoint.getY();
		if (iy==oy) {
			Line l = new Line(); 
			l.setStrokeWidth(LOGIC_WIDTH);
			l.setStroke(Color.web(themeConnector));
			l.setStartX(ix);
			l.setStartY(iy);
			l.setEndX(ox);
			l.setEndY(oy);
			connectionsLayer.getChildren().add(l);
		} else {
			Polyline p = new Polyline(); 
			p.setStrokeWidth(LOGIC_WIDTH);
			p.setStroke(Color.web(themeConnector));
			p.getPoints().addAll(ix, iy,
								 ix - no*GRID_SIZE,iy,
								 ix - no*GRID_SIZE,oy,
								 ox,oy);
			connectionsLayer.getChildren().add(p);
		}
	}

	/**
	 * Returns the contents of every innermost bracket pair.
	 */
	public static List<String> extractInternalBrackets(String function) {
		List<String> result = new ArrayList<>();
		// start moves to each new '(' and is cleared after a ')', so a group is taken only when no
		// '(' came between: "((1&2)|(3&4))" gives "1&2" and "3&4" and skips the outer pair.
		int start = -1;

		for (int i = 0; i < function.length(); i++) {
			char c = function.charAt(i);
			if (c == '(') {
				start = i; // Mark start of new group
			} else if (c == ')' && start >= 0) {
				// Extract group content without brackets
				result.add(function.substring(start + 1, i));
				start = -1; // Reset after matching closing bracket
			}
		}

		return result;
	}

	
	/////////////
	// CONSTRUCT
	/////////////
	
	private void drawGrid() {
		// Fills the background, then draws a one-pixel dot at every grid crossing, 201 by 201 dots
		// on the 4000 px canvas.
		GraphicsContext gc = gridCanvas.getGraphicsContext2D();
		gc.setFill(Color.web(themeBackground));
		gc.fillRect(0, 0, gridCanvas.getWidth(), gridCanvas.getHeight());
		gc.setStroke(Color.web(themeGrid));
		for (double x = 0.;x<=gridCanvas.getWidth();x+=GRID_SIZE) {
			for (double y = 0.;y<=gridCanvas.getHeight();y+=GRID_SIZE) {
				gc.strokeOval(x,y,1,1);
			}
		}
	}

	private String createInputs(String input) {
		
        // Turns every number into its own input, in order of appearance, so a service used twice
        // gets two inputs. A number beyond int range makes parseInt throw NumberFormatException.
        Pattern pattern = Pattern.compile("\\w+");
        Matcher matcher = pattern.matcher(input);
        List<String> variables = new ArrayList<>();

        while (matcher.find()) {
            variables.add(matcher.group());
        }

        for (String variable : variables) {
        	int value = Integer.parseInt(variable);
        	DiagramService serv = servicesMap.get(value);
        	// An unknown service id shows an error, resets and returns "", which stops
        	// btnDrawClicked.
        	if (serv==null) {
				new ErrorDialog(Translate.get("Error in function"),Translate.get("Service Id:'@' does not exist!").replace("@", variable));
				resetDrawing();
        		return "";        		
        	}
        	String id = createNewInput(variable, serv.description());
        	// The word boundaries keep the number from matching digits inside an already inserted
        	// Inp_ id, since '_' is a word character; only the first remaining occurrence is
        	// replaced, the one the new input stands for.
        	input = input.replaceFirst("\\b" + variable + "\\b", id);
        }
        return input;
	}
   
	public static String cleanupParentheses(String in) {
		// Drops the parentheses around a group whose content is a single id and keeps others while
		// cleaning their content recursively: "(Inp_100)&(AND_102|Inp_101)" becomes
		// "Inp_100&(AND_102|Inp_101)".
		StringBuilder result = new StringBuilder();
		int len = in.length();
		int i = 0;

		while (i < len) {
			char c = in.charAt(i);
			if (c == '(') {
				int start = i;
				int parenCount = 1;
				i++;
				while (i < len && parenCount > 0) {
					char next = in.charAt(i);
					if (next == '(')
						parenCount++;
					if (next == ')')
						parenCount--;
					i++;
				}

				// i stands just past the matching ')', so i-1 excludes it.
				String content = in.substring(start + 1, i - 1); // inside of parens

				if (isSimpleIdentifier(content)) {
					result.append(content); // remove parens
				} else {
					// recursively clean inner content (e.g. nested parens)
					result.append('(').append(cleanupParentheses(content)).append(')');
				}

			} else {
				result.append(c);
				i++;
			}
		}

		return result.toString();
	}
	
	private static boolean isSimpleIdentifier(String s) {
	    // Accepts only the characters that occur in ids made here, the letters of AND, OR, NOT and
	    // Inp plus digits and '_'; any operator or '!' makes it false, as does an empty string, so
	    // "()" keeps its parentheses.
	    if (s.isEmpty()) return false;
	    for (int i = 0; i < s.length(); i++) {
	        char c = s.charAt(i);
	        if (!(c == 'A' || c == 'D' || c == 'I' || c == 'N' || c == 'O' || c == 'R' || c == 'T' || c == 'n' || c == 'p' || (c >= '0' && c <= '9') || c == '_')) {
	            return false;
	        }
	    }
	    return true;
	}



	
	////////////////////
	// Button actions //
	////////////////////
	
	@FXML 
	public void btnDrawClicked() {
		// Each pass of the loop turns every innermost group into a gate in column c, replaces the
		// group by the gate id and moves one column right, until no parentheses remain; rows are
		// assigned so inputs line up with their gate's pins.
		resetDrawing();
		String functionInput = sanitize(txtFunction.getText());
		functionInput=createInputs(functionInput); // create inputs
		if (functionInput.isEmpty()) return;
		// The next free grid row in the current column.
		int logicGridNextY=1; // first level use alternate rows
		int c=1; // column 0 holds the inputs
		
		
		while (functionInput.contains("(")) {

			functionInput = cleanupParentheses(functionInput);
			// sanitize groups & and | only at depth 0, so a group that mixes them gets its &
			// grouped here, before its gates are made.
			for (String internal : extractInternalBrackets(functionInput)) {
				// processOperator groups only at depth 0, so a group still mixing & and | gets its
				// & grouped here: "(Inp_100&Inp_101|Inp_102)" becomes
				// "((Inp_100&Inp_101)|Inp_102)", whose inner group is then extracted as innermost.
				if (internal.contains("&") && internal.contains("|")) {
					functionInput = functionInput.replace("(" + internal + ")", "(" + processOperator(internal, "&") + ")");
				}
			}
			
			List<String> internalBrackets = extractInternalBrackets(functionInput);
			// '(' remains but no innermost group is found, so the loop stops instead of repeating.
			if (internalBrackets.isEmpty()) break;
			for (String internal : internalBrackets) {
				String id;
				List<String> inputs=new ArrayList<>();
				int deltaY=5; // grid rows to advance after this element
				if (internal.contains("&")) {
					// The number of inputs is the operator count plus one, so
					// "Inp_101&Inp_102&Inp_103" makes a 3-input AND.
					int i = internal.length() - internal.replace("&", "").length() + 1;
					id = createNewAnd(i, false);
					// Rows to skip after the gate: i+2 for even i and i+1 for odd, plus one, so 2
					// or 3 inputs give 5 and 4 inputs give 7; a NOT keeps the default 5.
					deltaY= i%2==0? i+2:i+1;
					deltaY++;
					inputs = Utils.splitFast(internal, '&');
				}
				else
					if (internal.contains("|")) {
						int i = internal.length() - internal.replace("|", "").length() + 1;
						id = createNewOr(i, false);
						deltaY= i%2==0? i+2:i+1;
						deltaY++;
						inputs = Utils.splitFast(internal, '|');
					}
				else
					if (internal.contains("!")) {
						id = createNewNot(1,false);				
						inputs.add(internal.substring(1)); // strip the leading '!'
					}
				else {
					new ErrorDialog(Translate.get("Error in function"),Translate.get("I can't handle:'@'").replace("@", internal));
					resetDrawing();
					return;					
				}
					
				LogicElement logic = objectMap.get(id);
				
				if (logic==null) {
					new ErrorDialog(Translate.get("Error in function"),Translate.get("Logic with Id:'@' does not exist!").replace("@", id));
					resetDrawing();
					return;
				}
				
				// All gates made in one pass share column c; the pass number is the column.
				logic.setColumn(c);
				functionInput=functionInput.replace("("+internal+")", id);
				functionInput=cleanupParentheses(functionInput);
				relations.put(id,inputs);
				
				// Only first-column gates place inputs. Inputs ahead of this gate's first operand
				// in inputVars have no first-column gate; each gets its own row, with one spare
				// row before and after the run. Then as many ids as the gate has operands are
				// dropped from the front, which expects its operands to be next in order.
				if (c==1&&!inputs.isEmpty()) {
					String next = inputVars.get(0);
					if (!inputVars.isEmpty()&&!inputs.get(0).equals(next)) {
						logicGridNextY++;
						while (!inputVars.isEmpty()&&!inputs.get(0).equals(next)) {
							moveYgrid(next, logicGridNextY++);
							inputVars.remove(0);
							next = inputVars.get(0);
						}
						logicGridNextY++;
					}
					for (String input : inputs) {
						inputVars.remove(0);
					}
					// The gate goes to the current row and its inputs are moved level with its
					// pins.
					logic.moveToGrid(0, logicGridNextY);
					alignLogicInputs(id, inputs);
				}
				
				// Gates in later columns take their row from the output of their first input, one
				// row higher for a NOT.
				if (c!=1) {
					logicGridNextY=calulateY(id);
					if (logic instanceof LogicNOT) {
						logicGridNextY--;
					}
					logic.moveToGrid(0, logicGridNextY);
				}
				
				logicGridNextY+=deltaY;
			}
			
			// Inputs that no first-column gate uses are stacked below, two rows apart.
			if (c==1&&!inputVars.isEmpty()) {
				String next = inputVars.get(0);
				while (!inputVars.isEmpty()) {
					moveYgrid(next, logicGridNextY);
					logicGridNextY=logicGridNextY+2;
					inputVars.remove(0);
					if (!inputVars.isEmpty()) {
						next = inputVars.get(0);
					}
				}
			}
			
			// Row counter for the next column; gates there take their row from calulateY.
			logicGridNextY=2;
			c++;
			
		}
		
		reCalculateGrid(); // After this call the calculate will calculate correctly the drawing
							// by relations to be correct.
		reRedrawLogic(false);
		// Wires the diagram from positions alone and, on success, replaces the field text with the
		// function read back from it.
		btnCalculateClicked();
	}
	
	private static String removeUnnecessaryParenthesesAfterNegation(String function) {
		// Delegates to simplifyNegations.
		function = simplifyNegations(function);
        return function;
    }

    private static String simplifyNegations(String expr) {
        // Drops the parentheses after '!' when they enclose a single word, recursing into every
        // group: "!(Inp_1)&(!(Inp_2))" becomes "!Inp_1&(!Inp_2)".
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < expr.length()) {
            if (expr.charAt(i) == '!' && i + 1 < expr.length() && expr.charAt(i + 1) == '(') {
                // Parse inside of !(...)
                int start = i + 2;
                int openParens = 1;
                int j = start;
                // Finds the matching ')' by counting; j ends just past it.
                while (j < expr.length() && openParens > 0) {
                    if (expr.charAt(j) == '(') openParens++;
                    else if (expr.charAt(j) == ')') openParens--;
                    j++;
                }

                String inner = simplifyNegations(expr.substring(start, j - 1));
                if (inner.matches("[A-Za-z0-9_]+")) {
                    result.append("!").append(inner);
                } else {
                    result.append("!(").append(inner).append(")");
                }
                i = j; // move past the closing )
            } else if (expr.charAt(i) == '(') {
                // Parse regular parens block
                int start = i + 1;
                int openParens = 1;
                int j = start;
                while (j < expr.length() && openParens > 0) {
                    if (expr.charAt(j) == '(') openParens++;
                    else if (expr.charAt(j) == ')') openParens--;
                    j++;
                }

                String inner = simplifyNegations(expr.substring(i + 1, j - 1));
                result.append("(").append(inner).append(")");
                i = j;
            } else {
                result.append(expr.charAt(i));
                i++;
            }
        }

        return result.toString();
    }

    

	
	private static String removeRedundantOuterParentheses(String expression) {
		// First strips outer pairs as long as the first '(' closes at the last character:
		// "((1&2))" becomes "1&2", while "(1)&(2)" is kept because depth reaches 0 at index 2.
		// Then a doubled pair around one operand, negated or not, is reduced to one pair.
		while (expression.startsWith("(") && expression.endsWith(")")) {
			int depth = 0;
			boolean isOuterRedundant = true;
			for (int i = 0; i < expression.length(); i++) {
				char c = expression.charAt(i);
				if (c == '(') {
					depth++;
				} else if (c == ')') {
					depth--;
				}
				if (depth == 0 && i < expression.length() - 1) {
					isOuterRedundant = false;
					break;
				}
			}
			if (isOuterRedundant) {
				expression = expression.substring(1, expression.length() - 1);
			} else
				break;
		}
		// Handle inner double parentheses around a single operand, e.g. ((!C)) -> (!C)
		StringBuilder result = new StringBuilder();
		int i = 0;

		while (i < expression.length()) {
			if (i + 3 < expression.length() && expression.charAt(i) == '(' && expression.charAt(i + 1) == '(') {
				int start = i + 2;
				int depth = 1;
				int j = start;

				while (j < expression.length() && depth > 0) {
					if (expression.charAt(j) == '(')
						depth++;
					else if (expression.charAt(j) == ')')
						depth--;
					j++;
				}
				String inner = expression.substring(i + 2, j - 1);

				// "x&((!C))" gives "x&(!C)"; i = j+1 also skips the outer ')'.
				if (inner.matches("!?[A-Za-z0-9_]+")) {
					result.append('(').append(inner).append(')');
					i = j + 1;
				} else {
					result.append(expression.charAt(i));
					i++;
				}
			} else {
				result.append(expression.charAt(i));
				i++;
			}
		}
		return result.toString();
	}
	
	
	private static String stripOuterParentheses(String expr) {
		// Strings of two characters or fewer come back unchanged, which also ends the recursion on
		// "()".
		if (expr.length() <= 2)
			return expr;

		// Step 1: Trim outer redundant parentheses
		while (expr.startsWith("(") && expr.endsWith(")")) {
			int depth = 0;
			boolean isBalanced = true;
			for (int i = 0; i < expr.length(); i++) {
				char c = expr.charAt(i);
				if (c == '(')
					depth++;
				else if (c == ')')
					depth--;
				// Depth becomes 0 before the end -> outer parens not redundant
				if (depth == 0 && i < expr.length() - 1) {
					isBalanced = false;
					break;
				}
			}

			if (isBalanced) {
				expr = expr.substring(1, expr.length() - 1);
			} else {
				break;
			}
		}

		// Step 2: Recursively simplify inner parentheses
		StringBuilder result = new StringBuilder();
		int i = 0;
		while (i < expr.length()) {
			if (expr.charAt(i) == '(') {
				int start = i;
				int depth = 1;
				i++;
				while (i < expr.length() && depth > 0) {
					if (expr.charAt(i) == '(')
						depth++;
					else if (expr.charAt(i) == ')')
						depth--;
					i++;
				}
				// Each block is passed with its parentheses, so the recursive call strips them
				// when they enclose the whole block: "(1&2)|3" becomes "1&2|3".
				String inside = stripOuterParentheses(expr.substring(start, i));
				result.append(inside);
			} else {
				result.append(expr.charAt(i));
				i++;
			}
		}
		return result.toString();
	}
	
	//////////////////////////
	// Logic Elements Create
	//////////////////////////
	
	private <T extends LogicElement> String createNewLogicElement(String type, Function<String, T> creator, int inputsNo, boolean auto, boolean simple) {
		// Ids are the type, '_' and the shared counter, e.g. AND_104. setInputs runs before the
		// context menu is built, so the menu checks the current input count.
		String id =type+"_"+ logicCounter++;
		T logic = creator.apply(id);
		logic.setId(id);
		logic.setInputs(inputsNo);
		if (simple) {
			addSimpleContextMenu(logic);
		} else {
			addContextMenu(logic);
		}
		objectMap.put(id, logic);
		contents.add(new ContentElement(id, type));
		drawingArea.getChildren().add(logic);
		logic.setDragStartListener(this::dragStart);
		logic.setDragEndListener(this::dragEnd);
		if (auto) {
			// Auto placement puts the element at column 0's width + 20 = 260, inside column 1 (240
			// to 420), then lets fixPosition settle x and y.
			logic.setLayoutX(columnGridCols.get(0)+GRID_SIZE);
			fixPosition(logic);
		}
		// Any new element invalidates the existing wires and the Output.
		clearConnectionsAndOutput();
		return id;
	}

	private String createNewNot(int inputsNo, boolean auto) {
		// NOT gets the delete-only menu, so its input count cannot be changed.
		return createNewLogicElement("NOT", LogicNOT::create, inputsNo, auto, true);
	}

	private String createNewOr(int inputsNo, boolean auto) {
		return createNewLogicElement("OR", LogicOR::create, inputsNo, auto, false);
	}

	private String createNewAnd(int inputsNo, boolean auto) {
		return createNewLogicElement("AND", LogicAND::create, inputsNo, auto, false);
	}
	
	
	/////////////////////////
	// Grid and Align Logic
	/////////////////////////
	
	private int calculateColumn(double x) {
		// Sums widths until x falls inside one: with 240 and 180, x 250 gives column 1; an x past
		// all columns returns the column count, 20.
		int col=0;
		double columnEnd=0;
		for (Double columnGridColumn : columnGridCols) {
			columnEnd+=columnGridColumn;
			if (x<columnEnd) break;
			col++;
		}
		return col;
	}
	
	/**
	 * Right end of the column minus 8 grids: column 1 gives 240+180-160 = 260, the x auto
	 * placement uses; column 2 at its default width gives 460.
	 */
	private double calulateAlignmentX(int column) {
		double columnEnd=0;
		for (int c = 0; c <= column; c++) {
			double cw = columnGridCols.get(c);
			columnEnd+=cw;
		}
		return columnEnd-GRID_SIZE*8;
	}
	
	/**
	 * Pixel x where the column ends; column -1 yields 0, the left edge of column 0.
	 */
	private double calculateColumnEnd(int column) {
		double columnEnd=0;
		for (int c = 0; c <= column; c++) {
			double cw = columnGridCols.get(c);
			columnEnd+=cw;
		}
		return columnEnd;
	}
	
	private void updateColumn(LogicElement el) {
		int calcColumn = calculateColumn(el.getLayoutX());
		el.setColumn(calcColumn);
	}

	private void fixPosition(LogicElement el) {
		// The column is read from the current x first, since grid widths and alignment depend on
		// it. If any width changed, every element is realigned with animation; otherwise only this
		// one moves. y is settled last.
		updateColumn(el);
		boolean changed = reCalculateGrid();
		if (changed) {
			reRedrawLogic(true);
		} else {
			fixElementX(el);
		}
		fixElementY(el);
	}

	private void fixElementX(LogicElement el) {
		double x=el.getLayoutX();
		double newX=calulateAlignmentX(el.getColumn());
		if (x!=newX) {
			el.animateToX(newX);
		}
	}
	
	private void fixElementY(LogicElement el) {
		double y=el.getLayoutY();
		double newY = calculateNextAvailableY(el);
		if (y!=newY) {
			el.animateToY(newY);
		}
	}

	private double calculateNextAvailableY(LogicElement el) {
		// Starts at the current y and, while another element in the same column overlaps [y,
		// y+height), jumps below it: at y 100 with height 80, an element at 140 with height 60
		// pushes y to 200, and the check repeats there.
		double height=el.getHeight();
		int column = el.getColumn();
		double y=el.getLayoutY();
		double columnStartX=calculateColumnEnd(column-1)+1;
		double columnEndX=calculateColumnEnd(column)-1;
	 
		while (true) {
	        LogicElement elementBelow = findElementBelow(el, columnStartX, columnEndX, y, y + height);
	        if (elementBelow == null) {
	            break;
	        }
	        y = elementBelow.getLayoutY()+elementBelow.getHeight();
	        
	    }		
		
		return y;
	}

	private LogicElement findElementBelow(LogicElement ignored, double columnStartX, double columnEndX, double minY, double maxY) {
		// The overlap test is strict at both ends, so elements that only touch do not count. The x
		// comparison uses only the column bounds passed in, so a match comes from the column
		// number and the vertical overlap.
		for (LogicElement element : objectMap.values()) {
            if (element.equals(ignored)) continue;
            if (element.getColumn()!=ignored.getColumn()) continue;
            double ey=element.getLayoutY();
            double elementBottom = ey + element.getHeight();
	        if (elementBottom > minY && ey < maxY) {
	            double ex=columnStartX;
	            if (ex < columnEndX) {
	                return element;
	            }
	        }
		}
		return null;
	}

	private boolean reCalculateGrid() {
		// Columns 0 and 1 keep their fixed widths; each later column becomes its widest element
		// plus two grids, or 200 px when empty, so a 150 px gate makes 190. Returns whether any
		// width changed and always redraws the stripes.
		boolean changed=false;
		// Recalculate column widths from the widest element
		for (int c = 2; c < columnGridCols.size(); c++) {
			List<LogicElement> els = getElementsInColumn(c);
			double cw=0;
			for (LogicElement el : els) {
				double w=el.getWidth()+GRID_SIZE*2;
				if (cw<w) {
					cw=w;
				}
			}
			if (cw==0) cw=GRID_SIZE*10;
			double current = columnGridCols.get(c);
			if (cw!=current) {
				changed=true;
				columnGridCols.set(c, cw);
			}
		}
		drawColumnGrid();
		
		return changed;
	}

	private void reRedrawLogic(boolean animated) {
		
		// Align every element to its column
		for (int c = 1; c < columnGridCols.size(); c++) {
			List<LogicElement> els = getElementsInColumn(c);
			double cw=0;
			double x = calulateAlignmentX(c);
			for (LogicElement el : els) {
				if (el.getLayoutX()!=x) {
					if (animated) {
						el.animateToX(x);
					} else {
						el.setLayoutX(x);
					}
				}
			}
		}
		
	}
	

	//////////////////////////
	// Logic Element Create
	//////////////////////////
	
	private String createNewInput(String serviceId,String serviceDescription) {
		// Inputs get Inp_ ids, the delete-only menu and a Contents entry labeled with the service
		// id; they are queued in inputVars for btnDrawClicked and are not placed automatically.
		String id =  "Inp_"+logicCounter++;
		LogicElement inp = Input.create(id,serviceId,serviceDescription);
		addSimpleContextMenu(inp);
		drawingArea.getChildren().add(inp);
		objectMap.put(id, inp);
		inputVars.add(id);	
		contents.add(new ContentElement(id,serviceId));
		inp.setDragStartListener(source->dragStart(source));
		inp.setDragEndListener(source->dragEnd(source));
		clearConnectionsAndOutput();
		return id;
	}
	
	private LogicElement createOutput() {
		// Fixed id Out; it lives only in outputLayer and contents, so clearConnectionsAndOutput
		// removes it by clearing that layer and the Out entry.
		String id =  "Out";
		LogicElement out = Output.create(id, "Output");
		outputLayer.getChildren().add(out);
		contents.add(new ContentElement(id,"Output"));
		return out;
	}
	
	
	/////////////////
	// Actions Logics
	/////////////////
	
	@FXML 
	public void btnANDClicked() {
		// Makes a 2-input AND placed by auto layout, the same as dropping the AND button.
		createNewAnd(2,true);
	}

	@FXML 
	public void btnORClicked() {
		createNewOr(2,true);
	}	
	
	@FXML 
	public void btnNOTClicked() {
		createNewNot(1,true);
	}	
	
    @FXML
    public void onButtonClick() {
        // Prints to standard output only.
        System.out.println("Button Clicked");
    }

    public void removeElement(LogicElement element) {
		// Wires are cleared first since they may attach to the element; every Contents entry whose
		// id contains the element id is removed, scanning backwards so removals do not skip
		// entries.
		clearConnectionsAndOutput();
		// Delete contents and dictionary
		drawingArea.getChildren().remove(element);
		objectMap.remove(element.getId());
		for (int i = contents.size()-1; i >= 0; i--) {
			ContentElement content = contents.get(i);
			if (content.id().contains(element.getId()))	contents.remove(content);
		}
    }

    private void addSimpleContextMenu(LogicElement element) {
		// Delete only; the request event is consumed so it is not handled further up.
		ContextMenu contextMenu = new ContextMenu();

		MenuItem deleteItem = new MenuItem("Delete");
		deleteItem.setOnAction(event->removeElement(element));

		contextMenu.getItems().add(deleteItem);
		element.setOnContextMenuRequested(event -> {
			contextMenu.show(element, event.getScreenX(), event.getScreenY());
			event.consume();
		});
	}
    
	private void addContextMenu(LogicElement element) {
		// Offers 2 to 32 inputs; picking one clears wires, changes the pin count, keeps exactly
		// one item checked, refits column widths and, when the count grew, pushes lower elements
		// in the column down.
		ContextMenu contextMenu = new ContextMenu();

		MenuItem deleteItem = new MenuItem("Delete");
		deleteItem.setOnAction(event->removeElement(element));

		Menu inputMenu = new Menu("Set Inputs");
		for (int i = 2; i <= 32; i++) {
			CheckMenuItem inputItem = new CheckMenuItem(i + " Inputs");
			int inputCount=i;
			if (inputCount==element.getInputSize()) inputItem.setSelected(true);
			inputItem.setOnAction(event->{
				clearConnectionsAndOutput();
				int inputNo=element.getInputSize();
				element.setInputs(inputCount);
				inputMenu.getItems().forEach(item->((CheckMenuItem)item).setSelected(false));
				inputItem.setSelected(true);
				boolean changed = reCalculateGrid();
				if (changed) {
					reRedrawLogic(true);
				}
				if (inputNo<inputCount) pushElementsBelow(element);
			});
			inputMenu.getItems().add(inputItem);
		}

		contextMenu.getItems().addAll(deleteItem, inputMenu);
		element.setOnContextMenuRequested(event -> {
			contextMenu.show(element, event.getScreenX(), event.getScreenY());
			event.consume();
		});
	}

    private void pushElementsBelow(LogicElement el) {
        // Elements below el in its column, top to bottom, are pushed so each starts at or below
        // the bottom of the one above; the first one already clear ends the walk. E.g. el's bottom
        // at 300, the next at 280 with height 60 goes to 300 and the bottom becomes 360, and one
        // at 400 stays, ending the walk.
        int column = el.getColumn();
        double elTop = el.getLayoutY();
        double elBottom = elTop + el.getHeight();

        // Get elements in the same column and sort them by layoutY (top to bottom)
        List<LogicElement> colElements = getElementsInColumn(column);
        colElements.sort(Comparator.comparingDouble(Node::getLayoutY));

        boolean found = false;
        for (LogicElement colElement : colElements) {
            if (colElement.equals(el)) {
                found = true;
                continue;
            }
            if (!found) {
                continue;
            }

            double currentY = colElement.getLayoutY();
            double newY = Math.max(currentY, elBottom);

            if (newY > currentY) {
                colElement.animateToY(newY);
                elBottom = newY + colElement.getHeight();
            } else break;            
        }
    }

	public void setServices(Map<Integer, DiagramService> servicesMap) {
		// Replaces the lookup map and the list contents; the filtered view follows the list.
		this.servicesMap  = servicesMap;
		services.clear();
		services.addAll(servicesMap.values());
	}

	@FXML 
	public void btnOkClicked() {
		// Prints to standard output only.
		System.out.println("btnOkClicked");
	}
	
	@FXML 
	public void btnInputExternalClicked() {
		// Prints to standard output only.
		System.out.println("btnInputExternalClicked");
	}
	
	@FXML 
	public void btnClearClicked() {
		// Resets only after the user confirms.
		if (WarningConfirmationDialog.getResult(Translate.get("Clear workspace requested!"),Translate.get("Are you sure you want to proceed?"))) {
			resetDrawing();
		}
	}
	
	@FXML 
	public void btnClearQuickFilterClicked() {
		// Clearing the text fires the filter listener, and an empty query is contained in every
		// text, so the full list returns.
		txtQuickFilter.setText("");
	}	
	
	
	/////////////////////
	// Dnd and Context
	/////////////////////
	
    public void dragEnd(LogicElement element) {
    	// Inputs snap back to x = 20 after a drag, pushing an element at that exact spot down a
    	// grid; gates go through fixPosition instead.
    	if (element instanceof Input) {
    		double elementX=element.getLayoutX();
    		double elementY=element.getLayoutY();
    		LogicElement elementAt = getElementAt(GRID_SIZE, elementY, element);
    		if (elementAt!=null) {
    			moveElementTo(elementAt, GRID_SIZE, elementY+GRID_SIZE);
    		}
    		if (elementX>GRID_SIZE || elementX<GRID_SIZE) element.animateToX(GRID_SIZE);
    	} else {
        	fixPosition(element);
    	}
    }

	private void moveElementTo(LogicElement element, double x, double y) {
		// Recursive cascade: the element heads to y and whatever sits exactly at (x, y) is sent
		// one grid further down, so inputs at 100 and 120 with a new one landing at 100 end at 120
		// and 140.
		element.animateToY(y);
		LogicElement elementAt = getElementAt(x, y,element);
		if (elementAt!=null) {
			moveElementTo(elementAt, x, y+GRID_SIZE);
		}
	}

	private LogicElement getElementAt(double x, double y, LogicElement excluded) {
    	// Compares layout coordinates for exact equality, so only elements on that precise point
    	// match.
    	for (var elem : objectMap.entrySet()) {
    		LogicElement elemet = elem.getValue();
    		if (!excluded.equals(elemet)) {
    			if (elemet.getLayoutX()==x&&elemet.getLayoutY()==y) {
    				return elemet;
    			}
    		}
    	}
		return null;
	}

    public void dragStart(LogicElement element) {
    	// Starting any drag drops all wires and the Output.
    	clearConnectionsAndOutput();
    }

	private void clearConnectionsAndOutput() {
		// Returns the diagram to its unverified state: wires, the Output, its Contents entry and
		// relations go, and error marks are cleared on every element.
		isVerified.set(false);
		connectionsLayer.getChildren().clear();
		outputLayer.getChildren().clear();
		relations.clear();
		contents.removeIf(element -> "Out".equals(element.id()));
		for (var entry:objectMap.entrySet()) {
			LogicElement el = entry.getValue();
			el.hasError(false);
		}
	}
	

	private List<String> createEmptyList(int length) {
		// Placeholders let relations be filled by pin number with set().
		List<String> result=new ArrayList<>();
		for (int i = 0; i < length; i++) {
			result.add("");
		}
		return result;
	}


	///////////////////
	// Verify Diagram
	///////////////////
	
	
    @FXML 
    public void btnCalculateClicked() {
    	// Works column by column from the left with two pools, free output pins and unconnected
    	// input pins. Column 0 inputs, sorted top to bottom, seed the output pool.
    	clearConnectionsAndOutput();
    	inputsPoints.clear();
    	outputsPoints.clear();
		List<LogicElement> inputs = getElementsInColumn(0);
		inputs.sort(Comparator.comparingDouble(Node::getLayoutY));
		for (LogicElement el : inputs) {
			outputsPoints.add(el.getOutputPoint());
		}
    	List<LogicElement> firstColumn=getElementsInColumn(1);
    	firstColumn.sort(Comparator.comparingDouble(Node::getLayoutY));
    	// Each first-column pin connects to any free output at the same height whose path is
    	// clear, with the vertical run at the pin, and the source id is stored at the pin's
    	// number; the gate's own output then joins the pool.
    	for (LogicElement el : firstColumn) {
    		Point[] inPoints = el.getInputPoints();
    		List<String> inputrelations=createEmptyList(inPoints.length);
			for (Point inputPoint : inPoints) {
    			inputsPoints.add(inputPoint);
    			for (int i = outputsPoints.size()-1; i >= 0; i--) {
					Point outPoint = outputsPoints.get(i);
	    			if (canConnect (outPoint, inputPoint)) {
	    				outPoint.setConnected(true);
	    				inputPoint.setConnected(true);
	    				connect(inputPoint, outPoint,0);
	    				inputrelations.set(inputPoint.getInputNo(), outPoint.getParent().getId());
	    			}
				}
			}
    		relations.put(el.getId(),inputrelations);
    		outputsPoints.add(el.getOutputPoint());
		}
    	
    	cleanUpOutputPoints();
    	
    	
    	// Check if no logic Inputs
    	
    	for (Point outputsPoint : outputsPoints) {
			String id = outputsPoint.getParent().getId();
			if (id.startsWith("Inp")) {
				// An input whose straight path to the right edge of column 1 is blocked cannot be
				// wired, so it is marked connected to drop it from the pool and flagged as an
				// error.
				boolean canConnect = canConnect(outputsPoint, new Point(null,1,calculateColumnEnd(1),outputsPoint.getY()));
				if (!canConnect) {
					outputsPoint.setConnected(true);
					outputsPoint.getParent().hasError(true);
				}
			}
		}
    	
    	cleanUpOutputPoints();
    	outputsPoints.sort(Comparator.comparingDouble(Point::getY));

    	boolean error=false;
    	
    	// From column 2 on, a gate needs a free output level with its input point and enough
    	// outputs from there down; it takes that output and the next ones by height, one per pin.
    	// With free outputs at y 100, 140, 200 and 260, a 3-input gate aligned at 140 takes 140,
    	// 200 and 260.
    	for (int j = 2; j < columnGridCols.size(); j++) {
    		
    		List<LogicElement> elementsInColumn = getElementsInColumn(j);
    		elementsInColumn.sort(Comparator.comparingDouble(Node::getLayoutY));
    		
        	for (LogicElement el : elementsInColumn) {
        		int alignedOutput = getAlignedOutput(el);
        		if (alignedOutput>-1&&outputsPoints.size()>=alignedOutput+el.getInputSize()) {
        			Point[] inPoints = el.getInputPoints();
        			List<String> inputrelations=createEmptyList(inPoints.length);
    				for (int i = 0; i < inPoints.length; i++) {
    					Point inputPoint = inPoints[i];
    	    			inputsPoints.add(inputPoint);
	    				Point outPoint = outputsPoints.get(alignedOutput+i);
	    				outPoint.setConnected(true);
	    				inputPoint.setConnected(true);
	    				connect(inputPoint, outPoint,inPoints.length-i);
	    				inputrelations.set(inputPoint.getInputNo(), outPoint.getParent().getId());
    				}
	    			relations.put(el.getId(),inputrelations);
	    			outputsPoints.add(el.getOutputPoint());
	    			cleanUpOutputPoints();
	    			// Keeping the pool sorted by height is what makes alignedOutput+i the i-th
	    			// output from the aligned one downward.
	    			outputsPoints.sort(Comparator.comparingDouble(Point::getY));
        		} else { // If we are here there is a problem.
        			// Mark the current element's points as unconnected.
        			Point[] inPoints = el.getInputPoints();
        			inputsPoints.addAll(Arrays.asList(inPoints));
	    			outputsPoints.add(el.getOutputPoint());
	    			// The first gate that cannot be fed stops all further columns; its pins stay
	    			// in the pools so the checks below flag it.
	    			error=true;
	    			break;
        		}
			}
        	if (error) break;
	    	cleanUpOutputPoints();
	    	outputsPoints.sort(Comparator.comparingDouble(Point::getY));
		}

		cleanUpInputPoints();

		// A valid diagram leaves exactly one free output and no free input; that output gets the
		// Output element and the function is read back from its gate.
		if (outputsPoints.size()==1&&inputsPoints.isEmpty()) {
			Point last = outputsPoints.getFirst();

			LogicElement outputElement = createOutput();
			
			outputElement.moveToAbsolute(last.getX()+GRID_SIZE*2, last.getY()-GRID_SIZE);
			connect(outputElement.getInputPoint(), last,1);

			String id = last.getParent().getId();
			String calculatedFunction = calculateFunction(id);			
			
			// setText fires the field's listener, which clears isVerified, so the flag is set
			// afterwards.
			txtFunction.setText(calculatedFunction);
			isVerified.set(true);

		} else {
			// Otherwise every element with a leftover pin is flagged.
			for (Point outputsPoint : outputsPoints) {
				outputsPoint.getParent().hasError(true);
			}
			for (Point inputsPoint : inputsPoints) {
				inputsPoint.getParent().hasError(true);
			}
		}
    	
    }
    
    private void cleanUpOutputPoints() {
		// Runs backwards so removing an entry does not shift the ones not yet visited.
		for (int i = outputsPoints.size() - 1; i >= 0; i--) {
			Point outPoint = outputsPoints.get(i);
			if (outPoint.isConnected())
				outputsPoints.remove(i);
		}
    }
    
    private void cleanUpInputPoints() {
		// Runs backwards for the same reason as cleanUpOutputPoints.
		for (int i = inputsPoints.size() - 1; i >= 0; i--) {
			Point inPoint = inputsPoints.get(i);
			if (inPoint.isConnected())
				inputsPoints.remove(i);
		}
    }
    

	private int getAlignedOutput(LogicElement el) {
		// Index of the first free output, in pool order, that can reach el's input point, or -1 if
		// none.
		for (int i = 0; i < outputsPoints.size(); i++) {
			Point output = outputsPoints.get(i);
			if (canConnect(output, el.getInputPoint())) {
				return i;
			}
		}
    	return -1;
    }
    
    
	public boolean canConnect(Point output, Point input) {
	    // Requires a free output at exactly the input's height and a horizontal segment from the
	    // output's x to the input's x that touches no element's shadow rectangle, inputs and gates
	    // alike.
	    if (output.isConnected() || output.getY() != input.getY()) return false;

	    double y = output.getY();
	    double minX = output.getX();
	    double maxX = input.getX();

	    for (var entry : objectMap.entrySet()) {
	        LogicElement el = entry.getValue();
	        ShadowRect obstacle = el.getShadow(); 
	        if (intersects(minX, maxX, y, obstacle)) {
	            return false;
	        }
	    }
	    return true;
	}

	private boolean intersects(double minX, double maxX,double y, ShadowRect rect) {
	    // Bounds are inclusive, so a segment touching a shadow edge counts as blocked.
	    boolean verticallyAligned = y >= rect.y()
	                             && y <= rect.bottom();
	    boolean horizontallyOverlapping = maxX >= rect.x()
	                                   && minX <= rect.right();
	    return verticallyAligned && horizontallyOverlapping;
	}
	
	
	////////////////////////////////
	// Calculate Function Methods //
	////////////////////////////////
	
	private String convertRelation(String id) {
		// Reads the gate type from the id's first letter as createNewLogicElement builds it:
		// AND_105 fed by Inp_100 and Inp_101 gives "(Inp_100&Inp_101)", while a NOT gives "!" and
		// its single input without parentheses.
		List<String> inputs = relations.get(id);
		String symbol;
		if (id.startsWith("A")) {
			symbol = "&";
		} else if (id.startsWith("O")) {
			symbol = "|";
		} else {
			return "!" + inputs.getFirst();
		}

		String result = String.join(symbol, inputs);
		return "(" + result + ")";
	}

	private String calculateLogics(String id) {

		String result = convertRelation(id);
		// Expands gate ids until none is left; input ids contain no capital A, O or N, so the loop
		// ends once only inputs remain. Each expansion looks the gate up in relations, so every
		// gate reached needs an entry there.
		while (result.indexOf('A') >= 0 || result.indexOf('O') >= 0 || result.indexOf('N') >= 0) {
			Matcher matcher = logicPattern.matcher(result);
			while (matcher.find()) {
				String finding = matcher.group();
				result = result.replace(finding, calculateLogics(finding));
			}
		}
		return result;

	}

	private String calculateFunction(String id) {
		// Replaces input ids with service ids, wraps negated numbers, then drops "!!" pairs: a NOT
		// of a NOT of input 1292 reads "!!1292", then "!!(1292)", then "(1292)".
		String result = calculateLogics(id);
		Matcher matcher = inputPattern.matcher(result);
		while (matcher.find()) {
			String finding = matcher.group();
			LogicElement el = objectMap.get(finding);
			if (el instanceof Input i) {
				result = result.replace(finding, i.getServiceId());
			}
		}
		result=wrapExclamations(result);
		result=result.replace("!!", "");
		return result;
	}
	
	
	public static String wrapExclamations(String input) {
	    // Puts parentheses around each number directly after '!', so "!12&3" gives "!(12)&3".
	    StringBuilder result = new StringBuilder();
	    int length = input.length();
	    
	    for (int i = 0; i < length; i++) {
	        char current = input.charAt(i);
	        
	        if (current == '!' && i + 1 < length && Character.isDigit(input.charAt(i + 1))) {
	            // Wrap the negated number in parentheses
	            result.append("!(");
	            i++; // Move at number start
	            while (i < length && Character.isDigit(input.charAt(i))) {
	                result.append(input.charAt(i));
	                i++;
	            }
	            result.append(')');
	            // The inner loop stops on the first non-digit, so stepping back lets the for
	            // loop's increment land on it.
	            i--; // Correct loop index
	        } else {
	            result.append(current);
	        }
	    }
	    
	    return result.toString();
	}

}
