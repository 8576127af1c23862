package app.book.render;

import app.bible.Book;
import app.bible.BookCollection;
import app.bible.ReaderSession;
import app.theme.Session;
import app.util.StringUtils;
import app.theme.ColorPalette;
import html.HtmlBuilder;
import app.core.Config;
import app.text.StyleRule;
import app.text.LineMode;

/**
 * Builds two HTML pages for the reader: the book bar with book and chapter links, and the book
 * selector grid or list. getGridWidth and getContentHeight report sizes computed by the most
 * recent renderBookGrid call.
 */
public class BookLayout extends HtmlBuilder {

    private final ReaderSession host;
    private final boolean showGlossary;
    private final boolean groupTitles;
    private final boolean listMode;
    private final boolean showSelector;
    private int availableWidth;
    private int gridWidth;
    private int contentHeight;

    private final int defaultItemWidth = 50;
    private final int defaultItemHeight = 50;
    private final int maxDropDownSize = 30;
    private final int defaultColumns = 2;
    private final int defaultSpacing = 3;

    public BookLayout(ReaderSession session) {
        super();
        host = session;
        Session context = getContext();
        showGlossary = context.hasFeature("book-show-glossary");
        groupTitles = context.hasFeature("book-group-titles");
        // The "book-selection" pref wins; the "book-select" preference value only serves as its
        // default.
        String selectorType = context.getPrefs().getString("book-selection", context.getPreferences().getString("book-select"));
        // A blank value or "list" in any letter case selects list mode; any other value lays items
        // out in a grid.
        listMode = StringUtils.isBlank(selectorType) || selectorType.equalsIgnoreCase("list");
        // Only an exact lower-case "none" hides the selector; unlike the list test this comparison
        // is case-sensitive, and a blank value shows it.
        showSelector = StringUtils.isBlank(selectorType) || !selectorType.equals("none");
    }

