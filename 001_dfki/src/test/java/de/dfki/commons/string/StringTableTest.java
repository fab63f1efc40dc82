/*
 * Tests StringTable.layout, which aligns tab-separated cells into columns and turns dash lines
 * into rules. It also honours column specs written in the cells, such as :r, :5c and :2.
 */
package de.dfki.commons.string;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

public class StringTableTest
{
    @Test
    public void layoutAlignsColumnsWithRulesAndDashCells()
    {
        // In the expected text the :r spec right-aligns b and x under yy, and the dash line
        // becomes a rule under each column.
        String table = StringTable.layout(List.of("a\t:r b", "-----", "long\tx", "----\tyy"));
        assertEquals("a        b\n"
            + "----    --\n"
            + "long     x\n"
            + "----    yy", table);
    }

    @Test
    public void widthsCutCentreAndPadShortLinesWithBarSeparator()
    {
        // The last line has only one cell and is padded with an empty one. :2 cuts toolong to to,
        // and the | separator becomes + on the rule.
        String table = StringTable.layout("x\t:5c ab\n-----\n:2 toolong", "|");
        assertEquals(" x  |  ab   \n"
            + "----+-------\n"
            + " to |       ", table);
    }
}
