package com.garvitor.common.jutils;

import com.garvitor.common.logger.Logger;
import com.garvitor.common.themes.Themes;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javafx.scene.image.Image;

/**
 * This class provides utility methods for loading files and images from resources, either as text or image files.
 * Useful for loading various assets like CSS, configuration files, or images from the classpath.
 */
public class ResourcesManager {

    /**
     * Loaded once when the class is initialized, so the first use of any method here also loads
     * the icon. A missing icon falls back to logo.png, or to null.
     */
    private static final Image applicationIcon = loadResourcePng("icon"); // Loads the application icon once

    /**
     * Loads the content of a file from the classpath as a single string.
     * This method is useful for reading resource files (e.g., CSS, configuration files) as plain text.
     *
     * @param filename the name of the file to load from the resources.
     * @return the content of the file as a string. An empty string is returned if the file is not found.
     */
    public static String getResourceFile(String filename) {
        StringBuilder fileContent = new StringBuilder();
        // A missing resource gives a null stream. The reader constructor then throws
        // NullPointerException, which the catch turns into an empty string.
        try (InputStream inputStream = ResourcesManager.class.getClassLoader().getResourceAsStream(filename); BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {

            String line;
            while ((line = br.readLine()) != null) {
                // Every line, including the last, ends with "\n", and CRLF input comes out as LF
                // only.
                fileContent.append(line).append("\n");
            }
        } catch (IOException | NullPointerException e) {
            Logger.logErrorCritical("File not found: " + filename, 0);
            return "";
        }
        return fileContent.toString();
    }

    /**
     * Return InputStream of a file from the classpath.
     * Useful for loading multiple small files
     *
     * @param filename the name of the file to load from the resources.
     * @return the inputStream. Null is returned if the file is not found.
     */
    public static InputStream getResourceFileStream(String filename) {
        // The caller owns the stream and must close it.
        InputStream inputStream = ResourcesManager.class.getClassLoader().getResourceAsStream(filename);
        if (inputStream == null) {
            Logger.logError("File not found: " + filename);
        }
        return inputStream;
    }

    /**
     * Gets the lines of a file from the resources.
     *
     * @param filename the name of the file.
     * @param skipComments if true, skips lines starting with '#'.
     * @return a list of lines from the file.
     */
    public static List<String> getResourceFileLines(String filename, boolean skipComments) {
        List<String> fileLines = new ArrayList<>();
        // A missing resource also ends in the NullPointerException catch. The result is then
        // empty, or holds the lines read before an IOException.
        try (InputStream inputStream = ResourcesManager.class.getClassLoader().getResourceAsStream(filename); BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                // Lines with whitespace before '#' count as comments too.
                if (skipComments && line.trim().startsWith("#")) {
                    continue; // Skip comment lines
                }
                fileLines.add(line);
            }
        } catch (IOException | NullPointerException e) {
            Logger.logError("File not found or error reading file: " + filename);
        }
        return fileLines;
    }

    /**
     * Overloaded method that defaults to not skipping comment lines.
     *
     * @param filename the name of the file.
     * @return a list of lines from the file.
     */
    public static List<String> getResourceFileLines(String filename) {
        return getResourceFileLines(filename, false);
    }

    /**
     * Loads a theme file from the classpath.
     * This method loads a theme file (e.g., CSS) from a predefined theme folder.
     *
     * @param filename the name of the theme file to load.
     * @return the content of the theme file as a string.
     */
    public static String loadThemeFile(String filename) {
        // Resolved under the current theme path, so the result follows the active theme.
        String fullPath = Themes.getThemePath() + "/" + filename;
        return getResourceFile(fullPath);
    }

    /**
     * Loads an image (PNG) from the classpath.
     * This method attempts to load an image by appending the '.png' extension to the filename.
     * If the image is not found, a fallback image is loaded.
     *
     * @param filename the name of the PNG image (without the file extension).
     * @return the loaded image, or null if neither the image nor the fallback is found.
     */
    public static Image loadResourcePng(String filename) {
        // The extension is always added, so passing "icon.png" looks for "icon.png.png".
        String path = filename + ".png"; // Construct full path using filename pattern
        InputStream imageStream = ResourcesManager.class.getClassLoader().getResourceAsStream(path);
        if (imageStream == null) {
            // Any missing image becomes the generic logo, so a non-null result does not prove the
            // requested file exists.
            imageStream = ResourcesManager.class.getClassLoader().getResourceAsStream("logo.png");
        }
        if (imageStream == null) {
            return null;
        }
        try {
            return new Image(imageStream);
        } finally {
            try {
                imageStream.close();
            } catch (IOException e) {
                Logger.logError("Error closing image stream: " + path);
            }
        }
    }
    
       /**
     * Loads an image (PNG, JPG, or other supported format) from the application's runtime directory.
     * This method checks if the file exists in the filesystem and loads it if found.
     *
     * @param filename the name of the image file.
     * @return the loaded image, or null if the file is not found.
     */
    public static Image loadLocalImage(String filename) {
        // Relative names resolve against the working directory of the process.
        File file = new File(filename);
        
        if (!file.exists()) {
            Logger.logError("Local image file not found: " + filename);
            return null;
        }
        
        // Passed as a file URI, the form Image takes for local files.
        return new Image(file.toURI().toString());
    }

    /**
     * Loads an image (PNG) from the theme-specific path in the classpath.
     *
     * @param filename the name of the theme image (without the file extension).
     * @return the loaded image.
     */
    public static Image loadThemePng(String filename) {
        return loadResourcePng(Themes.getThemePath() + "/" + filename);
    }

