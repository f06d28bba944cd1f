package at.meldalin.ugcclient.data;

import java.util.Vector;

/**
 * The content picked for one upload, in the order it was added.
 */
public class ContentManager extends Vector {

	public ContentManager(int initialCapacity, int capacityIncrement) {
		super(initialCapacity, capacityIncrement);
	}

	public void addContent(ContentObject content) {
		addElement(content);
	}

	/**
	 * Clears the marks of what is held, so a new choice starts unmarked.
	 */
	public void reset() {
		for (int i = 0; i < size(); i++)
			((ContentObject) elementAt(i)).setMark(false);
	}
}
