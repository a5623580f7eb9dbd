/*
 * Translates UI words through a lookup table loaded once from the dictionary.txt resource, and
 * returns a word unchanged when it has no entry. Lookup stays off until setEnabled(true); while it
 * is off, get only strips a leading marker character. Text that starts with Greek letters is
 * treated as already translated and returned as is. When the "debugging" application setting is
 * true, each missing word is appended once to dictionary-errors.txt in the working directory, so
 * the list of untranslated words builds up across runs.
 */
package com.garvitor.common.jutils;

import com.garvitor.common.ApplicationSettings;
import com.garvitor.common.logger.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Translate {

    /**
     * Null until the first enabled lookup, then filled once from the resource and never reloaded,
     * so later setEnabled calls do not reset it.
     */
    private static Map<String, String> dictionary = null;

    /**
     * Holds the lines already in dictionary-errors.txt, each ending in the separator, so a word is
     * written at most once, even across runs.
     */
    private static Set<String> errors = null;

    private static final String DICTIONARY_FILE = "dictionary.txt";
    private static final String DICTIONARY_ERRORS = "dictionary-errors.txt";

    private static boolean enabled = false;

    public static String get(String word) {

        if (word == null || word.isEmpty()) {
            return "";
        }

        if (isGreek(word)) {
            return word;
        }

        // Markers are stripped only on this path: with lookup on, "*Save" is looked up with its
        // asterisk. With lookup off, "*Save" gives "Save" and "Save" gives "Save".
        if (!enabled) {
            char c = word.charAt(0);
            if (('*' == c) || ('+' == c) || ('-' == c)) {
                return word.substring(1);
            }else{
                return word;
            }
        }

        if (dictionary == null) {

            dictionary = new HashMap<>();

            String fileLines = ResourcesManager.getResourceFile(DICTIONARY_FILE);

            // Each line is a key, the separator, then the translation; lines without a separator
            // are skipped, and a repeated key keeps its last translation.
            for (String line : fileLines.split("\n")) {
                String[] parts = line.split("\u268f");
                if (parts.length < 2) {
                    continue;
                }
                dictionary.put(parts[0], parts[1]);
            }
        }

        if (dictionary.containsKey(word)) {
            return dictionary.get(word);
        }

        if (ApplicationSettings.getInstance().getAsBoolean("debugging")) {

            if (errors == null) {

                errors = new HashSet<>();

                // A missing file is the normal first-run case, so the warning is logged and the
                // empty set is kept.
                try (BufferedReader br = new BufferedReader(new FileReader(DICTIONARY_ERRORS))) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        errors.add(line);
                    }
                } catch (IOException e) {
                    Logger.logWarn("File not found");
                }
            }

            // Entries carry the trailing separator so they match the lines read back from the
            // file, which then has the dictionary layout with an empty translation.
            if (!errors.contains(word + "\u268f")) {

                errors.add(word + "\u268f");

                try (BufferedWriter bw = new BufferedWriter(new FileWriter(DICTIONARY_ERRORS, true))) {
                    bw.write(word + "\u268f");
                    bw.newLine();
                } catch (IOException e) {
                    Logger.logError("File Error " + DICTIONARY_ERRORS);
                }
            }
        }

        return word;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isGreek(String input) {
        int len = Math.min(3, input.length());
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            if ((ch >= '\u0370' && ch <= '\u03FF') || (ch >= '\u1F00' && ch <= '\u1FFF')) {
                return true; // Found a Greek character
            }
        }
        return false; // No Greek characters found
    }

}
