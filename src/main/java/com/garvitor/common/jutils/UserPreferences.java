/*
 * Keeps string settings in insertion order and persists them as one text blob in EncryptedStorage
 * under a given name. The constructor loads and decodes any stored data through initPreferences,
 * and the typed getters and setters convert values to and from strings. Every change goes through
 * putPreference, which sets the dirty flag only when a value really changes, and save writes the
 * encoded blob back only while that flag is set. Nothing is written until a caller invokes save.
 */
package com.garvitor.common.jutils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserPreferences {

    /**
     * LinkedHashMap keeps insertion order, so encodePreferences writes entries in the order they
     * were first loaded or set.
     */
    private LinkedHashMap<String, String> preferences = new LinkedHashMap<>();

    private EncryptedStorage userData = null;
    private String filename;
    /**
     * Starts false, so a fresh object with no stored file is not saved until something is set.
     */
    private boolean dirty;

    /**
     * Keys and values must not contain either separator, or the encoded text decodes into
     * different entries; a value holding ═ keeps only the text up to its next ═.
     */
    private static final char LINE_SEPERATOR = '╣';
    private static final char KEYVALUE_SEPERATOR = '═';

    public UserPreferences(EncryptedStorage userData, String filename) {

        this.userData = userData;
        this.filename = filename;

        try {

            // When no stored file exists the map stays empty, so every getter returns null or its
            // default.
            if (userData.exists(filename)) {

                String data = userData.readData(filename);

                initPreferences(data);

                dirty = false;
            }

        } catch (Exception ex) {

            // Any read or decode failure leaves the object not dirty, so save() does not overwrite
            // storage unless a setting changes.
            dirty = false;
        }
    }

    public void debug(){
        System.out.println("==== Preferences ====");
        for (Map.Entry<String, String> entry : preferences.entrySet()) {

            String key = entry.getKey();

            String val = entry.getValue();
            System.out.println(key + "=" + val);
        }
        System.out.println("====-------------====");
    }


    /**
     * Skipping a clean object avoids rewriting storage, for example after the constructor loaded
     * data and nothing was set afterwards.
     */
    public final void save() {

        if (!dirty) {
            return;
        }

        String data = encodePreferences();

        userData.seveData(filename, data);
    }

    public Boolean getSettingAsBoolean(String setting) {

        String val = preferences.get(setting);

        if (val == null) {
            return null;
        } else {
            // The comparison ignores case, so "TRUE" and "True" give true; any other text,
            // including "1" or "yes", gives false rather than an error.
            return (val.toLowerCase().equals("true"));
        }
    }

    public Integer getSettingAsInteger(String setting) {
        String val = preferences.get(setting);

        if (val == null) {
            return null;
        } else {
            // A stored value that is not a whole number, such as "3.5", throws
            // NumberFormatException instead of returning null; the double and float getters behave
            // the same way on unparsable text.
            return Integer.parseInt(val);
        }
    }

    public Double getSettingAsDouble(String setting) {
        String val = preferences.get(setting);

        if (val == null) {
            return null;
        } else {
            return (Double.parseDouble(val));
        }
    }

    public Float getSettingAsFloat(String setting) {
        String val = preferences.get(setting);

        if (val == null) {
            return null;
        } else {
            return Float.parseFloat(val);
        }
    }

    public String getSetting(String setting) {

        String val = preferences.get(setting);
        if (val == null) {
            return null;
        } else {
            return val;
        }
    }

    /**
     * The default applies only when the key is absent; a present key is always parsed, so a
     * malformed value still throws, and a key loaded with an empty value counts as present.
     */
    public boolean getSettingAsBoolean(String setting, boolean defaultValue) {

        if (!preferences.containsKey(setting)) {
            return defaultValue;
        }

        return getSettingAsBoolean(setting);
    }

    public double getSettingAsDouble(String setting, double defaultValue) {

        if (!preferences.containsKey(setting)) {
            return defaultValue;
        }

        return (getSettingAsDouble(setting));
    }

    public float getSettingAsFloat(String setting, float defaultValue) {

        if (!preferences.containsKey(setting)) {
            return defaultValue;
        }

        return getSettingAsFloat(setting);
    }

    public int getSettingAsInteger(String setting, int defaultValue) {

        if (!preferences.containsKey(setting)) {
            return defaultValue;
        }

        return getSettingAsInteger(setting);
    }

    public String getSetting(String setting, String defaultValue) {
        if (!preferences.containsKey(setting)) {
            return defaultValue;
        }

        return getSetting(setting);
    }



    public void setSetting(String setting, boolean value) {
        putPreference(setting, value ? "true" : "false");
    }

    public void setSetting(String setting, int value) {
        // Stored through string concatenation, so 7 becomes "7" and 0.5 becomes "0.5", which the
        // matching getters parse back.
        putPreference(setting, "" + value);
    }

    public void setSetting(String setting, double value) {
        putPreference(setting, "" + value);
    }

    public void setSetting(String setting, float value) {
        putPreference(setting, "" + value);
    }

    public void setSetting(String setting, String value) {
        putPreference(setting, value);
    }

    /**
     * Leaves an existing value untouched, so calling this at start-up seeds first-run values
     * without overwriting what the user saved.
     */
    public void setDefaultSetting(String setting, boolean value) {
        if (!preferences.containsKey(setting)) {
            putPreference(setting, value ? "true" : "false");
        }
    }

    public void setDefaultSetting(String setting, int value) {
        if (!preferences.containsKey(setting)) {
            putPreference(setting, "" + value);
        }
    }

    public void setDefaultSetting(String setting, double value) {
        if (!preferences.containsKey(setting)) {
            putPreference(setting, "" + value);
        }
    }

    public void setDefaultSetting(String setting, float value) {
        if (!preferences.containsKey(setting)) {
            putPreference(setting, "" + value);
        }
    }

    public void setDefaultSetting(String setting, String value) {
        if (!preferences.containsKey(setting)) {
            putPreference(setting, value);
        }
    }

    /**
     * Removes every key that starts with the name plus a dot: for "game", "game.volume" goes while
     * "gamer.x" and "game" stay. Marks the object dirty even when nothing matched, so the next
     * save always writes.
     */
    public void deleteApplicationPreferences(String applicationName){

        Iterator<Map.Entry<String, String>> iterator = preferences.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();

            if (key.startsWith(applicationName + ".")) {
                iterator.remove();
            }
        }

        dirty = true;

    }


    /**
     * For entries a=1 and b=x the result is "a═1╣b═x╣", with a separator after every entry, the
     * last one included.
     */
    public String encodePreferences() {

        StringBuilder sb = new StringBuilder();

        for (String word : preferences.keySet()) {
            String value = preferences.get(word).toString();

            sb.append(word);
            sb.append(KEYVALUE_SEPERATOR);
            sb.append(value);
            sb.append(LINE_SEPERATOR);
        }

        return sb.toString();
    }

    /**
     * Replaces all current entries, and a piece with no ═ becomes a key with an empty value. The
     * dirty flag is not changed, so the caller decides whether the new content needs saving.
     */
    public final void initPreferences(String data) {

        preferences.clear();

        String[] lines = Utils.splitFastToArray(data, LINE_SEPERATOR);

        for (String line : lines) {
            String[] words = Utils.splitFastToArray(line, KEYVALUE_SEPERATOR);
            preferences.put(words[0], words.length > 1 ? words[1] : "");
        }
    }

    /**
     * Every setter routes through here. value must be non-null because equals is called on it, and
     * setting the same text again leaves dirty unchanged.
     */
    private void putPreference(String setting, String value) {

        String currentValue = preferences.get(setting);

        // Short circuit if value being put is same value
        if (value.equals(currentValue)) {
            return;
        }

        dirty = true;
        preferences.put(setting, value);

    }
}
