/*
 * Drives a JavaFX screen that lists users from the auth_users table and edits the selected user's
 * readable entities, writable entities and groups through three check-box lists. Selecting a table
 * row rebuilds the lists from the user's stored multivalue strings and the auth data held by
 * ComponentManager. Check-box clicks set a shared dirty flag, which colours the save button and
 * triggers a save prompt when the row changes. Saving turns the ticked boxes back into id strings,
 * or All, and sends them through SystemUsersClientSide on a DataFetcher; password reset takes the
 * same path. Quick-filter fields select the best-matching box in each list, and the readable and
 * writable lists scroll together.
 */
package com.garvitor.apps.systemusers;

import com.garvitor.apps.ResultMessage;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.ExportData;
import com.garvitor.apps._tableapplication.TableApplication;
import com.garvitor.auth.AuthEntity;
import com.garvitor.auth.AuthGroup;
import com.garvitor.client_side.DataCallback;
import com.garvitor.client_side.DataFetcher;
import com.garvitor.client_side.TableApplicationSkeleton;
import com.garvitor.common.dialogs.ConfirmationDialog;
import com.garvitor.common.dialogs.WarningConfirmationDialog;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.FileUtils;
import com.garvitor.common.jutils.FormUtils;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;
import com.garvitor.start.ComponentManager;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Orientation;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

/**
 * FXML Controller class
 *
 */
public class SystemUsersPresenter extends TableApplication<User> implements Initializable {

    /**
     * Set by the constructor to the most recently created presenter; getInstance returns it, and
     * the password reset callback reaches the presenter through it.
     */
    public static SystemUsersPresenter instance;

    /* FXML objects */
    @FXML
    Label lblUserData;

    @FXML
    Label lblWrittable;
    /**
     * One check box per auth entity, sorted by code and built from the same entities as
     * lstReadable, so matching rows in the two lists show the same entity.
     */
    @FXML
    ListView<CheckBox> lstWritable;

    @FXML
    Label lblReadable;
    @FXML
    ListView<CheckBox> lstReadable;

    @FXML
    Label lblGroups;
    /**
     * One check box per auth group, labelled by group name; on save the labels are mapped back to
     * ids through getGroupId.
     */
    @FXML
    ListView<CheckBox> lstGroups;

    @FXML // fx:id="lblFilter1"
    Label lblFilter1; // Value injected by FXMLLoader

    @FXML // fx:id="txtQuickFilter1"
    TextField txtQuickFilter1; // Value injected by FXMLLoader

    @FXML // fx:id="btnClearQuickFilter1"
    Button btnClearQuickFilter1; // Value injected by FXMLLoader

    @FXML // fx:id="lblFilter2"
    Label lblFilter2; // Value injected by FXMLLoader

    @FXML // fx:id="txtQuickFilter2"
    TextField txtQuickFilter2; // Value injected by FXMLLoader

    @FXML // fx:id="btnClearQuickFilter2"
    Button btnClearQuickFilter2; // Value injected by FXMLLoader

    @FXML // fx:id="lblFilter3"
    Label lblFilter3; // Value injected by FXMLLoader

    @FXML // fx:id="txtQuickFilter3"
    TextField txtQuickFilter3; // Value injected by FXMLLoader

    @FXML // fx:id="btnClearQuickFilter3"
    Button btnClearQuickFilter3; // Value injected by FXMLLoader

    @FXML // fx:id="btnPasswordReset"
    Button btnPasswordReset; // Value injected by FXMLLoader

    @FXML
    Button btnSave;

    /**
     * Becomes true when any check box is clicked after the lists were built, and is cleared on a
     * new selection and at the start of a save. While it is true the save button carries the
     * btnRed style class.
     */
    private final SimpleBooleanProperty dirty = new SimpleBooleanProperty(false);

    /**
     * The user whose permissions the lists show. It is kept apart from the table selection so the
     * selection listener can still save the previous user after the selection has already moved.
     */
    private User selected;

    /**
     * Passes the row type to the base table application and records this object as the shared
     * instance.
     */
    public SystemUsersPresenter() {
        super(User.class);
        instance = this;
    }

    @Override
    public User createItem(List<String> data) {
        return new User(data);
    }

    public User getEditorItem() {
        return selectedItem;
    }

    @Override
    public int getAID() {
        return SystemApplications.getApplicationId("SystemUsers");
    }

    @Override
    public String getAppName() {
        return "SystemUsers";
    }

    @Override
    public String getAppNameSingular() {
        return "User";
    }

    @Override
    public FieldsData getFieldsData() {
        return User.FIELDS_DATA;
    }