    private void renderBookItems(BookCollection book) {
        String theme = getContext().getThemeName();
        boolean rightToLeft = book.isRightToLeft();
        // Load book button style
        StyleRule buttonStyle = getButtonStyle(book);
        // Book button width and height
        int itemWidth, itemHeight, numCols;
        if (listMode) {
            // List mode is one full-width column, leaving the same 20 pixels of margin that
            // gridWidth adds back.
            itemWidth = availableWidth - 20;
            itemHeight = readDimension(buttonStyle, "height", defaultItemHeight);
            numCols = 1;
        } else {
            // Grid example: a 50 pixel item plus 4 for borders is 54; with availableWidth 300,
            // (300 - 20) / 54 gives 5 columns and gridWidth becomes 5 * 54 + 20 = 290. The
            // division is integer, so the floor call does not change the result.
            itemWidth = readDimension(buttonStyle, "width", defaultItemWidth);
            itemHeight = readDimension(buttonStyle, "height", defaultItemHeight);
            // Plus 4 pixels for table borders
            itemWidth += 4;
            // Compute number of columns in the grid
            numCols = (int) Math.floor((availableWidth - 20) / itemWidth);
        }
        // Get group title style dimensions
        StyleRule groupTitleStyle = getContext().getStyle("ui.text.book-group-title",
                book, null);
        // contentHeight starts at 48 and grows by titleHeight per group title and by itemHeight +
        // 4 per row. Example with default heights: one title and two rows give 48 + 50 + 54 + 54 =
        // 206.
        int titleHeight = readDimension(groupTitleStyle, "height",
                defaultItemHeight);
        // Compute width of grid
        gridWidth = (itemWidth * numCols) + 20;
        // Set initial height of grid
        contentHeight = 48;
        // Iterate over all selector buttons
        String rowText = "", groupName = "";
        // itemIndex counts every page, hidden ones included, so the "B-" link index always equals
        // the page's position in book.getPages().
        int colIndex = 0, itemIndex = 0;
        boolean table = false, row = false;
        // A group title is emitted when a grouped page differs from the last group, or when an
        // ungrouped page follows a grouped one. Because groupName starts empty, leading ungrouped
        // pages get no title. Each title closes the open table, so every group gets its own table.
        for (Book page : book.getPages()) {
            if (!isVisible(page)) {
                // Skipping must still advance the index, or links after a hidden glossary page
                // would point to the wrong page.
                itemIndex += 1;
                continue;
            }
            // Add group name when the group changes
            if (groupTitles && ((page.hasGroup() &&
                    !groupName.equals(page.getGroup()))
                    || (!page.hasGroup() && StringUtils.isNotBlank(groupName)))) {
                // Close current table
                if (table) {
                    // Close current row and empty cells
                    if (row) {
                        // Pad the partial row with empty cells so every row has numCols cells; in
                        // right-to-left books the padding goes on the left.
                        while (colIndex < numCols) {
                            rowText = emptyCell(rowText, rightToLeft);
                            colIndex += 1;
                        }
                        // Insert row HTML line so far
                        appendLine(rowText);
                        // Insert HTML line for end of row
                        appendLine("</tr>");
                        // Cleared so the next visible page opens a fresh row in the new table.
                        row = false;
                    }
                    // Insert HTML line for end of table
                    appendLine("</table>");
                    // Indicate that current table is closed
                    table = false;
                }
                // Extract group name for page
                groupName = page.getGroup();
                // Insert HTML for group title
                appendLine(divWithText("book-group", getGroupTitle(page)));
                // Update grid height for group title
                contentHeight += titleHeight;
            }
            // Open new table when necessary
            if (!table) {
                // Insert HTML line for opening new table
                appendLine("<table>");
                // Indicate that current table is open
                table = true;
                // A new table never continues a row from the previous one.
                row = false;
            }
            // Open new row when necessary
            if (!row) {
                // Insert HTML line for opening new row
                appendLine("<tr class='book-row'>");
                // Update grid height for added row
                contentHeight += itemHeight + 4;
                // Indicate the there is no text in the row so far
                rowText = "";
                // Indicate that the current row is open
                row = true;
                // Indicate zero columns in the row so far
                colIndex = 0;
            }
            // Button label falls back to the book code when blank
            String label;
            // List items show the full name, grid items the abbreviation; both fall back to the
            // book code when blank.
            if (listMode) {
                label = page.getName();
                if (StringUtils.isBlank(label)) {
                    label = page.getCode();
                }
            } else {
                label = page.getAbbreviation();
                if (StringUtils.isBlank(label)) {
                    label = page.getCode();
                }
            }
            // Set direction for current item
            String dirStyle = "direction: " + (book.getStyleFor(page).isRightToLeft() ?
                    "rtl" : "ltr") + "; ";
            // Set background color for current item
            if (!listMode && StringUtils.isNotBlank(page.getSubGroup())) {
                // Sub-group colouring applies only to grid items and uses the current theme's
                // colour for that sub-group name.
                String subGroupColor = getContext().getColors().getColor(page.getSubGroup(),
                        theme);
                dirStyle += "background-color: " + subGroupColor + "; ";
            }
            // dirStyle always holds a direction rule here, so every cell gets a style attribute.
            if (StringUtils.isNotBlank(dirStyle)) {
                dirStyle = " style='" + dirStyle + "'";
            }
            // Button name link href
            String href = "B-" + Integer.toString(itemIndex);
            // Insert HTML line for button name link
            String text = "<a href=\"" + href + "\">" + label + "</a>";
            // Append HTML line for table cell
            rowText = joinCell(rowText, "<td class='book-item'" + dirStyle +
                    ">" + text + "</td>", rightToLeft);
            // Increment column index
            colIndex += 1;
            // Insert row HTML line so far
            if (colIndex == numCols) {
                // Insert row HTML line so far
                appendLine(rowText);
                // Insert HTML line for end of row
                appendLine("</tr>");
                // Indicate that current row is closed
                row = false;
            }
            // Increment button index
            itemIndex += 1;
        }
        // Close final table when necessary
        if (table) {
            // Close current row and empty cells
            if (row) {
                // Same padding as at a group change, applied to the last row.
                while (colIndex < numCols) {
                    rowText = emptyCell(rowText, rightToLeft);
                    colIndex += 1;
                }
                // Insert row HTML line so far
                appendLine(rowText);
                // Insert HTML line for end of row
                appendLine("</tr>");
                // Indicate that current row is closed
                row = false;
            }
            // Insert HTML line for end of table
            appendLine("</table>");
            // Indicate that current table is closed
            table = false;
        }
    }

