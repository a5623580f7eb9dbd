package com.garvitor.common.jutils;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

/**
 * Stores each entry as one encrypted file under the relative folder "cache", which is resolved
 * against the working directory.
 */
public class CachingUtils {
	public static final String	FOLDER		= "cache";

    /**
     * Encodes the given filename using MD5 hashing.
     *
     * @param filename The filename string to encode.
     * @return A hexadecimal string representing the MD5 hash of the filename.
     */
    private static String encodeFileName(String filename) {
        return Utils.md5(filename);
    }


    
    /**
     * Stores encrypted data in a file with the specified encoded filename.
     * <p>
     * This method encodes the given filename and combines it with the provided content.
     * It then encrypts this combined data using the specified password and writes it
     * to the file system. The encoded filename is used to locate the storage file.
     * </p>
     *
     * @param filename The name to be encoded and used for storage.
     * @param content  The data to be encrypted and stored.
     * @param password The password used for encryption.
     */
    public static void cacheData(String filename, String content, String password) {
        // The key is written in front of the content so readData can confirm the file belongs to
        // this key. For example, key "abc" with content "xyz" stores "abcxyz".
        String encodedFilename = encodeFileName(filename);
        FileUtils.fileWriterEncrypted(FOLDER +"/"+ encodedFilename, filename + content, password);
    }
    

    /**
     * Reads encrypted data from a file with the specified decoded filename.
     * <p>
     * This method encodes the given filename to locate the storage file, reads the encrypted
     * data from it, and decrypts it using the specified password. It then removes the filename
     * prefix from the decrypted data and returns the original content.
     * Files last modified before the expiration date are deleted.
     * </p>
     *
     * @param filename The name to be encoded and used for locating the storage file.
     * @param password The password used for decryption.
     * @param expirationDate Files modified before this date are treated as expired.
     * @return The original decrypted content (excluding the filename), or {@code null} if the file
     *         does not exist, is expired or decryption fails.
     */
    public static String readData(String filename, String password, LocalDate expirationDate) {
        String encodedFilename = encodeFileName(filename);
        String filePath = FOLDER +"/"+ encodedFilename;
        File file = new File(filePath);
        if (!file.exists()) { return null; }
        // The modification time becomes a calendar date in the system default time zone, so the
        // same file can fall on different dates on machines in different zones.
        LocalDate fileDate = new Date(file.lastModified()).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        // A file modified on expirationDate itself is still returned. Only earlier dates count as
        // expired and are deleted.
        if (fileDate.isBefore(expirationDate)){
	        file.delete();
            return null;
        }

        try {
            String data = FileUtils.fileReaderDecrypted(filePath, password);
            // If the plaintext does not start with the key, the file holds another entry. It is
            // deleted and treated as missing.
            if (!data.startsWith(filename)) {  // Compara el search con el contenido del archivo encriptado
            	file.delete();
                return null;
            }
            // Strips the key prefix: "abcxyz" read with key "abc" gives "xyz".
            return data.substring(filename.length());
        } catch (Exception e) {
        	file.delete();
            return null;
        }
    }

    /**
     * Deletes the file associated with the specified key.
     * <p>
     * This method encodes the given key and deletes the corresponding file
     * from the file system. If the file does not exist, no action is taken.
     * </p>
     *
     * @param key The name to be encoded and used for locating the file to be deleted.
     */
    public static void deleteData(String key) {
        String encodedFilename = encodeFileName(key);
        String filePath = FOLDER +"/"+ encodedFilename;
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Checks if a file with the specified encoded key exists.
     * <p>
     * This method encodes the given key and checks if a corresponding file
     * exists in the file system.
     * </p>
     *
     * @param key The name to be encoded and checked for existence.
     * @return {@code true} if the file exists, {@code false} otherwise.
     */
    public static boolean isCached(String key) throws Exception {
        // Only checks presence. An expired file still counts as cached until readData removes it.
        String encodedFilename = encodeFileName(key);
        String filePath = FOLDER +"/"+ encodedFilename;
        File file = new File(filePath);
        return file.exists();
    }


    /**
     * Deletes all files in the cache folder.
     * <p>
     * This method iterates through all files in the cache folder and deletes them.
     * The folder itself and any subfolders remain.
     * </p>
     */
    public static void clearCache() {
        File folder = new File(FOLDER);
        // listFiles returns null when the folder is missing or unreadable, and then nothing is
        // deleted.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }
}
