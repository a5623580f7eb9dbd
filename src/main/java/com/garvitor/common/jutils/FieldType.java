/*
 * Kinds of input field that ControlCreator turns into JavaFX controls.
 */
package com.garvitor.common.jutils;

// Don't translate
public enum FieldType {
  STRING,
  TEXT,
  BOOLEAN,
  INTEGER,
  DOUBLE,
  DATE,
  DATETIME,
  PASSWORD,
  FILE,
  FOLDER,
  VALUE_KEY,
  MULTIVALUE,
  MULTIVALUE_VALUE_KEY
  
}