    /**
     * In right-to-left books each new cell is prepended, so the first page ends up rightmost in
     * its row.
     */
    private String joinCell(String row, String addition, boolean rightToLeft) {
        if (rightToLeft) {
            return addition + row;
        }
        return row + addition;
    }

    /**
     * Padding follows the same rule as joinCell, landing after the last item in reading order.
     */
    private String emptyCell(String row, boolean rightToLeft) {
        String empty = "<td></td>";
        if (rightToLeft) {
            return empty + row;
        }
        return row + empty;
    }

    private StyleRule getButtonStyle(BookCollection book) {
        String category = listMode ? "ui.button.book-list" : "ui.button.book-grid";
        return getContext().getStyle(category, book, null);
    }

    /**
     * Any parsed value of zero or below falls back to defaultValue.
     */
    private int readDimension(StyleRule style, String dimension, int defaultValue) {
        int numericValue = StringUtils.parseFirstInt(style.getProperty(dimension));
        if (numericValue <= 0) {
            return defaultValue;
        }
        return numericValue;
    }

    private Session getContext() {
        return host.getSettings();
    }

    private String getDropDownIcon() {
        return "ic_arrow_drop_down_24_white.png";
    }

    private String getGroupTitle(Book page) {
        String groupTitle = page.groupIdFor(page.getGroup());
        if (StringUtils.isNotBlank(groupTitle)) {
            return translate(groupTitle);
        }
        return "";
    }

    private boolean hasSelector() {
        return showSelector;
    }

    private boolean isRightToLeft() {
        // Only the value 1 means right-to-left; the default 0 and every other value mean
        // left-to-right.
        int layoutDirection = getContext().getPrefs().getInt("layout-direction", 0);
        return layoutDirection == 1;
    }

    /**
     * Glossary pages appear only when the "book-show-glossary" feature is on; all other pages are
     * always visible.
     */
    private boolean isVisible(Book page) {
        if (page.isGlossary()) {
            return showGlossary;
        }
        return true;
    }

    /**
     * Every occurrence of "sp" is replaced, wherever it appears in the CSS text; "12sp" becomes
     * "12px".
     */
    private String spToPx(String style) {
        return style.replace("sp", "px");
    }

    /**
     * Style sheet for the book bar. Alignment and float follow the layout direction preference,
     * not the book's own direction.
     */
    private void writeBookStyles(BookCollection book, Book page) {
        // Access configuration
        Config config = host.getSettings();
        // Insert font face styles
        appendFontFaces(config.getFonts(), getPrefix(), config.isEmbedFonts(),
                getOutputBuffer());
        // Get selector background
        String selectorBack = config.getStyleValue("ui.bar.action",
                "background-color");
        // Load book and chapter selector styles
        StyleRule bookSelector = getContext().getStyle("ui.selector.book", book,
                page);
        StyleRule chapterSelector = getContext().getStyle("ui.selector.chapter",
                book, page);
        // Determine text alignment for title
        String alignmentStyle = "text-align: ";
        String alignmentSide = isRightToLeft() ? "right" : "left";
        alignmentStyle += alignmentSide + "; ";
        // Get float style
        String floatStyle = "";
        // Only right-to-left layouts float the table, pushing it to the right edge.
        if (isRightToLeft()) {
            floatStyle += "float: " + alignmentSide + "; ";
        }
        // Write HTML body and table style
        appendLine("body, html {height: 100%;}");
        // Hidden overflow keeps the bar from scrolling; the background matches the action bar
        // colour.
        appendLine("body {overflow: hidden; background-color: " +
                selectorBack + "; margin: 0px; }");
        appendLine("table.book-table { height: 100%; margin: 0px; " +
                "table-layout: fixed; border-collapse: collapse; " +
                floatStyle + "}");
        appendLine("tr.book-row { height: 100%; }");
        // Write style for book table cell for selector
        String bookNameStyle = "td.book-name { white-space: nowrap; text-overflow: ellipsis; vertical-align: middle; ";
        bookNameStyle += alignmentStyle;
        bookNameStyle += spToPx(bookSelector.toCss(LineMode.SINGLE_LINE)) + "}";
        appendLine(bookNameStyle);
        String chapterNumberStyle = "td.chapter-number { white-space: nowrap; " +
                "vertical-align: middle; ";
        chapterNumberStyle += alignmentStyle;
        chapterNumberStyle += spToPx(chapterSelector.toCss(LineMode.SINGLE_LINE)) +
                "}";
        // Write styles for anchor tags in selector
        appendLine(chapterNumberStyle);
        appendLine("a { text-decoration: none; color: inherit; " +
                "background-color: inherit; }");
        // Turn off selection highlighting in WebView
        appendLine("* { -webkit-tap-highlight-color: rgba(0, 0, 0, 0); }");
    }

