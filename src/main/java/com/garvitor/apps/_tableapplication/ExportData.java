package com.garvitor.apps._tableapplication;

import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.jutils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.collections.ObservableList;

/* About this class:
This class is a representation of what we specify as and for exportation. Unsimplified it is actually a table created based on what table fields we want for display.
This class comes as a finished product, i.e. Strings, containing only the data that will be used in the output.
 */
public final class ExportData {
    private final List<String> labels;
    private final List<FieldType> types;
    private final List<List<String>> data;
    private final List<String> alignment;
    private final List<Boolean> iconic;
    private final List<Integer> selectedIDs;
    private boolean allData = false;

    /**
     * Every list built here is in the order of the names in columns, so labels, types, alignment,
     * iconic and each data row stay index-aligned. A name that is not among CFData's fields makes
     * the filters throw. selectedIDs is stored as given and is not derived from the rows.
     */
    public ExportData(FieldsData CFData, ObservableList<? extends TableClass> inputData, String columns, String sortBy, boolean ascending, boolean allData, List<Integer> selectedIDs) {
        this.labels = filterClassDataLabels(CFData.getFields(), CFData.getLabels(), columns);
        this.types = filterClassFieldTypes(CFData, columns);
        this.data = filterTableData(inputData, CFData, columns, sortBy, ascending, allData); //Here we filter the table to only contain the information we want and discard the rest
        this.alignment = filterClassDataString(CFData.getFields(), CFData.getAlignments(), columns);
        this.iconic = filterClassDataBoolean(CFData.getFields(), CFData.getIsIconics(), columns);
        this.selectedIDs = selectedIDs;
        this.allData = allData;
    }

    /**
     * This constructor leaves allData false. The caller must keep the lists index-aligned, and
     * selectedIDs in the same order as data.
     */
    public ExportData(List<String> labels, List<FieldType> types, List<String> alignment, List<Boolean> iconic, List<List<String>> data, List<Integer> selectedIDs) {
        this.labels = labels;
        this.types = types;
        this.alignment = alignment;
        this.iconic = iconic;
        this.data = data;
        this.selectedIDs = selectedIDs;
    }

    /**
     * This assumes selectedIDs has an entry at the same index as each data row. The labels, types,
     * alignment and iconic lists are the same instances as in this object, not copies.
     */
    public ExportData getRow(int row) {
        List<String> selectedRow = data.get(row);
        List<List<String>> rowTable = new ArrayList<>();
        rowTable.add(selectedRow);
        List<Integer> selectedIDs = new ArrayList<>();
        selectedIDs.add(this.selectedIDs.get(row));
        ExportData result = new ExportData(labels, types, alignment, iconic, rowTable, selectedIDs);
        return result;
    }

    //These two static methods allows us to obtain any Class fields and labels we want by just passing the allClassField array, the allClassStrings array, and the setting specifying which columns we want
    public static List<String> filterClassDataLabels(String[] allClassFields, String[] allClassStrings, String columns) {
        List<String> result = new ArrayList<>();
        // "All" takes every label in stored order. Otherwise each name is looked up in
        // allClassFields, and a name that is not found gives index -1 and an
        // ArrayIndexOutOfBoundsException.
        if (columns.equals("All")) {
            for (String label : allClassStrings) {
                result.add(Translate.get(label));
            }
            return result;
        }
        String[] wantedColumns = Utils.splitFastToArray(columns, ',');
        for (String column : wantedColumns) {
            result.add(Translate.get(allClassStrings[Arrays.asList(allClassFields).indexOf(column)]));
        }
        return result;
    }

    /**
     * This works like filterClassDataLabels but without translation. A name listed twice in
     * columns appears twice in the result.
     */
    public static List<String> filterClassDataString(String[] allClassFields, String[] allClassStrings, String columns) {
        List<String> result = new ArrayList<>();
        if (columns.equals("All")) {
            for (String label : allClassStrings) {
                result.add(label);
            }
            return result;
        }
        String[] wantedColumns = Utils.splitFastToArray(columns, ',');
        for (String column : wantedColumns) {
            result.add(allClassStrings[Arrays.asList(allClassFields).indexOf(column)]);
        }
        return result;
    }

    /**
     * The resulting types match labels position by position, so each exported column keeps its
     * FieldType.
     */
    private List<FieldType> filterClassFieldTypes(FieldsData fieldsData, String columns) {
        String[] allClassFields = fieldsData.getFields();
        FieldType[] allClassFieldTypes = fieldsData.getTypes();
        List<FieldType> result = new ArrayList<>();
        if (columns.equals("All")) {
            for (FieldType fieldType : allClassFieldTypes) {
                result.add(fieldType);
            }
            return result;
        }
        String[] wantedColumns = Utils.splitFastToArray(columns, ',');
        for (String column : wantedColumns) {
            result.add(allClassFieldTypes[Arrays.asList(allClassFields).indexOf(column)]);
        }
        return result;
    }

