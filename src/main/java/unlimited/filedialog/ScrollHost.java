package unlimited.filedialog;

import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.Point;

/**
 * The scrolling container a FileListPanel sits in. java.awt.ScrollPane has all these methods.
 */

public interface ScrollHost
	{
	Adjustable getVAdjustable();

	void setScrollPosition(int x, int y);

	Point getScrollPosition();

	Dimension getSize();

	void validate();
	}
