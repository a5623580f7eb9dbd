package com.garvitor.common.jutils;

import com.garvitor.common.logger.Logger;
import com.garvitor.start.Settings;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * General helpers shared by client and server: value/key and multivalue strings, fast splitting
 * and joining, parsing of database cells, hashing and the ciphers used on the wire and on disk.
 *
 * <p>A value/key string is "value➤key" (U+27A4), a multivalue string joins its values with '¦'
 * (U+00A6), e.g. "Sales➤7¦Office➤9".</p>
 */
public final class Utils {

    /** Separator between the value and the key of a value/key string. */
    public static final char VALUE_KEY_SEPARATOR = '\u27A4';
    /** Separator between the values of a multivalue string. */
    public static final char MULTIVALUE_SEPARATOR = '\u00A6';
    /** Separator used by stringToList / arrayListToString for saved preferences. */
    private static final char LIST_SEPARATOR = ',';

    private static final String ALGORITHM = "AES";

    private static final String[] ANIMALS = {
            "Bear", "Beaver", "Camel", "Cheetah", "Dolphin", "Eagle", "Falcon", "Fox", "Giraffe", "Hawk",
            "Hedgehog", "Horse", "Jaguar", "Koala", "Leopard", "Lion", "Lynx", "Otter", "Owl", "Panda",
            "Panther", "Parrot", "Penguin", "Rabbit", "Raven", "Seal", "Shark", "Swan", "Tiger", "Turtle",
            "Whale", "Wolf", "Zebra"
    };

    private static final SecureRandom RANDOM = new SecureRandom();

    private Utils() {
        // Utility class; prevent instantiation
    }

    // ---------------------------------------------------------------- value/key and multivalue

    /**
     * Splits "value➤key" at the last ➤ into {value, key}. Text without ➤ gives a one-element array
     * holding the text itself (null is read as ""), so callers test length == 2.
     */
    public static String[] splitValueKey(String valueKey) {
        if (valueKey == null) {
            return new String[] { "" };
        }
        int pos = valueKey.lastIndexOf(VALUE_KEY_SEPARATOR);
        if (pos < 0) {
            return new String[] { valueKey };
        }
        return new String[] { valueKey.substring(0, pos), valueKey.substring(pos + 1) };
    }

    /**
     * The value part of "value➤key"; text without ➤ is returned whole.
     */
    public static String getValueFromValueKey(String valueKey) {
        return splitValueKey(valueKey)[0];
    }

    /**
     * Splits a multivalue string at '¦'. Empty values between separators are kept.
     */
    public static String[] splitMultivalue(String multivalue) {
        return splitFastToArray(multivalue, MULTIVALUE_SEPARATOR);
    }

    /**
     * As splitMultivalue, as a modifiable list.
     */
    public static List<String> splitMultivalueToList(String multivalue) {
        return splitFast(multivalue, MULTIVALUE_SEPARATOR);
    }

