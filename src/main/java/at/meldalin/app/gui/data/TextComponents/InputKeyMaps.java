/*
 * Multi-tap character tables for a phone keypad: each array lists the characters one key cycles
 * through on repeated taps. KEYMAP_LOWER and KEYMAP_UPPER index these arrays by key, 0 to 9 for
 * the digit keys and 10 for the pound key.
 */
package at.meldalin.app.gui.data.TextComponents;

public class InputKeyMaps
{

    /**
     * The order is the tap order. The first tap gives index 0 and each further tap the next entry,
     * wrapping around. A long press takes the last entry, which for keys 1 to 9 is the digit
     * itself.
     */
    public static final char KEY_1[] =
    {'.', ',', '-', '?', '!', '\'',  '@', ':', ';', '/', '(', ')', '1'};

    /**
     * One tap gives '0' and a long press gives '+'.
     */
    public static final char KEY_0[] =
    {'0', '+'};

    /**
     * The first tap gives a space.
     */
    public static final char KEY_POUND[] =
    {' ', '#', '*'};

    public static final char LOWER_KEY_2[] =
    {'a', 'b', 'c', 'ä', '2'};

    public static final char LOWER_KEY_3[] =
    {'d', 'e', 'f', '3'};

    public static final char LOWER_KEY_4[] =
    {'g', 'h', 'i', '4'};

    public static final char LOWER_KEY_5[] =
    {'j', 'k', 'l', '5'};

    public static final char LOWER_KEY_6[] =
    {'m', 'n', 'o', 'ö', '6'};

    public static final char LOWER_KEY_7[] =
    {'p', 'q', 'r', 's', 'ß', '7'};

    public static final char LOWER_KEY_8[] =
    {'t', 'u', 'v', 'ü', '8'};

    public static final char LOWER_KEY_9[] =
    {'w', 'x', 'y', 'z', '9'};

    /**
     * Each upper-case array has the same length as its lower-case partner, so a given tap count
     * lands on the same position after a case switch.
     */
    public static final char UPPER_KEY_2[] =
    {'A', 'B', 'C', 'Ä', '2'};

    public static final char UPPER_KEY_3[] =
    {'D', 'E', 'F', '3'};

    public static final char UPPER_KEY_4[] =
    {'G', 'H', 'I', '4'};

    public static final char UPPER_KEY_5[] =
    {'J', 'K', 'L', '5'};

    public static final char UPPER_KEY_6[] =
    {'M', 'N', 'O', 'Ö', '6'};

    public static final char UPPER_KEY_7[] =
    {'P', 'Q', 'R', 'S', 'ß', '7'};

    public static final char UPPER_KEY_8[] =
    {'T', 'U', 'V', 'Ü', '8'};

    public static final char UPPER_KEY_9[] =
    {'W', 'X', 'Y', 'Z', '9'};

    /**
     * Each NUMERIC table holds only its digit, so a tap and a long press yield the same character.
     */
    public static final char NUMERIC_KEY_2[] =
    {'2' };

    public static final char NUMERIC_KEY_3[] =
    {'3' };

    public static final char NUMERIC_KEY_4[] =
    {'4' };

    public static final char NUMERIC_KEY_5[] =
    {'5' };

    public static final char NUMERIC_KEY_6[] =
    {'6' };

    public static final char NUMERIC_KEY_7[] =
    {'7' };

    public static final char NUMERIC_KEY_8[] =
    {'8' };

    public static final char NUMERIC_KEY_9[] =
    {'9' };

    /**
     * Row n serves digit key n and row 10 the pound key, matching NGTextField.keyToIndex. KEY_0,
     * KEY_1 and KEY_POUND are shared by both maps, so those keys ignore case.
     */
    public static final char KEYMAP_LOWER[][] = {
        KEY_0, KEY_1, LOWER_KEY_2, LOWER_KEY_3, LOWER_KEY_4, LOWER_KEY_5, LOWER_KEY_6, LOWER_KEY_7, LOWER_KEY_8, LOWER_KEY_9, KEY_POUND
    };

    public static final char KEYMAP_UPPER[][] = {
        KEY_0, KEY_1, UPPER_KEY_2, UPPER_KEY_3, UPPER_KEY_4, UPPER_KEY_5, UPPER_KEY_6, UPPER_KEY_7, UPPER_KEY_8, UPPER_KEY_9, KEY_POUND
    };

}
