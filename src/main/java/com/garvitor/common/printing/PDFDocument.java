/*
 * Renders a PDF from an XSL-FO template. The constructor loads a PDFTemplate, puts the
 * "templates/" prefix on its resource paths, and registers the page size and margin strings as
 * brace-named variables. Callers then add variables and set metadata before calling saveDocument.
 * saveDocument expands each style="key" attribute, merges the variables through FileParser, writes
 * a temporary .fo file and renders it with Apache FOP through a Saxon identity transform. Static
 * helpers measure text with Java 2D fonts, in millimetres, so calculateTableColumnWidths can size
 * table columns no wider than the printable width.
 */
package com.garvitor.common.printing;

import com.garvitor.apps._tableapplication.ExportData;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.ResourcesManager;
import com.garvitor.common.jutils.StringHashMap;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.FopFactoryBuilder;
import org.apache.fop.configuration.ConfigurationException;
import org.apache.fop.configuration.DefaultConfiguration;
import org.apache.fop.configuration.DefaultConfigurationBuilder;
import org.apache.fop.events.Event;
import org.apache.fop.events.EventFormatter;
import org.apache.fop.events.EventListener;
import org.apache.fop.events.model.EventSeverity;
import org.xml.sax.SAXException;

public final class PDFDocument {

    /**
     * Source of every style, page measure and path; the *InMm getters read measures from here, not
     * from the copied fields below.
     */
    private final PDFTemplate template;
    private final JDocumentInfo docInfo;
    /**
     * Resource path of the FOP configuration, always carrying the templates prefix after
     * construction.
     */
    private String configFilename;

    private String outputPath;
    /**
     * May be null when the template names no FO file; saveDocument then throws instead of
     * rendering.
     */
    private String foFilename;
    /**
     * When set, convertFO2PDF also logs INFO events and saveDocument keeps the temporary .fo file.
     */
    private boolean debugging = false;
    /**
     * Placeholder name, such as "{PAGE_WIDTH}", mapped to its substitution; FileParser consumes
     * it, and saveDocument may replace entries after style expansion.
     */
    private StringHashMap<Variable> variableArray;

    private String pageHeight, pageWidth;
    private String marginTop, marginBottom;
    private String marginLeft, marginRight;

    /**
     * Java 2D font units per inch; getTextWidth and getTextHeight divide by it to turn widths into
     * inches.
     */
    public final static double DPI = 72;

    public final static String FO_TEMPLATES_PATH = "templates/";

    /**
     * Same as the two-argument form with debugging off.
     */
    public PDFDocument(String templateFilename) {
        this(templateFilename, false);
    }
    public PDFDocument(String templateFilename, boolean debugging) {
        Logger.logInfo("Creating PDF from template: "+templateFilename);
        this.debugging = debugging;
        variableArray = new StringHashMap<>();

        // The prefix is added only when missing, so "x.xml" and "templates/x.xml" name the same
        // resource.
        if (!templateFilename.startsWith(FO_TEMPLATES_PATH)) {
            templateFilename = FO_TEMPLATES_PATH + templateFilename;
        }
        this.template = new PDFTemplate(templateFilename);

        this.docInfo = template.getDocumentInfo();

        this.configFilename = template.getConfigFilename();
        // The template must supply a non-null config filename here; unlike the FO filename below,
        // it is not null-checked.
        if (!configFilename.startsWith(FO_TEMPLATES_PATH)) {
            this.configFilename = FO_TEMPLATES_PATH + configFilename;
        }

        this.foFilename = template.getFoFilename();
        if (foFilename!=null && !foFilename.startsWith(FO_TEMPLATES_PATH)) {
            this.foFilename = FO_TEMPLATES_PATH + foFilename;
        }

        this.pageHeight = template.getPageHeight();
        this.pageWidth = template.getPageWidth();

        this.marginTop = template.getMarginTop();
        this.marginBottom = template.getMarginBottom();
        this.marginLeft = template.getMarginLeft();
        this.marginRight = template.getMarginRight();

        // Only measures the template defines become variables, each stored as its raw string with
        // units, e.g. "21cm".
        if (pageHeight!=null) {
            addVariable("{PAGE_HEIGHT}", pageHeight);
        }
        if (pageWidth!=null) {
            addVariable("{PAGE_WIDTH}", pageWidth);
        }
        if (marginTop!=null) {
            addVariable("{MARGIN_TOP}", marginTop);
        }
        if (marginBottom!=null) {
            addVariable("{MARGIN_BOTTOM}", marginBottom);
        }
        if (marginLeft!=null) {
            addVariable("{MARGIN_LEFT}", marginLeft);
        }
        if (marginRight!=null) {
            addVariable("{MARGIN_RIGHT}", marginRight);
        }

    }

