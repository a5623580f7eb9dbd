package com.garvitor.common.jutils;

import java.io.File;

/**
 * Uses the same file layout as CachingUtils, but the folder and password are fixed per instance
 * and entries never expire.
 */
public class EncryptedStorage {
	private final String   folder;
	private final String   password;

	public EncryptedStorage(String folder, String password) {
		this.folder = folder;
		this.password = password;
	}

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
     * It then encrypts this combined data using the storage password and writes it
     * to the file system. The encoded filename is used to locate the storage file.
     * </p>
     *
     * @param filename The name to be encoded and used for storage.
     * @param content  The data to be encrypted and stored.
     */
    public void seveData(String filename, String content) {
        String encodedFilename = encodeFileName(filename);
        // The key is stored before the content so readData can check that the file belongs to this
        // key. Key "abc" with content "xyz" writes "abcxyz".
        FileUtils.fileWriterEncrypted(folder +"/"+ encodedFilename, filename + content, password);
    }
    

    /**
     * Reads encrypted data from a file with the specified decoded filename.
     * <p>
     * This method encodes the given filename to locate the storage file, reads the encrypted
     * data from it, and decrypts it using the storage password. It then removes the filename
     * prefix from the decrypted data and returns the original content.
     * </p>
     *
     * @param filename The name to be encoded and used for locating the storage file.
     * @return The original decrypted content (excluding the filename), or {@code null} if the file
     *         does not exist or decryption fails.
     */
    public String readData(String filename) {
        String encodedFilename = encodeFileName(filename);
        String filePath = folder +"/"+ encodedFilename;
        File file = new File(filePath);
        if (!file.exists()) { return null; }
        try {
            String data = FileUtils.fileReaderDecrypted(filePath, password);
            // A mismatched key prefix deletes the file and reports the entry as missing.
            if (!data.startsWith(filename)) {  // Compara el search con el contenido del archivo encriptado
            	file.delete();
                return null;
            }
            return data.substring(filename.length());
        } catch (Exception e) {
        	// A wrong password or an unreadable file deletes the entry as well as returning null.
        	file.delete();
            return null;
        }
    }

    /**
     * Deletes the file associated with the specified filename.
     * <p>
     * This method encodes the given filename and deletes the corresponding file
     * from the file system. If the file does not exist, no action is taken.
     * </p>
     *
     * @param filename The name to be encoded and used for locating the file to be deleted.
     */
    public void deleteData(String filename) {
        String encodedFilename = encodeFileName(filename);
        String filePath = folder +"/"+ encodedFilename;
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Checks if a file with the specified encoded filename exists.
     * <p>
     * This method encodes the given filename and checks if a corresponding file
     * exists in the file system.
     * </p>
     *
     * @param filename The name to be encoded and checked for existence.
     * @return {@code true} if the file exists, {@code false} otherwise.
     */
    public boolean exists(String filename) throws Exception {
        String encodedFilename = encodeFileName(filename);
        String filePath = folder +"/"+ encodedFilename;
        File file = new File(filePath);
        return file.exists();
    }


    /**
     * Deletes all files in the storage folder.
     * <p>
     * This method iterates through all files in the storage folder and deletes them.
     * The folder itself and any subfolders remain.
     * </p>
     */
    public void clearAllData() {
        File fldr = new File(folder);
        // listFiles returns null for a missing or unreadable folder, which leaves nothing to
        // delete.
        File[] files = fldr.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }    
    
    
    public static void main(String s[]) {
    	
    }
}
