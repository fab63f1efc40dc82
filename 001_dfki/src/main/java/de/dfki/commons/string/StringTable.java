/*
 * Lays out tab-separated lines of text as a plain-text table with padded columns. layout splits
 * the text into lines, and getColumnFlavors makes a first pass that merges the cells at each
 * position into one Column holding the largest size and the first alignment seen.
 * fillInSpacesAndSeparators then makes a second pass that pads, aligns, truncates or rules each
 * cell against that merged Column. A cell may start with a prefix such as ":5r" to set its width
 * and alignment.
 */
package de.dfki.commons.string;

import java.util.ArrayList;
import java.util.List;

public class StringTable
{
    /**
     * Parsed form of one cell, also reused as the merged per-column description built by
     * getColumnFlavors.
     */
    private static class Column
    {
        public String text;
        /**
         * Width in characters: the trimmed text length, or a number given in a ":" prefix.
         */
        public Integer size;
        /**
         * One of 'l', 'c' or 'r' from a ":" prefix, otherwise null so a wider rule can decide.
         */
        public Character align;

        /**
         * A null cell leaves all fields null.
         */
        public Column(String s)
        {
            if (s == null)
                return;
            text = s;
            size = s.length();
            if (!s.startsWith(":"))
            {
                // size is number of chars inside the text
                text = text.trim();
                size = text.length();
                return;
            }
            // format prefix may give size and alignment (like in ":5r text")
            s = s.substring(1);
            int space = s.indexOf(" ");
            String format = space >= 0 ? s.substring(0, space) : s;
            text = space >= 0 ? s.substring(space + 1) : "";
            text = text.trim();
            size = text.length();
            if (format.length() <= 0)
                return;
            char al = format.charAt(format.length() - 1);
            if ("lcr".indexOf(al) >= 0)
            {
                align = al;
                format = format.substring(0, format.length() - 1);
            }
            if (format.length() <= 0)
                return;
            // A format that is not a number, such as ":x", keeps size as the text length.
            try
            {
                size = Integer.parseInt(format);
            }
            catch (NumberFormatException e) {}
        }
    }

    /**
     * A whole line starting with this, untrimmed, is drawn as a rule across every column.
     */
    public static final String LINE_ROW = "-----";

    public static final String LINE_ROW_CR = LINE_ROW + " \n";

    /**
     * A cell whose trimmed text starts with this is filled with dashes to the column width.
     */
    public static final String LINE_CELL = "----";

    public static String layout(String multiLineStringWithTabs)
    {
        // Four spaces between columns, with no padding inside cells.
        return layout(multiLineStringWithTabs, "    ", "", "");
    }

    public static String layout(String multiLineStringWithTabs, String columnSeparator)
    {
        // One space pads each side of every cell.
        return layout(multiLineStringWithTabs, columnSeparator, " ", " ");
    }

    public static String layout(
        String multiLineStringWithTabs,
        String columnSeparator,
        String columnPrefix,
        String columnPostfix)
    {
        // String.split drops trailing empty strings, so trailing newlines add no rows.
        String[] lines = multiLineStringWithTabs.split("\n");
        // Widths must be known from all lines before any line is padded, hence two passes.
        ArrayList<Column> columnFlavors = getColumnFlavors(lines);
        return fillInSpacesAndSeparators(
            lines,
            columnFlavors,
            columnSeparator,
            columnPrefix,
            columnPostfix);
    }

    public static String layout(String... linesWithTabs)
    {
        return layout(String.join("\n", linesWithTabs));
    }

    public static String layout(List<String> linesWithTabs)
    {
        return layout(String.join("\n", linesWithTabs));
    }

    public static void main(String[] args)
    {
        // The ":c" cell centres the sex column, and ":5r" right-aligns age in at least five
        // characters; the name column becomes 13 wide from "Maria-Dolores".
        String s = ("name   \t:c   sex   \t:5r   age \n"
            + "-------- \n"
            + "Karl \t m \t 30 \n"
            + "Linda \t f \t 5 \n"
            + "Maria-Dolores \t f \t 8 \n"
            + "Gustav \t m \t 102");
        System.out.println(s + "\n\n");
        s = layout(s, "|");
        System.out.println(s + "\n\n");
    }

    // --------------------------------------------------------------
    // private stuff
    // --------------------------------------------------------------

