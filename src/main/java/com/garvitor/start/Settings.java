/*
 * Holds the fixed relative folder paths and date-time patterns that the rest of the program
 * shares. The shared folders are built by joining strings, so each constant ends with '/' and can
 * take a file name appended directly. Starter creates the matching folders from its own list
 * before start-up.
 */
package com.garvitor.start;

import java.time.format.DateTimeFormatter;

public final class Settings {

    public static final String DB_BIN_PATH        = "mysql/bin/";

    public static final String LOCAL_SHARED_DIR       = "./shared/";
    public static final String LOCAL_LOGS_DIR         = LOCAL_SHARED_DIR + "logs/";
    /**
     * Resolves to "./shared/logs/zips/", built as LOCAL_SHARED_DIR + "logs/" + "zips/".
     */
    public static final String LOCAL_LOGS_ZIPS_DIR    = LOCAL_LOGS_DIR + "zips/";
    public static final String LOCAL_AUDIT_DIR        = LOCAL_SHARED_DIR + "audit/";
    public static final String LOCAL_AUDIT_ZIPS_DIR   = LOCAL_AUDIT_DIR + "zips/";
    /**
     * Has no slash, unlike the others, so LOCAL_DB_DIR adds one itself.
     */
    public static final String DB_DIR                 = "db_backups";
    public static final String LOCAL_DB_DIR           = LOCAL_SHARED_DIR + DB_DIR + "/";
    public static final String LOCAL_DB_ZIPS_DIR      = LOCAL_DB_DIR + "zips/";

    public static final String XLSX_EXPORT_FOLDER     = "./exports/";
    public static final String PDF_EXPORT_FOLDER      = "./pdf/";
    public static final String TEMP_FOLDER            = "./temp/";
    public static final String TEMP_BACKUP_FOLDER     = "./backups/";

    private Settings() {
    }

    public static final DateTimeFormatter DATE_FORMATTER       = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    public static final DateTimeFormatter DATE_YEAR_MONTH_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM");
    public static final DateTimeFormatter DATE_TIME_FORMATTER       = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /**
     * Six S letters print fractions of a second down to microseconds.
     */
    public static final DateTimeFormatter DATE_TIME_FULL_FORMATTER  = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSS");
    /**
     * No colons or spaces, so the text can be used inside file names.
     */
    public static final DateTimeFormatter DATE_TIME_NAMING_FORMATTER  = DateTimeFormatter.ofPattern("yyyy-MM-dd_HHmm");
    public static final DateTimeFormatter GREEK_DATE_FORMATTER      = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    public static final DateTimeFormatter GREEK_DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    public static final DateTimeFormatter LOGGER_FORMATER     = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss.SSS");
}