    @Override
    public String getLinkedColumn() {
        return User.LINKED_COLUMN;
    }

    @Override
    public String getTableName() {
        return "auth_users";
    }

    /**
     * Returns a fresh copy on each call, so callers can change the list without touching the User
     * constant.
     */
    @Override
    public List<String> getDefaultViewColumns() {
        return new ArrayList<>(User.TABLE_DEFAULT_VIEW_COLUMNS);
    }

    @Override
    public List<String> getDefaultExportColumns() {
        return new ArrayList<>(User.TABLE_DEFAULT_EXPORT_COLUMNS);
    }

    @Override
    protected void tableResizePolicy() {
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_NEXT_COLUMN);
    }

    /**
     * The same client-side singleton also serves the reset and update calls below.
     */
    @Override
    public TableApplicationSkeleton<User> getCliendSideSkeleton() {
        return SystemUsersClientSide.getInstance();
    }

    /**
     * Initializes the controller class.
     *
     * @param location The location used to resolve relative paths for the root
     * object, or {@code null} if the location is not known.
     * @param resources The resources used to localize the root object, or
     * {@code null} if the root object was not localized.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // The base table setup runs before any listeners are attached to table.
        super.init();

        lblFilter1.setText(Translate.get("Quick Filter"));
        lblFilter2.setText(Translate.get("Quick Filter"));
        lblFilter3.setText(Translate.get("Quick Filter"));

        configureQuickFilter(txtQuickFilter1, btnClearQuickFilter1, lstWritable);
        configureQuickFilter(txtQuickFilter2, btnClearQuickFilter2, lstReadable);
        configureQuickFilter(txtQuickFilter3, btnClearQuickFilter3, lstGroups);

        // When leaving a row with unsaved changes, the user is asked whether to save.
        // btnSaveClicked runs before selected is reassigned, so it writes the old user's lists.
        // Answering no drops the changes, because the lists are then rebuilt for the new row.
        table.getSelectionModel().selectedItemProperty().addListener((obs, oldItem, newItem) -> {
            if (oldItem != null && dirty.get()) {
                if (WarningConfirmationDialog.getResult(
                        Translate.get("Group properties changed!"),
                        Translate.get("Do you want to save changes before?"))) {
                    btnSaveClicked();
                }
            }
            // A null new item, such as a cleared selection, leaves the lists, the dirty flag and
            // selected as they were.
            if (newItem != null) {
                dirty.set(false);
                updateLists(newItem);
                selected = newItem;
            }
        });

        // Настройка подсветки кнопки при dirty
        dirty.addListener((obs, wasDirty, nowDirty) -> {
            if (nowDirty) {
                // The guard keeps the style class from being added twice, since remove takes out
                // only one occurrence.
                if (!btnSave.getStyleClass().contains("btnRed")) {
                    btnSave.getStyleClass().add("btnRed");
                }
            } else {
                btnSave.getStyleClass().remove("btnRed");
            }
        });

        // Each call creates its own pair of mirrored properties; with both orders, the readable
        // and writable lists follow each other's vertical scroll.
        bindScroll(lstWritable, lstReadable); // Привязываем lstWritable к lstReadable
        bindScroll(lstReadable, lstWritable); // Привязываем lstReadable к lstWritable
    }

    /**
     * The filter only selects and scrolls to a matching box and never hides items. The clear
     * button stays disabled while the field is empty.
     */
    private void configureQuickFilter(TextField textField, Button clearButton, ListView<CheckBox> lists) {
        FormUtils.setIcon(clearButton, "clear");
        FormUtils.setTooltip(clearButton, "Clear Quick Filter value");

// Кнопка неактивна, если поле пустое
        clearButton.disableProperty().bind(textField.textProperty().isEmpty());

// Логика для текстового поля
        textField.textProperty().addListener((observable, oldValue, newValue) -> {
            selectBestMatch(lists, newValue);
        });

    }

    /**
     * Picks the item with the highest getMatchScore. On a tie the earlier item wins, because only
     * a strictly higher score replaces it. Text made only of spaces trims to empty; every item
     * then scores 50 and the first item is selected.
     */
    private void selectBestMatch(ListView<CheckBox> listView, String filterText) {
        if (filterText == null || filterText.isEmpty()) {
            listView.getSelectionModel().clearSelection();
            return;
        }

        CheckBox bestMatch = null;
        int bestScore = Integer.MIN_VALUE;
        // Both sides are trimmed and lower-cased, so matching ignores case and surrounding spaces.
        filterText = filterText.trim().toLowerCase(); // Приведение к нижнему регистру и удаление пробелов

        for (CheckBox item : listView.getItems()) {
            String itemText = item.getText().trim().toLowerCase(); // Приведение к нижнему регистру и удаление пробелов
            int score = getMatchScore(filterText, itemText);

            if (score > bestScore) {
                bestScore = score;
                bestMatch = item;
            }
        }

        // When nothing matches, the first item still wins with -1, because -1 is above the
        // starting minimum. The score test is therefore what clears the selection. An empty list
        // leaves bestMatch null.
        if (bestMatch != null && bestScore != -1) {
            listView.getSelectionModel().select(bestMatch);
            listView.scrollTo(bestMatch);
        } else {
            listView.getSelectionModel().clearSelection();
        }
    }

    /**
     * The query is the same for every item in one call, so any prefix match outranks any
     * substring-only match. Example: query "min" scores 53 against "minter" and 3 against "admin";
     * "xyz" scores -1 against both.
     */
    private int getMatchScore(String query, String text) {

        // Если text начинается с query, возвращаем высокое значение
        if (text.startsWith(query)) {
            return 50 + query.length(); // Чем больше длина совпадения, тем выше результат
        }

        // Если text содержит query, возвращаем меньшее значение
        if (text.contains(query)) {
            return query.length();
        }

        // Если совпадения нет, возвращаем -1
        return -1;
    }

    /**
     * The scroll bars exist only once a skin is installed, so they are looked up when skinProperty
     * changes rather than at once. Each list's vertical bar is bound both ways to its own
     * property, and the listeners below copy each change to the other property.
     */
    private void bindScroll(ListView<?> list1, ListView<?> list2) {
        DoubleProperty scroll1 = new SimpleDoubleProperty();
        DoubleProperty scroll2 = new SimpleDoubleProperty();

        list1.skinProperty().addListener((obs, oldSkin, newSkin) -> {
            if (newSkin != null) {
                list1.lookupAll(".scroll-bar").forEach(node -> {
                    if (node instanceof ScrollBar bar && bar.getOrientation() == Orientation.VERTICAL) {
                        scroll1.bindBidirectional(bar.valueProperty());
                    }
                });
            }
        });

        list2.skinProperty().addListener((obs, oldSkin, newSkin) -> {
            if (newSkin != null) {
                list2.lookupAll(".scroll-bar").forEach(node -> {
                    if (node instanceof ScrollBar bar && bar.getOrientation() == Orientation.VERTICAL) {
                        scroll2.bindBidirectional(bar.valueProperty());
                    }
                });
            }
        });

        // Двунаправленная синхронизация
        scroll1.addListener((obs, oldVal, newVal) -> scroll2.set(newVal.doubleValue()));
        // Copying a value back sets an equal value, which fires no further change, so the two
        // listeners do not loop.
        scroll2.addListener((obs, oldVal, newVal) -> scroll1.set(newVal.doubleValue()));
    }

    /**
     * Rebuilds all three lists from the current auth data. A stored value of All leaves the
     * matching id list null, which ticks every box; otherwise a box is ticked when its entity or
     * group id appears in the split list. Example: read All and write holding ids 2 and 5 ticks
     * every readable box but only entities 2 and 5 as writable.
     */
    private void updateLists(User user) {

        Map<Integer, AuthEntity> entities = ComponentManager.getAuthData().getAuthEntities().getEntities();
        Map<Integer, AuthGroup> groups = ComponentManager.getAuthData().getAuthGroups().getGroups();

        String readEntitiesString = user.getReadEntities();
        String writeEntitiesString = user.getWriteEntities();
        String groupListString = user.getGroupList();
        List<Integer> readEnt = null;
        if (!readEntitiesString.equals("All")) {
            readEnt = Utils.splitMultivalueToIntegers(readEntitiesString);
        }
        List<Integer> writeEnt = null;
        if (!writeEntitiesString.equals("All")) {
            writeEnt = Utils.splitMultivalueToIntegers(writeEntitiesString);
        }
        List<Integer> grps = null;
        if (!groupListString.equals("All")) {
            grps = Utils.splitMultivalueToIntegers(groupListString);
        }

        List<CheckBox> readEntitiesList = FXCollections.observableArrayList();
        List<CheckBox> writeEntitiesList = FXCollections.observableArrayList();

        for (Map.Entry<Integer, AuthEntity> entry : entities.entrySet()) {

            AuthEntity entity = entry.getValue();
            // The read and write boxes for an entity are created together, so each one's action
            // handler can reach its partner.
            final CheckBox readCheckBox = new CheckBox(entity.code());
            // With mnemonic parsing off, an underscore in a code shows as plain text.
            readCheckBox.setMnemonicParsing(false);

            final CheckBox writeCheckBox = new CheckBox(entity.code());
            writeCheckBox.setMnemonicParsing(false);

            if (readEnt == null) {
                readCheckBox.setSelected(true);
            } else {
                readCheckBox.setSelected(readEnt.contains(entity.id()));
            }

            if (writeEnt == null) {
                writeCheckBox.setSelected(true);
            } else {
                writeCheckBox.setSelected(writeEnt.contains(entity.id()));
            }

            // Запрещаем отмечать одновременно
            readCheckBox.setOnAction(event -> {
                // A click on either box marks the form dirty. Ticking one box of a pair unticks
                // the other, while unticking leaves the partner alone.
                dirty.set(true);
                if (readCheckBox.isSelected()) {
                    writeCheckBox.setSelected(false);
                }
            });

            writeCheckBox.setOnAction(event -> {
                dirty.set(true);
                if (writeCheckBox.isSelected()) {
                    readCheckBox.setSelected(false);
                }
            });

            readEntitiesList.add(readCheckBox);
            writeEntitiesList.add(writeCheckBox);
        }

        // Sorting both entity lists by label gives them the same order, which the shared scrolling
        // relies on to keep rows aligned.
        readEntitiesList.sort(Comparator.comparing(Labeled::getText));
        writeEntitiesList.sort(Comparator.comparing(Labeled::getText));

        lstReadable.getItems().setAll(readEntitiesList);
        lstWritable.getItems().setAll(writeEntitiesList);

        List<CheckBox> groupsEntitiesList = FXCollections.observableArrayList();
        for (Map.Entry<Integer, AuthGroup> entry : groups.entrySet()) {
            AuthGroup group = entry.getValue();
            final CheckBox checkBox = new CheckBox(group.name());
            checkBox.setMnemonicParsing(false);
            if (grps == null) {
                checkBox.setSelected(true);
            } else {
                checkBox.setSelected(grps.contains(group.id()));
            }

            checkBox.setOnAction(event -> {
                dirty.set(true);
            });

            groupsEntitiesList.add(checkBox);
        }

        groupsEntitiesList.sort(Comparator.comparing(Labeled::getText));

        lstGroups.getItems().setAll(groupsEntitiesList);

        // The same fixed row height in every list means equal scroll values show the same rows in
        // the readable and writable lists.
        lstReadable.setFixedCellSize(25);
        lstWritable.setFixedCellSize(25);
        lstGroups.setFixedCellSize(25);

    }

    public static SystemUsersPresenter getInstance() {
        return instance;
    }
    
    /**
     * Offers one custom export, which exportCustomReport handles under the same name.
     */
    @Override
    protected List<String> getCustomReports() {
        return List.of("Text file");
    }

    @Override
    protected void exportCustomReport(String name, ExportData exportData) {
        // Any name other than those returned by getCustomReports throws AssertionError.
        switch (name) {
            case "Text file" ->
                exportText(exportData);

            default ->
                throw new AssertionError();
        }
    }

    /**
     * Writes each row as "label: value" lines, pairing values with labels by position, then a line
     * of equals signs and a blank line. Example: labels [A, B] and row [1, 2] give "A: 1", "B: 2",
     * then the separator. The file goes under ./exports, is named from the session username, the
     * app name and Utils.getNowString, and is opened afterwards; a write failure is only logged.
     */
    private void exportText(ExportData exportData) {
        try {
            List<String> labels = exportData.getLabels();
            List<List<String>> data = exportData.getData();
            StringBuilder sb = new StringBuilder();

            for (List<String> item : data) {
                for (int i = 0; i < item.size(); i++) {
                    // Labels are read by the value's index, so a row must not hold more values
                    // than there are labels.
                    String label = labels.get(i);
                    String value = item.get(i);
                    sb.append(label).append(": ").append(value).append("\n");
                }
                // Добавляем разделитель после каждого пользователя
                sb.append("==========================================\n\n");
            }

            String filename = "./exports/" + sessionUser.getUsername() + "_" + getAppName() + "_" + Utils.getNowString() + ".txt";
            FileUtils.fileWriter(filename, sb.toString());
            openFile(filename);
        } catch (IOException ex) {
            Logger.logError(ex.getMessage());
        }
    }

    /* Buttons Actions */
    public void btnClearQuickFilter1Clicked() {
        // Clearing the text fires that field's listener, which clears the selection in its list.
        txtQuickFilter1.setText("");
    }

    public void btnClearQuickFilter2Clicked() {
        txtQuickFilter2.setText("");
    }

    public void btnClearQuickFilter3Clicked() {
        txtQuickFilter3.setText("");
    }

    /**
     * Only the random word is shown to the admin. The stored value is built by Utils.passwd from
     * the username and word + "_" + haspId. Nothing happens without a selected user.
     */
    public void btnPasswordResetClicked() {
        // Copying selected into user ties the background call and the dialog to the user chosen at
        // click time. On any reply the result message is shown and the table refreshed. The new
        // word is shown only when the server reports success. The callback goes through
        // getInstance, the last constructed presenter.
        if (selected != null) {
            String randomWord = Utils.getRandomPassword();
            User user = selected;

            DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
            dataFetcher.fetchData(
                    () -> SystemUsersClientSide.getInstance().resetPassword(user.getId(),
                            Utils.passwd(user.getUsername(), randomWord + "_" + user.getHaspId())),
                    new DataCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean fetchedData) {
                            getInstance().showMessage(fetchedData ? ResultMessage.SUCCESS : ResultMessage.FAILURE);
                            getInstance().refresh();
                            if (fetchedData) {
                                ConfirmationDialog.getResult("Password changed!", "New password is: " + randomWord);
                            }
                        }
                    }
            );
        }
    }

    public void btnSaveClicked() {
        // The flag is cleared before the null check, so even a save with nothing selected resets
        // the button style.
        dirty.set(false);
        if (selected != null) {
            String writeEntities = getCheckedEntities(lstWritable);
            String readEntities = getCheckedEntities(lstReadable);
            String groupList = getCheckedGroups(lstGroups);

            selected.setWriteEntities(writeEntities);
            selected.setReadEntities(readEntities);
            selected.setGroupList(groupList);

            // Captured so that a later change of selected cannot alter the id sent by the
            // background call.
            User user = selected;
            DataFetcher<Boolean> dataFetcher = new DataFetcher<>();
            // The local User already holds the new values before the server replies; a failed
            // update only shows the failure message.
            dataFetcher.fetchData(() -> SystemUsersClientSide.getInstance().updateUser(user.getId(), writeEntities, readEntities, groupList),
                    new DataCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean fetchedData) {
                            // A null reply counts as failure.
                            boolean success = fetchedData != null && fetchedData;
                            if (success) {
                                showMessage(ResultMessage.SUCCESS);
                            } else {
                                showMessage(ResultMessage.FAILURE);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Turns the ticked boxes into entity ids, looked up by their code labels and joined by a
     * separator character. Example with three boxes: ticking those with ids 4 and 9 gives 4, the
     * separator, then 9; ticking all three gives All; ticking none gives an empty string. The
     * totalItems > 0 test keeps an empty list from returning All.
     */
    private String getCheckedEntities(ListView<CheckBox> listView) {
        StringBuilder checkedItems = new StringBuilder();
        int selectedCount = 0;
        int totalItems = listView.getItems().size();

        // Перебираем все чекбоксы в ListView
        for (CheckBox checkBox : listView.getItems()) {
            if (checkBox.isSelected()) {
                String text = checkBox.getText();
                checkedItems.append('\u00a6')
                        .append(ComponentManager.getAuthData().getAuthEntities().getEntityId(text));
                selectedCount++;
            }
        }

        // Если выбраны все элементы, возвращаем "All"
        if (selectedCount == totalItems && totalItems > 0) {
            return "All";
        }

        // Возвращаем строку с отмеченными значениями, начиная со второго символа
        return checkedItems.length() > 0 ? checkedItems.substring(1) : "";
    }

    /**
     * Works like getCheckedEntities, but takes the ids from the group names through getGroupId.
     */
    private String getCheckedGroups(ListView<CheckBox> listView) {
        StringBuilder checkedItems = new StringBuilder();
        int selectedCount = 0;
        int totalItems = listView.getItems().size();

        // Перебираем все чекбоксы в ListView
        for (CheckBox checkBox : listView.getItems()) {
            if (checkBox.isSelected()) {
                String text = checkBox.getText();
                checkedItems.append('\u00a6')
                        .append(ComponentManager.getAuthData().getAuthGroups().getGroupId(text));
                selectedCount++;
            }
        }

        // Если выбраны все элементы, возвращаем "All"
        if (selectedCount == totalItems && totalItems > 0) {
            return "All";
        }

        // Возвращаем строку с отмеченными значениями, начиная со второго символа
        return checkedItems.length() > 0 ? checkedItems.substring(1) : "";
    }

}