    /**
     * Parses a multivalue string of ids, e.g. "2¦5" gives [2, 5]. Values that are not whole numbers
     * are skipped; null or "" gives an empty list.
     */
    public static List<Integer> splitMultivalueToIntegers(String multivalue) {
        List<Integer> result = new ArrayList<>();
        for (String token : splitMultivalue(multivalue)) {
            Integer value = parseIntegerOrNull(token);
            if (value != null) {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * Same as splitMultivalueToIntegers.
     */
    public static List<Integer> parseMultivalueToIntegers(String multivalue) {
        return splitMultivalueToIntegers(multivalue);
    }

    /**
     * Keeps the key of each value/key entry: "a➤1¦b➤2" gives "1¦2". An entry without ➤ is kept as
     * it is; null gives "".
     */
    public static String convertMultivalueKeyValueToMultivalueKeys(String multivalue) {
        String[] tokens = splitMultivalue(multivalue);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tokens.length; i++) {
            String[] parts = splitValueKey(tokens[i]);
            sb.append(parts.length == 2 ? parts[1] : parts[0]);
            if (i < tokens.length - 1) {
                sb.append(MULTIVALUE_SEPARATOR);
            }
        }
        return sb.toString();
    }

    /**
     * The keys of a value/key multivalue as integers: "a➤1¦b➤2" gives [1, 2].
     */
    public static List<Integer> convertMultivalueKeyValueToListKeys(String multivalue) {
        return parseMultivalueToIntegers(convertMultivalueKeyValueToMultivalueKeys(multivalue));
    }

    /**
     * One value per line: "a¦b" gives "a\nb".
     */
    public static String converMultivalueToMultiline(String multivalue) {
        return (multivalue == null) ? "" : multivalue.replace(MULTIVALUE_SEPARATOR, '\n');
    }

    // ---------------------------------------------------------------- splitting and joining

    /**
     * Splits at every delimiter without regular expressions. Empty tokens between delimiters are
     * kept ("a,,b" gives a, "", b); a delimiter at the very end opens no further token ("a,b," gives
     * a, b), so text written as "item;item;" reads back as written. Null or "" gives an empty array.
     */
    public static String[] splitFastToArray(String text, char delimiter) {
        return splitFast(text, delimiter).toArray(new String[0]);
    }

    /**
     * As splitFastToArray, as a modifiable list.
     */
    public static List<String> splitFast(String text, char delimiter) {
        List<String> result = new ArrayList<>();
        if (text == null) {
            return result;
        }
        int start = 0;
        int length = text.length();
        for (int i = 0; i < length; i++) {
            if (text.charAt(i) == delimiter) {
                result.add(text.substring(start, i));
                start = i + 1;
            }
        }
        if (start < length) {
            result.add(text.substring(start));
        }
        return result;
    }

    /**
     * Joins the elements' toString with the delimiter; null elements add nothing, a null collection
     * gives "".
     */
    public static String joinFast(Collection<?> items, char delimiter) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(delimiter);
            }
            if (item != null) {
                sb.append(item);
            }
            first = false;
        }
        return sb.toString();
    }

    public static boolean contains(String text, char c) {
        return text != null && text.indexOf(c) >= 0;
    }

    /**
     * Reads back a list written by arrayListToString. The list is modifiable.
     */
    public static List<String> stringToList(String text) {
        return splitFast(text, LIST_SEPARATOR);
    }

    /**
     * Writes a list of names (e.g. column names) for the user preferences; stringToList reads it back.
     */
    public static String arrayListToString(List<String> list) {
        return joinFast(list, LIST_SEPARATOR);
    }

    /**
     * Finds value in the first parallel list and returns the element at the same position of the
     * second, or null when it is not there.
     */
    public static String matchInFirstGetFromSecond(String[] first, List<String> second, String value) {
        return matchInFirstGetFromSecond(Arrays.asList(first), second, value);
    }

    public static String matchInFirstGetFromSecond(List<String> first, String[] second, String value) {
        return matchInFirstGetFromSecond(first, Arrays.asList(second), value);
    }

    private static String matchInFirstGetFromSecond(List<String> first, List<String> second, String value) {
        int index = first.indexOf(value);
        return (index >= 0 && index < second.size()) ? second.get(index) : null;
    }

    /**
     * Sorts the list in place in natural order.
     */
    public static <T extends Comparable<? super T>> void sort(List<T> list) {
        Collections.sort(list);
    }

    /**
     * A copy of the elements from start (inclusive) to end (exclusive); null gives null.
     */
    public static <T> List<T> getListElements(List<T> list, int start, int end) {
        if (list == null) {
            return null;
        }
        return new ArrayList<>(list.subList(start, end));
    }

    /**
     * A copy of the elements from start (inclusive) to end (exclusive).
     */
    public static double[] getSubArray(double[] array, int start, int end) {
        return Arrays.copyOfRange(array, start, end);
    }

    /**
     * Cuts text into pieces of at most size characters; "" gives one empty piece.
     */
    public static List<String> splitToChunks(String text, int size) {
        List<String> chunks = new ArrayList<>();
        int start = 0;
        do {
            int end = Math.min(text.length(), start + size);
            chunks.add(text.substring(start, end));
            start = end;
        } while (start < text.length());
        return chunks;
    }

    /**
     * Puts the pieces made by splitToChunks back together.
     */
    public static String joinChunks(List<String> chunks) {
        return String.join("", chunks);
    }

    // ---------------------------------------------------------------- parsing

    /**
     * "true" in any case or "1" give true; anything else, null included, gives false.
     */
    public static boolean parseBoolean(String value) {
        if (value == null) {
            return false;
        }
        return value.equalsIgnoreCase("true") || value.equals("1");
    }

    /**
     * A whole number of zero or more; null, "", negative or other text gives -1.
     */
    public static int parseUnsignedInteger(String value) {
        Integer result = parseIntegerOrNull(value);
        return (result == null || result < 0) ? -1 : result;
    }

    /**
     * A whole number, or null for null, "" or other text.
     */
    public static Integer parseIntegerOrNull(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Parses a date as the database rows carry it (Settings.DATE_FORMATTER, yyyy-MM-dd); null, ""
     * or other text gives null.
     */
    public static LocalDate parseDate(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            return LocalDate.parse(value.trim(), Settings.DATE_FORMATTER);
        } catch (DateTimeParseException e) {
            Logger.logWarn("Failed to parse date: " + value);
            return null;
        }
    }

    /**
     * Parses a date and time as the database rows carry it (Settings.DATE_TIME_FORMATTER,
     * yyyy-MM-dd HH:mm); null, "" or other text gives null.
     */
    public static LocalDateTime parseDateTime(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            return LocalDateTime.parse(value.trim(), Settings.DATE_TIME_FORMATTER);
        } catch (DateTimeParseException e) {
            Logger.logWarn("Failed to parse date time: " + value);
            return null;
        }
    }

    /**
     * "All" gives a copy of all; otherwise the ids joined by '¦' (see splitMultivalueToIntegers).
     */
    public static Set<Integer> parseStringToSetSupportAll(String value, Set<Integer> all) {
        if ("All".equals(value)) {
            return new HashSet<>(all);
        }
        return new HashSet<>(splitMultivalueToIntegers(value));
    }

    /**
     * Map of key to record as string rows ordered by key; see MapUtils.toRows.
     */
    @SuppressWarnings("unchecked")
    public static <K, V> List<List<String>> mapToListsListString(Map<K, V> map) {
        return MapUtils.toRows((Map<Integer, ?>) map);
    }

    /**
     * The field of the class or of its nearest superclass that declares it, or null.
     */
    public static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- hashing and ciphers

    /** MD5 of the UTF-8 text as lower-case hex. */
    public static String md5(String text) {
        return hash("MD5", text);
    }

    /** SHA-256 of the UTF-8 text as lower-case hex. */
    public static String sha256(String text) {
        return hash("SHA-256", text);
    }

    private static String hash(String algorithm, String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            return HexFormat.of().formatHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            Logger.logError("Hash algorithm not available: " + algorithm);
            throw new IllegalStateException(e);
        }
    }

    /**
     * The stored form of a password (auth_users.password, auth_clients.password):
     * sha256(user + ":" + password).
     */
    public static String passwd(String user, String password) {
        return sha256(user + ":" + password);
    }

    /**
     * Reversible: Base64 of the UTF-8 text XORed with the key. dec(enc(t, k), k) gives t.
     */
    public static String enc(String text, String key) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        xorEncryptDecrypt(data, key.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(data);
    }

    public static String dec(String text, String key) {
        byte[] data = Base64.getDecoder().decode(text);
        xorEncryptDecrypt(data, key.getBytes(StandardCharsets.UTF_8));
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * AES as in SymmetricEncryptionHandler, output Base64 so it travels as frame text. The AES key
     * is the SHA-256 of the password, so a password of any length serves.
     */
    public static String encryptAES(String text, String password) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(password));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(encrypted);
    }

    public static String decryptAES(String text, String password) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, aesKey(password));
        byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(text));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec aesKey(String password) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(key, ALGORITHM);
    }

    /**
     * XORs the data in place with the key, repeated. Applying it twice restores the data.
     */
    public static void xorEncryptDecrypt(byte[] data, byte[] key) {
        xorEncryptDecrypt(data, 0, data.length, key);
    }

    /**
     * XORs length bytes from offset in place with the UTF-8 bytes of the key.
     */
    public static void xorEncryptDecrypt(byte[] data, int offset, int length, String key) {
        xorEncryptDecrypt(data, offset, length, key.getBytes(StandardCharsets.UTF_8));
    }

    private static void xorEncryptDecrypt(byte[] data, int offset, int length, byte[] key) {
        for (int i = 0; i < length; i++) {
            data[offset + i] ^= key[i % key.length];
        }
    }

    /**
     * XORs each character with the key's characters, repeated. Applying it twice restores the
     * text; null gives null.
     */
    public static String xorEncryptDecrypt(String text, String key) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key.charAt(i % key.length());
        }
        return new String(chars);
    }

    // ---------------------------------------------------------------- other

    /**
     * The current time for file names (Settings.DATE_TIME_NAMING_FORMATTER, yyyy-MM-dd_HHmm).
     */
    public static String getNowString() {
        return LocalDateTime.now().format(Settings.DATE_TIME_NAMING_FORMATTER);
    }

    /**
     * Thread.sleep that returns early on interrupt instead of throwing.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // swallowed: callers only pause
        }
    }

    /**
     * One animal name, the start of getRandomPassword's word.
     */
    public static String getRandomAnimal() {
        return ANIMALS[RANDOM.nextInt(ANIMALS.length)];
    }

    /**
     * A new user's or a reset password word: an animal name, '-' and 16 random hex digits.
     */
    public static String getRandomPassword() {
        byte[] bytes = new byte[8];
        RANDOM.nextBytes(bytes);
        return getRandomAnimal() + "-" + HexFormat.of().formatHex(bytes);
    }
}