    /**
     * For each label column, the width is the largest of the header text and every formatted cell,
     * each plus two paddings and two borders, in mm. Example: a header 20mm wide with padding 1
     * and border 0.2 gives 22.4; a 30mm cell gives 32.4, which wins. With a 210mm page and 15mm
     * margins, anything above 180 is cut to 180.
     */
    public double[] calculateTableColumnWidths(ExportData exportData) {
        List<String> labels = exportData.getLabels();
        List<List<String>> rawData = exportData.getData();
        List<FieldType> types = exportData.getTypes();

        // Load font styles from the template
        String thStyle = Elements.getStyle(this, "th-td", "");
        String trStyle = Elements.getStyle(this, "tr-td", "");
        String tdStyle = Elements.getStyle(this, "td", "");

        String thFontName = getFontName(thStyle);
        double thFontSize = getFontSize(thStyle);

        String trFontName = getFontName(trStyle);
        double trFontSize = getFontSize(trStyle);

        double padding = getPadding(tdStyle);
        double borderWidth = getBorderWidth(tdStyle);

        Font thFont = loadFont(thFontName, thFontSize);
        Font trFont = loadFont(trFontName, trFontSize);

        // One width per label; extra cells beyond the labels are ignored, and short rows count
        // missing cells as empty.
        double[] cw = new double[labels.size()];

        for (int col=0; col<labels.size(); col++) {
            double maxWidth = getTextWithFontWidth(labels.get(col), thFont) + padding*2 + borderWidth*2;

            // A types list that is short or holds null falls back to STRING, which
            // formatCellForPdf returns unchanged.
            FieldType colType = (col < types.size() && types.get(col)!=null)
                    ? types.get(col)
                    : FieldType.STRING;

            for (int r=0; r<rawData.size(); r++) {
                List<String> row = rawData.get(r);
                String rawCell = (col<row.size() ? row.get(col) : "");
                String cell = formatCellForPdf(colType, rawCell);

                // Multivalue cells print one value per line, so the widest line counts.
                double textWidth = 0;
                for (String line : cell.split("\n")) {
                    textWidth = Math.max(textWidth, getTextWithFontWidth(line, trFont));
                }
                textWidth += padding*2 + borderWidth*2;

                if (textWidth>maxWidth) {
                    maxWidth = textWidth;
                }
            }
            // No column may exceed the space between the left and right margins.
            if (maxWidth>this.getPageClearWidthInMm()) {
                maxWidth = this.getPageClearWidthInMm();
            }
            cw[col] = maxWidth;
        }

        return cw;
    }

    public PDFTemplate getTemplate() {
        return this.template;
    }

