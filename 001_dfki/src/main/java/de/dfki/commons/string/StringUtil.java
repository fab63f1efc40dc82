/*
 * Static string helpers for padding, subsequence abbreviation tests, repeated trimming of tokens,
 * line indentation, null-or-empty checks, first-letter case changes, and Base64 text conversion.
 * Each method stands alone, and they share no state.
 */
package de.dfki.commons.string;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class StringUtil
{
    public static String spaces(int n)
    {
        return chars(' ', n);
    }

    /**
     * Builds the string by appending one character at a time; n of zero or less gives "".
     */
    public static String chars(char ch, int n)
    {
        String s = "";
        for (int i = 0; i < n; i++)
            s += ch;
        return s;
    }

    /**
     * Checks, ignoring case, that abbrev's letters occur in order within a strictly longer string;
     * "stab" matches "StringTable" at positions 0, 1, 7 and 8.
     */
    public static boolean isAbbreviation(String string, String abbrev)
    {
        if (string == null || abbrev == null || string.length() <= abbrev.length())
            return false;
        string = string.toLowerCase();
        abbrev = abbrev.toLowerCase();
        int pos = 0;
        char[] sc = string.toCharArray();
        char[] abc = abbrev.toCharArray();
        for (int i = 0; i < abc.length; i++)
        {
            char currentChar = abc[i];
            // Any digit in the abbreviation rejects it outright.
            if ('0' <= currentChar && currentChar <= '9')
                return false;
            boolean isInString = false;
            // pos only moves forward, so letters must be found in order and each string character
            // is used once.
            while (pos < sc.length)
                if (sc[pos++] == currentChar)
                {
                    isInString = true;
                    break;
                }
            if (!isInString)
                return false;
        }
        return true;
    }

    /**
     * Each pass strips every token at most once from each end, and passes repeat until nothing
     * changes; trim("--a--", "-") goes "-a-", then "a".
     */
    public static String trim(String string, String... trimmable)
    {
        String temp;
        do
        {
            temp = string;
            for (String t : trimmable)
            {
                if (string.startsWith(t))
                    string = string.substring(t.length());
                if (string.endsWith(t))
                    string = string.substring(0, string.length() - t.length());
            }
        }
        while (!temp.equals(string));
        return string;
    }

    public static String trim(String s)
    {
        if (s == null)
            return null;
        return s.trim();
    }

    public static void main(String[] args)
    {
        String text = "" + //
            "Hello my darling.\n" + //
            "How are you?\n" + //
            "I'm feeling lonely here\n";
        // The first line "She said:" stays unindented, and each following line gets ">  ".
        String indentedText = indent(">  ", "She said:\n" + text, false);
        System.out.println(indentedText);

    }

    public static String indent(String indent, String text, boolean alsoIndentFirstLine)
    {
        // split drops trailing empty strings, so a final newline is recorded here and restored
        // after the last line.
        boolean endsWithNewline = text.endsWith("\n");
        String[] lines = text.split("\n");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lines.length; i++)
        {
            String line = lines[i];
            if (alsoIndentFirstLine || i > 0)
                sb.append(indent);
            sb.append(line);
            if (i < lines.length - 1 || endsWithNewline)
                sb.append("\n");
        }
        return sb.toString();
    }

    public static boolean isEmpty(String s)
    {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s)
    {
        return s != null && !s.isEmpty();
    }

    public static String firstCharToUpper(String s)
    {
        if (s == null || s.isEmpty())
            return s;
        // Goes through String.toUpperCase, which may return more than one character for some
        // letters.
        return ("" + s.charAt(0)).toUpperCase() + s.substring(1);
    }

    public static String firstCharToLower(String s)
    {
        if (s == null || s.isEmpty())
            return s;
        return ("" + s.charAt(0)).toLowerCase() + s.substring(1);
    }
    
    public static String toBase64(String src)
    {
        if (src==null)
            return null;
        // getBytes uses the platform default charset; the Base64 output is ASCII, so reading it as
        // ISO-8859-1 loses nothing.
        byte[] encoded=Base64.getEncoder().encode(src.getBytes());
        return new String(encoded, StandardCharsets.ISO_8859_1);
    }
    
    public static String fromBase64(String base64)
    {
        if (base64==null)
            return null;
        // Invalid Base64 makes Base64.Decoder throw IllegalArgumentException; the bytes are read
        // back with the platform default charset, matching toBase64.
        byte[] decoded=Base64.getDecoder().decode(base64.getBytes(StandardCharsets.ISO_8859_1));
        return new String(decoded);
    }
}
