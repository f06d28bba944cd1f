package at.meldalin.framework.gui.core;

/**
 * Receives the events and key codes an element hands on.
 */
public interface ActionListener
  {
    public void sendEvent(int type);
  }
