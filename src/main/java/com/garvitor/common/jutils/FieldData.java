package com.garvitor.common.jutils;

import com.garvitor.common.logger.Logger;
import com.garvitor.common.validator.SimpleRule;
import com.garvitor.common.validator.Validator;

import java.lang.reflect.Field;
import java.util.List;

import javafx.beans.property.Property;
import javafx.scene.control.Control;

public record FieldData(
    String field,
    String label,
    FieldType type,
    String tooltip,
    boolean isIconic,
    String alignment,
    ExternalData externalData,
    List<String> additionalData,
    List<SimpleRule> validationList,
    boolean isHidden,
    boolean isUnique) {
	
  public FieldData {
    // A null externalData throws NullPointerException here, because switching on a null enum does.
    switch (externalData) {
      case TABLE:
      case TABLE_OPEN:
      case TABLE_VALUE_KEY:
        if (additionalData == null || additionalData.size() != 2)
          throw new IllegalArgumentException("TABLE must have exactly 2 String parameters."); // [tr_en="TABLE must have exactly 2 String parameters."] [tr_fr=""] [tr_it=""]
        break;
      case LIST:
      case LIST_OPEN:
        // An empty list passes; only null is rejected.
        if (additionalData == null)
          throw new IllegalArgumentException("LIST must have a non-null List<String> as additional data."); // [tr_en="LIST must have a non-null List<String> as additional data."] [tr_fr=""] [tr_it=""]
        break;
      case LIST_HASP:
        if (additionalData == null || additionalData.size() != 1)
          throw new IllegalArgumentException("HASP_LIST must have the list name as additional data."); // [tr_en="HASP_LIST must have the list name as additional data."] [tr_fr=""] [tr_it=""]
        break;
      case CACHE_MAP:
        if (additionalData == null || additionalData.size() != 2)
          throw new IllegalArgumentException("CACHE_MAP must have the map name and a list name as additional data."); // [tr_en="CACHE_MAP must have the map name and a list name as additional data."] [tr_fr=""] [tr_it=""]
        break;
      case CACHE_LIST:
        if (additionalData == null || additionalData.size() != 1)
          throw new IllegalArgumentException("CACHE_LIST must have a list name as additional data."); // [tr_en="CACHE_LIST must have a list name as additional data."] [tr_fr=""] [tr_it=""]
        break;
      // Both null and an empty list count as no additional data.
      case NONE:
        if (additionalData != null && !additionalData.isEmpty())
          throw new IllegalArgumentException("NONE must not have any additional data."); // [tr_en="NONE must not have any additional data."] [tr_fr=""] [tr_it=""]
        break;
      // ENTITIES_LIST accepts any additionalData, including null.
      default:
        break;
    }
  }

  public Object getFieldValue(Object obj) {
    try {
      Field fld = Utils.findField(obj.getClass(), field);
      if (fld == null) throw new NoSuchFieldException("Field '" + field + "' not found"); // [tr_en="Field '"," not found"] [tr_fr=""] [tr_it=""]
      fld.setAccessible(true);
      Object value = fld.get(obj);
      // JavaFX properties are unwrapped to their current value, so a StringProperty holding "abc"
      // returns "abc" rather than the property.
      if (!(value instanceof Property)) {
        return value;
      } else {
        return ((Property<?>) value).getValue();
      }
    } catch (NoSuchFieldException | IllegalAccessException e) {
      Logger.logErrorCritical("NoSuchField: " + e.getMessage(), 0); // [tr_en="NoSuchField: "] [tr_fr=""] [tr_it=""]
      return null;
    }
  }

  public void applyValidationRules(Validator validator, Control control) {
    // A null list adds no rules.
    if (validationList != null) {
      validator.addRules(field, control, validationList);
    }
  }

  public String getTranslatedLabel() {
    return Translate.get(label);
  }
}
