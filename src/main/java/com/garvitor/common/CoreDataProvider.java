package com.garvitor.common;

import java.util.List;

/**
 * Source of Core data rows.
 *
 * <p>Implementations provide parsed tables of rows.
 */
public interface CoreDataProvider {
    /**
     * Returns parsed CoreData rows for Employees table.
     */
    List<List<String>> getEmployeesData();
    /**
     * Returns parsed CoreData rows for Streams table.
     */
    List<List<String>> getStreamsData();
    /**
     * Returns parsed CoreData rows for Skills table.
     */
    List<List<String>> getSkillsData();
    /**
     * Returns parsed CoreData rows for Systems table.
     */
    List<List<String>> getSystemsData();  
}