    /**
     * Style sheet for the selector grid. It changes properties on the fetched item and title
     * styles before converting them to CSS.
     */
    private void writeGroupStyles(BookCollection book) {
        // Access configuration
        Config config = host.getSettings();
        ColorPalette palette = config.getColorPalette();
        String theme = config.getThemeName();
        // Insert font face styles
        appendFontFaces(config.getFonts(), getPrefix(), config.isEmbedFonts(), getOutputBuffer());
        // Text alignment for book items
        String groupTextAlign = listMode ?
                (book.isRightToLeft() ? "right" : "left") : "center";
        // Fetch book item and group title styles
        StyleRule bookItemStyle;
        StyleRule groupTitleStyle;
        bookItemStyle = getButtonStyle(book);
        groupTitleStyle = getContext().getStyle("ui.text.book-group-title", book, null);
        // Set before toColoredCss so it overrides any alignment in the configured style.
        bookItemStyle.setProperty("text-align", groupTextAlign);
        // Get height attribute from selector style
        int height = readDimension(bookItemStyle, "height", defaultItemHeight);
        // Height moves from the cell to the row rule below, so it is removed from the cell CSS.
        bookItemStyle.removeProperty("height");
        // Get width attribute from selector style
        int width = readDimension(bookItemStyle, "width", defaultItemWidth);
        // Width of book button when it is a list item
        String itemWidth = listMode ? "width: 100%; " : "";
        bookItemStyle.removeProperty("width");
        // Provide a default amount of padding for the cell contents
        int cellPadding = listMode ? 6 : 3;
        // List rows get 6 pixels of padding and grid cells 3; titles match the items.
        bookItemStyle.setProperty("padding", Integer.toString(cellPadding) + "px");
        groupTitleStyle.setProperty("padding", Integer.toString(cellPadding) + "px");
        // Get background color attribute from popup style
        String backColor = palette.getColor("PopupBackgroundColor",
                getContext().getThemeName());
        // Write HTML body style
        appendLine("body { background-color: " + backColor + "; }");
        // Write style for selector cell group title
        String groupTitleStyleText = spToPx(groupTitleStyle.toColoredCss(palette,
                theme, LineMode.SINGLE_LINE));
        String titleStyle = "div.book-group { " + groupTitleStyleText + "}";
        appendLine(titleStyle);
        // Write style for selector cell tables, rows, and cells
        int bordWidth = 4;
        appendLine("table { width: 100%; border-collapse: collapse; " +
                "table-layout: fixed; }");
        // The 4 pixel border in the background colour reads as spacing between cells and
        // corresponds to the 4 pixels renderBookItems adds to each item width and row height.
        appendLine("table, th, td { border: " + Integer.toString(bordWidth) +
                "px solid " + backColor + "; }");
        // The row height comes from the item style's height, or 50 when it has none.
        appendLine("tr.book-row { height: " + Integer.toString(height) + "px; }");
        // Cell styles are applied to contents of book link button
        String styleString = spToPx(bookItemStyle.toColoredCss(palette, theme,
                LineMode.SINGLE_LINE));
        String cellStyle = "td.book-item { " + itemWidth +
                "vertical-align: middle; white-space: nowrap; " +
                "text-overflow: ellipsis; " + styleString + "}";
        appendLine(cellStyle);
        // CSS style for block selector link
        appendLine("td.book-item a { display: block; width: 100%; " +
                "text-decoration: none; color: inherit; " +
                "background-color: inherit; }");
        // Turn off selection highlighting in WebView
        appendLine("* { -webkit-tap-highlight-color: rgba(0, 0, 0, 0); }");
    }