    /**
     * Builds a fresh FopFactory from the configuration resource on each call, with the working
     * directory as base URI for relative references. Registers a logging listener and copies the
     * metadata into the user agent. It then streams the FO file through an identity transform into
     * FOP's SAX handler, which writes the PDF.
     */
    public void convertFO2PDF(File fo, File pdf) throws IOException, FOPException, SAXException, ConfigurationException{
        DefaultConfiguration configuration;

        try (InputStream inputStream = ResourcesManager.getResourceFileStream(this.configFilename)) {
            final DefaultConfigurationBuilder cfgBuilder = new DefaultConfigurationBuilder();
            configuration = cfgBuilder.build(inputStream);
        }
        final FopFactoryBuilder fopFactoryBuilder = new FopFactoryBuilder(new File(".").toURI()).setConfiguration(configuration);
        final FopFactory fopFactory = fopFactoryBuilder.build();

        FOUserAgent foUserAgent = fopFactory.newFOUserAgent();

        // Debug mode also logs INFO; otherwise only WARN, ERROR and FATAL reach the logger.
        if (this.debugging) {
            foUserAgent.getEventBroadcaster().addEventListener(new EventListener() {
                @Override
                public void processEvent(Event event) {
                    String msg = EventFormatter.format(event);
                    EventSeverity severity = event.getSeverity();
                    if (severity == EventSeverity.INFO) {
                        Logger.logInfo(msg);
                    } else if (severity == EventSeverity.WARN) {
                        Logger.logWarn(msg);
                    } else if (severity == EventSeverity.ERROR || severity == EventSeverity.FATAL) {
                        Logger.logError(msg);
                    }
                }
            });
        } else {
            foUserAgent.getEventBroadcaster().addEventListener(new EventListener() {
                @Override
                public void processEvent(Event event) {
                    EventSeverity severity = event.getSeverity();
                    if (severity == EventSeverity.WARN) {
                        Logger.logWarn(EventFormatter.format(event));
                    } else if (severity == EventSeverity.ERROR || severity == EventSeverity.FATAL) {
                        Logger.logError(EventFormatter.format(event));
                    }
                }
            });
        }
        // Metadata must be on the user agent before newFop creates the renderer with it.
        updateDocumentInfo(foUserAgent);

        // Asks for the Saxon factory by class name, so Saxon must be on this class loader's path.
        final TransformerFactory factory = TransformerFactory.newInstance("net.sf.saxon.TransformerFactoryImpl", this.getClass().getClassLoader());
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(pdf))) {
            final Fop fop = fopFactory.newFop("application/pdf", foUserAgent, out);
            final Transformer transformer = factory.newTransformer();
            final Source src = new StreamSource(fo);
            final Result res = new SAXResult(fop.getDefaultHandler());
            transformer.transform(src, res);
        } catch (FileNotFoundException | TransformerException e) {
            throw new IOException("Failed to write PDF to " + pdf.getAbsolutePath(), e);
        }
    }


    /**
     * Order matters: styles are expanded in variable values first, then in template lines, and
     * only then does FileParser merge variables. The result goes to a temporary .fo file that
     * convertFO2PDF renders to outputFilename. Without an FO filename it throws IOException.
     */
    public void saveDocument(String outputFilename) throws IOException, SAXException, FOPException, ConfigurationException {

        if ((this.foFilename != null && !this.foFilename.isEmpty())) {

            // One matcher and builder serve every line, since replaceAllStylesFast resets both
            // before use.
            final Matcher matcher = STYLE.matcher("");
            final StringBuilder sb = new StringBuilder(256);


            // A new cache per call, so style changes made in the template between saves are picked
            // up.
            final Map<String, String> styleCache = new HashMap<>(64);
            final StyleLookup styleLookup = new StyleLookup(this.template, styleCache);

            // ---- variables ----
            for (Map.Entry<String, Variable> entry : this.variableArray.entrySet()) {
                final String key = entry.getKey();
                final Variable variable = entry.getValue();
                final String original = variable.getValue();

                if (original == null) continue;
                // Cheap substring test skips the regex for values without any style attribute.
                if (original.indexOf(" style=\"") == -1) continue;

                final String replaced = replaceAllStylesFast(original, matcher, sb, styleLookup);

                // replaceAllStylesFast returns the same string when nothing matched, so equality
                // means no work; changed values are stored under the same key.
                if (!original.equals(replaced)) {
                    // replace the entry with an updated Variable
                    this.variableArray.put(key, new Variable(variable.getName(), replaced));
                }
            }

            // ---- template lines ----
            final List<String> foLines = ResourcesManager.getResourceFileLines(this.foFilename);
            for (int i = 0; i < foLines.size(); i++) {
                final String line = foLines.get(i);
                if (line.indexOf(" style=\"") != -1) {
                    foLines.set(i, replaceAllStylesFast(line, matcher, sb, styleLookup));
                }
            }

            FileParser fp = new FileParser(this.variableArray, foLines);
            String parserOutput = fp.parseTemplateFile();

            // The "temp/" directory, relative to the working directory, must already exist or
            // createTempFile throws.
            final Path tempFo = Files.createTempFile(Paths.get("temp/"), "fo_", ".fo");
            try {
                Files.write(tempFo, parserOutput.getBytes(StandardCharsets.UTF_8));
            } catch (IOException ex) {
                Logger.logError("Error writing temp fo file: '" + tempFo.getFileName() + "'");
                throw ex;
            }

            final File pdffile = new File(outputFilename);
            // The finally block runs whether rendering succeeds or fails, so the temporary file is
            // removed either way unless debugging.
            try {
                convertFO2PDF(tempFo.toFile(), pdffile);
            } finally {
                if (!this.debugging) {
                    try { Files.deleteIfExists(tempFo); } catch (IOException ignore) {}
                } else {
                    Logger.logWarn("Debugging is anabled for: " + outputFilename);
                }
            }
        } else {
            throw new IOException("XSL-FO file not defined!");
        }
    }

    // Matches: style="somekey"
    private static final Pattern STYLE = Pattern.compile(" style=\"(.*?)\"");

    /**
     * Copies the text between matches into sb and replaces each match with the looked-up style
     * text. Example: `<fo:block style="h1">`, with h1 expanding to `font-size="14pt"`, becomes
     * `<fo:block font-size="14pt">`. The space the pattern consumed comes back as the leading
     * space that StyleLookup guarantees.
     */
    private static String replaceAllStylesFast(
            String line,
            Matcher matcher,
            StringBuilder sb,
            StyleLookup styleLookup
    ) {
        matcher.reset(line);

        sb.setLength(0);

        int last = 0;
        boolean foundAny = false;

        while (matcher.find()) {
            foundAny = true;
            sb.append(line, last, matcher.start());

            final String styleName = matcher.group(1);
            sb.append(styleLookup.get(styleName));

            last = matcher.end();
        }

        // Returning the input itself lets callers detect "no change" without comparing contents.
        if (!foundAny) {
            return line;
        }

        // Appends whatever follows the last match.
        if (last < line.length()) {
            sb.append(line, last, line.length());
        }
        return sb.toString();
    }

    /**
     * Cache expanded styles because templates re-use keys a lot.
     */
    private static final class StyleLookup {
        /**
         * Lookups go to the template only on a cache miss; the map is shared for one saveDocument
         * call.
         */
        private final PDFTemplate template;
        private final Map<String, String> cache;

        StyleLookup(PDFTemplate template, Map<String, String> cache) {
            this.template = template;
            this.cache = cache;
        }

        /**
         * A key the template does not know expands to a single space, so its attribute simply
         * disappears.
         */
        String get(String styleName) {
            String v = cache.get(styleName);
            if (v != null) return v;

            String expanded = template.getStyle(styleName);
            if (expanded == null) expanded = "";
            // Forces one leading space: "" becomes " ", "bold" becomes " bold", and " bold" stays
            // as is.
            if (expanded.isEmpty() || expanded.charAt(0) != ' ') {
                expanded = " " + expanded;
            }
            cache.put(styleName, expanded);
            return expanded;
        }
    }

    /**
     * Copies non-empty metadata into FOP. An empty string leaves FOP's default; a null getter
     * result is not equal to "" and is passed to the setter as is.
     */
    public void updateDocumentInfo(FOUserAgent userAgent) {
        final String author = docInfo.getAuthor();
        final String title = docInfo.getTitle();
        final String creator = docInfo.getCreator();
        final String subject = docInfo.getSubject();
        final String producer = docInfo.getProducer();
        final String keywords = docInfo.getKeywords();
        if (!"".equals(author)) userAgent.setAuthor(author);
        if (!"".equals(title)) userAgent.setTitle(title);
        if (!"".equals(creator)) userAgent.setCreator(creator);
        if (!"".equals(subject)) userAgent.setSubject(subject);
        if (!"".equals(producer)) userAgent.setProducer(producer);
        if (!"".equals(keywords)) userAgent.setKeywords(keywords);
    }

    /**
     * These setters only take effect for conversions that start after they are called, since
     * updateDocumentInfo reads docInfo at render time.
     */
    public void setAuthor(String value) {
        this.docInfo.setAuthor(value);
    }

    public void setCreator(String value) {
        this.docInfo.setCreator(value);
    }

    public void setKeywords(String value) {
        this.docInfo.setKeywords(value);
    }

    public void setProducer(String value) {
        this.docInfo.setProducer(value);
    }

    public void setSubject(String value) {
        this.docInfo.setSubject(value);
    }

    public void setTitle(String value) {
        this.docInfo.setTitle(value);
    }

    public void addVariable(String name, String value) {
        this.variableArray.add(name, new Variable(name, value));
    }

    /**
     * Drops the last two characters and multiplies by ten: "29.7cm" becomes "29.7", then 297. A
     * null or non-numeric measure throws.
     */
    public double getPageHeightInMm() {
        String measure = this.template.getPageHeight();
        double value = Double.parseDouble(measure.substring(0, measure.length()-2))*10;
        return value;
    }

    /**
     * Printable width, e.g. 210 - 15 - 15 = 180.
     */
    public double getPageClearWidthInMm() {
        return this.getPageWidthInMm()-this.getMarginLeftInMm()-this.getMarginRightInMm();
    }

    public double getPageWidthInMm() {
        String measure = this.template.getPageWidth();
        double value = Double.parseDouble(measure.substring(0, measure.length()-2))*10;
        return value;
    }

    public double getMarginTopInMm() {
        String measure = this.template.getMarginTop();
        double value = Double.parseDouble(measure.substring(0, measure.length()-2))*10;
        return value;
    }

    public double getMarginBottomInMm() {
        String measure = this.template.getMarginBottom();
        double value = Double.parseDouble(measure.substring(0, measure.length()-2))*10;
        return value;
    }

    public double getMarginLeftInMm() {
        String measure = this.template.getMarginLeft();
        double value = Double.parseDouble(measure.substring(0, measure.length()-2))*10;
        return value;
    }

    public double getMarginRightInMm() {
        String measure = this.template.getMarginRight();
        double value = Double.parseDouble(measure.substring(0, measure.length()-2))*10;
        return value;
    }

    /**
     * Reads the first font-size="Npt" value, e.g. "9.5" gives 9.5; without a match it returns 0,
     * and a non-numeric value throws NumberFormatException.
     */
    public static double getFontSize(String content) {

        Pattern fontSizePattern = Pattern.compile("font-size=\"(.*?)pt\"");
        Matcher fontSizeMatcher = fontSizePattern.matcher(content);

        double fontSize = 0;  // Default font size

        // Check if font-size pattern is found and extract font size
        if (fontSizeMatcher.find()) {
            fontSize = Double.parseDouble(fontSizeMatcher.group(1));
        }

        return fontSize;
    }

    /**
     * First font-family value, or "" when absent, which makes loadFont use its fallback.
     */
    public static String getFontName(String content) {
        // Regex to extract the font-family value
        Pattern fontFamilyPattern = Pattern.compile("font-family=\"([^\"]+)\"");
        Matcher fontFamilyMatcher = fontFamilyPattern.matcher(content);

        String fontFamily = "";  // Default value if font-family is not found

        if (fontFamilyMatcher.find()) {
            fontFamily = fontFamilyMatcher.group(1);
        }

        return fontFamily;
    }

    /**
     * Only plain millimetre numbers match: "0.5mm" gives 0.5, while "1pt" or a missing attribute
     * gives 0.
     */
    public static double getBorderWidth(String content) {
        // Regex to extract the border-width value
        Pattern borderPattern = Pattern.compile("border-width=\"([0-9]*\\.?[0-9]+)mm\"");
        Matcher borderMatcher = borderPattern.matcher(content);

        double borderWidth = 0;

        if (borderMatcher.find()) {
            borderWidth = Double.parseDouble(borderMatcher.group(1));
        }

        return borderWidth;
    }

    /**
     * A multi-value padding such as "1mm 2mm" does not match the pattern and counts as 0.
     */
    public static double getPadding(String content) {
        // Regex to extract the padding value
        Pattern paddingPattern = Pattern.compile("padding=\"([0-9]*\\.?[0-9]+)mm\"");
        Matcher paddingMatcher = paddingPattern.matcher(content);

        double padding = 0;

        if (paddingMatcher.find()) {
            padding = Double.parseDouble(paddingMatcher.group(1));
        }

        return padding;
    }

    /**
     * Loads a TTF font from ./fonts/, falls back to a safe Java font on failure.
     *
     * @param fontFileName e.g. "DejaVuSans"
     * @param fontSize     size in points
     * @return Font instance (never null)
     */
    public static Font loadFont(String fontFileName, double fontSize) {
        // The fallback size is rounded to whole points (10.5 becomes 11), while a loaded font
        // keeps the fractional size; 0 or less means 12.
        final Font fallback = new Font(Font.SANS_SERIF, Font.PLAIN, (int) Math.round(fontSize <= 0 ? 12 : fontSize));
        if (fontFileName == null || fontFileName.isEmpty()) return fallback;

        // Resolved against the working directory, e.g. "DejaVuSans" reads ./fonts/DejaVuSans.ttf.
        try (FileInputStream fis = new FileInputStream(new File("./fonts/" + fontFileName + ".ttf"))) {
            return Font.createFont(Font.TRUETYPE_FONT, fis).deriveFont((float) (fontSize <= 0 ? 12 : fontSize));
        } catch (FontFormatException | IOException e) {
            Logger.logWarn("Failed to load font: ./fonts/" + fontFileName + ".ttf, using fallback");
            return fallback;
        }
    }

    /**
     * Treats Java 2D string width as points: 144 units / 72 = 2 inches, times 25.4 = 50.8mm. Null
     * text measures as 0 and a null font falls back to 12pt sans-serif.
     */
    public static double getTextWithFontWidth(String text, Font font) {
        if (text == null) text = "";

        if (font == null) font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

        // 1x1 buffer just to measure
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        try {
            g.setFont(font);
            FontMetrics metrics = g.getFontMetrics();

            int pixelWidth = metrics.stringWidth(text);

            // Java 2D: 72 points per inch
            double inches = pixelWidth / 72.0;
            double mmWidth = inches * 25.4;
            return mmWidth;
        } finally {
            g.dispose();
        }
    }

    /**
     * Same conversion as getTextWithFontWidth, but builds a plain font from a system or logical
     * font name and a whole-point size instead of loading a TTF file.
     */
    public static double getTextWidth(String text, String fontName, int fontSize) {
        // If the text is null, set it to an empty string
        if (text == null) {
            text = "";
        }

        // Create the font
        Font font = new Font(fontName, Font.PLAIN, fontSize);

        // Create a BufferedImage to get graphics context
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        try {
            g.setFont(font);

            // Get the FontMetrics for the font
            FontMetrics fontMetrics = g.getFontMetrics();

            // Calculate the width in points
            int widthInPixels = fontMetrics.stringWidth(text);
            double widthInInches = (double) widthInPixels / DPI; // Convert pixels to inches (72 DPI)
            double widthInMillimeters = (widthInInches * 25.4f); // Convert inches to millimeters

            return widthInMillimeters;
        } finally {
            g.dispose();
        }
    }

    /**
     * Uses the FontMetrics line height (ascent, descent and leading) and converts it to mm the
     * same way as the width helpers.
     */
    public static double getTextHeight(String fontName, int fontSize) {
        // Create the font
        Font font = new Font(fontName, Font.PLAIN, fontSize);

        // Create a BufferedImage to get graphics context
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        try {
            g.setFont(font);
            // Get the FontMetrics for the font
            FontMetrics fontMetrics = g.getFontMetrics();

            // Calculate the height in points
            int heightInPixels = fontMetrics.getHeight();
            double heightInInches = (double) heightInPixels / DPI; // Convert pixels to inches (72 DPI)
            double heightInMillimeters = (heightInInches * 25.4f); // Convert inches to millimeters

            return heightInMillimeters;
        } finally {
            g.dispose();
        }
    }

    /**
     * Null or empty input gives "", and a null type returns raw unchanged. VALUE_KEY cells show
     * only their value. The multivalue types put one entry per line, which is why
     * calculateTableColumnWidths measures each line separately.
     */
    public static String formatCellForPdf(FieldType type, String raw) {
        if (raw == null || raw.isEmpty()) return "";
        if (type == null) return raw;

        switch (type) {
            case VALUE_KEY:
                return Utils.getValueFromValueKey(raw);

            // Each token is converted on its own; empty results are dropped, so no blank lines
            // appear.
            case MULTIVALUE_VALUE_KEY: {
                String[] tokens = Utils.splitMultivalue(raw);
                StringBuilder sb = new StringBuilder();

                for (String t : tokens) {
                    String value = Utils.getValueFromValueKey(t);
                    if (!value.isEmpty()) {
                        if (sb.length() > 0) {
                            sb.append('\n');
                        }
                        sb.append(value);
                    }
                }

                return sb.toString();
            }
            // Tokens are trimmed and empty ones dropped: tokens " a", "" and "b " give "a\nb".
            case MULTIVALUE: {
                String[] tokens = Utils.splitMultivalue(raw);
                StringBuilder sb = new StringBuilder();

                for (String t : tokens) {
                    if (t != null) {
                        String value = t.trim();
                        if (!value.isEmpty()) {
                            if (sb.length() > 0) {
                                sb.append('\n');
                            }
                            sb.append(value);
                        }
                    }
                }

                return sb.toString();
            }
            default:
                return raw;
        }
    }
}
