package de.dfki.commons.ansi;

import java.awt.Color;

/**
 * Wraps text in ANSI escape sequences for a 24 bit foreground color.
 */
public class Ansi
{
    public static final Color DARK_CYAN = new Color(0, 139, 139);

    public static final Color DARK_GOLD = new Color(184, 134, 11);

    private static final String RESET = "\u001b[0m";

    private final String escape;

    private Ansi(String escape)
    {
        this.escape = escape;
    }

    public static Ansi fg(Color color)
    {
        // The 38;2;r;g;b sequence sets a 24 bit foreground color, e.g. DARK_CYAN gives
        // ESC[38;2;0;139;139m.
        return new Ansi("\u001b[38;2;" + color.getRed() + ";" + color.getGreen() + ";" + color.getBlue() + "m");
    }

    /**
     * The text in this color, followed by a reset to the terminal's default.
     */
    public String text(String text)
    {
        // The reset keeps the color from spilling into later output.
        return escape + text + RESET;
    }
}
