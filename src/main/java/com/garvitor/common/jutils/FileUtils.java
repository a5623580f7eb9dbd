/*
 * Static helpers for file-system work: listing directories, reading and writing text files, simple
 * key/value and INI-style parsing, folder creation, and building paths kept inside a base
 * directory. Many of the read and write helpers catch IOException themselves, log it through
 * Logger and return an empty result or do nothing instead of throwing. getIniValue instead lets
 * IOException propagate, and joinPaths and getIniValue throw IllegalArgumentException for bad
 * arguments. Writers encode content as UTF-8, while the line-based readers use FileReader's
 * default charset.
 */
package com.garvitor.common.jutils;

import com.garvitor.common.logger.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class FileUtils {

    /**
     * Appends absolute paths, with backslashes turned into forward slashes, to pathArray and
     * returns it; pass null to start a new list. Subfolders are added with a trailing "/" and
     * descended into only when recursive is true, otherwise they are skipped entirely. Example: a
     * recursive scan of "./data" holding a.txt and sub/b.txt yields ".../data/a.txt",
     * ".../data/sub/" and ".../data/sub/b.txt", in whatever order listFiles returns.
     */
    public static ArrayList<String> scanDirectory(ArrayList<String> pathArray, String path, boolean recursive) {
        if (pathArray == null) {
            pathArray = new ArrayList<>();
        }

        if (path.startsWith("./")) {
            // A leading "./" is dropped; the remaining relative path still resolves against the
            // working directory.
            path = path.substring(2);
        }

        File root = new File(path);
        File[] list = root.listFiles();
        // listFiles gives null when the path is not a directory or cannot be read, so such a path
        // adds nothing.
        if (list == null) {
            return pathArray;
        }

        for (File f : list) {
            if (f.isDirectory()) {
                if (recursive) {
                    pathArray.add(f.getAbsoluteFile().toString().replace("\\", "/") + "/");
                    // The recursive call appends to and returns the same list object.
                    pathArray = scanDirectory(pathArray, f.getAbsolutePath(), recursive);
                }
            } else {
                pathArray.add(f.getAbsoluteFile().toString().replace("\\", "/"));
            }
        }
        return pathArray;
    }

    /**
     * Replaces any existing file, creating missing parent folders first; on failure only the file
     * name, not the full path, is logged.
     */
    public static void fileWriter(String filename, String content){
        File file = new File(filename);
        if(file.getParentFile() != null) file.getParentFile().mkdirs();
        OutputStream out;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.close();
        } catch (IOException ex) {
            Logger.logError("Error writing file: '" + file.getName() + "'");
        }
    }
    
    /**
     * Writes each string followed by "\n", so the last line is also terminated; an empty list
     * produces an empty file.
     */
    public static void fileWriter(String filename, List<String> contents) {
        File file = new File(filename);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs(); 
        }
        
        try {
            OutputStream out = new FileOutputStream(file);

            for (String content : contents) {
                out.write((content + "\n").getBytes(StandardCharsets.UTF_8));
            }
            out.close();
        } catch (IOException ex) {
            Logger.logError("Error writing file: '" + file.getName() + "'");
        }
    }
    
    public static void fileAppender(String filename, String contents) {
        try {
            // Opened in append mode, so the file is created if absent and contents plus a newline
            // is added at its end.
            FileWriter fileWriter = new FileWriter(filename, StandardCharsets.UTF_8, true); // true = append to file
            BufferedWriter out = new BufferedWriter(fileWriter);
            out.write(contents + "\n");
            out.flush();
            out.close();
            fileWriter.close();
        } catch (IOException ex) {
            Logger.logError("Error appending to file: '" + filename + "'");
        }
    }

    /**
     * Returns an empty list, after logging, when the file is missing or unreadable. With
     * ignoreComments only lines whose first character is "#" are dropped, so an indented "#" line
     * is kept.
     */
    public static ArrayList<String> fileReader(String filename, boolean ignoreComments) {
        ArrayList<String> fileLines = new ArrayList<>();
        try {
            BufferedReader br = new BufferedReader(new FileReader(filename));
            String line;

            while ((line = br.readLine()) != null) {
                if (line.startsWith("#") && ignoreComments) {
                    continue;
                }
                fileLines.add(line);
            }
            br.close();
        } catch (FileNotFoundException ex) {
            Logger.logError("File Not Found: '" + filename + "'");
        } catch (IOException ex) {
            Logger.logError("Error reading file: '" + filename + "'");
        }
        return fileLines;
    }

    /**
     * Builds a map from lines split at the first separator, which is quoted so regex characters
     * are literal; e.g. "|" on "a|b|c" gives "a" -> "b|c". Duplicate keys keep the last value, and
     * lines lacking the separator, comment lines included, are logged and skipped.
     */
    public static Map<String, String> fileReader(String filename, String seperator) {
        Map<String, String> output = new HashMap<>();
        ArrayList<String> fileLines = fileReader(filename, false);

        for (String fileLine : fileLines) {
            if (fileLine.contains(seperator)) {
                String[] parts = fileLine.split(Pattern.quote(seperator), 2);
                output.put(parts[0], parts[1]);
            } else {
                Logger.logError("Error reading file: '" + filename + "' line: " + fileLine);
            }
        }

        return output;
    }

    /**
     * lineNumber counts from 1, or from 0 when zeroStart is true. Example, 1-based with lineNumber
     * 2: the first line is read with counter 1, counter becomes 2, then the second line is read
     * and the loop stops holding it. If the file has fewer lines, or lineNumber is below the
     * starting count, reading runs to the end and null is returned; a missing file gives "".
     */
    public static String fileReadLine(String filename, int lineNumber, boolean zeroStart) {
        int counter = 1;
        if (zeroStart) {
            counter = 0;
        }

        String line = "";
        try {
            BufferedReader br = new BufferedReader(new FileReader(filename));
            while (((line = br.readLine()) != null) && (lineNumber != counter)) {
                counter++;
            }
            br.close();
        } catch (FileNotFoundException ex) {
            Logger.logError("File Not Found: '" + filename + "'");
        } catch (IOException ex) {
            Logger.logError("Error reading file: '" + filename + "'");
        }
        return line;
    }

    /**
     * Every line gets "\n", so "\r\n" endings become "\n" and a trailing newline is added even
     * when the file had none; a failure returns "" or whatever was read before it.
     */
    public static String fileToString(String filename) {
        StringBuilder fileLines = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(filename));
            String line;

            while ((line = br.readLine()) != null) {
                fileLines.append(line).append("\n");
            }

            br.close();
        } catch (FileNotFoundException ex) {
            Logger.logError("File Not Found: '" + filename + "'");
        } catch (IOException ex) {
            Logger.logError("Error reading file: '" + filename + "'");
        }
        return fileLines.toString();
    }

    public static boolean file_exists(String path) {
        Path file = Paths.get(path);
        // Missing paths and directories give false.
        return Files.exists(file) && !Files.isDirectory(file);
    }

    public static boolean folder_exists(String path) {
        Path file = Paths.get(path);
        return Files.exists(file) && Files.isDirectory(file);
    }

    /**
     * Returns bare names, not paths, matched by a plain suffix test, so "txt" without a dot also
     * matches "notestxt". A missing folder or a path that is not a folder gives an empty list.
     */
    public static List<String> getFilesInFolder(String folderPath, String extension) {
        List<String> result = new ArrayList<>();
        File folder = new File(folderPath);

        if (folder.exists() && folder.isDirectory()) {
            String[] files = folder.list((dir, name) -> name.endsWith(extension));
            if (files != null) {
                for (String filename : files) {
                    result.add(filename);
                }
            }
        }
        return result;
    }

    public static List<String> getFilesInFolderRegex(String folderPath, String regex) {
        List<String> result = new ArrayList<>();
        File folder = new File(folderPath);

        if (folder.exists() && folder.isDirectory()) {
            // String.matches must match the whole name, so ".*\\.csv" is needed rather than
            // "\\.csv".
            String[] files = folder.list((dir, name) -> name.matches(regex));
            if (files != null) {
                result.addAll(Arrays.asList(files));
            }
        }
        return result;
    }

    /**
     * Gives the same result as folder_exists.
     */
    public static boolean is_dir(String path) {
        Path directoryPath = Paths.get(path);
        return Files.exists(directoryPath) && Files.isDirectory(directoryPath);
    }

    /**
     * Returns true if the folder already existed or was created with all parents; if the path is
     * an existing regular file, createDirectories fails and false is returned.
     */
    public static boolean createFolderIfNotExists(String path) {
        if (!folder_exists(path)) {
            try {
                Files.createDirectories(Paths.get(path));
                return true;
            } catch (IOException ex) {
                Logger.logError("Error creating folder: " + path);
                return false;
            }
        }
        return true;
    }

    /**
     * Files.readString decodes as UTF-8; a read error or bytes that are not valid UTF-8 give ""
     * after logging.
     */
    public static String fileReader(String filename) {
        String content = "";
        try {
            Path filePath = Paths.get(filename);
            content = Files.readString(filePath);
        } catch (IOException e) {
            Logger.logError("Error reading file: " + filename);
        }
        return content;
    }
    
    public static void fileWriterEncrypted(String filename, String content, String password) {
        // The result of Utils.xorEncryptDecrypt is written through fileWriter, encoded as UTF-8.
        String enc = Utils.xorEncryptDecrypt(content, password);
        fileWriter(filename, enc);
    }

    /**
     * Reads the whole file as UTF-8 and passes it, with the given password, through the same
     * Utils.xorEncryptDecrypt call that fileWriterEncrypted uses.
     */
    public static String fileReaderDecrypted(String filename, String password) {
        String enc = fileReader(filename);
        return Utils.xorEncryptDecrypt(enc, password);
    }

    /**
     * Creates (if necessary) the folder and returns the full file path:
     *   baseDir + "/" + folderName + "/" + fileName
     */
    public static Path filePathGenerator(String baseDir, String folderName, String fileName) {
        Path logDir = Paths.get(baseDir, folderName);
        // A creation failure is swallowed, so the returned path may point into a folder that does
        // not exist and a later write by the caller fails there instead.
        try { Files.createDirectories(logDir); } catch (IOException e) { /* ignore */ }
        return logDir.resolve(fileName);
    }
    
    /**
     * Resolves folder under base and returns base itself whenever the result would fall outside
     * it. A null or blank base throws IllegalArgumentException, and a null or blank folder returns
     * the normalized base.
     */
    public static Path joinPaths(String base, String folder) {
        if (base == null || base.isBlank()) {
            throw new IllegalArgumentException("Base path must not be null or blank");
        }

        Path basePath = Paths.get(base).normalize();

        if (folder == null || folder.isBlank()) {
            return basePath;
        }

        // Leading slashes and backslashes are stripped so "/logs" is taken as "logs" relative to
        // base rather than as an absolute path; a folder made only of separators returns base.
        int start = 0;
        int len = folder.length();
        while (start < len) {
            char ch = folder.charAt(start);
            if (ch == '/' || ch == '\\') {
                start++;
            } else {
                break;
            }
        }

        if (start >= len) {
            return basePath;
        }

        String rel = (start == 0) ? folder : folder.substring(start);

        if (rel.length() >= 2) {
            char c0 = rel.charAt(0);
            // Any folder starting with a drive letter and colon, such as "C:x", yields base
            // unchanged.
            if (((c0 >= 'A' && c0 <= 'Z') || (c0 >= 'a' && c0 <= 'z')) && rel.charAt(1) == ':') {
                return basePath;
            }
        }

        Path resolved = basePath.resolve(rel).normalize();

        // Path.startsWith compares whole name elements after normalize; e.g. base "/srv/app" with
        // "../etc" normalizes to "/srv/etc", fails the check and returns "/srv/app", and
        // "/srv/application" would also not count as inside "/srv/app".
        if (!resolved.startsWith(basePath)) {
            return basePath;
        }

        return resolved;
    }
    
    /**
     * Returns the regular file with the newest modification time, or null for a null or non-folder
     * argument, an empty folder or a listing failure; subfolders are ignored.
     */
    public static Path getLatestFileInFolder(Path folder) {
        if (folder == null) {
            return null;
        }

        if (!Files.isDirectory(folder)) {
            return null;
        }

        Path latestFile = null;
        FileTime latestTime = null;

        try (DirectoryStream<Path> stream = Files.newDirectoryStream(folder)) {
            for (Path entry : stream) {
                if (!Files.isRegularFile(entry)) {
                    continue;
                }

                FileTime modifiedTime;
                try {
                    modifiedTime = Files.getLastModifiedTime(entry);
                } catch (IOException ex) {
                    // If we can't read the timestamp, skip this file.
                    continue;
                }

                // Strictly greater, so on equal times the file met first in the unordered
                // directory stream is kept.
                if (latestTime == null || modifiedTime.compareTo(latestTime) > 0) {
                    latestTime = modifiedTime;
                    latestFile = entry;
                }
            }
        } catch (IOException ex) {
            return null;
        }
        return latestFile;
    }
    

    /**
     * Returns the trimmed value from the first line whose key, compared trimmed and
     * case-insensitively, equals parameter, or null if none matches. Lines without the separator,
     * such as "[section]" headers, are skipped, so keys are matched across all sections.
     * IOException from opening or reading the file is thrown to the caller.
     */
    public static String getIniValue(String filename, String parameter, char separator) throws IOException {
        if (filename == null || filename.isEmpty()) {
            throw new IllegalArgumentException("filename");
        }
        if (parameter == null || parameter.isEmpty()) {
            throw new IllegalArgumentException("parameter");
        }

        try (BufferedReader reader = new BufferedReader(new FileReader(filename))) {
            String line;

            String parameterLower = parameter.trim().toLowerCase();

            while ((line = reader.readLine()) != null) {
                line = line.trim();

                // Skip empty lines or comment lines
                if (line.isEmpty()
                        || line.startsWith("#")
                        || line.startsWith("//")) {
                    continue;
                }

                // Remove inline comments
                int idxHash = line.indexOf('#');
                if (idxHash >= 0) {
                    line = line.substring(0, idxHash).trim();
                }
                int idxSlash = line.indexOf("//");
                if (idxSlash >= 0) {
                    line = line.substring(0, idxSlash).trim();
                }
                int idxSemi = line.indexOf(';');
                if (idxSemi >= 0) {
                    line = line.substring(0, idxSemi).trim();
                }

                if (line.isEmpty()) {
                    continue;
                }

                int sepIndex = line.indexOf(separator);
                // Index 0 means the line starts with the separator, so "=value" lines are ignored
                // along with lines lacking it.
                if (sepIndex <= 0) {
                    continue;
                }

                String key = line.substring(0, sepIndex).trim().toLowerCase();

                if (key.equals(parameterLower)) {
                    String value = line.substring(sepIndex + 1).trim();
                    if (value.isEmpty()) {
                        return "";
                    }
                    return value.trim();
                }
            }

            return null;
        }
    }

}
