/*
 * Bundles one piece of text with the font, color and alignment used to draw it, all as public,
 * changeable fields.
 */
package at.meldalin.app.gui.data;

import javax.microedition.lcdui.Font;

public final class TextEntry {

    public String text;
    public Font   font;
    public int    color;
    public int    alignment;

    public TextEntry(String text, Font font, int color, int alignment) {
        this.text = text;
        this.font = font;
        this.color = color;
        this.alignment = alignment;
    }
}