    /**
     * An unknown column name throws here as it does in the other filters.
     */
    public static List<Boolean> filterClassDataBoolean(String[] allClassFields, boolean[] allClassBooleans, String columns) {
        List<Boolean> result = new ArrayList<>();
        if (columns.equals("All")) {
            for (boolean b : allClassBooleans) {
                result.add(b);
            }
            return result;
        }
        String[] wantedColumns = Utils.splitFastToArray(columns, ',');
        for (String column : wantedColumns) {
            result.add(allClassBooleans[Arrays.asList(allClassFields).indexOf(column)]);
        }
        return result;
    }

    //Here we filter the table data to only contain the information we want
    public static List<List<String>> filterTableData(ObservableList<? extends TableClass> data, FieldsData fieldsData, String columns, String sortBy, boolean ascending, boolean alldata) {
        String[] allClassFields = fieldsData.getFields();
        FieldType[] allClassTypes = fieldsData.getTypes();
        ArrayList<List<String>> selectedData = new ArrayList<>(); //This is the data of the selected rows of the table (or of all rows)
        // A null table is treated as empty instead of failing.
        final int dataSize = data == null ? 0 : data.size();
        for (int i = 0; i < dataSize; i++) {
            TableClass row = data.get(i);
            if (alldata || row.isSelected()) {
                selectedData.add(row.getAllData());
            }
        }
        // Insertion Sort: Pre-compute keys for performance and stability
        int selectedCount = selectedData.size();
        // Nothing is selected, so there is nothing to sort or narrow. An empty list is returned
        // even when columns names unknown fields.
        if (selectedCount == 0) return selectedData;
        // If sortBy matches no field, columnIndex stays -1 and the rows keep the order they had in
        // the table.
        int columnIndex = -1;
        for (int i = 0; i < allClassFields.length; i++) if (allClassFields[i] != null && allClassFields[i].equals(sortBy)) {
            columnIndex = i;
            break;
        }
        // Sorting runs on the full rows from getAllData, before the columns are narrowed. That is
        // why columnIndex is a position in getFields and not in columns, and why a sortBy that is
        // not shown in the export still orders it.
        if (columnIndex >= 0) {
            FieldType dataType = allClassTypes[columnIndex];
            switch (dataType) {
                case INTEGER: {
                    int[] keys = new int[selectedCount];
                    for (int i = 0; i < selectedCount; i++) {
                        String v = selectedData.get(i).get(columnIndex);
                        // An empty or null cell sorts as 0. Any other text that is not a whole
                        // number makes parseInt throw NumberFormatException and aborts the export.
                        keys[i] = (v == null || v.isEmpty()) ? 0 : Integer.parseInt(v);
                    }
                    // Direct insertion sort with simultaneous key move for speed
                    for (int i = 1; i < selectedCount; i++) {
                        List<String> row = selectedData.get(i);
                        int key = keys[i];
                        int j = i - 1;
                        if (ascending) {
                            // The comparison is strict, so rows with equal keys keep their table
                            // order and the sort is stable. For example, ages 30, 25, 30 ascending
                            // give the rows in order 2, 1, 3.
                            while (j >= 0 && keys[j] > key) {
                                selectedData.set(j + 1, selectedData.get(j));
                                keys[j + 1] = keys[j];
                                j--;
                            }
                        } else {
                            // The same strict test, reversed, gives a descending order that is
                            // still stable.
                            while (j >= 0 && keys[j] < key) {
                                selectedData.set(j + 1, selectedData.get(j));
                                keys[j + 1] = keys[j];
                                j--;
                            }
                        }
                        // The held row and its key are written together into the gap, so keys[k]
                        // always describes selectedData.get(k).
                        selectedData.set(j + 1, row);
                        keys[j + 1] = key;
                    }
                    break;
                }
                case DOUBLE: {
                    double[] keys = new double[selectedCount];
                    for (int i = 0; i < selectedCount; i++) {
                        String v = selectedData.get(i).get(columnIndex);
                        // An empty or null cell sorts as 0.0. Any other text that is not a number
                        // makes parseDouble throw.
                        keys[i] = (v == null || v.isEmpty()) ? 0.0 : Double.parseDouble(v);
                    }
                    for (int i = 1; i < selectedCount; i++) {
                        List<String> row = selectedData.get(i);
                        double key = keys[i];
                        int j = i - 1;
                        if (ascending) {
                            while (j >= 0 && keys[j] > key) {
                                selectedData.set(j + 1, selectedData.get(j));
                                keys[j + 1] = keys[j];
                                j--;
                            }
                        } else {
                            while (j >= 0 && keys[j] < key) {
                                selectedData.set(j + 1, selectedData.get(j));
                                keys[j + 1] = keys[j];
                                j--;
                            }
                        }
                        selectedData.set(j + 1, row);
                        keys[j + 1] = key;
                    }
                    break;
                }
                case BOOLEAN: {
                    byte[] keys = new byte[selectedCount];
                    for (int i = 0; i < selectedCount; i++) {
                        String v = selectedData.get(i).get(columnIndex);
                        // Only "true", in any case, counts as 1. Null, empty or any other text
                        // counts as 0, so an ascending sort puts false first.
                        keys[i] = (byte) ((v != null && v.equalsIgnoreCase("true")) ? 1 : 0);
                    }
                    for (int i = 1; i < selectedCount; i++) {
                        List<String> row = selectedData.get(i);
                        byte key = keys[i];
                        int j = i - 1;
                        if (ascending) {
                            while (j >= 0 && keys[j] > key) {
                                selectedData.set(j + 1, selectedData.get(j));
                                keys[j + 1] = keys[j];
                                j--;
                            }
                        } else {
                            while (j >= 0 && keys[j] < key) {
                                selectedData.set(j + 1, selectedData.get(j));
                                keys[j + 1] = keys[j];
                                j--;
                            }
                        }
                        selectedData.set(j + 1, row);
                        keys[j + 1] = key;
                    }
                    break;
                }
                case STRING, MULTIVALUE, VALUE_KEY, MULTIVALUE_VALUE_KEY, TEXT, DATE, DATETIME: {
                    // For lexicographical sort, caching keys avoids O(N^2) lookups
                    String[] keys = new String[selectedCount];
                    for (int i = 0; i < selectedCount; i++) {
                        String v = selectedData.get(i).get(columnIndex);
                        // Null is compared as "", so those rows sort before all non-empty text
                        // when ascending.
                        keys[i] = (v == null) ? "" : v;
                    }
                    for (int i = 1; i < selectedCount; i++) {
                        List<String> row = selectedData.get(i);
                        String key = keys[i];
                        int j = i - 1;
                        if (ascending) {
                            // compareTo is case-sensitive and works on UTF-16 code units. DATE and
                            // DATETIME values are therefore ordered by their text form.
                            while (j >= 0 && keys[j].compareTo(key) > 0) {
                                selectedData.set(j + 1, selectedData.get(j));
                                keys[j + 1] = keys[j];
                                j--;
                            }
                        } else {
                            while (j >= 0 && keys[j].compareTo(key) < 0) {
                                selectedData.set(j + 1, selectedData.get(j));
                                keys[j + 1] = keys[j];
                                j--;
                            }
                        }
                        selectedData.set(j + 1, row);
                        keys[j + 1] = key;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        //If this argument is list of all columns, we just return back the table as it is
        if (columns.equals("All")) {
            return selectedData;
        }
        //However if we have only some columns we wanted we need to get that information out of the table
        String[] wantedColumns = Utils.splitFastToArray(columns, ',');
        int wcLen = wantedColumns.length;
        int[] wantedColumnsIndices = new int[wcLen]; //This array is the list of our desired columns, the array will contain an index that we will be pointing to when filtering rows
        for (int i = 0; i < wcLen; i++) { //for each desired column
            String wanted = wantedColumns[i];
            int idx = -1;
            for (int j = 0; j < allClassFields.length; j++) { //search for every class field we have
                if (allClassFields[j] != null && allClassFields[j].equals(wanted)) {
                    idx = j;
                    break;
                }
            }
            // A wanted name that matches no field leaves -1 here, and src.get(-1) below then
            // throws. Every requested name must be a field.
            wantedColumnsIndices[i] = idx;
        }
        ArrayList<List<String>> result = new ArrayList<>(selectedCount); //here is where we append filtered row data
        for (int r = 0; r < selectedCount; r++) {
            List<String> src = selectedData.get(r); //for each row
            ArrayList<String> filtered = new ArrayList<>(wcLen); //create necessary amount of space in our array
            for (int i = 0; i < wcLen; i++) { //for each desired column of the filtered row
                // This is a worked example. With fields [id, name, age] and columns "age,id", the
                // indices are [2, 0], so the row [7, Ann, 30] becomes [30, 7].
                filtered.add(src.get(wantedColumnsIndices[i])); //assign the value from the source table by the index precalculated
            }
            result.add(filtered); //add the filtered row to the result
        }
        //Once we filtered the data we can just pass it on
        return result;
    }

    public List<List<String>> getData() {
        return data;
    }

    public List<String> getLabels() {
        return labels;
    }

    public List<Integer> getSelectedIDs() {
        return selectedIDs;
    }

    public List<FieldType> getTypes() {
        return types;
    }

    public List<String> getAlignment() {
        return alignment;
    }

    public List<Boolean> getIconic() {
        return iconic;
    }

    public int getDataSize() {
        return data.size();
    }

    public void debug() {
        System.out.println("ExportData Debug Output");
        System.out.println("========================");
        for (String label : labels)
            System.out.print(String.format("%-20s", label));
        System.out.println();
        for (int i = 0; i < labels.size(); i++)
            System.out.print("--------------------");
        System.out.println();
        for (List<String> row : data) {
            for (String cell : row)
                System.out.print(String.format("%-20s", cell));
            System.out.println();
        }
        // The IDs are printed one per line after the table, not beside their rows.
        for (Integer id : selectedIDs) {
            System.out.print(String.format("%-20s", id));
            System.out.println();
        }
        System.out.println("========================");
        System.out.printf("Total rows: %d%n", data.size());
    }

    public boolean isAllData() {
        return allData;
    }
}
