/*
 * Builds XSL-FO markup as strings. Each static method wraps content in an fo element (inline,
 * block, list, table, static-content and others) and gets its attributes from getStyle, which
 * looks up named styles in the PDFDocument template and falls back to a default for each element.
 * Builders nest by calling one another, so a table call runs through the header, row, cell and
 * block builders, each adding a "-"-joined suffix to a style prefix. The ExportData table builders
 * split wide column sets into slices that fit the page width and format every cell with
 * PDFDocument.formatCellForPdf. No state is kept between calls: methods return markup text, or a
 * list of it, for the caller to concatenate.
 */
package com.garvitor.common.printing;

import com.garvitor.apps._tableapplication.ExportData;
import com.garvitor.common.jutils.ArrayListComprator;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Elements {
    /**
     * With no explicit style, getStyle falls back to the template style "text".
     */
    public static String newInline(PDFDocument document, String data) {
        return newInline(document, data, "");
    }

    /**
     * The data is inserted without escaping, unlike in newBlock, so it may carry nested fo markup;
     * any literal '&' or '<' must already be escaped by the caller.
     */
    public static String newInline(PDFDocument document, String data, String style) {
        String startTag = "<fo:inline ";
        String endTag = "</fo:inline>";
        String defaultStyle = "text";
        return startTag + getStyle(document, style, defaultStyle) + ">" + data + endTag;
    }

    public static String newBlock(PDFDocument document, String data) {
        return newBlock(document, data, "");
    }

    /**
     * Emits an image block for ./fonts/icons/<data>.png. fontSize sets both content width and
     * height in points, so 10 gives a 10pt square icon.
     */
    public static String newBlockWithPng(PDFDocument document, String data, double fontSize) {
        return "<fo:block>" + "<fo:external-graphic src=\"url('./fonts/icons/" +data+".png')\" content-height=\""+fontSize+"pt\" content-width=\""+fontSize+"pt\"/>" + "</fo:block>";
    }

    /**
     * Same as newBlockWithPng, but points at the .svg file of the icon.
     */
    public static String newBlockWithSvg(PDFDocument document, String data, double fontSize) {
        return "<fo:block>" + "<fo:external-graphic src=\"url('./fonts/icons/"+data+".svg')\" content-height=\""+fontSize+"pt\" content-width=\""+fontSize+"pt\"/>" + "</fo:block>";
    }

    /**
     * A bare graphic with no surrounding block, so it can sit among inline content. Only the
     * content height is set here.
     */
    public static String newSvg(String data, double fontSize) {
        return "<fo:external-graphic src=\"url('./fonts/icons/"+data+".svg')\" content-height=\""+fontSize+"pt\" />";
    }


    /**
     * The data is treated as text, not markup: '&' is escaped, and both "<br/>" and newline become
     * the line-feed reference &#xA;, e.g. "A & B\nC" becomes "A &amp; B&#xA;C". Other characters,
     * including '<', pass through, so fo tags inside the data (such as those from
     * newBlockWithPageNumber) survive. Text that is already escaped gets escaped a second time.
     */
    public static String newBlock(PDFDocument document, String data, String style) {
        String startTag = "<fo:block ";
        String endTag = "</fo:block>\n";
        String defaultStyle = "";
        // This must run before the two replacements below. Otherwise the '&' of the inserted
        // "&#xA;" references would itself become "&amp;".
        data = data.replace("&", "&amp;");
        data = data.replace("<br/>", "&#xA;");
        data = data.replace("\n", "&#xA;");
        // Checked after the replacements. A blank block gets a non-breaking space so it still
        // takes a line of height instead of collapsing.
        if(data.isBlank())
            data = "&#x00A0;";
        return startTag + getStyle(document, style, defaultStyle) + ">" + data + endTag;
    }

    /**
     * Builds a "Page N of M" block, with the given text-align placed before the resolved style
     * (default "defaults-header"). M is a page-number-citation to id "last-page", which resolves
     * only if some element in the finished document carries that id. The header string ends in "/"
     * so that the ">" added on return closes the citation tag.
     */
    public static String newBlockWithPageNumberOld(PDFDocument document, String style, String aligment) {
        String startTag = "<fo:block ";
        String endTag = "</fo:block>\n";
        String defaultStyle = "defaults-header";
        String header = "text-align=\""+aligment+"\" " + getStyle(document, style, "defaults-header") + ">Page <fo:page-number/> of <fo:page-number-citation ref-id=\"last-page\"/";
        return startTag + header + ">\n" + endTag;
    }

    /**
     * Template text in which "{0}" becomes the current page number and "{1}" the number of the
     * page with id "last-page", so "Page {0} of {1}" renders as e.g. "Page 3 of 12". The inserted
     * tags contain no '&', so the escaping in newBlock leaves them intact.
     */
    public static String newBlockWithPageNumber(PDFDocument document, String data, String style) {
        String header = data.replace("{0}","<fo:page-number/>")
            .replace("{1}", "<fo:page-number-citation ref-id=\"last-page\"/>");
        return newBlock(document, header, style);
    }

    /**
     * Full-width rule, 100 percent of the enclosing area.
     */
    public static String newHr(PDFDocument document){
        return newHr(document, "", 100);
    }

    public static String newHr(PDFDocument document, int width) {
        return newHr(document, "", width);
    }

    public static String newHr(PDFDocument document, String style){
        return newHr(document, style, 100);
    }

    /**
     * The rule is an empty block styled "hr" (or the given style) inside a block container. The
     * container's attribute text is the raw width="N%", which getStyle returns unchanged because
     * it has an '=' and no space. width is a percentage, so 50 gives a rule half as wide.
     */
    public static String newHr(PDFDocument document, String style, int width) {
        String startTag = "<fo:block ";
        String endTag = "</fo:block>\n";
        String defaultStyle = "hr";
        return newBlockContainer(document, startTag + getStyle(document, style, defaultStyle) + "></fo:block>\n", "width=\""+ width +"%\"");
    }

    /**
     * An empty block that forces a new page before itself.
     */
    public static String newPageBreak() {
        return "\n<fo:block break-before='page'/>\n";
    }

    /**
     * A wrapper adds inherited properties without starting a new block; with no style given, the
     * default name is empty.
     */
    public static String newWrapper(PDFDocument document, String data, String style) {
        String startTag = "<fo:wrapper ";
        String endTag = "</fo:wrapper>\n";
        String defaultStyle = "";
        return startTag + getStyle(document, style, defaultStyle) + ">" + data + endTag;
    }

    /**
     * Defaults to the template style "bc". newHr passes raw attribute text here, and newIndex
     * passes a prefixed style name.
     */
    public static String newBlockContainer(PDFDocument document, String data, String style) {
        String startTag = "<fo:block-container ";
        String endTag = "</fo:block-container>\n";
        String defaultStyle = "bc";
        return startTag + getStyle(document, style, defaultStyle) + ">" + data + endTag;
    }

    /**
     * Defaults to "li". The caller supplies the label and body already built by newListLabel and
     * newListItemBody, whose defaults are "ll" and "lib".
     */
    public static String newListItem(PDFDocument document, String data, String style) {
        String startTag = "<fo:list-item ";
        String endTag = "</fo:list-item>\n";
        String defaultStyle = "li";
        return startTag + getStyle(document, style, defaultStyle) + ">\n" + data + endTag;
    }

    public static String newListLabel(PDFDocument document, String data, String style) {
        String startTag = "<fo:list-item-label ";
        String endTag = "</fo:list-item-label>\n";
        String defaultStyle = "ll";
        return startTag + getStyle(document, style, defaultStyle) + ">" + data + endTag;
    }

    public static String newListItemBody(PDFDocument document, String data, String style) {
        String startTag = "<fo:list-item-body ";
        String endTag = "</fo:list-item-body>\n";
        String defaultStyle = "lib";
        return startTag + getStyle(document, style, defaultStyle)+ ">" + data + endTag;
    }

    /**
     * Uses the bullet character reference as the label symbol and no style prefix.
     */
    public static String newUnorderdList(PDFDocument document, List<String> data) {
        return newUnorderdList(document, "&#x2022;", data, "");//•
    }

    public static String newUnorderdList(PDFDocument document, String symbol, List<String> data) {
        return newUnorderdList(document, symbol, data, "");
    }

    /**
     * Each inner list supplies a term at index 0 and its description at index 1, so every entry
     * needs at least two items; any further items are ignored. Both parts go through newBlock,
     * styled "<prefix>dt" and "<prefix>dd".
     */
    public static String newDescriptionList(PDFDocument document, List<List<String>> data, String style) {
        String startTag = "<fo:block-container ";
        String endTag = "</fo:block-container>\n";
        String defaultStyle = "dl";
        StringBuilder sb = new StringBuilder(startTag + getStyle(document, style, defaultStyle) + ">\n");
        // Turns a non-empty style into a prefix for the child styles, e.g. "glossary" gives
        // "glossary-dt". An empty style leaves plain "dt". The same step appears in every nesting
        // builder below.
        if(!style.equals("")) {
            style += "-";
        }
        for(List<String> arrayList : data){
            sb.append(newBlock(document, arrayList.get(0), style + "dt"));
            sb.append(newBlock(document, arrayList.get(1), style + "dd"));
        }
        sb.append(endTag);
        return sb.toString();
    }

    /**
     * Each entry becomes a list-item whose label holds the symbol block styled "<prefix>ull" and
     * whose body holds the entry exactly as given. The entry is not passed through newBlock, so it
     * must already be fo block content.
     */
    public static String newUnorderdList(PDFDocument document, String symbol, List<String> data, String style) {
        String startTag = "<fo:list-block ";
        String endTag = "</fo:list-block>\n";
        String defaultStyle = "ul";
        StringBuilder sb = new StringBuilder(startTag + getStyle(document, style, defaultStyle) + ">\n");
        if(!style.equals("")) {
            style += "-";
        }
        for(String listItem : data){
            sb.append(newListItem(document,
                    newListLabel(document,
                            newBlock(document, symbol),
                            style + "ull")
                    + newListItemBody(document, listItem, style + "lib"),
                    style + "li")
            );
        }
        sb.append(endTag);
        return sb.toString();
    }

    public static String newOrderdList(PDFDocument document, List<String> data) {
        return newOrderdList(document, data, "");
    }

    /**
     * Numbers start at 1 and follow list order, giving labels "1. ", "2. " and so on, styled
     * "<prefix>oll". Bodies use "<prefix>lib" and items "<prefix>li", and entries are inserted as
     * given.
     */
    public static String newOrderdList(PDFDocument document, List<String> data, String style) {
        String startTag = "<fo:list-block ";
        String endTag = "</fo:list-block>\n";
        String defaultStyle = "ol";
        StringBuilder sb = new StringBuilder(startTag + getStyle(document, style, defaultStyle) + ">\n");
        if(!style.equals("")) {
            style += "-";
        }
        int counter = 1;
        for(String listItem : data){
            sb.append(newListItem(document,
                            newListLabel(document,
                                    newBlock(document, counter + ". "),
                                    style + "oll")
                                    + newListItemBody(document, listItem, style + "lib"),
                                    style + "li")
                    );
            counter++;
        }
        sb.append(endTag);
        return sb.toString();
    }

    /**
     * Places a right-aligned page counter in region "xsl-region-before"; newFooterWithPageNumber
     * centres it in "xsl-region-after". These flow names must match regions of the page master
     * used by the enclosing page sequence.
     */
    public static String newHeaderWithPageNumber(PDFDocument document, String style) {
        String startTag = "<fo:static-content ";
        String endTag = "</fo:static-content>\n";
        String defaultStyle = "flow-name=\"xsl-region-before\"";
        return startTag + defaultStyle + ">\n" + newBlockWithPageNumberOld(document, style, "right") + endTag;
    }

    public static String newFooterWithPageNumber(PDFDocument document, String style) {
        String startTag = "<fo:static-content ";
        String endTag = "</fo:static-content>\n";
        String defaultStyle = "flow-name=\"xsl-region-after\"";
        return startTag + defaultStyle + ">\n" + newBlockWithPageNumberOld(document, style, "center") + endTag;
    }

    /**
     * The data is inserted untouched, so it must already be block content for the static region.
     */
    public static String newHeader(String data){
        String startTag = "<fo:static-content ";
        String endTag = "</fo:static-content>\n";
        String defaultStyle = "flow-name=\"xsl-region-before\"";
        return startTag + defaultStyle + ">\n" + data + endTag;
    }

    public static String newFooter(String data) {
        String startTag = "<fo:static-content ";
        String endTag = "</fo:static-content>\n";
        String defaultStyle = "flow-name=\"xsl-region-after\"";
        return startTag + defaultStyle + ">\n" + data + endTag;
    }

    public static String newCell(PDFDocument document, String data) {
        return newCell(document, data, "");
    }

    /**
     * Defaults to the template style "td". The data is inserted as given, so callers pass block
     * markup.
     */
    public static String newCell(PDFDocument document, String data, String style) {
        String startTag = "<fo:table-cell ";
        String endTag = "</fo:table-cell>\n";
        String defaultStyle = "td";
        return startTag + getStyle(document, style, defaultStyle) + ">" + data + endTag;
    }

    /**
     * The alignment is lowercased and written as a text-align attribute after the resolved style,
     * e.g. "RIGHT" gives text-align="right".
     */
    public static String newCellWithAlignment(PDFDocument document, String data, String align, String style) {
        String startTag = "<fo:table-cell ";
        String endTag = "</fo:table-cell>\n";
        String defaultStyle = "td";
        align = align.toLowerCase();
        String newStyleWithAlignment = getStyle(document, style, "td")+" text-align=\""+align+"\">";
        return startTag + newStyleWithAlignment + data + endTag;
    }

    /**
     * Each string goes straight into a cell styled "<prefix>td", with no block and no escaping.
     * newIndex therefore converts its rows with listToBlocks before they reach here.
     */
    public static String newRow(PDFDocument document, List<String> data, String style) {
        String startTag = "<fo:table-row ";
        String endTag = "</fo:table-row>\n";
        String defaultStyle = "tr";
        StringBuilder sb = new StringBuilder(startTag + getStyle(document, style, defaultStyle) + ">\n");
        if(!style.equals("")) {
            style += "-";
        }
        for(String cell : data){
            sb.append(newCell(document, cell, style + "td"));
        }
        sb.append(endTag);
        return sb.toString();
    }

    /**
     * Header labels are inserted into cells as given. newTableHeaderWithBlock is the variant that
     * wraps each label in an escaped block.
     */
    public static String newTableHeader(PDFDocument document, List<String> data, String style){
        String startTag = "<fo:table-header ";
        String endTag = "</fo:table-header>\n";
        String defaultStyle = "th";
        StringBuilder sb = new StringBuilder(startTag + getStyle(document, style, defaultStyle) + ">\n");
        if(!style.equals("")) {
            style += "-";
        }
        for(String cell : data){
            sb.append(newCell(document, cell, style + "td"));
        }
        sb.append(endTag);
        return sb.toString();
    }

    public static String newTableHeaderWithBlock(PDFDocument document, List<String> data, String style){
        String startTag = "<fo:table-header ";
        String endTag = "</fo:table-header>\n";
        String defaultStyle = "th";
        StringBuilder sb = new StringBuilder(startTag + getStyle(document, style, defaultStyle) + ">\n");
        if(!style.equals("")) {
            style += "-";
        }
        for(String cell : data){
            String stl = style + "td";
            sb.append(newCell(document, newBlock(document, cell), stl));
        }
        sb.append(endTag);
        return sb.toString();
    }



    /**
     * Splits the columns into slices that fit the printable page width and renders each slice as a
     * separate table of all rows, with page breaks between slices. Widths from
     * calculateTableColumnWidths are compared directly with getPageClearWidthInMm and written with
     * an "mm" unit, so both are taken as millimetres.
     */
    public static String newTable(PDFDocument document, ExportData exportData, String style) {
        StringBuilder sb = new StringBuilder();
        double[] cw = document.calculateTableColumnWidths(exportData);

        double pageWidth = document.getPageClearWidthInMm();

        int start = 0;
        double curentWidth = 0d;
        // Columns add to curentWidth until they pass the page width or the last column is reached;
        // then the slice [start, end) is emitted. Example with page width 100 and widths {40, 50,
        // 30}: 40 + 50 + 30 = 120 overflows at the last column, so {40, 50} is emitted, then {30}
        // alone after a page break.
        for (int end = 0; end < cw.length; end++) {
            curentWidth += cw[end];
            if(curentWidth > pageWidth || end == cw.length-1){
                // Includes the current column when it is the last one and still fits, or when it
                // is the only column in the slice. A single column wider than the page is
                // therefore still emitted, and the loop moves past it.
                if((end == cw.length-1 && curentWidth <= pageWidth) || start == end){
                    end++;
                }
                // Reached only when the last column overflows a slice that already holds earlier
                // columns. Those columns are emitted first, followed by a page break, and end is
                // moved past the last column so the code below emits it as a slice of its own.
                if(end == cw.length-1 && curentWidth > pageWidth){
                    double aCW = 0d;
                    for (int i = start; i < end; i++) {
                        aCW += cw[i];
                    }
                    double[] cw1 = new double[cw.length];
                    // Shares the leftover width the same way as the stretching step below.
                    double increaseWidth = (pageWidth-aCW)/(end-start);
                    if(increaseWidth < 0d) increaseWidth = 0d;
                    for (int i = start; i < end; i++) {
                        cw1[i] = cw[i] + increaseWidth;
                    }
                    sb.append(newTableWithIcons(document, exportData, cw1, style, start, end));
                    sb.append(newPageBreak());
                    start = end;
                    end++;
                }
                double aCW = 0d;
                for (int i = start; i < end; i++) {
                    aCW += cw[i];
                }
                double[] cw1 = new double[cw.length];
                // Leftover width is shared equally: page width 100 with the slice {40, 50} adds 5
                // to each, giving 45 and 55, and a slice of only {30} is stretched to 100. A slice
                // wider than the page gets no increase rather than being shrunk. cw1 keeps the
                // full column count, and only the indexes in the slice are filled.
                double increaseWidth = (pageWidth-aCW)/(end-start);
                if(increaseWidth < 0d) increaseWidth = 0d;
                for (int i = start; i < end; i++) {
                    cw1[i] = cw[i] + increaseWidth;
                }
                sb.append(newTableWithIcons(document, exportData, cw1, style, start, end));
                // At this point end is either the column count or at most cw.length-2, so every
                // slice except the one ending at the last column is followed by a page break.
                if(end < cw.length-1) sb.append(newPageBreak());
                curentWidth = 0d;
                start = end;
                // start now points at the first column not yet emitted. Decrementing end lets the
                // loop's increment return to that column with curentWidth reset; when end is
                // already past the last column, this makes the loop exit.
                end--;
            }
        }
        return sb.toString();
    }

    /**
     * Uses the same column slicing as newTable, but repeats it for each data row, rendering every
     * slice from the ExportData returned by getRow(i). A row's slices have no page break between
     * them, while a page break separates consecutive rows, with none after the last. With zero
     * rows the result is empty.
     */
    public static String newTablePerPage(PDFDocument document, ExportData exportData, String style) {
        StringBuilder sb = new StringBuilder();
        double[] cw = document.calculateTableColumnWidths(exportData);

        double pageWidth = document.getPageClearWidthInMm();

        for (int i = 0; i < exportData.getDataSize(); i++){
            int start = 0;
            double curentWidth = 0d;
            for (int end = 0; end < cw.length; end++) {
                curentWidth += cw[end];
                if(curentWidth > pageWidth || end == cw.length-1){
                    if((end == cw.length-1 && curentWidth <= pageWidth) || start == end){
                        end++;
                    }
                    if(end == cw.length-1 && curentWidth > pageWidth){
                        double aCW = 0d;
                        for (int k = start; k < end; k++) {
                            aCW += cw[k];
                        }
                        double[] cw1 = new double[cw.length];
                        double increaseWidth = (pageWidth-aCW)/(end-start);
                        if(increaseWidth < 0d) increaseWidth = 0d;
                        for (int k = start; k < end; k++) {
                            cw1[k] = cw[k] + increaseWidth;
                        }
                        sb.append(newTableWithIconsPerPage(document, exportData.getRow(i), cw1, style, start, end));
                        start = end;
                        end++;
                    }
                    double aCW = 0d;
                    for (int k = start; k < end; k++) {
                        aCW += cw[k];
                    }
                    double[] cw1 = new double[cw.length];
                    double increaseWidth = (pageWidth-aCW)/(end-start);
                    if(increaseWidth < 0d) increaseWidth = 0d;
                    for (int k = start; k < end; k++) {
                        cw1[k] = cw[k] + increaseWidth;
                    }
                    sb.append(newTableWithIconsPerPage(document, exportData.getRow(i), cw1, style, start, end));
                    curentWidth = 0d;
                    start = end;
                    end--;
                }
            }
            if(i < exportData.getDataSize() -1 ) sb.append(newPageBreak());
        }
        return sb.toString();
    }

    /**
     * Each label is wrapped in an escaped block and takes the alignment at the same index, so
     * alignmentList needs at least as many entries as data.
     */
    public static String newTableHeaderWithAlignment(PDFDocument document, List<String> data, List<String> alignmentList, String style){
        String startTag = "<fo:table-header ";
        String endTag = "</fo:table-header>\n";
        String defaultStyle = "th";
        StringBuilder sb = new StringBuilder(startTag + getStyle(document, style, defaultStyle) + ">\n");
        if(!style.equals("")) {
            style += "-";
        }
        int index = 0;
        for(String cell : data){
            String stl = style + "td";
            sb.append(newCellWithAlignment(document, newBlock(document, cell), alignmentList.get(index), stl));
            index++;
        }
        sb.append(endTag);
        return sb.toString();
    }

    public static String newTable(PDFDocument document, List<List<String>> data){
        return newTable(document, data, null, "", false);
    }

    public static String newTable(PDFDocument document, List<List<String>> data, float[] widths){
        return newTable(document, data, widths, "", false);
    }

    public static String newTable(PDFDocument document, List<List<String>> data, String style, boolean first){
        return newTable(document, data, null, style, first);
    }

    public static String newTable(PDFDocument document, List<List<String>> data, String style){
        return newTable(document, data, null, style, false);
    }

    /**
     * widths are written as fo:table-column elements in millimetres, one per value; with null, no
     * columns are declared. When first is true, row 0 becomes the header styled "<prefix>th" and
     * the body starts at index 1.
     */
    public static String newTable(PDFDocument document, List<List<String>> data, float[] widths, String style, boolean first){
        String startTag = "<fo:table ";
        String endTag = "</fo:table>\n";
        String defaultStyle = "table";
        StringBuilder sb = new StringBuilder(startTag)
                .append(getStyle(document, style, defaultStyle))
                .append(">\n");
        if(!style.equals("")) {
            style += "-";
        }
        if(widths != null) {
            for(float w : widths){
                sb.append("<fo:table-column column-width=\"")
                        .append("" + w )
                        .append("mm\"/>\n");
            }
        }
        if(first){
            sb.append(newTableHeader(document, data.get(0), style + "th"));
        }
        sb.append("<fo:table-body>\n");
        // Row parity comes from the index into data. With a header, the first body row is index 1
        // and gets "<prefix>tr-odd"; without one it gets "<prefix>tr-even".
        for(int i = first?1:0; i < data.size(); i++){
            List<String> row = data.get(i);
            sb.append(newRow(document, row, style + "tr" + (i%2==0?"-even":"-odd")));
        }
        sb.append("</fo:table-body>\n")
                .append(endTag);
        return sb.toString();
    }

    /**
     * Same structure as newTable with a header, but both the header and every row are aligned
     * column by column from alignmentList, and cells go through newBlock.
     */
    public static String newTableWithAlignment(PDFDocument document, List<String> headers, List<String> alignmentList, List<List<String>> data, double[] widths, String style){
        String startTag = "<fo:table ";
        String endTag = "</fo:table>\n";
        String defaultStyle = "table";
        StringBuilder sb = new StringBuilder(startTag)
                .append(getStyle(document, style, defaultStyle))
                .append(">\n");
        if(!style.equals("")) {
            style += "-";
        }
        if(widths != null) {
            for(double w : widths){
                sb.append("<fo:table-column column-width=\"")
                        .append("")
                        .append(w )
                        .append("mm\"/>\n");
            }
        }

        sb.append(newTableHeaderWithAlignment(document, headers, alignmentList, style + "th"));

        sb.append("<fo:table-body>\n");
        for(int i = 0; i < data.size(); i++){
            List<String> row = data.get(i);
            String stl = style + "tr" + (i%2==0?"-even":"-odd");
            sb.append(newRowWithAlignment(document, row, alignmentList, stl));
        }
        sb.append("</fo:table-body>\n")
                .append(endTag);
        return sb.toString();
    }

    /**
     * Every row is formatted across all columns, not only [start, end), so maxLinesPerRow records
     * the tallest cell anywhere in the row. Padding the slice's cells to that count gives a row
     * the same number of lines in every slice, so rows line up when slices print on separate
     * pages.
     */
    public static String newTableWithIcons(PDFDocument document, ExportData exportData, double[] widths, String style, int start, int end) {
        List<String> allLabels = exportData.getLabels();
        List<String> allAlignments = exportData.getAlignment();
        List<Boolean> allIconic = exportData.getIconic();
        List<FieldType> allTypes = exportData.getTypes();
        List<List<String>> rawData = exportData.getData();

        int rows = rawData.size();
        int cols = allLabels.size();

        List<List<String>> formattedAll = new ArrayList<>(rows);
        int[] maxLinesPerRow = new int[rows];

        for (int r = 0; r < rows; r++) {
            List<String> rawRow = rawData.get(r);
            List<String> formattedRow = new ArrayList<>(cols);
            int maxLines = 1;

            for (int c = 0; c < cols; c++) {
                // A column with no type, or a null type, is formatted as FieldType.STRING. A row
                // shorter than the label list gets "" for its missing cells. cols comes from the
                // labels, so cells beyond the last label are not read.
                FieldType t = (c < allTypes.size() && allTypes.get(c) != null)
                        ? allTypes.get(c) : FieldType.STRING;

                String raw = (c < rawRow.size()) ? rawRow.get(c) : "";
                String formatted = PDFDocument.formatCellForPdf(t, raw);

                formattedRow.add(formatted);

                // Lines are counted in the formatted text, since that is what gets printed.
                int lines = countLines(formatted);
                if (lines > maxLines) maxLines = lines;
            }

            formattedAll.add(formattedRow);
            maxLinesPerRow[r] = maxLines;
        }

        List<String> labels = Utils.getListElements(allLabels, start, end);
        List<String> alignments = Utils.getListElements(allAlignments, start, end);
        List<Boolean> iconic = Utils.getListElements(allIconic, start, end);
        double[] cw = Utils.getSubArray(widths, start, end);

        List<List<String>> table = new ArrayList<>(rows);
        for (int r = 0; r < rows; r++) {
            List<String> formattedRow = formattedAll.get(r);
            List<String> rowSlice = new ArrayList<>(end - start);

            for (int c = start; c < end; c++) {
                String cell = (c < formattedRow.size()) ? formattedRow.get(c) : "";
                // Icon cells are not padded, because newRowWithIcons replaces their text with an
                // image.
                boolean isIconCol = allIconic != null && c < allIconic.size()
                        && Boolean.TRUE.equals(allIconic.get(c));
                if (!isIconCol) {
                    cell = ensureLines(cell, maxLinesPerRow[r]);
                }
                rowSlice.add(cell);
            }
            table.add(rowSlice);
        }

        return newTableWithIcons(document, labels, alignments, iconic, table, cw, style);
    }


    /**
     * Formats each cell by its field type and slices [start, end) like the ExportData overload of
     * newTableWithIcons, but counts no lines. maxLinesPerRow stays 1 and cells are passed on
     * without padding.
     */
    public static String newTableWithIconsPerPage(PDFDocument document, ExportData exportData, double[] widths, String style, int start, int end) {
        List<String> allLabels = exportData.getLabels();
        List<String> allAlignments = exportData.getAlignment();
        List<Boolean> allIconic = exportData.getIconic();
        List<FieldType> allTypes = exportData.getTypes();
        List<List<String>> rawData = exportData.getData();

        int rows = rawData.size();
        int cols = allLabels.size();

        List<List<String>> formattedAll = new ArrayList<>(rows);
        int[] maxLinesPerRow = new int[rows];

        for (int r = 0; r < rows; r++) {
            List<String> rawRow = rawData.get(r);
            List<String> formattedRow = new ArrayList<>(cols);
            int maxLines = 1;

            for (int c = 0; c < cols; c++) {
                FieldType t = (c < allTypes.size() && allTypes.get(c) != null)
                        ? allTypes.get(c) : FieldType.STRING;

                String raw = (c < rawRow.size()) ? rawRow.get(c) : "";
                String formatted = PDFDocument.formatCellForPdf(t, raw);

                formattedRow.add(formatted);
            }

            formattedAll.add(formattedRow);
            maxLinesPerRow[r] = maxLines;
        }

        List<String> labels = Utils.getListElements(allLabels, start, end);
        List<String> alignments = Utils.getListElements(allAlignments, start, end);
        List<Boolean> iconic = Utils.getListElements(allIconic, start, end);
        double[] cw = Utils.getSubArray(widths, start, end);

        List<List<String>> table = new ArrayList<>(rows);
        for (int r = 0; r < rows; r++) {
            List<String> formattedRow = formattedAll.get(r);
            List<String> rowSlice = new ArrayList<>(end - start);

            for (int c = start; c < end; c++) {
                String cell = (c < formattedRow.size()) ? formattedRow.get(c) : "";
                rowSlice.add(cell);
            }
            table.add(rowSlice);
        }

        return newTableWithIcons(document, labels, alignments, iconic, table, cw, style);
    }

    /**
     * Body rows go through newRowWithIcons, so headers, alignmentList and iconic are all indexed
     * by column within the slice. Row 0 is styled "<prefix>tr-even", row 1 "<prefix>tr-odd", and
     * so on.
     */
    public static String newTableWithIcons(PDFDocument document, List<String> headers, List<String> alignmentList, List<Boolean> iconic, List<List<String>> data, double[] widths, String style){
        String startTag = "<fo:table ";
        String endTag = "</fo:table>\n";
        String defaultStyle = "table";
        StringBuilder sb = new StringBuilder(startTag)
                .append(getStyle(document, style, defaultStyle))
                .append(">\n");
        if(!style.equals("")) {
            style += "-";
        }
        if(widths != null) {
            for(double w : widths){
                sb.append("<fo:table-column column-width=\"")
                        .append("")
                        .append(w )
                        .append("mm\"/>\n");
            }
        }

        sb.append(newTableHeaderWithAlignment(document, headers, alignmentList, style + "th"));

        sb.append("<fo:table-body>\n");
        for(int i = 0; i < data.size(); i++){
            List<String> row = data.get(i);
            String stl = style + "tr" + (i%2==0?"-even":"-odd");
            sb.append(newRowWithIcons(document, row, alignmentList, iconic, stl));
        }

        sb.append("</fo:table-body>\n")
                .append(endTag);
        return sb.toString();
    }

    /**
     * Header and body cells are all wrapped by newBlock, so text is escaped and newlines become
     * line feeds. Widths are in millimetres, and null declares no columns.
     */
    public static String newTable(PDFDocument document, List<String> headers, List<List<String>> data, double[] widths, String style) {
        String startTag = "<fo:table ";
        String endTag = "</fo:table>\n";
        String defaultStyle = "table";
        StringBuilder sb = new StringBuilder(startTag)
                .append(getStyle(document, style, defaultStyle))
                .append(">\n");
        if(!style.equals("")) {
            style += "-";
        }
        if(widths != null) {
            for(double w : widths){
                sb.append("<fo:table-column column-width=\"")
                        .append("")
                        .append(w )
                        .append("mm\"/>\n");
            }
        }

        sb.append(newTableHeaderWithBlock(document, headers, style + "th"));

        sb.append("<fo:table-body>\n");
        for(int i = 0; i < data.size(); i++){
            List<String> row = data.get(i);
            String stl = style + "tr" + (i%2==0?"-even":"-odd");
            sb.append(newRowWithBlock(document, row, stl));
        }

        sb.append("</fo:table-body>\n")
                .append(endTag);
        return sb.toString();
    }

    /**
     * Unlike newRow, each cell's text is first wrapped in an escaped block.
     */
    public static String newRowWithBlock(PDFDocument document, List<String> data, String style) {
        String startTag = "<fo:table-row ";
        String endTag = "</fo:table-row>\n";
        String defaultStyle = "tr";
        StringBuilder sb = new StringBuilder(startTag + getStyle(document, style, defaultStyle) + ">\n");
        if(!style.equals("")) {
            style += "-";
        }

        for(String cell : data){
            sb.append(newCell(document, newBlock(document, cell), style + "td"));
        }

        sb.append(endTag);
        return sb.toString();
    }

    /**
     * The alignment at each cell's index is applied to that cell, so alignmentList needs an entry
     * for every cell in the row.
     */
    public static String newRowWithAlignment(PDFDocument document, List<String> data, List<String> alignmentList, String style) {
        String startTag = "<fo:table-row ";
        String endTag = "</fo:table-row>\n";
        String defaultStyle = "tr";
        StringBuilder sb = new StringBuilder(startTag + getStyle(document, style, defaultStyle) + ">\n");
        if(!style.equals("")) {
            style += "-";
        }
        for(int i = 0; i < data.size(); i++){
            String cell = data.get(i);
            sb.append(newCellWithAlignment(document, newBlock(document, cell), alignmentList.get(i), style + "td"));
        }
        sb.append(endTag);
        return sb.toString();
    }

    /**
     * In icon columns, the cell text passes through normalizeIconName: "true" and "false" become a
     * PNG of that name, and any other value gives an empty aligned cell. Other columns get an
     * aligned cell holding a block. alignmentList and iconic need an entry per cell, and iconic
     * entries must be non-null because they are unboxed.
     */
    public static String newRowWithIcons(PDFDocument document, List<String> data, List<String> alignmentList, List<Boolean> iconic, String style) {
        String startTag = "<fo:table-row ";
        String endTag = "</fo:table-row>\n";
        String defaultStyle = "tr";
        StringBuilder sb = new StringBuilder(startTag + getStyle(document, style, defaultStyle) + ">\n");
        if(!style.equals("")) {
            style += "-";
        }
        for(int i = 0; i < data.size(); i++){
            String cell = data.get(i);
            boolean icnc = iconic.get(i);
            if(icnc){
                String iconName = normalizeIconName(cell);
                if(!iconName.isEmpty()) {
                    // The icon size is taken from PDFDocument.getFontSize on the cell style text.
                    // Attributes of the form font-...="..." preceded by a space are then removed,
                    // e.g. 'padding="1mm" font-size="9pt"' leaves 'padding="1mm"', and the image
                    // is sized to that font size in points.
                    String iconStyle = getStyle(document, style + "td", "");
                    double size = PDFDocument.getFontSize(iconStyle);
                    iconStyle = iconStyle.replaceAll(" font-(.*?)=\"(.*?)\"", "");
                    sb.append("<fo:table-cell " + iconStyle.trim() + " text-align=\"" + alignmentList.get(i).toLowerCase() + "\">"
                            + newBlockWithPng(document, iconName, size) + "</fo:table-cell>\n");
                }
                else{
                    sb.append(newCellWithAlignment(document, newBlock(document, ""), alignmentList.get(i), style + "td"));
                }
            }else{
                sb.append(newCellWithAlignment(document, newBlock(document, cell), alignmentList.get(i), style + "td"));
            }
        }
        sb.append(endTag);
        return sb.toString();
    }

    /**
     * Uses the default "index" styles and ignores case when grouping.
     */
    public static String newIndex(PDFDocument document, List<List<String>> data, int columnPosition){
        return newIndex(document, data, columnPosition, "", true);
    }

    /**
     * Sorts data in place with ArrayListComprator built from the column and the case flag, so the
     * caller's list is reordered. Whenever the first letter of that column changes, it emits a
     * letter heading, then a table of the rows in that group. With style "", the names used are
     * "index-letter", "index-bc", "index-table" and "index-table-data".
     */
    public static String newIndex(PDFDocument document, List<List<String>> data, int columnPosition, String style, boolean ignoreCase){
        String defaultStyle = "index";
        if(style.equals(""))
            style = "index";
        Collections.sort(data, new ArrayListComprator(columnPosition, ignoreCase));
        String lastLetter = "";
        StringBuilder sb = new StringBuilder();
        List<List<String>> tempTable = null;
        for(int i = 0; i < data.size(); i++){
            List<String> row = data.get(i);
            // The letter is the first character of the trimmed value, uppercased when ignoreCase
            // is set, so "apple" and "Avocado" share the heading "A". Each row needs a non-blank
            // value in this column, since substring(0, 1) throws on an empty string.
            String dataLetter = row.get(columnPosition).trim().substring(0, 1);
            if(ignoreCase)
                    dataLetter = dataLetter.toUpperCase();
            if(!lastLetter.equals(dataLetter)){
                // A new letter first closes the previous group's table; the last group is flushed
                // after the loop. With no rows, nothing is emitted.
                if(tempTable != null)
                    sb.append(newTable(document, tempTable, style+"-table"));
                sb.append(newBlockContainer(document, newBlock(document, dataLetter, style + "-letter"), style + "-bc"));
                lastLetter = dataLetter;
                tempTable = new ArrayList<>();
                tempTable.add(listToBlocks(document, row, style+"-table-data"));
            }else{
                tempTable.add(listToBlocks(document, row, style+"-table-data"));
            }
        }
        if(tempTable != null)
            sb.append(newTable(document, tempTable, style+"-table"));
        return sb.toString();
    }

    /**
     * Converts each string into an escaped, styled block, so the row can go into newTable, whose
     * newRow inserts cells unchanged.
     */
    public static List<String> listToBlocks(PDFDocument document, List<String> data, String style){
        List<String> tmp = new ArrayList<>();
        for(String str : data){
            // newBlock already escapes '&'
            tmp.add(newBlock(document, str, style));
        }
        return tmp;
    }

    /**
     * Turns a style into attribute text. A value containing '=' and no space is already a single
     * attribute and is returned trimmed, e.g. width="50%". A single name that is empty, starts
     * with "-" or is not in the template is replaced by defaultStyle, so "report-td" falls back to
     * "td" when the template lacks it. A missing template value yields "".
     */
    public static String getStyle(PDFDocument document, String style, String defaultStyle) {
        if(!style.contains(" ") && style.contains("=")){
            return style.trim();
        }
        if(!style.contains(" ")) {
            if (style.isEmpty() || style.startsWith("-") || !document.getTemplate().hasStyle(style)) {
                style = defaultStyle.trim();
            }
        }
        String tmpStyle = document.getTemplate().getStyle(style);
        if(tmpStyle == null) tmpStyle = "";
        // A template value containing spaces is a list of tokens, each resolved again: attributes
        // pass through and names are looked up, so one style can include others. Empty results are
        // dropped. For example, the value 'base font-size="9pt"' yields the attributes of "base"
        // followed by font-size="9pt".
        if(tmpStyle.contains(" ")){
            StringBuilder combined = new StringBuilder();
            for(String stl : Utils.splitFastToArray(tmpStyle, ' ')){
                String part = getStyle(document, stl, "");
                if(!part.isEmpty())
                    combined.append(part).append(" ");
            }
            tmpStyle = combined.toString();
        }
        return tmpStyle.trim();
    }

    /**
     * Lines are the number of newlines plus one. null and "" count as one line, the single line
     * that a blank block still occupies.
     */
    private static int countLines(String text) {
        if (text == null || text.isEmpty()) return 1;
        int lines = 1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') lines++;
        }
        return lines;
    }

    private static String ensureLines(String text, int minLines) {
        if (minLines <= 1) return text == null ? "" : text;

        if (text == null || text.isEmpty()) {
            // non-breaking space, aby bunka mala výšku
            text = "\u00A0";
        }

        int current = countLines(text);
        if (current >= minLines) return text;

        StringBuilder sb = new StringBuilder(text);
        for (int i = current; i < minLines; i++) {
            sb.append('\n').append('\u00A0'); // druhý riadok aj keď je bunka prázdna
        }
        return sb.toString();
    }

    private static String normalizeIconName(String raw) {
        if (raw == null) return "";
        // odstráň nbsp, whitespace, riadkové prevody
        String v = raw.replace('\u00A0', ' ')
                .replace("\n", "")
                .replace("\r", "")
                .trim()
                .toLowerCase();

        if ("true".equals(v))  return "true";
        if ("false".equals(v)) return "false";

        return "";
    }
}
