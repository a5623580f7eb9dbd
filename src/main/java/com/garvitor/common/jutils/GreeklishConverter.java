/*
 * Transliterates Greek text into Latin letters ("Greeklish") in one regex pass, copying every
 * other character through unchanged. Each known Greek letter or letter pair becomes one
 * alternative of a case-insensitive pattern, with longer keys tried first. Two cases depend on
 * context: μπ depends on the character before it, and αυ/ευ/ηυ depend on the character after it.
 * fixCase then copies the capitalization of the matched Greek text onto the Latin result.
 */
package com.garvitor.common.jutils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GreeklishConverter {

    // ==============================================================================
    // 0. SUPPORT SETS
    // ==============================================================================
    
    private static final Set<Character> grCaps = stringToSet("ΑΆΒΓΔΕΈΖΗΉΘΙΊΪΚΛΜΝΞΟΌΠΡΣΤΥΎΫΦΧΨΩΏ");
    /**
     * Lowercase Greek letters; μπ counts as word-initial when the lowercased character before it
     * is not in this set, so a space, digit or Latin letter before it starts a word.
     */
    private static final Set<Character> greekSet = stringToSet("αάβγδεέζηήθιίϊΐκλμνξοόπρσςτυύϋΰφχψωώ");
    /**
     * Letters after αυ/ευ/ηυ that turn the υ into "v", accented vowels included. Any other following
     * character, including end of text, gives "f".
     */
    private static final Set<Character> viSet = stringToSet("αάβγδεέζηήλιίϊΐμνοόρωώ");
    
    private static final List<String> biDigraphs = List.of("μπ");
    private static final List<String> fiviDigraphs = List.of("αυ", "αύ", "ευ", "εύ", "ηυ", "ηύ");

    // ==============================================================================
    // 1. CONVERTER
    // ==============================================================================
    public static String toGreeklish(String text) {
        
        Map<String, String> simpleMap = new LinkedHashMap<>();
        simpleMap.put("αι", "ai"); simpleMap.put("αί", "ai");
        simpleMap.put("οι", "oi"); simpleMap.put("οί", "oi");
        simpleMap.put("ου", "ou"); simpleMap.put("ού", "ou");
        simpleMap.put("ει", "ei"); simpleMap.put("εί", "ei");
        
        simpleMap.put("ντ", "nt");
        
        simpleMap.put("τσ", "ts"); simpleMap.put("τς", "ts"); simpleMap.put("ΤΣ", "ts");
        simpleMap.put("τζ", "tz");
        
        simpleMap.put("γγ", "ng"); simpleMap.put("γκ", "gk");
        
        simpleMap.put("θ", "th"); simpleMap.put("χ", "ch"); simpleMap.put("ψ", "ps");

        String grLetters = "αάβγδεέζηήθιίϊΐκλμνξοόπρσςτυύϋΰφχψωώ";
        // Paired by position with grLetters, so both strings must keep the same length and order.
        // For θ, χ and ψ the two-letter values put above are kept, because putIfAbsent leaves
        // existing keys alone.
        String engLetters = "aavgdeezii.iiiiklmnxooprsstyyyyf..oo"; 

        for (int i = 0; i < grLetters.length(); i++) {
            simpleMap.putIfAbsent(String.valueOf(grLetters.charAt(i)), String.valueOf(engLetters.charAt(i)));
        }

        List<String> keys = new ArrayList<>();
        keys.addAll(biDigraphs);
        keys.addAll(fiviDigraphs);
        keys.addAll(simpleMap.keySet());
        // Longest keys first, because regex alternation takes the first alternative that matches:
        // with ου ahead of ο and υ, "που" yields "pou" rather than "poy". The sort is stable, so
        // keys of equal length keep their insertion order.
        keys.sort((a, b) -> b.length() - a.length());
        
        String patternStr = String.join("|", keys.stream().map(Pattern::quote).toList());
        
        Pattern pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(text);
        StringBuffer result = new StringBuffer();

        while (matcher.find()) {
            String match = matcher.group();
            int index = matcher.start();
            
            String replacement;
            String lowerMatch = match.toLowerCase();

            if (biDigraphs.contains(lowerMatch)) {
                // Example: in "μπάλα" the match is at index 0, giving "b" and "bala"; in "λάμπα"
                // it follows ά, giving "lampa".
                boolean isStartOfWord = (index == 0) || !greekSet.contains(Character.toLowerCase(text.charAt(index - 1)));
                replacement = isStartOfWord ? "b" : "mp";
                replacement = fixCase(replacement, match);
            } 
            else if (fiviDigraphs.contains(lowerMatch)) {
                String c1 = lowerMatch.substring(0, 1);
                // The digraph is two characters long, so index + 2 is the character right after
                // it, and end of text becomes a space, which is not in viSet. Example: "αύριο"
                // sees ρ and gives "avrio", and "αυτό" sees τ and gives "afto".
                char nextChar = (index + 2 < text.length()) ? Character.toLowerCase(text.charAt(index + 2)) : ' ';
                String second = viSet.contains(nextChar) ? "v" : "f";
                replacement = fixCase(simpleMap.get(c1) + second, match);
            } 
            else {
                replacement = fixCase(simpleMap.get(lowerMatch), match);
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * Returns text unchanged when the first mirrored character is not a Greek capital. It is fully
     * uppercased when the match is a single capital or starts with two capitals; otherwise only
     * its first letter is capitalized. So "ΟΥ" gives "OU", "Ου" gives "Ou" and "Χ" gives "CH".
     */
    private static String fixCase(String text, String mirror) {
        if (grCaps.contains(mirror.charAt(0))) {
            if (mirror.length() == 1 || grCaps.contains(mirror.charAt(1))) {
                return text.toUpperCase();
            }
            return Character.toUpperCase(text.charAt(0)) + text.substring(1);
        }
        return text;
    }

    private static Set<Character> stringToSet(String s) {
        Set<Character> set = new HashSet<>();
        for (char c : s.toCharArray()) set.add(c);
        return set;
    }
}
