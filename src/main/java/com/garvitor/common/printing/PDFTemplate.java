package com.garvitor.common.printing;

import com.garvitor.common.jutils.ResourcesManager;
import com.garvitor.common.jutils.StringHashMap;
import com.garvitor.common.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Template loader and style parser for PDF generation.
 * Loads templates from resources and provides utility functions.
 */

public class PDFTemplate {

    private JDocumentInfo documentInfo;
    private String configFilename;
    private String foFilename;
    private String outputPath;
    private StringHashMap<String> styles;

    private String pageHeight;
    private String pageWidth;
    private String marginTop;
    private String marginBottom;
    private String marginLeft;
    private String marginRight;

    public JDocumentInfo getDocumentInfo() {
        return documentInfo;
    }

    public String getConfigFilename() {
        return configFilename;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public String getFoFilename() {
        return foFilename;
    }

    PDFTemplate(String filename) {
        documentInfo = new JDocumentInfo();
        configFilename = "fo.xml";
        styles = new StringHashMap<>();
        loadTemplateFile(filename);
    }

    private static class FileLoader {

        List<String> fileLines;
        int current = 0;
        int lines = 0;

        public FileLoader(String filename) {
            current = 0;
            fileLines = ResourcesManager.getResourceFileLines(filename, true);
            lines = fileLines.size();
        }

        private String readLine() {
            if (current < lines) {
                return fileLines.get(current++);
            } else {
                return null;
            }
        }
    }

    private class TagLine {

        private String tag;
        private HashMap<String, String> attributes = new HashMap<String, String>();

        public TagLine(String inputString) {
            tag = "";
            inputString = inputString.trim();
            if (inputString.matches("<(\\w|\\d)+\\s?.*>")) {
                inputString = inputString.substring(1, inputString.length() - 1);
                if (inputString.endsWith("/")) {
                    inputString = inputString.substring(0, inputString.length() - 1);
                }
                inputString += " ";
                String pattern = "(\\w|\\d)+\\s";

                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(inputString);

                if (m.find()) {
                    tag = inputString.substring(m.start(), m.end()).trim();
                }
                inputString = inputString.substring(tag.length() + 1);
                // Placeholder for escaped quotes, chosen so it does not already occur in the input
                String replacer = "";
                if (inputString.contains("\\")) {
                    replacer = "@";
                    while (inputString.contains(replacer)) {
                        replacer += replacer;
                    }
                }
                inputString = inputString.replace("\\\"", replacer);

                pattern = "(\\w|\\d)+=\".*?\"";
                p = Pattern.compile(pattern);
                m = p.matcher(inputString);

                while (m.find()) {
                    String attribute = inputString.substring(m.start(), m.end());
                    String[] temp = attribute.split("=", 2);
                    String attributeValue = temp[1];
                    if (!replacer.isEmpty()) {
                        attributeValue = attributeValue.replace(replacer, "\"");
                    }
                    attributeValue = attributeValue.substring(1, attributeValue.length() - 1);
                    attributes.put(temp[0], attributeValue);
                }
            }
        }

        public HashMap<String, String> getAttributes() {
            return attributes;
        }

        public String getTag() {
            return tag;
        }

        @Override
        public String toString() {
            return "Tag: '" + tag + "' Attributes: " + attributes.toString();
        }

        public String getAttribute(String attribute) {
            if (attributes.containsKey(attribute)) {
                return attributes.get(attribute);
            } else {
                return "";
            }
        }
    }

    private void importStyles(String fname) {
        if (!fname.startsWith("templates/")) {
            fname = "templates/" + fname;
        }
        FileLoader fileLoader = new FileLoader(fname);
        String line = fileLoader.readLine();
        TagLine variableTag;
        try {
            if (line.trim().equals("<styles>")) {
                while ((line = fileLoader.readLine()) != null) {
                    if (line.trim().equals("</styles>")) {
                        break;
                    }

                    variableTag = new TagLine(line);
                    if (variableTag.getTag().equals("style")) {
                        styles.add(variableTag.getAttribute("name").strip(), variableTag.getAttribute("style").strip());
                    }
                    if (variableTag.getTag().equals("import")) {
                        importStyles(variableTag.getAttribute("filename"));
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("File format error in: '" + fname + "'");
        }
    }

    private void loadTemplateFile(String filename) {
        FileLoader fileLoader = new FileLoader(filename);
        String line = fileLoader.readLine();
        TagLine variableTag;
        try {

            if (line.trim().startsWith("<template")) {
                while ((line = fileLoader.readLine()) != null) {
                    if (line.trim().equals("<document>")) {
                        while ((line = fileLoader.readLine()) != null) {
                            if (line.trim().equals("</document>")) {
                                break;
                            }
                            variableTag = new TagLine(line);

                            switch (variableTag.getTag()) {
                                case "info":
                                    documentInfo = new JDocumentInfo(
                                            variableTag.getAttribute("author"),
                                            variableTag.getAttribute("creator"),
                                            variableTag.getAttribute("keywords"),
                                            variableTag.getAttribute("producer"),
                                            variableTag.getAttribute("subject"),
                                            variableTag.getAttribute("title"));
                                    break;
                                case "config":
                                    configFilename = variableTag.getAttribute("filename");
                                    if ("".equals(configFilename)) {
                                        configFilename = "fo.xml";
                                    }
                                    break;
                                case "output":
                                    outputPath = variableTag.getAttribute("path");
                                    break;
                                case "pageHeight":
                                    pageHeight = variableTag.getAttribute("value");
                                    break;
                                case "pageWidth":
                                    pageWidth = variableTag.getAttribute("value");
                                    break;
                                case "marginTop":
                                    marginTop = variableTag.getAttribute("value");
                                    break;
                                case "marginBottom":
                                    marginBottom = variableTag.getAttribute("value");
                                    break;
                                case "marginLeft":
                                    marginLeft = variableTag.getAttribute("value");
                                    break;
                                case "marginRight":
                                    marginRight = variableTag.getAttribute("value");
                                    break;
                                case "fo":
                                    foFilename = variableTag.getAttribute("filename");
                                    break;
                            }
                        }
                    }
                    if (line.trim().equals("<styles>")) {
                        while ((line = fileLoader.readLine()) != null) {
                            if (line.trim().equals("</styles>")) {
                                break;
                            }
                            line = line.trim();
                            if (line.isEmpty()) {
                                continue;
                            }
                            variableTag = new TagLine(line);
                            if (variableTag.getTag().equals("style")) {
                                styles.add(variableTag.getAttribute("name").strip(), variableTag.getAttribute("style".strip()));
                            }
                            if (variableTag.getTag().equals("import")) {
                                importStyles(variableTag.getAttribute("filename"));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("File format error in: '" + filename + "'");
        }
    }

    public String getStyle(String style) {
        style = style.trim().replaceAll("\\s+", " ");
        if (style.isEmpty()) {
            return "";
        }
        // Multiple styles
        if (style.contains(" ")) {
            StringBuilder result = new StringBuilder();
            for (String part : style.split(" ")) {
                String parsed = getStyle(part);
                if (parsed != null && !parsed.isEmpty()) {
                    if (result.length() > 0) {
                        result.append(" ");
                    }
                    result.append(parsed);
                }
            }
            return result.toString();
        }

        if (SPACING_PATTERN.matcher(style).matches()) {
            return parseSpacingStyle(style);
        }

        if (COLOR_PATTERN.matcher(style).matches()) {
            return parseColorStyle(style);
        }

        if (FONT_PATTERN.matcher(style).matches()) {
            return parseFontStyle(style);
        }

        return parseAliasOrRawStyle(style);
    }

    private static final Pattern SPACING_PATTERN = Pattern.compile("(p|m|b)(t|l|r|b)?[0-9.]+");
    private static final Pattern NUMBER_PATTERN = Pattern.compile("\\d*\\.?\\d+");
    private static final Pattern COLOR_PATTERN = Pattern.compile("#[0-9A-F]{6}(&|\\|)?");
    private static final Pattern FONT_PATTERN = Pattern.compile("(fs|lh)[0-9]+");

    private String parseSpacingStyle(String style) {
        String base = switch (style.charAt(0)) {
            case 'p' ->
                "padding";
            case 'm' ->
                "margin";
            default ->
                "border";
        };

        if (style.length() > 1 && Character.isLetter(style.charAt(1))) {
            base += switch (style.charAt(1)) {
                case 't' ->
                    "-top";
                case 'b' ->
                    "-bottom";
                case 'l' ->
                    "-left";
                case 'r' ->
                    "-right";
                default ->
                    "";
            };
        }

        if (base.startsWith("border")) {
            base += "-width";
        }

        Matcher m = NUMBER_PATTERN.matcher(style);
        if (m.find()) {
            return base + "=\"" + m.group() + "mm\"";
        }

        Logger.logError("Error parsing: " + style);
        return null;
    }

    private String parseColorStyle(String style) {
        String baseColor = style.substring(0, 7);
        if (style.endsWith("|")) {
            return "border-color=\"" + baseColor + "\"";
        }
        if (style.endsWith("&")) {
            return "color=\"" + baseColor + "\"";
        }
        return "background-color=\"" + baseColor + "\"";
    }

    private String parseFontStyle(String style) {
        String value = style.substring(2);
        return style.startsWith("fs")
                ? "font-size=\"" + value + "pt\""
                : "line-height=\"" + value + "pt\"";
    }

    private String parseAliasOrRawStyle(String style) {
        String resolved = styles.get(style);
        if (resolved != null) {
            return resolved.contains(" ") ? getStyle(resolved)
                    : resolved.contains("=") ? resolved : getStyle(resolved);
        }
        if (style.contains("=")) {
            return style;
        }
        Logger.logError("Style: '" + style + "' not found!");
        return null;
    }

    public String getStyleName(String style) {
        for (Map.Entry<String, String> entry : styles.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            if (value.contains(style)) {
                return name;
            }
        }
        return "";
    }

    public boolean hasStyle(String style) {
        if (style.matches("(p|m|b)(t|l|r|b)?[0-9.]+")) {
            return true;
        }
        if (style.matches("(fs|lh)[0-9]+")) {
            return true;
        }
        if (style.matches("#[0-9A-F]{6}(&|\\|)?")) {
            return true;
        }
        if (styles.containsKey(style)) {
            return true;
        } else {
            String x = "<style name=\"" + style + "\" style=\"" + "" + "\"" + ">";
            System.out.println("    " + x);
            return false;
        }
    }

    public StringHashMap<String> getStyles() {
        return styles;
    }

    public String getMarginBottom() {
        return marginBottom;
    }

    public String getMarginLeft() {
        return marginLeft;
    }

    public String getMarginRight() {
        return marginRight;
    }

    public String getMarginTop() {
        return marginTop;
    }

    public String getPageHeight() {
        return pageHeight;
    }

    public String getPageWidth() {
        return pageWidth;
    }
}
