package at.meldalin.framework.gui.core;

import at.meldalin.framework.gui.data.Element;

/**
 * State of one focus search: the element that has the focus now, the direction searched, and
 * whether the search has already passed that element.
 */
public class FocusInfo
  {
    public Element current;
    public int direction;
    public boolean passed;
  }