    /**
     * Loads an image representing a flag (PNG) from the "flags" folder in the classpath.
     *
     * @param filename the name of the flag image file (e.g., "usa" for "usa.png").
     * @return the loaded flag image, or null if the file name is invalid.
     */
    public static Image loadFlagImage(String filename) {
        if (filename == null || filename.isEmpty()) {
            return null; // Return null if filename is invalid
        }
        // Lowercased, so "USA" and "usa" load the same file.
        String path = "flags/" + filename.toLowerCase() + ".png"; // Construct full path
        return loadResourcePng(path);
    }

    /**
     * Returns the application icon as an image.
     *
     * @return the application icon image.
     */
    public static Image getApplicationIcon() {
        return applicationIcon;
    }

    /**
     * Loads a custom font from the "fonts" folder in the classpath.
     *
     * @param fontPath The relative path to the .ttf font file
     * @param fontSize The size of the font
     * @return The loaded Font object, or null on failure
     */
    public static Font loadCustomFont(String fontPath, float fontSize) {
        // The prefix is always added, so pass a path relative to the fonts folder.
        fontPath = "fonts/" + fontPath;
        try (InputStream is = ResourcesManager.class.getClassLoader().getResourceAsStream(fontPath)) {
            if (is == null) {
                Logger.logError("Font file not found at: " + fontPath);
                return null;
            }

            Font font = Font.createFont(Font.TRUETYPE_FONT, is);
            // createFont yields a 1-point font; deriveFont(float) sets the requested size.
            return font.deriveFont(fontSize);

        } catch (FontFormatException | IOException e) {
            Logger.logError("Error loading font: " + fontPath);
            return null;
        }
    }

    /**
     * Retrieves a list of all file names in a folder (similar to listFiles()).
     *
     * @param folderName The name of the resource folder
     * @return A list filenames
     */
    public static List<String> getFilesInResourceFolder(String folderName) {
        List<String> fileNames = new ArrayList<>();
        // The resource is read as text with one name per line, decoded with the platform default
        // charset. A missing folder makes requireNonNull throw, which the catch handles, leaving
        // the list empty.
        try (InputStream stream = ResourcesManager.class.getClassLoader().getResourceAsStream(folderName)) {
            BufferedReader br = new BufferedReader(new InputStreamReader(Objects.requireNonNull(stream)));
            fileNames = br.lines().collect(Collectors.toList());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileNames;
    }

    /**
     * Retrieves a list of all file names in a folder matching the given regex
     * pattern. Similar to listFiles() but filtered by a regex.
     *
     * @param folderPath The name of the resource folder
     * @param regex The regex pattern to match filenames against
     * @return A filtered list of filenames
     */
    public static List<String> getFilesInFolderRegex(String folderPath, String regex) {
        List<String> fileNames = new ArrayList<>();

        try (InputStream stream = ResourcesManager.class.getClassLoader().getResourceAsStream(folderPath)) {
            BufferedReader br = new BufferedReader(new InputStreamReader(Objects.requireNonNull(stream)));

            fileNames = br.lines().collect(Collectors.toList());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Remove file names that don't match the regex
        for (int i = fileNames.size() - 1; i >= 0; i--) {
            // matches() needs the whole name to match, e.g. ".*\\.png" rather than "\\.png".
            // Removal runs from the end so that indices not yet visited do not shift.
            if (!fileNames.get(i).matches(regex)) {
                fileNames.remove(i);
            }
        }

        return fileNames;
    }

    public String loadStingFileZippedFromResources(String zipFileName, String fileNameInZip) throws IOException {

        // The archive is looked up through the class loader of this object's class.
        try (InputStream is = getClass().getClassLoader().getResourceAsStream(zipFileName)) {
            if (is == null) {
                throw new FileNotFoundException("ZIP resource not found: " + zipFileName);
            }

            try (ZipInputStream zis = new ZipInputStream(is)) {
                ZipEntry entry;
                while ((entry = zis.getNextEntry()) != null) {
                    // The name must equal the full entry path inside the archive, and the first
                    // match wins.
                    if (entry.getName().equals(fileNameInZip)) {
                        StringBuilder fileContents = new StringBuilder();
                        // Entry text is decoded with the platform default charset, and line
                        // endings become the system separator. Closing this reader also closes the
                        // zip stream, so the method returns right after.
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(zis))) {
                            String line;
                            while ((line = reader.readLine()) != null) {
                                fileContents.append(line).append(System.lineSeparator());
                            }
                        }
                        return fileContents.toString();
                    }
                }
            }
        }

        // Reached only when no entry matched the name.
        throw new FileNotFoundException("File not found in ZIP: " + fileNameInZip);
    }

    public String loadStingFileZipped(String zipFilePath, String fileNameInZip) throws IOException {

        try (FileInputStream fis = new FileInputStream(zipFilePath);
                ZipInputStream zis = new ZipInputStream(fis)) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.getName().equals(fileNameInZip)) {
                    StringBuilder fileContents = new StringBuilder();
                    // This variant decodes the entry as UTF-8, unlike the resource variant.
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(zis, StandardCharsets.UTF_8))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            fileContents.append(line).append(System.lineSeparator());
                        }
                    }
                    return fileContents.toString();
                }
            }
        }

        throw new FileNotFoundException("File not found in ZIP: " + fileNameInZip);
    }

}
