package at.meldalin.app.gui.data.TextComponents;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Word wrap and time texts. The lines keep every character of the text, spaces included, so their
 * lengths add up to the text's length.
 */
public class TextFormater
{

    public static Vector getLines(String text, Font font, int width)
    {
        return getLines(text, font, new int[]
        {width});
    }

    /**
     * Line i is at most widths[i] pixels wide, and lines after the last width use the last one. A
     * line breaks after the last space that fits, within a word longer than the line, and takes
     * at least one character, so an empty text gives one empty line and width 0 one character
     * a line.
     */
    public static Vector getLines(String text, Font font, int[] widths)
    {
        Vector lines = new Vector();
        int length = text.length();
        int start = 0;
        while (start < length || lines.size() == 0)
        {
            int width = widths[Math.min(lines.size(), widths.length - 1)];
            int end = start;
            int used = 0;
            int lastBreak = -1;
            while (end < length && used + font.charWidth(text.charAt(end)) <= width)
            {
                used += font.charWidth(text.charAt(end));
                end++;
                if (text.charAt(end - 1) == ' ')
                {
                    lastBreak = end;
                }
            }
            if (end < length)
            {
                if (text.charAt(end) == ' ')
                {
                    // a space needs no room at the end of a line
                    end++;
                } else if (lastBreak != -1)
                {
                    end = lastBreak;
                } else if (end == start)
                {
                    end++;
                }
            }
            lines.addElement(text.substring(start, end));
            start = end;
        }
        return lines;
    }

    /**
     * Minutes and seconds of a time in microseconds: 5000000 gives "0:05", 62000000 "1:02".
     */
    public static String timeString(long microseconds)
    {
        long seconds = microseconds / 1000000;
        long s = seconds % 60;
        return (seconds / 60) + ":" + (s < 10 ? "0" : "") + s;
    }
}
