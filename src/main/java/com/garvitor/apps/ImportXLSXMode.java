/*
 * Names the three modes an XLSX import can use.
 */
package com.garvitor.apps;

public enum ImportXLSXMode {
    UPDATE,
    INSERT_TREE,
    INSERT_NEW;

}
