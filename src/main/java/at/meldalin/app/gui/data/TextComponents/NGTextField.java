/*
 * A multi-line text entry element for a phone keypad that builds text by multi-tap. keyPressed
 * stamps the press time, animate commits a long press as the key's last character, and keyReleased
 * cycles or inserts characters, moves the cursor or toggles case. The text lives in a StringBuffer
 * with one absolute cursor index. updateLines re-splits it after each edit and each change of
 * lineStart, into the visible window (visibleText, lineStart to lineEnd) and into all lines with
 * their start offsets; paint, the arrow keys and deletion read both. Blinking and long-press
 * commits happen only when animate runs, and paint shows a popup of the pressed key's characters
 * until the tap window ends.
 */
package at.meldalin.app.gui.data.TextComponents;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class NGTextField extends Element
{

    private Font font;

    private int visibleLines;

    /**
     * Pixel width allowed per visible row; initLineWidths sets every entry to 40. Only
     * lineWidths[0] is used to split the whole text and to scroll back.
     */
    private int lineWidths[];

    private StringBuffer text;

    /**
     * Index into text where the next character goes. It is drawn on line i when lineOffsets[i] <
     * cursor <= lineOffsets[i] plus that line's length, so an index equal to a line's start shows
     * at the end of the line before.
     */
    private int cursor;

    /**
     * lineStart and lineEnd bound, as text indices, the span covered by visibleText; lineEnd is
     * lineStart plus the lengths of the visible lines.
     */
    private int lineStart;

    private int lineEnd;

    private Vector visibleText;

    /**
     * The cursor shows for blinkOn of every blinkPeriod animate ticks, 4 of 10 here.
     */
    private int blinkPeriod = 10;

    private int blinkOn = 4;

    private int blinkTicks;

    private boolean cursorVisible;

    /**
     * Zero means no key is held; keyPressed sets it, and keyReleased or a long-press commit clears
     * it.
     */
    private long keyPressTime;

    private long keyReleaseTime;

    private int multiTapTimeout = 1000;

    private int commitTimeout = 1100;



    private int pressedKey;

    /**
     * True once a long press has inserted its character, so the release of that key inserts
     * nothing more.
     */
    private boolean committed;

    private int lastKey;

    /**
     * Number of taps of the same key within the window, minus one; it indexes the key's map modulo
     * the map's length.
     */
    private int tapCount;

    /**
     * True only during the animate call that commits a long press, which makes currentChar return
     * the key's last character.
     */
    private boolean committing;

    private char keyMap[][];

    private boolean upperCase;

    /**
     * Pixel x of the cursor within its row as last drawn by paint; the DOWN key starts from it.
     */
    private int cursorPixelOffset;

    /**
     * Column kept by adjustCursor across repeated UP presses; -1 means not yet measured, and every
     * other cursor move resets it.
     */
    private int cursorPixelX = -1;
    private Vector lines;

    /**
     * Start index in text of each entry of lines, as running sums of line lengths.
     */
    private int lineOffsets[];

    /**
     * Index into lines of the row drawn at the top.
     */
    private int firstLine;

    private NGTextField(int id, int posX, int posY, int size, ActionListener listener)
    {
        super(3, 0, 0, 0, null);


        font = GUIManager.plainmedium;
        this.text = new StringBuffer();

        this.keyMap = InputKeyMaps.KEYMAP_LOWER;

    }

    public NGTextField(int lines)
    {
        // initLineWidths and updateLines run here, before any text is entered: updateLines reads
        // lineWidths, and the arrow keys read the lines it sets.
        this(3, 0, 0, 0, null);
        this.visibleLines = lines;
        initLineWidths();
        updateLines();

    }

    protected void animate()
    {

        // Visible on ticks whose remainder modulo 10 is 0 to 3, and never while the field lacks
        // focus.
        if (focus && blinkTicks % blinkPeriod < blinkOn)
        {
            cursorVisible = true;
        } else
        {
            cursorVisible = false;
        }
        blinkTicks++;

        // a key held longer than the commit timeout inserts the last character of its map
        if (System.currentTimeMillis() - keyPressTime > commitTimeout && !committed && keyPressTime != 0)
        {
            // Clearing keyPressTime keeps this from firing twice for one hold, and committed stops
            // the release from inserting as well.
            committing = true;
            committed = true;

            keyPressTime = 0;

            int ch = currentChar(keyToIndex(pressedKey));

            if (ch != -1)
            {
                insertChar((char) ch);
                // Holding key 2 in lower case for over 1100 ms inserts '2'; tapCount returns to 0
                // so the next tap starts a new character.
                tapCount = 0;
            }
        } else
        {
            committing = false;
        }

    }

    protected void paint(Graphics g, int xOffset, int yOffset)
    {

        int x1 = x + xOffset;
        int y1 = y + yOffset;


        g.setColor(0xffffff);
        g.fillRect(x1, y1, xsize, ysize);
        g.setFont(GUIManager.boldsmall);
        g.setColor(0xbbbbbb);
        g.drawString(upperCase ? "ABC" : "abc", x1 + xsize - GUIManager.boldsmall.stringWidth("ABC"),
                y1, Graphics.LEFT | Graphics.TOP);

        g.setColor(0x535353);
        g.setFont(font);

        // Rows are font height plus 3 pixels apart. Rows past the end of lines are drawn empty,
        // and nothing is drawn while the text is empty.
        for (int i = 0; i < visibleLines && lines != null && text.length() > 0; i++)
        {
            g.drawString((firstLine + i) < lines.size() ? lines.elementAt(firstLine + i).toString() : "",
                    x1, y1 + i * (font.getHeight() + 3), Graphics.LEFT | Graphics.TOP);

            if (cursorVisible && lineOffsets != null && firstLine + i < lineOffsets.length
                    && (cursor > lineOffsets[(firstLine + i)]
                    && cursor <= (lineOffsets[firstLine + i]) + lines.elementAt(firstLine + i).toString().length()))
            {
                // Stored for the DOWN key, which measures from this offset.
                cursorPixelOffset = font.stringWidth(lines.elementAt(firstLine
                        + i).toString().substring(0, cursor - lineOffsets[firstLine + i]));
                g.drawLine(x1 + cursorPixelOffset,
                        y1 + i * (font.getHeight() + 3), x1 + cursorPixelOffset,
                        y1 + i * (font.getHeight() + 3) + font.getHeight());

            }

        }
        g.drawString("curLOff:" + firstLine + "vecsize:" + (lines != null ? lines.size() : 0) + "end:" + lineEnd + "abs:" + cursor, 75, y1,
                Graphics.LEFT | Graphics.TOP);

        // Index 0 falls in no line's range, since the test needs cursor above the offset, so it is
        // drawn here at the left edge.
        if (cursor == 0)
        {
            if (cursorVisible)
            {
                g.drawLine(x1, y1, x1, y1 + font.getHeight() + 3);
            }
        }

        // No popup once no key is held and either 1000 ms have passed since the release or a long
        // press committed; tapCount is reset at that point too.
        if (keyPressTime == 0
                && (System.currentTimeMillis() - keyReleaseTime >= multiTapTimeout || committed))
        {
            tapCount = 0;

            return;

        }

        // multi-tap popup showing the characters of the pressed key
        int tapX = x1 + 50;
        int tapY = y1 + (y1 == visibleLines - 1 ? -(font.getHeight() + 3) - 6
                : font.getHeight() + 3 + 6);



        int tapIndex = keyToIndex(pressedKey);
        if (tapIndex != -1)
        {

            // The highlighted entry is the one currentChar picks, at tapCount modulo the map
            // length.
            int tapArrayIndex = tapCount % keyMap[tapIndex].length;






            g.setColor(0x000000);
            g.fillRect(tapX, tapY, font.stringWidth(String.valueOf(keyMap[tapIndex])), font.getHeight());
            g.setColor(0xaaaaaa);
            // The highlight starts after the width of the entries before it; for 'c' on key 2 that
            // is the width of "ab".
            g.fillRect(tapX + font.stringWidth(
                    String.valueOf(keyMap[tapIndex]).substring(0, tapArrayIndex)), tapY,
                    font.stringWidth(keyMap[tapIndex][tapArrayIndex] + ""), font.getHeight());
            g.setColor(0xffffff);
            g.drawString(String.valueOf(keyMap[tapIndex]), tapX, tapY, Graphics.LEFT | Graphics.TOP);

        }

    }

    /**
     * Repeats are reported as unhandled; long presses are detected by timing in animate instead.
     */
    public boolean keyRepeated(int keyCode)
    {
        return false;

    }

    public boolean keyReleased(int key)
    {

        boolean keyEventProcessed = true;

        // This must run before lastKey and keyReleaseTime are overwritten. A release of the same
        // key within 1000 ms of the previous release counts as another tap, unless that release
        // ended a long press: its character is committed, so the next tap starts a new one.
        if (System.currentTimeMillis() - keyReleaseTime < multiTapTimeout && key == lastKey)
        {
            tapCount++;
        } else
        {
            tapCount = 0;
        }
        lastKey = committed ? 0 : key;
        keyReleaseTime = System.currentTimeMillis();
        keyPressTime = 0;

        switch (key)
        {

            // Key code -8 deletes the character before the cursor.
            case -8:
                deleteChar();
                break;

            case GUIManager.RIGHT:

                // RIGHT steps forward unless at the end of the text. When the cursor passes
                // lineEnd, the window drops its first visible line and firstLine follows.
                if (getAbsoluteCursor() != text.length())
                {
                    setAbsoluteCursor(getAbsoluteCursor() + 1);
                }

                if (cursor > lineEnd)
                {
                    advanceLineStart(visibleText.elementAt(0).toString());

                    firstLine++;

                    updateLines();

                }

                cursorPixelX = -1;
                break;

            case GUIManager.LEFT:
                if (getAbsoluteCursor() != 0)
                {
                    setAbsoluteCursor(getAbsoluteCursor() - 1);
                }

                // LEFT scrolls the window back when the cursor reaches lineStart. It then moves
                // firstLine up when the cursor is at or before the start of the top row, where
                // paint would show it on the row above.
                if ((cursor <= lineStart) && lineStart != 0)
                {
                    moveLineStartBack();

                    updateLines();

                }

                if (cursor != 0 && (cursor <= lineOffsets[firstLine]))
                {

                    firstLine--;

                }

                cursorPixelX = -1;
                break;


            case GUIManager.UP:

                adjustCursor();
                break;

            case GUIManager.DOWN:

                // && binds tighter than ||, so DOWN stops with one visible row already showing the
                // end of the text, or whenever fewer lines than rows are visible.
                if (0 == visibleLines - 1
                        && lineEnd >= text.length()
                        || visibleText.size() < visibleLines)
                {
                    break;
                }

                if (0 == visibleLines - 1
                        && lineEnd < text.length())
                {

                    advanceLineStart(visibleText.elementAt(0).toString());
                    updateLines();
                }


                // desiredIndex is the first index after the cursor where the width counted from
                // cursorPixelOffset passes 40; with 6-pixel characters and an offset of 10, that
                // is cursor + 5, at 46 pixels. It stays 0 if the rest of the text never passes 40.
                int currentPos = cursorPixelOffset, charoffset = 0, desiredIndex = 0;

                for (int i = cursor; i < text.length(); i++)
                {

                    currentPos += font.stringWidth(text.charAt(i) + "");
                    if (currentPos > lineWidths[0])
                    {
                        desiredIndex = i;
                        break;
                    }
                }

                String upperString;
                int upperPixels = 0;

                upperString = visibleText.elementAt(1).toString();

                // charoffset counts the characters of the second visible line up to the first that
                // passes cursorPixelOffset; with 6-pixel characters and offset 10 it stops at 1,
                // since 12 > 10.
                for (charoffset = 0; charoffset < upperString.length(); charoffset++)
                {

                    upperPixels += font.stringWidth(upperString.charAt(charoffset) + "");
                    if (upperPixels > cursorPixelOffset)
                    {
                        break;
                    }
                }




                // In the example above the new cursor is cursor + 5 + 1.
                setAbsoluteCursor(desiredIndex + charoffset);


                break;

            // The star key swaps the map used by keys 2 to 9; the case label in paint follows
            // upperCase.
            case Canvas.KEY_STAR:
                upperCase = !upperCase;
                if (upperCase)
                {
                    keyMap = InputKeyMaps.KEYMAP_UPPER;

                } else
                {
                    keyMap = InputKeyMaps.KEYMAP_LOWER;

                }

                break;

            default:

                // A repeated tap (tapCount > 0) first deletes the character that the previous tap
                // inserted, so three quick taps of key 2 leave 'c'. Keys without a map, and the
                // release after a long press, return false.
                int ch = currentChar(keyToIndex(key));

                if (ch != -1 && !committed)
                {
                    if (tapCount > 0)
                    {
                        deleteChar();
                    }

                    insertChar((char) ch);
                } else
                {

                    keyEventProcessed = false;
                }
                break;
        }

        return keyEventProcessed;


    }

    public boolean keyPressed(int keyCode)
    {
        // Arms the long-press check in animate; returning false reports the press as unhandled.
        keyPressTime = System.currentTimeMillis();
        pressedKey = keyCode;
        committed = false;

        return false;

    }

    public boolean doEvent(int event_type)
    {
        // 10031 is the "Löschen" soft key: it deletes as the clear key does
        if (event_type == 10031)
        {
            deleteChar();
            return true;
        }
        return false;

    }

    private static int keyToIndex(int key)
    {

        int i = -1;

        // Digit key codes equal the character codes '0' to '9', so subtracting '0' gives rows 0 to
        // 9; pound maps to row 10 and any other key to -1.
        if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9)
        {
            i = key - '0';

        } else if (key == Canvas.KEY_POUND)
        {
            i = 10;

        }

        return i;
    }

    private int currentChar(int i)
    {

        // -1 passes through for keys without a map. Otherwise, tapCount 5 on key 3 (4 entries)
        // gives 5 % 4 = 1, which is 'e' in lower case.
        if (i == -1)
        {
            return -1;
        }
        int j = 0;
        if (committing)
        {
            tapCount = keyMap[i].length - 1;
            j = keyMap[i][keyMap[i].length - 1];

        } else
        {
            j = keyMap[i][tapCount % keyMap[i].length];
        }

        return j;

    }

    protected final void initLineWidths()
    {

        // visibleLines must be at least 1, as index 0 is written unconditionally.
        this.lineWidths = new int[visibleLines];
        lineWidths[0] = 40;

        for (int i = 1; i < visibleLines; i++)
        {
            lineWidths[i] = 40;

        }
    }

    @Override
    public int getSelfsetsize()
    {

        int hrzh = 0;

        // In a horizontal parent the method returns 0 and stores nothing.
        if (parentElement.getHorizontal())
        {
            return 0;
        }


        // Height is visibleLines rows of font height plus 3, plus 3 pixels; font height 16 and 2
        // lines give 2 * 19 + 3 = 41.
        hrzh = visibleLines * (font.getHeight() + 3) + 1 + 1 + 1;
        setSelfsetsize(hrzh);

        return hrzh;
    }

    private void updateLines()
    {

        int offset = 0;
        offset = lineStart;
        // visibleText splits the text from lineStart using each row's width, and lineEnd adds up
        // the lengths of those lines.
        visibleText = TextFormater.getLines(text.toString().substring(lineStart, text.length()), font,
                lineWidths);
        for (int i = 0; i < visibleText.size(); i++)
        {
            offset += visibleText.elementAt(i).toString().length();
        }
        this.lineEnd = offset;

        // lines splits the whole text at the first width only. Its offsets are running sums, so
        // lines "abc" and "de" give offsets 0 and 3.
        lines = TextFormater.getLines(text.toString(), font,
                lineWidths[0]);
        lineOffsets = new int[lines.size()];
        int curoffset = 0;
        for (int i = 0; i < lines.size(); i++)
        {

            lineOffsets[i] = curoffset;
            curoffset += lines.elementAt(i).toString().length();

        }
    }

    private void insertChar(char c)
    {

        text.insert(getAbsoluteCursor(), c);
        // The lines are recomputed before the cursor moves so that lineEnd counts the new
        // character; if the cursor then passes it, the top row moves down.
        updateLines();

        setAbsoluteCursor(getAbsoluteCursor() + 1);
        if (cursor > lineEnd)
        {
            firstLine++;
        }
        cursorPixelX = -1;


    }

    private void deleteChar()
    {

        if (cursor != 0)
        {
            // The cursor moves back first, so the removed character is the one before the old
            // cursor. At index 0 nothing is removed, but the kept column is still cleared.
            setAbsoluteCursor(getAbsoluteCursor() - 1);
            text.deleteCharAt(cursor);

            updateLines();

            if (cursor <= lineOffsets[firstLine] && cursor != 0)
            {

                firstLine--;
            }
        }

        cursorPixelX = -1;

    }

    private synchronized boolean adjustCursor()
    {

        int index;
        int pixelsLeft = 0;
        if (visibleText != null)
        {
            index = 0;
            int offset = 0, eods[];
            eods = new int[visibleText.size()];

            int curoffset = lineStart;
            // Finds the visible row holding the cursor and the cursor's pixel offset within it,
            // using the same range rule as paint.
            for (int i = 0; i < visibleText.size(); i++)
            {
                if (cursor > curoffset && cursor <= curoffset + visibleText.elementAt(i).toString().length())
                {
                    index = i;
                    if (cursorPixelX == -1)
                    {

                        cursorPixelX = font.stringWidth(visibleText.elementAt(i).toString().substring(
                                0, cursor - curoffset));
                    }
                    offset = font.stringWidth(visibleText.elementAt(i).toString().substring(
                            0, cursor - curoffset));
                }
                curoffset += visibleText.elementAt(i).toString().length();
                eods[i] = curoffset;
            }

            // With the cursor on the top row and lineStart 0 there is no row above. With lineStart
            // above 0 the window first scrolls back one row, so the cursor's row becomes the
            // second.
            if (lineStart == 0 && index == 0)
            {
                return false;
            } else if (lineStart != 0 && index == 0)
            {

                moveLineStartBack();
                updateLines();


                index++;
                System.out.println("scrolled up");
            }

            System.out.println("cuLi:" + index + " cuPix:" + cursorPixelX);
            // Walking back over the cursor's own offset and then the rest of the line above lands
            // on the same pixel offset in that line, or at its end when the offset is wider.
            pixelsLeft = Math.max(offset, font.stringWidth(visibleText.elementAt(index - 1).toString()));
        }




        // Walks the cursor back one character at a time until pixelsLeft is used up.
        while (pixelsLeft > 0)
        {
            pixelsLeft -= font.stringWidth(text.charAt(cursor - 1) + "");
            cursor--;
        }


        System.out.println("absCu:" + cursor);
        return true;


    }

    public String getText()
    {
        return text.toString();
    }

    public int getAbsoluteCursor()
    {
        return cursor;

    }

    public void setAbsoluteCursor(int i)
    {
        // No range check or scroll update happens here.
        cursor = i;
    }

    private void advanceLineStart(String oldline)
    {

        // Moves the window start past the given line, which at each call site is the first visible
        // one.
        lineStart = lineStart + oldline.length();

    }

    private void moveLineStartBack()
    {
        int currentIndex, upperPixels = 0;

        // Walks back from lineStart, adding character widths until they pass 40 pixels, or reaches
        // index 0. With 6-pixel characters and lineStart 20, index 13 brings the total to 42, so
        // the new lineStart is 14: six characters, 36 pixels.
        for (currentIndex = lineStart - 1; currentIndex >= 0; currentIndex--)
        {
            upperPixels += font.stringWidth(text.charAt(currentIndex) + "");
            if (upperPixels > lineWidths[0])
            {
                break;
            }


        }



        lineStart = currentIndex + 1;

    }
}
