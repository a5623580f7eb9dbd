package com.garvitor.common.jutils;

import com.garvitor.common.logger.Logger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Spell-checking words for FieldText: the shipped word list (resource spelling/words.txt) plus the
 * user's own words (userdata/custom_words.txt, one word a line, appended by "Learn Spelling").
 * Words are compared in lower case. This is not Translate's dictionary.txt.
 */
public class Dictionary {

    private static final String WORDS_RESOURCE = "spelling/words.txt";
    private static final Path CUSTOM_WORDS_FILE = Paths.get("userdata", "custom_words.txt");
    /** Suggestions differ from the word by at most this many edits. */
    private static final int MAX_DISTANCE = 2;

    /** Lower-case words, sorted, so completions are a range of the set. */
    private static TreeSet<String> words = null;

    /**
     * Loads the word list and the user's words once; later calls do nothing.
     */
    public static synchronized void init() {
        if (words != null) {
            return;
        }
        words = new TreeSet<>();
        for (String line : ResourcesManager.getResourceFileLines(WORDS_RESOURCE, true)) {
            addWord(line);
        }
        if (Files.exists(CUSTOM_WORDS_FILE)) {
            try {
                for (String line : Files.readAllLines(CUSTOM_WORDS_FILE, StandardCharsets.UTF_8)) {
                    addWord(line);
                }
            } catch (IOException e) {
                Logger.logError("Unable to read " + CUSTOM_WORDS_FILE + ": " + e.getMessage());
            }
        }
        Logger.logInfo("Dictionary loaded: " + words.size() + " words");
    }

    public static synchronized boolean isCorrect(String word) {
        init();
        return words.contains(lower(word));
    }

    /**
     * Words at most MAX_DISTANCE edits away, nearest first. A word typed with a capital first
     * letter gets capitalised suggestions.
     */
    public static synchronized List<String> suggest(String word) {
        init();
        String w = lower(word);
        TreeMap<Integer, List<String>> byDistance = new TreeMap<>();
        for (String candidate : words) {
            if (Math.abs(candidate.length() - w.length()) > MAX_DISTANCE) {
                continue;
            }
            int distance = distance(w, candidate);
            if (distance <= MAX_DISTANCE) {
                byDistance.computeIfAbsent(distance, _ -> new ArrayList<>()).add(candidate);
            }
        }
        boolean capital = !word.isEmpty() && Character.isUpperCase(word.charAt(0));
        List<String> result = new ArrayList<>();
        for (List<String> list : byDistance.values()) {
            for (String s : list) {
                result.add(capital ? Character.toUpperCase(s.charAt(0)) + s.substring(1) : s);
            }
        }
        return result;
    }

    /**
     * Words that start with the prefix, in order; each keeps the prefix as typed, e.g. "Hel" gives
     * "Hello".
     */
    public static synchronized List<String> autocomlpete(String prefix) {
        init();
        String p = lower(prefix);
        List<String> result = new ArrayList<>();
        for (String word : words.subSet(p, false, p + Character.MAX_VALUE, false)) {
            result.add(prefix + word.substring(p.length()));
        }
        return result;
    }

    /**
     * Adds the word and appends it to the user's word file, so it is known on the next start too.
     */
    public static synchronized void addCustomWord(String word) {
        init();
        if (!addWord(word)) {
            return;
        }
        try {
            Files.createDirectories(CUSTOM_WORDS_FILE.getParent());
            Files.writeString(CUSTOM_WORDS_FILE, lower(word) + System.lineSeparator(), StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            Logger.logError("Unable to write " + CUSTOM_WORDS_FILE + ": " + e.getMessage());
        }
    }

    /** Adds a non-blank word in lower case; true if it was new. */
    private static boolean addWord(String word) {
        String w = lower(word).trim();
        return !w.isEmpty() && words.add(w);
    }

    private static String lower(String word) {
        return word == null ? "" : word.toLowerCase(Locale.ROOT);
    }

    /** Levenshtein distance: insertions, deletions and substitutions. */
    private static int distance(String a, String b) {
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[b.length()];
    }
}
