/*
 * Ten permission flags for one application. or merges two sets field by field, so a right granted
 * in either input is granted in the result: add true or add false gives true, while false or false
 * stays false.
 */
package com.garvitor.auth;

public record ApplicationRights(boolean access, boolean add, boolean modify, boolean delete, boolean select, boolean massUpdate, boolean exportPdf, boolean exportExcel, boolean importNew, boolean importUpdate) {
    public ApplicationRights or(ApplicationRights other) {
        return new ApplicationRights(
            this.access || other.access,
            this.add || other.add,
            this.modify || other.modify,
            this.delete || other.delete,
            this.select || other.select,
            this.massUpdate || other.massUpdate,
            this.exportPdf || other.exportPdf,
            this.exportExcel || other.exportExcel,
            this.importNew || other.importNew,
            this.importUpdate || other.importUpdate
        );
    }
}
