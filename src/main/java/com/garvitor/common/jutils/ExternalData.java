package com.garvitor.common.jutils;

/**
 * The additionalData each constant requires is checked in the FieldData constructor.
 */
public enum ExternalData {
  NONE,
  LIST,
  TABLE,
  TABLE_OPEN,
  TABLE_VALUE_KEY,
  ENTITIES_LIST,
  LIST_HASP, // Data retrieved from parent entity
  LIST_OPEN, // Data retrieved from parent entity but the User can modify the list
  CACHE_LIST,
  CACHE_MAP
}