    private static String fillInSpacesAndSeparators(
        String[] lines,
        ArrayList<Column> columnFlavors,
        String columnSeparator,
        String columnPrefix,
        String columnPostfix)
    {
        String s = "";
        boolean preHeader = true;
        boolean first = true;
        for (String line : lines)
        {
            if (first)
                first = false;
            else
                s += "\n";
            // Until the first non-blank line, blank lines are not padded into empty cells.
            if (preHeader)
            {
                if (line.trim().length() <= 0)
                {
                    continue;
                }
                preHeader = false;
            }
            if (line.startsWith(LINE_ROW))
            {
                for (int i = 0; i < columnFlavors.size(); i++)
                {
                    // With "|" as the separator, rule rows use "+" at the junctions so they line
                    // up with the bars.
                    if (i > 0)
                        if (columnSeparator.equals("|"))
                            s += "+";
                        else
                            s += columnSeparator;
                    Column flavor = columnFlavors.get(i);
                    // The rule spans the cell plus its padding; for example, width 6 with " " on
                    // each side gives 8 dashes.
                    int len = flavor.size;
                    if (columnPrefix != null)
                        len += columnPrefix.length();
                    if (columnPostfix != null)
                        len += columnPostfix.length();
                    s += StringUtil.chars('-', len);
                }
            }
            else
            {
                String[] columns = line.split("\t");
                for (int i = 0; i < columns.length; i++)
                {
                    // Each cell is parsed again so a prefix in this cell can override the column's
                    // alignment.
                    Column column = new Column(columns[i]);
                    if (i > 0)
                        s += columnSeparator;
                    // getColumnFlavors saw the same lines, so there is a flavor for every index
                    // reached here.
                    Column flavor = columnFlavors.get(i);
                    String text = column.text;
                    if (text.startsWith(LINE_CELL))
                    {
                        int len = flavor.size;
                        if (columnPrefix != null)
                            len += columnPrefix.length();
                        if (columnPostfix != null)
                            len += columnPostfix.length();
                        s += StringUtil.chars('-', len);
                    }
                    else
                    {
                        // The flavor size is at least this cell's own size, so text is cut only
                        // when a ":" prefix declares a width smaller than its own text.
                        if (text.length() > flavor.size)
                            text = text.substring(0, flavor.size);
                        int fill = flavor.size - text.length();
                        int fillLeft = 0;
                        int fillRight = fill;
                        // Alignment precedence is the cell's own, then the column's, then left.
                        Character align = column.align;
                        if (align == null)
                            align = flavor.align;
                        if (align == null)
                            align = 'l';
                        if (align == 'r')
                        {
                            fillLeft = fill;
                            fillRight = 0;
                        }
                        else if (align == 'c')
                        {
                            // Centring puts the odd space on the right; a fill of 5 gives 2 left
                            // and 3 right.
                            fillLeft = fill / 2;
                            fillRight = fill - fillLeft;
                        }
                        if (columnPrefix != null)
                            s += columnPrefix;
                        s += StringUtil.spaces(fillLeft);
                        s += text;
                        s += StringUtil.spaces(fillRight);
                        if (columnPostfix != null)
                            s += columnPostfix;
                    }
                }
                // Rows with fewer cells are padded with blank cells so separators stay aligned.
                for (int i = columns.length; i < columnFlavors.size(); i++)
                {
                    if (i > 0)
                        s += columnSeparator;
                    if (columnPrefix != null)
                        s += columnPrefix;
                    Column flavor = columnFlavors.get(i);
                    s += StringUtil.spaces(flavor.size);
                    if (columnPostfix != null)
                        s += columnPostfix;
                }
            }
        }
        return s;
    }

    private static ArrayList<Column> getColumnFlavors(String[] lines)
    {
        ArrayList<Column> columnFlavors = new ArrayList<>();
        for (int l = 0; l < lines.length; l++)
        {
            String line = lines[l];
            Column[] columns = getColumns(line);
            for (int i = 0; i < columns.length; i++)
            {
                Column flavor = safeGet(columnFlavors, i);
                // Dash cells are skipped so they stretch to the column width rather than set it,
                // though their position still gets a flavor.
                if (columns[i].text.startsWith(LINE_CELL))
                    continue;
                flavor.size = Math.max(flavor.size, columns[i].size);
                // The first explicit alignment in a column wins for the whole column.
                if (flavor.align == null)
                    flavor.align = columns[i].align;
            }
        }
        return columnFlavors;
    }

    /**
     * Grows the list with empty Columns of size 0 and null alignment until index exists, so a
     * later line with more cells widens the table.
     */
    private static Column safeGet(ArrayList<Column> arrayList, int index)
    {
        for (int i = arrayList.size(); i <= index; i++)
            arrayList.add(new Column(""));
        return arrayList.get(index);
    }

    private static Column[] getColumns(String line)
    {
        // Trailing tabs add no cells, because String.split drops trailing empty strings.
        String[] columnStrings = line.split("\t");
        Column[] columns = new Column[columnStrings.length];
        for (int i = 0; i < columnStrings.length; i++)
        {
            columns[i] = new Column(columnStrings[i]);
        }
        return columns;
    }

}
