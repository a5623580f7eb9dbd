/*
 * Wraps an ordered list of FieldData column definitions and answers lookups by field name, raw
 * label, translated label or column position. The constructor walks the list once and fills hash
 * maps from field to definition and to index, and from raw and translated label back to field, so
 * translations in those maps are fixed at that moment. Getters by field name read the field map
 * and return null, false or -1 when the name is unknown. Getters by index check bounds against the
 * list, and the array getters build a fresh array in column order on each call.
 */
package com.garvitor.common.jutils;

import com.garvitor.common.logger.Logger;
import com.garvitor.common.validator.SimpleRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldsData {

    /**
     * Returns the same list passed to the constructor, not a copy; changes made to it later are
     * not reflected in the lookup maps, which were filled only during construction.
     */
    public List<FieldData> getFieldDataList() {
        return fieldDataList;
    }

    private final List<FieldData> fieldDataList;
    /**
     * Translated labels in column order, produced by Translate.get when the object was built.
     */
    private final List<String> translatedLabelList;
    /**
     * With duplicate field names the later entry overwrites the earlier one here and in
     * fieldToIndexMap, so a field resolves to its last column; e.g. fields [a, b, a] give index 2
     * for "a".
     */
    private final Map<String, FieldData> fieldToDataMap;
    private final Map<String, Integer> fieldToIndexMap;
    /**
     * Keyed by raw label; two columns sharing a label resolve to the later column's field, and the
     * same holds for translated labels below.
     */
    private final Map<String, String> labelToFieldMap;
    private final Map<String, String> translatedLabelToFieldMap;

    public FieldsData(List<FieldData> fieldDataList) {
        this.fieldDataList = fieldDataList;
        this.fieldToDataMap = new HashMap<>();
        this.fieldToIndexMap = new HashMap<>();
        this.labelToFieldMap = new HashMap<>();
        this.translatedLabelToFieldMap = new HashMap<>();
        this.translatedLabelList = new ArrayList<>();
        for (int i = 0; i < fieldDataList.size(); i++) {
            FieldData fieldData = fieldDataList.get(i);
            String field = fieldData.field();
            String label = fieldData.label();
            // Translate.get runs once per column here, but getTranslatedLabel and
            // getTranslatedLabels call it again on every request instead of reading these stored
            // values.
            String translatedLabel = Translate.get(label);

            fieldToDataMap.put(field, fieldData);
            fieldToIndexMap.put(field, i);
            labelToFieldMap.put(label, field);
            translatedLabelToFieldMap.put(translatedLabel, field);
            translatedLabelList.add(translatedLabel);
        }
    }

    // Method to get header by field
    public String getHeader(String field) {
        // Returns the raw, untranslated label; an unknown field yields null.
        FieldData fieldData = fieldToDataMap.get(field);
        return fieldData != null ? fieldData.label() : null;
    }

    public ExternalData getExternalData(String field) {
        FieldData fieldData = fieldToDataMap.get(field);
        return fieldData != null ? fieldData.externalData() : null;
    }

    // Method to get header by column index
    public String getLabel(int index) {
        // Both bounds are checked, so -1 (as returned by getFieldIndex for unknown fields) and
        // size() give null rather than an IndexOutOfBoundsException.
        if (index > -1 && index < fieldDataList.size()) {
            return fieldDataList.get(index).label();
        }
        return null;
    }

    // Method to get translated label by field
    public String getTranslatedLabel(String field) {
        FieldData fieldData = fieldToDataMap.get(field);
        return fieldData != null ? Translate.get(fieldData.label()) : null;
    }

    // Method to get translated label by column index
    public String getTranslatedLabel(int index) {
        if (index > -1 && index < fieldDataList.size()) {
            return Translate.get(fieldDataList.get(index).label());
        }
        return null;
    }

    // Method to get isIconic by field
    public boolean isIconic(String field) {
        FieldData fieldData = fieldToDataMap.get(field);
        // Unknown fields count as not iconic rather than failing; isHidden below behaves the same
        // way.
        return fieldData != null && fieldData.isIconic();
    }

    // Method to get isHidden by field
    public boolean isHidden(String field) {
        FieldData fieldData = fieldToDataMap.get(field);
        return fieldData != null && fieldData.isHidden();
    }

    // Method to get alignment by field
    public String getFieldAlignment(String field) {
        FieldData fieldData = fieldToDataMap.get(field);
        return fieldData != null ? fieldData.alignment() : null;
    }

    // Method to get type by field
    public FieldType getType(String field) {
        FieldData fieldData = fieldToDataMap.get(field);
        return fieldData != null ? fieldData.type() : null;
    }

    // Method to get type by column index
    public FieldType getType(int index) {
        if (index > -1 && index < fieldDataList.size()) {
            return fieldDataList.get(index).type();
        }
        return null;
    }

    // Method to get tooltip by field
    public String getTooltip(String field) {
        FieldData fieldData = fieldToDataMap.get(field);
        return fieldData != null ? fieldData.tooltip() : null;
    }

    // Method to get the field name by column label
    public String getFieldForLabel(String label) {
        return labelToFieldMap.get(label);
    }

    // Method to get the field index
    public int getFieldIndex(String field) {
        // Gives -1 for a field absent from the constructor list; e.g. fields [id, name] give 1 for
        // "name" and -1 for "age".
        Integer index = fieldToIndexMap.get(field);
        return index != null ? index : -1;
    }

    // Method to get the field name by translated label
    public String getFieldForTranslatedLabel(String label) {
        // Expects the label exactly as Translate.get produced it during construction; a raw label
        // only matches if translation left it unchanged.
        return translatedLabelToFieldMap.get(label);
    }

    // Method to get the field name by column index
    public String getField(int index) {
        if (index > -1 && index < fieldDataList.size()) {
            return fieldDataList.get(index).field();
        }
        return null;
    }

    public int size() {
        return fieldDataList.size();
    }

    public String[] getFields() {
        String[] fields = new String[fieldDataList.size()];
        for (int i = 0; i < fieldDataList.size(); i++) {
            fields[i] = fieldDataList.get(i).field();
        }
        return fields;
    }

    public String[] getLabels() {
        String[] labels = new String[fieldDataList.size()];
        for (int i = 0; i < fieldDataList.size(); i++) {
            labels[i] = fieldDataList.get(i).label();
        }
        return labels;
    }

    public FieldType[] getTypes() {
        FieldType[] types = new FieldType[fieldDataList.size()];
        for (int i = 0; i < fieldDataList.size(); i++) {
            types[i] = fieldDataList.get(i).type();
        }
        return types;
    }

    public String[] getAlignments() {
        String[] alignments = new String[fieldDataList.size()];
        for (int i = 0; i < fieldDataList.size(); i++) {
            alignments[i] = fieldDataList.get(i).alignment();
        }
        return alignments;
    }

    /**
     * Each element is the FieldData's own validation list, not a copy, placed at its column index.
     */
    public List<List<SimpleRule>> getValidations() {
        List<List<SimpleRule>> validations = new ArrayList<>();
        for (int i = 0; i < fieldDataList.size(); i++) {
            validations.add(fieldDataList.get(i).validationList());
        }
        return validations;
    }

    public String[] getTranslatedLabels() {
        String[] labels = new String[fieldDataList.size()];
        for (int i = 0; i < fieldDataList.size(); i++) {
            labels[i] = Translate.get(fieldDataList.get(i).label());
        }
        return labels;
    }

    public boolean[] getIsIconics() {
        boolean[] isIconics = new boolean[fieldDataList.size()];
        for (int i = 0; i < fieldDataList.size(); i++) {
            isIconics[i] = fieldDataList.get(i).isIconic();
        }
        return isIconics;
    }

    public boolean isList(String field) {
        FieldData fieldData = fieldToDataMap.get(field);
        // A field counts as a list when its externalData is anything other than ExternalData.NONE;
        // unknown fields give false.
        return fieldData != null && fieldData.externalData() != ExternalData.NONE;
    }

    public List<SimpleRule> getValidationList(String field) {
        FieldData fieldData = fieldToDataMap.get(field);
        return fieldData != null ? fieldData.validationList() : null;
    }

    public FieldData getFieldData(String field) {
        FieldData fieldData = fieldToDataMap.get(field);
        // Unknown fields are reported through Logger.logErrorCritical, except the name
        // "EditableEntitiesNames", which returns null without logging; a null field that is not
        // mapped throws NullPointerException from field.equals.
        if (fieldData == null && !field.equals("EditableEntitiesNames")) {
            Logger.logErrorCritical("Field data does not exist for: " + field, 0);
        }
        return fieldData;
    }
}
