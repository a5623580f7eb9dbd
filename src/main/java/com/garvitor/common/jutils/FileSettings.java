/*
 * Holds named application settings with typed values and persists them as "name:value" lines in a
 * text file. Settings must be registered first: registerSetting records the definition and default
 * value. loadSettings then overwrites those values by parsing the file according to each setting's
 * FieldType, and saveSettings writes the current values back in registration order. Getters read
 * the value map and cast to the requested Java type, and unregistered names are logged, through
 * the critical logger after haltOnError has been called.
 */
package com.garvitor.common.jutils;

import com.garvitor.common.logger.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileSettings {
    private String filename;
    /**
     * Insertion-ordered so saveSettings writes lines in registration order; re-registering a name
     * replaces its definition but keeps its original position.
     */
    private final Map<String, SettingData> settingsData;
    /**
     * Current values keyed by name; its key set is the set of registered names, which
     * getSettingObject, setSetting and loadSettings use to decide whether a name is known.
     */
    private final Map<String, Object> settingsMap;
    private boolean haltOnError;

    public FileSettings() {
        this.settingsData = new LinkedHashMap<>();
        this.settingsMap = new HashMap<>();
        this.haltOnError = false;
    }

    /**
     * Switches unknown-name handling from Logger.logError to Logger.logErrorCritical in
     * getSettingObject, and makes setSetting call JSystem.exit(0) for an unknown name instead of
     * ignoring it.
     */
    public void haltOnError()
    {
        haltOnError = true;
    }

    public void registerSetting(SettingData setting) {
        settingsData.put(setting.name(), setting);
        // Seeds the value with the default so getters work even if loadSettings never finds the
        // name in a file.
        settingsMap.put(setting.name(), setting.value());
    }

    public Object getSettingObject(String setting) {
        if (settingsMap.containsKey(setting)) {
            return settingsMap.get(setting);
        }
        if (haltOnError) {
            Logger.logErrorCritical("Unexpected Key not set: " + setting, 0);
        } else {
            Logger.logError("Unexpected Key not set: " + setting);
        }
        return null;
    }

    public void setSetting(String setting, Object value) {
        if (settingsMap.containsKey(setting)) {
            // Only updates memory; nothing reaches the file until saveSettings is called, and the
            // value is stored without checking that it matches the setting's type.
            settingsMap.put(setting, value);
        } else {
            if (haltOnError) {
                JSystem.exit(0);
            }
        }
    }

    public void loadSettings(String fname) {
        this.filename = fname;
        try (BufferedReader br = new BufferedReader(new FileReader(this.filename))) {
            String line;
            while ((line = br.readLine()) != null) {
                // Splits at the first colon only, so "note:a:b" gives key "note" and value "a:b";
                // lines without a colon are skipped silently. Neither part is trimmed, so "count:
                // 5" fails Integer.valueOf because of the space and is logged.
                String[] words = line.split(":", 2);
                if (words.length == 2) {
                    String setting = words[0];
                    String val = words[1];

                    // Unregistered names in the file are logged and dropped, so they are also
                    // absent from the next saveSettings.
                    if (!settingsMap.containsKey(setting)) {
                        Logger.logError("Setting not registered: " + setting);
                        continue;
                    }

                    SettingData settingData = settingsData.get(setting);
                    if (settingData == null) {
                        continue;
                    }

                    FieldType type = settingData.type();
                    try {
                        switch (type) {
                            case BOOLEAN:
                                // Any text other than "true", in any letter case, becomes false.
                                settingsMap.put(setting, val.equalsIgnoreCase("true"));
                                break;
                            case INTEGER:
                                settingsMap.put(setting, Integer.valueOf(val));
                                break;
                            case DOUBLE:
                                settingsMap.put(setting, Double.valueOf(val));
                                break;
                            case DATE:
                                // The same pattern is used by saveSettings, so dates written there
                                // parse back here.
                                settingsMap.put(setting, LocalDate.parse(val, DateTimeFormatter.ofPattern("yyyy-MM-dd")));
                                break;
                            case DATETIME:
                                settingsMap.put(setting, LocalDateTime.parse(val, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                                break;
                            case STRING:
                            case PASSWORD:
                            case FILE:
                            case FOLDER:
                            case TEXT:
                            case MULTIVALUE: 
                            case MULTIVALUE_VALUE_KEY:
                                settingsMap.put(setting, val);
                                break;
                            default:
                                Logger.logError("Unexpected Type not implemented yet");
                                break;
                        }
                    } catch (NumberFormatException | DateTimeParseException e) {
                        Logger.logError("Invalid value for setting " + setting + ": " + e.getMessage());
                    }
                }
            }
        } catch (IOException e) {
            Logger.logError("Error reading settings file: " + e.getMessage());
            // When the file cannot be read, for example because it does not exist yet, the current
            // defaults are written out, creating it; filename was set above so saveSettings has a
            // target.
            saveSettings();
        }
    }

    public void saveSettings() {
        if (filename == null) {
            Logger.logError("Filename not set. Cannot save settings.");
            return;
        }

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(filename))) {
            for (Map.Entry<String, SettingData> entry : settingsData.entrySet()) {
                String key = entry.getKey();
                Object value = settingsMap.get(key);
                // Null values are omitted, so after a reload that setting keeps its registered
                // default.
                if (value == null) {
                    continue;
                }
                String stringValue = switch (value) {
                    case LocalDate date -> date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                    case LocalDateTime dateTime -> dateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
                    default -> value.toString();
                };
                writer.write(key + ":" + stringValue);
                writer.newLine();
            }
            Logger.logDebug("Settings saved to " + filename);
        } catch (IOException e) {
            Logger.logError("Failed to save settings: " + e.getMessage());
        }
    }

    public boolean getAsBoolean(String setting) {
        // Unboxing throws NullPointerException when getSettingObject returns null for an unknown
        // name, and a value of another type throws ClassCastException; getAsInt and getAsDouble
        // behave the same way.
        return (boolean) getSettingObject(setting);
    }

    public int getAsInt(String setting) {
        return (int) getSettingObject(setting);
    }

    public double getAsDouble(String setting) {
        return (double) getSettingObject(setting);
    }

    public String getAsString(String setting) {
        return (String) getSettingObject(setting);
    }

    public LocalDate getAsDate(String setting) {
        return (LocalDate) getSettingObject(setting);
    }

    public LocalDateTime getAsDateTime(String setting) {
        return (LocalDateTime) getSettingObject(setting);
    }

    public Map<String, SettingData> getSettingsData() {
        return settingsData;
    }
}
