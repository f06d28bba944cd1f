package at.meldalin.app.gui.data;

/**
 * Gives an NGUpdateTextItem the text to show now for the type it was built with.
 */
public interface TextUpdateListener {
  public String getNewText(int type);
}