    // Navigation UI
    public String renderBookBar(BookCollection book, Book page, String chapterNumber) {
        // Begin HTML document
        writeDocumentStart();
        // Process HTML head and writes style settings
        openHead();
        writeCharset();
        writeViewport();
        openStyle();
        writeBookStyles(book, page);
        closeStyle();
        closeHead();
        // Begin HTML body
        openBody();
        // A single-row table. Links use the href "B" for the book and "C" for the chapter; grid
        // items use "B-" plus the page index.
        appendLine("<table class=\"book-table\">");
        // Determine live UI elements for book bar
        appendLine("<tr class=\"book-row\">");
        // Determine name of current book
        String bookName = page.getName();
        if (StringUtils.isBlank(bookName)) {
            bookName = page.getCode();
        }
        String bookNameBlock, creditLine;
        if (hasSelector()) {
            creditLine = "B";
            bookNameBlock = "<td class='book-name'><a href='" + creditLine + "'>" + bookName + "</a></td>";

        } else {
            bookNameBlock = "<td class='book-name'>" + bookName + "</td>";
        }
        // Drop-down arrow image and link
        String dropDownIcon = "<img src=\"" + getDropDownIcon() + "\" />" ;
        // The book drop-down always links to "B" and is emitted only when the selector is shown.
        String dropDownBlock = "<td class='book-drop-down'><a href='B'>" + dropDownIcon + "</a></td>";
        String chapterBlock = "";
        String chapterDropDown = "";
        // Chapter cells need a non-blank chapter number; the chapter drop-down also needs the
        // "show-chapter-selector" feature and is otherwise an empty line. Right-to-left layouts
        // emit the cells in reverse order.
        if (StringUtils.isNotBlank(chapterNumber)) {
            chapterBlock = "<td class='chapter-number'><a href='C'>" + chapterNumber + "</a></td>";
            if (getContext().hasFeature("show-chapter-selector")) {
                chapterDropDown = "<td class='book-drop-down'><a href='C'>" + dropDownIcon + "</a></td>";
            }
        }
        // Position user interface elements, depending upon writing direction
        if (isRightToLeft()) {
            // Insert chapter number and drop-down
            if (StringUtils.isNotBlank(chapterBlock)) {
                // Insert HTML line for chapter dropdown
                appendLine(chapterDropDown);
                // Insert HTML line for chapter number block
                appendLine(chapterBlock);
            }
            // Add book drop-down option to UI
            if (hasSelector()) {
                // Insert HTML line for book selector arrow
                appendLine(dropDownBlock);
            }
            // Insert HTML line for book selector button
            appendLine(bookNameBlock);
        } else {
            // Insert HTML line for book selector button
            appendLine(bookNameBlock);
            // Show book selector drop-down icon as dictated by settings
            if (hasSelector()) {
                // Insert HTML line for book selector arrow
                appendLine(dropDownBlock);
            }
            // Insert chapter number and drop-down
            if (StringUtils.isNotBlank(chapterBlock)) {
                // Insert HTML line for chapter number block
                appendLine(chapterBlock);
                // Insert HTML line for chapter dropdown
                appendLine(chapterDropDown);
            }
        }
        appendLine("</tr>");
        appendLine("</table>");
        // End HTML body
        closeBody();
        // End HTML document
        closeHtml();
        // Return HTML document
        return getOutputText();
    }

    // Selector UI
    public String renderBookGrid(BookCollection book, int width) {
        // Width available for the grid
        availableWidth = width;
        // Create index for word lookups
        host.buildWordIndex();
        // Begin HTML document
        writeDocumentStart();
        // Process HTML head and writes style settings
        openHead();
        writeCharset();
        writeViewport();
        openStyle();
        writeGroupStyles(book);
        closeStyle();
        closeHead();
        // Begin HTML body
        openBody();
        // Sets gridWidth and contentHeight, so the getters are meaningful only after this call.
        // Styles are written first because they belong in the head.
        renderBookItems(book);
        // End HTML body
        closeBody();
        // End HTML document
        closeHtml();
        // Return HTML document
        return getOutputText();
    }

    // Size information available after table is rendered
    public int getContentHeight() {
        // Zero before the first renderBookGrid call.
        return contentHeight;
    }

    public int getGridWidth() {
        return gridWidth;
    }
}
