/*
 * Tests StringUtil's small helpers by example: repeated characters, abbreviation matching,
 * repeated trimming, indenting, first-letter case, emptiness checks and Base64. It also covers how
 * each helper treats null, empty and negative input.
 */
package de.dfki.commons.string;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class StringUtilTest
{
    @Test
    public void spacesAndChars()
    {
        assertEquals("   ", StringUtil.spaces(3));
        assertEquals("--", StringUtil.chars('-', 2));
        // A negative count gives an empty string instead of throwing.
        assertEquals("", StringUtil.chars('-', -1));
    }

    @Test
    public void abbreviationNeedsCharsInOrderAndIsShorter()
    {
        // The letters must appear in order, regardless of case, and the abbreviation must be
        // shorter than the word. CFG matches, cgf breaks the order, and the full word is refused.
        assertTrue(StringUtil.isAbbreviation("config", "CFG"));
        assertFalse(StringUtil.isAbbreviation("config", "cgf"));
        assertFalse(StringUtil.isAbbreviation("config", "config"));
        assertFalse(StringUtil.isAbbreviation("config2", "c2"));
        assertFalse(StringUtil.isAbbreviation(null, "c"));
    }

    @Test
    public void trimRemovesPrefixesAndSuffixesRepeatedly()
    {
        // Prefix and suffix are removed as often as they repeat, so <<<x> loses all three < and
        // its one >. With no strings given, whitespace is trimmed.
        assertEquals("a", StringUtil.trim("--a--", "-"));
        assertEquals("x", StringUtil.trim("<<<x>", "<", ">"));
        assertEquals("a b", StringUtil.trim("  a b "));
        assertNull(StringUtil.trim(null));
    }

    @Test
    public void indentKeepsTheTrailingNewline()
    {
        // With false the first line is not indented. The trailing newline is kept and gets no
        // indent after it.
        assertEquals("a\n>  b\n", StringUtil.indent(">  ", "a\nb\n", false));
        assertEquals(">  a\n>  b", StringUtil.indent(">  ", "a\nb", true));
    }

    @Test
    public void firstCharCaseAndEmptiness()
    {
        assertEquals("Abc", StringUtil.firstCharToUpper("abc"));
        assertEquals("aBC", StringUtil.firstCharToLower("ABC"));
        // An empty string stays empty instead of failing on its first character.
        assertEquals("", StringUtil.firstCharToUpper(""));
        assertTrue(StringUtil.isEmpty(null) && StringUtil.isNotEmpty("x") && !StringUtil.isNotEmpty(""));
    }

    @Test
    public void base64BothWays()
    {
        assertEquals("aGVsbG8gd29ybGQ=", StringUtil.toBase64("hello world"));
        assertEquals("hello world", StringUtil.fromBase64("aGVsbG8gd29ybGQ="));
        // Null passes through as null in both directions.
        assertNull(StringUtil.toBase64(null));
        assertNull(StringUtil.fromBase64(null));
    }
}
