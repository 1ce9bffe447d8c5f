/*
 * Builds and drives a scrollable AWT file list. populate splits each item string on '<' into name,
 * size and date, picks an icon from prefix markers and suffixes, and stacks the rows into column
 * blocks of at most maxPerColumn shown rows, with optional size and date columns under clickable
 * headers. Every row label sends its item, key, mouse and action events back to this panel. The
 * panel keeps the selected rows in the inner Selection list and the current row in selectedIndex,
 * and passes events on to one registered listener of each kind as commands such as "DELETE",
 * "DROP" or "NAME". resources and scrollHost must be set before populate, which reads both.
 */
package unlimited.filedialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A multi-selectable list panel consisting of IconLabels.
 * @see unlimited.filedialog.IconLabel
 */

public class FileListPanel extends Panel implements ItemListener, KeyListener, ActionListener, MouseListener, MouseMotionListener, ItemSelectable, FileListView
	{
	/**
	 * Shown-row limit per column block; once a block holds this many rows, populate starts a new
	 * block.
	 */
	int maxPerColumn = 512;
	/**
	 * Raw entry strings in "name<size<date" form; a position in this vector is the row index
	 * carried by labels, selection and events.
	 */
	Vector items = null;
	/**
	 * One IconLabel per shown row; it lines up with items only while every item is shown.
	 */
	Vector labels = null;
	/**
	 * Filled only when headerEnabled, in step with labels; dateLabels below follows the same rule.
	 */
	Vector sizeLabels = null;
	Vector dateLabels = null;
	Image baseIcon;
	Image driveIcon = null;
	Image floppyIcon = null;
	Image rootIcon = null;
	Image folderIcon = null;
	Image shareIcon = null;
	Image symlinkIcon = null;
	Image fileIcon = null;
	Image exeIcon = null;
	Image jpegIcon = null;
	Image gifIcon = null;
	Image bmpIcon = null;
	Image desktopIcon = null;
	Image mydocsIcon = null;
	Image homeIcon = null;
	/**
	 * Set by Shift or the Left arrow and cleared on release or when the mouse leaves a watched
	 * component; makes itemStateChanged select a range.
	 */
	boolean shiftDown;
	/**
	 * Also set by Alt and the Right arrow; makes a click toggle one row instead of replacing the
	 * selection.
	 */
	boolean ctrlDown; // Control Key.
	/**
	 * Current row, or -1 when none; shift ranges, arrow keys, letter search and the popup menu all
	 * start from it.
	 */
	int selectedIndex = -1;
	/**
	 * Splits drive and share paths into tokens and marks directory names in the popup menu, where
	 * ".." plus the separator is the parent entry.
	 */
	String separator = "\\";
	transient ItemListener itemListener; // Registered item listener.
	transient KeyListener keyListener = null;
	transient ActionListener actionListener = null;
	transient MouseListener mouseListener = null;
	transient MouseMotionListener mouseMotionListener = null;
	boolean newEventsOnly = false;
	boolean multiSelect = true;
	/**
	 * Scroll container; populate and scrollToIndex call it without a null check.
	 */
	ScrollHost scrollHost = null;
	boolean rightClickMenu = false;
	boolean deleteEnabled = false;
	boolean openWithEnabled = false;
	boolean chmodEnabled = false;
	/**
	 * Chooses upload rather than download commands and swaps the custom-option command prefixes in
	 * the popup menu.
	 */
	boolean remoteMode = false;
	boolean headerEnabled = false;
	boolean deleteAllowed = true;
	boolean renameAllowed = true;
	boolean chmodAllowed = true;
	boolean downloadAllowed = true;
	Label headerNameLabel = null;
	Label headerSizeLabel = null;
	Label headerDateLabel = null;
	private boolean fileOpenEnabled;
	private boolean dragging;
	/**
	 * Time the current drag began; drag events in its first 50 ms are not forwarded.
	 */
	private long dragStartTime = 0;
	/**
	 * Screen point of the last drop; a listener reads it through getDropPoint after receiving
	 * "DROP".
	 */
	private Point dropPoint;
	private boolean dropEnabled = true;

	/**
	 * Selected row indices in the order they were added; a duplicate index is kept if added twice.
	 */
	Selection selection = new Selection();

	private boolean headerClickable = true;
	/**
	 * Shown for files in the custom submenu; remoteCustomOptions below is shown for directories.
	 */
	Vector localCustomOptions = new Vector();
	Vector remoteCustomOptions = new Vector();
	/**
	 * Text of rows marked as root.
	 */
	String rootName = "";
	/**
	 * Supplies every header, special-row and popup label; a missing key gives a null label text.
	 */
	Properties resources;
	/**
	 * When false, populate skips plain files and shows only directories and special rows.
	 */
	private boolean showAll = true;

	/**
	 * A white panel that stacks its column blocks in one column.
	 */
	public FileListPanel()
		{
		setBackground(Color.white);
		// addKeyListener is overridden below, so this stores the panel in its own keyListener
		// field rather than registering with AWT; a later addKeyListener call replaces it.
		addKeyListener(this);
		setLayout(new ColumnLayout(1));
		}

	/**
	 * Stores the list without building rows; labels stays null until populate runs.
	 */
	public FileListPanel(Vector itemList)
		{
		this();
		this.items = itemList;
		}

	public void addLocalCustomOption(String option)
		{
		localCustomOptions.addElement(option);
		}

	public void addRemoteCustomOption(String option)
		{
		remoteCustomOptions.addElement(option);
		}

	public void setScrollHost(ScrollHost host)
		{
		scrollHost = host;
		}

	public void setRightClickMenu(boolean bool)
		{
		rightClickMenu = bool;
		}

	public void setDeleteEnabled(boolean bool)
		{
		deleteEnabled = bool;
		}

	public void setOpenWithEnabled(boolean bool)
		{
		openWithEnabled = bool;
		}

	public void setRemoteMode(boolean bool)
		{
		remoteMode = bool;
		}

	public void setChmodEnabled(boolean bool)
		{
		chmodEnabled = bool;
		}

	public void setSeparator(String separator)
		{
		this.separator = separator;
		}

	public void setMultiSelect(boolean multiSelect)
		{
		this.multiSelect = multiSelect;
		}

	public void setFolderIcon(Image folderIcon)
		{
		this.folderIcon = folderIcon;
		}

	public void setShareIcon(Image shareIcon)
		{
		this.shareIcon = shareIcon;
		}

	public void setSymlinkIcon(Image symlinkIcon)
		{
		this.symlinkIcon = symlinkIcon;
		}

	public void setFileIcon(Image fileIcon)
		{
		this.fileIcon = fileIcon;
		}

	public void setExeIcon(Image exeIcon)
		{
		this.exeIcon = exeIcon;
		}

	public void setJpegIcon(Image jpegIcon)
		{
		this.jpegIcon = jpegIcon;
		}

	public void setGifIcon(Image gifIcon)
		{
		this.gifIcon = gifIcon;
		}

	public void setBmpIcon(Image bmpIcon)
		{
		this.bmpIcon = bmpIcon;
		}

	public void setDesktopIcon(Image desktopIcon)
		{
		this.desktopIcon = desktopIcon;
		}

	public void setMydocsIcon(Image mydocsIcon)
		{
		this.mydocsIcon = mydocsIcon;
		}

	public void setFloppyIcon(Image floppyIcon)
		{
		this.floppyIcon = floppyIcon;
		}

	public void setHomeIcon(Image homeIcon)
		{
		this.homeIcon = homeIcon;
		}

	public int getSelectionCount()
		{
		return selection.size();
		}

	/**
	 * Rebuilds every row from the given items and then selects a first row. Old indices refer to
	 * the discarded labels, so the selection is emptied before rebuilding.
	 */
	public void populate(Vector items)
		{
		this.items = items;
		labels = new Vector();
		sizeLabels = new Vector();
		dateLabels = new Vector();
		// Hidden while rebuilding so partly built rows are not shown, then made visible at the
		// end.
		setVisible(false);
		removeAll();
		selection.clear();
		selectedIndex = -1;

		int count = 0;
		// Header labels are built once per populate and added only to the first block, so they
		// head the first column.
		if (headerEnabled)
			{
			headerNameLabel = new Label(resources.getProperty("HEADER.FILENAME"), Label.CENTER);
			headerNameLabel.setBackground(new Color(230, 230, 230));
			if (headerClickable)
				headerNameLabel.addMouseListener(this);
			headerSizeLabel = new Label(resources.getProperty("HEADER.SIZE"), Label.CENTER);
			headerSizeLabel.setBackground(new Color(230, 230, 230));
			if (headerClickable)
				headerSizeLabel.addMouseListener(this);
			headerDateLabel = new Label(resources.getProperty("HEADER.DATE"), Label.CENTER);
			headerDateLabel.setBackground(new Color(230, 230, 230));
			if (headerClickable)
				headerDateLabel.addMouseListener(this);
			}

		// One pass per column block. With 1200 items all shown, the blocks hold 512, 512 and 176
		// rows.
		while (count < items.size())
			{
			Container nameColumn = new Panel(new ColumnLayout(1));
			Container sizeColumn = new Panel(new ColumnLayout(1));
			Container dateColumn = new Panel(new ColumnLayout(1));
			Container block = null;
			// With headers, the block sets name, size and date columns side by side; without them,
			// the block holds only the name column.
			if (headerEnabled)
				{
				block = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
				block.add(nameColumn);
				block.add(sizeColumn);
				block.add(dateColumn);
				if (count == 0)
					{
					nameColumn.add(headerNameLabel);
					sizeColumn.add(headerSizeLabel);
					dateColumn.add(headerDateLabel);
					}
				}
			else
				{
				block = new Panel(new ColumnLayout(1));
				block.add(nameColumn);
				}
			add(block);
			int shownInBlock = 0;

			while (shownInBlock < maxPerColumn && count < items.size())
				{
				// Each item needs three non-empty fields; StringTokenizer skips empty fields, so
				// an item like "a<<d" makes the third nextToken throw NoSuchElementException.
				String str = (String) items.elementAt(count);
				StringTokenizer st = new StringTokenizer(str, "<");
				String name = st.nextToken();
				String size = st.nextToken();
				String date = st.nextToken();

				IconLabel label = null;

				boolean drive = false;
				boolean directory = false;
				boolean root = false;
				boolean home = false;
				boolean network = false;
				boolean mydocs = false;
				boolean desktop = false;

				// Checked before any marker is stripped, so a marked name ending in a slash also
				// counts as a directory.
				if (name.endsWith("/") || name.endsWith("\\"))
					directory = true;

				// Markers are tested longest first because "???" also starts with "??" and "?".
				// The three named markers lose only their first '?', which leaves "DESKTOP",
				// "HOME" or "MYDOCS" for getItemName to return.
				if (name.startsWith("???") && name.endsWith(separator))
					{
					name = name.substring(3, name.length());
					network = true;
					}
				else if (name.startsWith("??"))
					{
					name = name.substring(2, name.length());
					drive = true;
					}
				else if (name.startsWith("?DESKTOP"))
					{
					name = name.substring(1, name.length());
					desktop = true;
					}
				else if (name.startsWith("?HOME"))
					{
					name = name.substring(1, name.length());
					home = true;
					}
				else if (name.startsWith("?MYDOCS"))
					{
					name = name.substring(1, name.length());
					mydocs = true;
					}
				else if (name.startsWith("?"))
					{
					name = name.substring(1, name.length());
					root = true;
					}

				if (desktop)
					{
					label = new IconLabel(resources.getProperty("LABEL.DESKTOP"), desktopIcon);
					label.setIndentLevel(getPrefixLength(name));
					}
				else if (mydocs)
					{
					label = new IconLabel(resources.getProperty("LABEL.MYDOCS"), mydocsIcon);
					label.setIndentLevel(getPrefixLength(name));
					}
				else if (home)
					{
					label = new IconLabel(resources.getProperty("LABEL.HOME"), homeIcon);
					label.setIndentLevel(getPrefixLength(name));
					}
				else if (root)
					{
					label = new IconLabel(rootName, rootIcon);
					label.setIndentLevel(getPrefixLength(name));
					}
				else if (drive)
					{
					// The indent is measured before name is cut to its last path token. For
					// "x|A:\", the last token is "x|A:", the text after '|' is "A:", and the
					// floppy icon is chosen because the comparison ignores case.
					int indentLevel = getPrefixLength(name);
					StringTokenizer pathTokens = new StringTokenizer(name, separator);
					while (pathTokens.hasMoreTokens())
						name = pathTokens.nextToken();

					String driveName = name.substring(name.lastIndexOf("|") + 1, name.length());

					if (driveName.toLowerCase().equals("a:"))
						label = new IconLabel(driveName, floppyIcon);
					else
						label = new IconLabel(driveName, driveIcon);
					label.setIndentLevel(indentLevel);
					}
				else if (network)
					{
					// Share rows show only the last path token, including any text before a '|'.
					int indentLevel = getPrefixLength(name);
					StringTokenizer pathTokens = new StringTokenizer(name, separator);
					while (pathTokens.hasMoreTokens())
						name = pathTokens.nextToken();
					label = new IconLabel(name, shareIcon);
					label.setIndentLevel(indentLevel);
					}
				else
					{
					// A trailing slash, '*' or '%' is cut from the shown text, and the text starts
					// after the last '|'. The picture icons apply only when they have been set;
					// otherwise such names fall through to fileIcon.
					if (directory)
						label = new IconLabel(name.substring(name.lastIndexOf("|") + 1, name.length() - 1), folderIcon);
					else if (name.endsWith("*"))
						label = new IconLabel(name.substring(name.lastIndexOf("|") + 1, name.length() - 1), exeIcon);
					else if (name.endsWith("%"))
						label = new IconLabel(name.substring(name.lastIndexOf("|") + 1, name.length() - 1), exeIcon);
					else if (jpegIcon != null && (name.toLowerCase().endsWith(".jpg") || name.toLowerCase().endsWith(".jpeg")))
						label = new IconLabel(name.substring(name.lastIndexOf("|") + 1, name.length()), jpegIcon);
					else if (gifIcon != null && name.toLowerCase().endsWith(".gif"))
						label = new IconLabel(name.substring(name.lastIndexOf("|") + 1, name.length()), gifIcon);
					else if (bmpIcon != null && name.toLowerCase().endsWith(".bmp"))
						label = new IconLabel(name.substring(name.lastIndexOf("|") + 1, name.length()), bmpIcon);
					else
						label = new IconLabel(name.substring(name.lastIndexOf("|") + 1, name.length()), fileIcon);

					label.setIndentLevel(getPrefixLength(name));
					}

				// With showAll false, a plain file gets no label at all and shownInBlock does not
				// advance. The next column block therefore still holds maxPerColumn shown rows.
				if (directory || network || drive || home || root || mydocs || desktop || showAll)
					{
					// The item index stored here is read back through getIndent by activateAt and
					// mousePressed as the row index.
					label.setIndent(count);
					label.addItemListener(this);
					label.addActionListener(this);
					label.addKeyListener(this);
					label.addMouseListener(this);
					label.addMouseMotionListener(this);
					try
						{
						nameColumn.add(label);
						}
					catch (Exception ex)
						{
						// A failure while adding to the column is only printed, and the row is
						// still recorded in labels.
						System.out.println(count + " " + shownInBlock);
						}
					labels.addElement(label);
					if (headerEnabled)
						{
						// Directories get a blank size cell, so the size columns still line up.
						IconLabel sizeLabel = null;
						if (!directory)
							sizeLabel = new IconLabel("   " + size + "   ");
						else
							sizeLabel = new IconLabel("   ");

						sizeLabel.setIndent(count);
						sizeLabel.addItemListener(this);
						sizeLabel.addActionListener(this);
						sizeLabel.addKeyListener(this);
						sizeLabel.addMouseListener(this);
						sizeLabel.setAlignment(Label.CENTER);
						sizeColumn.add(sizeLabel);
						sizeLabels.addElement(sizeLabel);

						IconLabel dateLabel = new IconLabel(date);
						dateLabel.setIndent(count);
						dateLabel.addItemListener(this);
						dateLabel.addActionListener(this);
						dateLabel.addKeyListener(this);
						dateLabel.addMouseListener(this);
						dateLabel.setAlignment(Label.CENTER);
						dateColumn.add(dateLabel);
						dateLabels.addElement(dateLabel);
						}
					shownInBlock++;
					}
				count++;
				}
			}

		// The scroll step is one row height plus one pixel, matching the step the arrow keys
		// scroll by.
		if (items.size() > 0)
			scrollHost.getVAdjustable().setUnitIncrement(getLabel(0).getPreferredSize().height + 1);
		scrollHost.setScrollPosition(0, 0);
		// The first row is selected before validate, so it is already highlighted when the panel
		// reappears.
		selectInitial();
		scrollHost.validate();
		setVisible(true);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}

	public IconLabel getLabel(int index)
		{
		return (IconLabel) labels.elementAt(index);
		}

	public int getSelectedIndex()
		{
		return selectedIndex;
		}

	/**
	 * Converts a screen point to panel coordinates and walks down block, column and label. A
	 * directory row other than ".." is selected if it is not already; a file or ".." row is
	 * scrolled to and the selection cleared. Any failure, such as the point not falling on an
	 * IconLabel, clears the selection.
	 */
	public void activateAt(Point px)
		{
		try
			{
			Point bp = getLocationOnScreen();
			px = new Point(px.x - bp.x, px.y - bp.y);
			Component c = getComponentAt(px.x, px.y);
			c = c.getComponentAt(px.x, px.y);
			IconLabel il = (IconLabel) c.getComponentAt(px.x, px.y);

			// If it's a directory then don't deselect.
			int index = il.getIndent();
			String name = getItemName(index);
			if (!name.endsWith("/") && !name.endsWith("\\") || name.startsWith(".."))
				{
				scrollToIndex(index);
				clearSelection();
				selectedIndex = -1;
				}
			else
				{
				if (!il.isSelected())
					{
					clearSelection();
					selectedIndex = index;
					scrollToIndex(index);
					select(index);
					}
				}
			}
		catch (Exception ex)
			{
			clearSelection();
			selectedIndex = -1;
			}
		}

	/**
	 * Only the first exact match on getItemName is selected; the selection is cleared even when
	 * nothing matches.
	 */
	public void selectByName(String name)
		{
		clearSelection();
		for (int count = 0; count < items.size(); count++)
			if (getItemName(count).equals(name))
				{
				select(count);
				scrollToIndex(count);
				break;
				}
		}

	/**
	 * Adds to the current selection without clearing it and keeps the size and date cells
	 * highlighted in step.
	 */
	public void select(int index)
		{
		this.selectedIndex = index;
		getLabel(index).setSelected(true);
		if (headerEnabled)
			{
			((IconLabel) sizeLabels.elementAt(index)).setSelected(true);
			((IconLabel) dateLabels.elementAt(index)).setSelected(true);
			}
		selection.add(index);
		}

	/**
	 * Scrolls only when the row sticks out below or above the visible area. With the view at 0, a
	 * host 200 high and a 20-high row at y=210, 230 exceeds 200, so the view moves to 191 (190 for
	 * the last row).
	 */
	public void scrollToIndex(int index)
		{
		IconLabel label = getLabel(index);
		int sx = scrollHost.getScrollPosition().x;
		int sy = scrollHost.getScrollPosition().y;
		int location = label.getLocation().y;
		if (location + label.height > sy + scrollHost.getSize().height)
			if (index == items.size() - 1)
				scrollHost.setScrollPosition(sx, location - label.getSize().height);
			else
				scrollHost.setScrollPosition(sx, location - label.getSize().height + 1);
		else if (location < sy)
			scrollHost.setScrollPosition(sx, location - label.getSize().height);
		}

	/**
	 * Removes only the first occurrence of the index from selection.
	 */
	public void deselect(int index)
		{
		getLabel(index).setSelected(false);
		if (headerEnabled)
			{
			((IconLabel) sizeLabels.elementAt(index)).setSelected(false);
			((IconLabel) dateLabels.elementAt(index)).setSelected(false);
			}
		selection.removeValue(index);
		}

	/**
	 * Picks the first row without a '?' marker. With "?DESKTOP<..", "??C:<.." and "a.txt<.." it
	 * selects row 2 and fires a SELECTED event carrying 2. Lists of zero or one items get no
	 * selection.
	 */
	public void selectInitial()
		{
		if (items.size() == 0 || items.size() == 1)
			return;
		int count = 0;
		while (count < items.size() && items.elementAt(count).toString().startsWith("?"))
			count++;
		// An unmarked row was found, so count is kept. If every row is marked, the first row is
		// used in remote open-with mode when the last row is a drive; otherwise the last row is
		// used.
		if (count != items.size())
			;
		else if (remoteMode && openWithEnabled == true && items.elementAt(items.size() - 1).toString().startsWith("??"))
			count = 0;
		else if (count == items.size())
			count--;

		// Clamped to labels, which can be shorter than items when plain files are hidden.
		if (count >= labels.size())
			count = labels.size() - 1;

		select(count);
		getLabel(count).requestFocus();
		fireItemEvent(new ItemEvent(this, count, this, ItemEvent.SELECTED));
		}

	/**
	 * Marked rows at the start of the list are left out, and everything from the first unmarked
	 * row through the last label is selected. Lists of zero or one items are only cleared.
	 */
	public void selectAll()
		{
		clearSelection();
		if (items.size() == 0 || items.size() == 1)
			return;
		int count = 0;
		while (count < items.size() && items.elementAt(count).toString().startsWith("?"))
			count++;
		selectRange(count, labels.size() - 1);
		}

	/**
	 * Both ends are inclusive, and low must not exceed high. For example, 3..5 selects three
	 * rows. The indices are appended without checking for duplicates, which is why callers clear
	 * first. selectedIndex ends at high.
	 */
	public void selectRange(int low, int high)
		{
		int range[] = new int[high - low + 1];
		selectedIndex = high;

		for (int count = low; count <= high; count++)
			{
			getLabel(count).setSelected(true);
			if (headerEnabled)
				{
				((IconLabel) sizeLabels.elementAt(count)).setSelected(true);
				((IconLabel) dateLabels.elementAt(count)).setSelected(true);
				}
			range[count - low] = count;
			}
		selection.addAll(range);
		}

	/**
	 * Drops everything up to the last '|' and then every leading '?'. For example, "?DESKTOP<x<y"
	 * gives "DESKTOP" and "a|docs/<x<y" gives "docs/"; a trailing slash is kept.
	 */
	public String getItemName(int index)
		{

		StringTokenizer st = new StringTokenizer((String) items.elementAt(index), "<");
		String name = st.nextToken();
		if (name.indexOf("|") != -1)
			name = name.substring(name.lastIndexOf("|") + 1, name.length());

		if (name.startsWith("?"))
			{
			while (name.startsWith("?"))
				name = name.substring(1);
			return name;
			}

		return name;
		}

	/**
	 * Returns names in selection order. Row 0 is never reported, and the names DESKTOP, MYDOCS,
	 * HOME and a lone backslash are skipped.
	 */
	public Vector getSelectedNames()
		{
		Vector selectedNames = new Vector();
		int[] ids = selection.getIndices();
		for (int count = 0; count < ids.length; count++)
			if (ids[count] != 0)
				{
				String name = getItemName(ids[count]);
				if (name.equals("DESKTOP") || name.equals("\\") || name.equals("MYDOCS") || name.equals("HOME"))
					continue;
				selectedNames.addElement(name);
				}
		return selectedNames;
		}

	/**
	 * Names of all rows without a '?' marker, in list order, whether selected or not.
	 */
	public Vector getRegularNames()
		{
		Vector regularNames = new Vector();
		for (int count = 0; count < items.size(); count++)
			if (!items.elementAt(count).toString().startsWith("?"))
				regularNames.addElement(getItemName(count));
		return regularNames;
		}

	/**
	 * Unhighlights every recorded row, including its size and date cells, before emptying the
	 * index list.
	 */
	public void clearSelection()
		{
		int[] ids = selection.getIndices();
		for (int count = 0; count < ids.length; count++)
			{
			getLabel(ids[count]).setSelected(false);
			if (headerEnabled)
				{
				((IconLabel) sizeLabels.elementAt(ids[count])).setSelected(false);
				((IconLabel) dateLabels.elementAt(ids[count])).setSelected(false);
				}
			}
		selection.clear();
		}

	/**
	 * Handle mouse click on popup menu.
	 */
	public void actionPerformed(ActionEvent ae)
		{
		// Redirect the event.
		fireAction(new ActionEvent(this, 0, ae.getActionCommand()));
		}

	/**
	* Registers a specified action listener to recieve 
	* action events from this panel.
	* @param listener an ActionListener
	*/
	public synchronized void setActionListener(ActionListener listener)
		{
		// Keeps a single listener; a second call replaces the first.
		actionListener = listener;
		newEventsOnly = true;
		}

	public synchronized void addMouseListener(MouseListener listener)
		{
		// Also attaches the listener to every current row label; rows made by a later populate get
		// only this panel as their mouse listener. Needs a label for each item.
		mouseListener = listener;
		for (int w = 0; w < items.size(); w++)
			getLabel(w).addMouseListener(listener);
		}

	public synchronized void addMouseMotionListener(MouseMotionListener listener)
		{
		// Receives mouseMoved and mouseDragged events resourced to this panel, with screen
		// coordinates.
		mouseMotionListener = listener;
		newEventsOnly = true;
		}

	/**
	 * Sets the item listener that receives
	 * item events from this panel.
	 */
	public synchronized void addItemListener(ItemListener l)
		{
		// Keeps a single listener; a later call replaces it.
		itemListener = l;
		newEventsOnly = true;
		}

	public synchronized void addKeyListener(KeyListener kl)
		{
		// Replaces the current key listener, which the constructor set to this panel.
		keyListener = kl;
		newEventsOnly = true;
		}

	/**
	 * Removes the item listener so that it no longer
	 * receives item events from this panel.
	 */
	public synchronized void removeItemListener(ItemListener l)
		{
		// Clears whichever listener is set, whatever is passed.
		itemListener = null;
		}

	/**
	 * Returns an empty array.
	 */
	public Object[] getSelectedObjects()
		{
		return new Object[0];
		}

	/**
	* Processes action events occuring on this Component.
	*/
	protected void fireAction(ActionEvent e)
		{
		// Commands reach only the single listener set through setActionListener; with none set
		// they are dropped.
		if (actionListener != null)
			actionListener.actionPerformed(e);
		}

	protected void fireMouseDrag(MouseEvent e)
		{
		if (mouseMotionListener != null)
			mouseMotionListener.mouseDragged(e);
		}

	protected void fireMouseMove(MouseEvent e)
		{
		if (mouseMotionListener != null)
			mouseMotionListener.mouseMoved(e);
		}

	/**
	 * Whatever the event's ID, a key event handled here goes to keyPressed of keyListener, which
	 * is this panel unless replaced.
	 */
	protected void processKeyEvent(KeyEvent e)
		{
		if (keyListener != null)
			keyListener.keyPressed(e);
		}

	/**
	 * Processes events on this FileListPanel.
	 */
	protected void fireItemEvent(ItemEvent e)
		{
		// Item events reach only the single registered listener, with this panel as source and the
		// row index as ID.
		if (itemListener != null)
			itemListener.itemStateChanged(e);
		}

	public void itemStateChanged(ItemEvent ie)
		{
		// Labels report their row index as the event ID, so ie.getID() below is the clicked row.
		IconLabel label = (IconLabel) ie.getSource();
		boolean oldVal = false;

		if (oldVal == false)
			{
			if (shiftDown && multiSelect == true)
				{
				// The shift anchor is the previous selectedIndex, or the first row when none is
				// selected. Because selectRange sets selectedIndex to its upper end, a range
				// extended downward moves the anchor to the clicked row, while a range extended
				// upward keeps it.
				int anchor = Math.max(selectedIndex, 0);
				int clicked = ie.getID();
				clearSelection();
				if (clicked >= selectedIndex)
					selectRange(anchor, clicked);
				else
					selectRange(clicked, anchor);
				}
			else if (ctrlDown && multiSelect == true)
				{
				// With Ctrl held, the clicked row becomes current and is toggled; the other
				// selected rows stay selected.
				selectedIndex = ie.getID();
				if (label.isSelected() == false)
					select(selectedIndex);
				else
					deselect(selectedIndex);
				}
			else
				{
				// A plain click replaces the whole selection with the clicked row.
				clearSelection();
				selectedIndex = ie.getID();
				select(selectedIndex);
				}
			}
		// Always fires a SELECTED event with the current row, even when the row was just
		// deselected.
		fireItemEvent(new ItemEvent(this, selectedIndex, this, ItemEvent.SELECTED));
		}

	public void keyPressed(KeyEvent ke)
		{
		// With no row selected, the first row gives the row height the arrow keys scroll by.
		Component selectedComponent = getLabel(Math.max(selectedIndex, 0));
		// The Left arrow acts like Shift and the Right arrow like Ctrl. These keys only set the
		// modifier flags and do not move the selection.
		if (ke.getKeyCode() == KeyEvent.VK_SHIFT || ke.getKeyCode() == KeyEvent.VK_LEFT)
			shiftDown = true;
		else if (ke.getKeyCode() == KeyEvent.VK_CONTROL
			|| ke.getKeyCode() == KeyEvent.VK_ALT
			|| ke.getKeyCode() == KeyEvent.VK_RIGHT)
			ctrlDown = true;
		else if (ke.getKeyCode() == KeyEvent.VK_ENTER)
			{
			// Enter fires an empty command, which the listener can use to open the current row.
			fireAction(new ActionEvent(this, 0, ""));
			}
		else if (ke.getKeyCode() == KeyEvent.VK_DOWN)
			{
			// Scrolls one row height plus one pixel; on the last row it scrolls one row height.
			if (scrollHost != null)
				if (selectedIndex == items.size() - 1)
					scrollHost.setScrollPosition(scrollHost.getScrollPosition().x, scrollHost.getScrollPosition().y + selectedComponent.getSize().height);
				else
					scrollHost.setScrollPosition(scrollHost.getScrollPosition().x, scrollHost.getScrollPosition().y + selectedComponent.getSize().height + 1);
			// From -1 the row moves to 0. On the last row, selectedIndex does not change and the
			// same row is selected again.
			try
				{
				clearSelection();
				if (selectedIndex < items.size() - 1)
					selectedIndex++;
				select(selectedIndex);
				}
			catch (Exception ex)
				{
				}
			fireItemEvent(new ItemEvent(this, selectedIndex, this, ItemEvent.SELECTED));
			}
		else if (ke.getKeyCode() == KeyEvent.VK_UP)
			{
			// Scrolls up first. From -1 the select call throws, the catch swallows it, nothing is
			// selected and the event carries -1.
			scrollHost.setScrollPosition(scrollHost.getScrollPosition().x, scrollHost.getScrollPosition().y - selectedComponent.getSize().height - 1);
			try
				{
				clearSelection();
				if (selectedIndex > 0)
					selectedIndex--;
				select(selectedIndex);
				}
			catch (Exception ex)
				{
				}
			fireItemEvent(new ItemEvent(this, selectedIndex, this, ItemEvent.SELECTED));
			}
		else if (ke.getKeyCode() >= KeyEvent.VK_A && ke.getKeyCode() <= 122)
			{
			// Jump to the next item whose name starts with the typed character.
			String typed = String.valueOf(ke.getKeyChar());
			int w;
			boolean found = false;
			// The search runs from the row after the current one to the end, then wraps to rows 0
			// through selectedIndex+1. With the current row at 3 and matches at 1 and 7, it picks
			// 7; pressing again from 7 wraps to 1. No item event is fired.
			for (w = selectedIndex + 1; w < items.size(); w++)
				{
				if (getItemName(w).toLowerCase().startsWith(typed))
					{
					clearSelection();
					scrollToIndex(w);
					select(w);
					found = true;
					break;
					}
				}

			if (found == true)
				return;

			for (w = 0; w <= selectedIndex + 1 && w < items.size(); w++)
				{
				if (getItemName(w).toLowerCase().startsWith(typed))
					{
					clearSelection();
					scrollToIndex(w);
					select(w);
					found = true;
					break;
					}
				}
			}

		}

	public void keyReleased(KeyEvent ke)
		{
		if (ke.getKeyCode() == KeyEvent.VK_SHIFT || ke.getKeyCode() == KeyEvent.VK_LEFT)
			shiftDown = false;
		if (ke.getKeyCode() == KeyEvent.VK_CONTROL
			|| ke.getKeyCode() == KeyEvent.VK_ALT
			|| ke.getKeyCode() == KeyEvent.VK_RIGHT)
			ctrlDown = false;
		// Delete and Backspace act on release, and only when both deleteEnabled and deleteAllowed
		// are set.
		if ((ke.getKeyCode() == KeyEvent.VK_DELETE || ke.getKeyCode() == KeyEvent.VK_BACK_SPACE) && deleteEnabled && deleteAllowed)
			fireAction(new ActionEvent(this, 0, "DELETE"));
		}

	public void keyTyped(KeyEvent ke)
		{
		}

	/**
	 * Builds a fresh menu for each right-click and attaches it to the clicked label. Its contents
	 * follow the raw name of the current row, markers included.
	 */
	public void showPopupMenu(final MouseEvent me)
		{
		final IconLabel label = (IconLabel) me.getSource();
		final int x = me.getX();
		final int y = me.getY();
		// True when more than one reportable name is selected.
		boolean severalSelected = getSelectedNames().size() > 1;

		// No menu appears without a current row, or in remote open-with mode on the first three
		// rows.
		if (selectedIndex == -1 || (openWithEnabled && remoteMode && (selectedIndex == 0 || selectedIndex == 1 || selectedIndex == 2)))
			return;
		final PopupMenu popupMenu = new PopupMenu(resources.getProperty("POPUP.OPTIONS"));
		label.add(popupMenu);
		StringTokenizer st = new StringTokenizer(items.elementAt(selectedIndex).toString(), "<");
		String name = st.nextToken();
		// The parent entry (".." plus separator) gets no transfer, permission, delete, rename or
		// properties items.
		if (!name.endsWith(".." + separator))
			{
			// Both upload and download need downloadAllowed; the "as" variants appear only for a
			// single selected file.
			if (remoteMode && downloadAllowed)
				{
				MenuItem mi = new MenuItem(resources.getProperty("POPUP.UPLOAD"));
				mi.setActionCommand("PUT");
				mi.addActionListener(this);
				popupMenu.add(mi);

				if (!name.endsWith(separator) && severalSelected == false)
					{
					mi = new MenuItem(resources.getProperty("POPUP.UPLOADAS"));
					mi.setActionCommand("PUTAS");
					mi.addActionListener(this);
					popupMenu.add(mi);
					}
				}
			else if (downloadAllowed)
				{
				MenuItem mi = new MenuItem(resources.getProperty("POPUP.DOWNLOAD"));
				mi.setActionCommand("GET");
				mi.addActionListener(this);
				popupMenu.add(mi);

				if (!name.endsWith(separator) && severalSelected == false)
					{
					mi = new MenuItem(resources.getProperty("POPUP.DOWNLOADAS"));
					mi.setActionCommand("GETAS");
					mi.addActionListener(this);
					popupMenu.add(mi);
					}
				}
			}

		// With a single selection, files get open items when file opening is enabled, and
		// directories get explore items.
		if (severalSelected == false)
			{
			if (!name.endsWith(separator))
				{
				if (fileOpenEnabled)
					{
					MenuItem mi = new MenuItem(resources.getProperty("POPUP.OPEN"));
					mi.setActionCommand("OPEN");
					mi.addActionListener(this);
					popupMenu.add(mi);
					if (openWithEnabled)
						{
						mi = new MenuItem(resources.getProperty("POPUP.OPENWITH"));
						mi.setActionCommand("OPENWITH");
						mi.addActionListener(this);
						popupMenu.add(mi);
						}
					}
				}
			else
				{
				MenuItem mi = new MenuItem(resources.getProperty("POPUP.EXPLORE"));
				mi.setActionCommand("EXPLORE");
				mi.addActionListener(this);
				popupMenu.add(mi);

				if (remoteMode && openWithEnabled)
					{
					mi = new MenuItem(resources.getProperty("POPUP.WINDOWSEXPLORER"));
					mi.setActionCommand("WINDOWSEXPLORE");
					mi.addActionListener(this);
					popupMenu.add(mi);

					mi = new MenuItem(resources.getProperty("POPUP.COMMANDPROMPT"));
					mi.setActionCommand("COMMANDPROMPT");
					mi.addActionListener(this);
					popupMenu.add(mi);
					}
				}
			}

		if (!name.endsWith(".." + separator))
			{
			if (chmodEnabled && chmodAllowed)
				{
				MenuItem mi = new MenuItem(resources.getProperty("POPUP.CHMOD"));
				mi.setActionCommand("CHMOD");
				mi.addActionListener(this);
				popupMenu.add(mi);
				}

			if (deleteAllowed)
				{
				MenuItem mi = new MenuItem(resources.getProperty("POPUP.DELETE"));
				mi.setActionCommand("DELETE");
				mi.addActionListener(this);
				popupMenu.add(mi);
				}

			if (severalSelected == false && renameAllowed)
				{
				MenuItem mi = new MenuItem(resources.getProperty("POPUP.RENAME"));
				mi.setActionCommand("RENAME");
				mi.addActionListener(this);
				popupMenu.add(mi);
				}

			if (severalSelected == false)
				{
				MenuItem mi;
				mi = new MenuItem(resources.getProperty("POPUP.PROPERTIES"));
				mi.setActionCommand("PROPERTIES");
				mi.addActionListener(this);
				popupMenu.add(mi);
				}
			}

		// Add custom options here.
		if (localCustomOptions.size() != 0 || remoteCustomOptions.size() != 0)
			{
			Menu customMenu = new Menu("Custom Options");

			// Separate the different sets of custom local or custom remote.
			String dirPrefix = "CUSTOMLD";
			// With a file row, no remote mode and an option "Zip", the command becomes
			// "CUSTOMRF|Zip"; the listener can split it at '|'.
			if (!remoteMode)
				dirPrefix = "CUSTOMRD";
			String filePrefix = "CUSTOMLF";
			if (!remoteMode)
				filePrefix = "CUSTOMRF";

			// Files list localCustomOptions and directories list remoteCustomOptions; the submenu
			// is added only if it got items.
			if (!name.endsWith(separator))
				for (int w = 0; w < localCustomOptions.size(); w++)
					{
					String customOption = localCustomOptions.elementAt(w).toString();
					MenuItem mi = new MenuItem(customOption);
					mi.setActionCommand(filePrefix + "|" + customOption);
					mi.addActionListener(this);
					customMenu.add(mi);
					}
			else
				for (int w = 0; w < remoteCustomOptions.size(); w++)
					{
					String customOption = remoteCustomOptions.elementAt(w).toString();
					MenuItem mi = new MenuItem(customOption);
					mi.setActionCommand(dirPrefix + "|" + customOption);
					mi.addActionListener(this);
					customMenu.add(mi);
					}

			if (customMenu.getItemCount() != 0)
				popupMenu.add(customMenu);
			}

		// Always add these options.
		popupMenu.add(new MenuItem("-"));

		// Select all
		MenuItem miA = new MenuItem(resources.getProperty("POPUP.SELECTALL"));
		miA.setActionCommand("SELECTALL");
		miA.addActionListener(this);
		popupMenu.add(miA);

		miA = new MenuItem(resources.getProperty("POPUP.REFRESH"));
		miA.setActionCommand("REFRESH");
		miA.addActionListener(this);
		popupMenu.add(miA);

		miA = new MenuItem(resources.getProperty("POPUP.DIRINFO"));
		miA.setActionCommand("DIRINFO");
		miA.addActionListener(this);
		popupMenu.add(miA);

		miA = new MenuItem(resources.getProperty("POPUP.MAKEDIR"));
		miA.setActionCommand("MAKEDIR");
		miA.addActionListener(this);
		popupMenu.add(miA);

		miA = new MenuItem(resources.getProperty("POPUP.CHANGEDIR"));
		miA.setActionCommand("CHANGEDIR");
		miA.addActionListener(this);
		popupMenu.add(miA);

		miA = new MenuItem(resources.getProperty("POPUP.SORTEXTENTION"));
		miA.setActionCommand("SORTEXTENTION");
		miA.addActionListener(this);
		popupMenu.add(miA);

		// Showing hidden files and the site item are offered only when not in remote mode.
		if (!remoteMode)
			{
			miA = new MenuItem(resources.getProperty("POPUP.SHOWHIDDEN"));
			miA.setActionCommand("SHOWHIDDEN");
			miA.addActionListener(this);
			popupMenu.add(miA);

			miA = new MenuItem(resources.getProperty("POPUP.SITE"));
			miA.setActionCommand("SITE");
			miA.addActionListener(this);
			popupMenu.add(miA);
			}

		// The menu is shown from a new thread, and only if the clicked label is still selected
		// when that thread runs.
		new Thread()
			{
			public void run()
				{
				if (label.isSelected())
					popupMenu.show(label, x, y);
				}
			}.start();
		}

	/**
	 * Highlights a header label when the mouse enters it.
	 */
	public void mouseEntered(MouseEvent e)
		{
		if (e.getSource() == headerNameLabel)
			{
			setCursor(new Cursor(Cursor.HAND_CURSOR));
			headerNameLabel.setForeground(Color.blue);
			}
		if (e.getSource() == headerSizeLabel)
			{
			setCursor(new Cursor(Cursor.HAND_CURSOR));
			headerSizeLabel.setForeground(Color.blue);
			}
		if (e.getSource() == headerDateLabel)
			{
			setCursor(new Cursor(Cursor.HAND_CURSOR));
			headerDateLabel.setForeground(Color.blue);
			}
		}

	/**
	 * Restores header labels and resets modifier state when the mouse leaves.
	 */
	public void mouseExited(MouseEvent e)
		{
		if (e.getSource() == headerNameLabel)
			{
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			headerNameLabel.setForeground(Color.black);
			}
		if (e.getSource() == headerSizeLabel)
			{
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			headerSizeLabel.setForeground(Color.black);
			}
		if (e.getSource() == headerDateLabel)
			{
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			headerDateLabel.setForeground(Color.black);
			}
		// Clearing both flags here means a Shift or Ctrl held when the pointer left does not carry
		// over into the next click.
		shiftDown = false;
		ctrlDown = false;
		}

	public void mousePressed(MouseEvent e)
		{
		// Header clicks send sort commands "NAME", "SIZE" or "DATE" with the mouse event's ID.
		if (e.getSource() == headerNameLabel)
			fireAction(new ActionEvent(this, e.getID(), "NAME"));
		else if (e.getSource() == headerSizeLabel)
			fireAction(new ActionEvent(this, e.getID(), "SIZE"));
		else if (e.getSource() == headerDateLabel)
			fireAction(new ActionEvent(this, e.getID(), "DATE"));
		else if (rightClickMenu && e.getModifiers() == e.META_MASK)
			{
			// Create a menu here.
			IconLabel label = (IconLabel) e.getSource();
			// Right-clicking an unselected row first selects it through itemStateChanged, so
			// listeners hear of the change before the menu opens.
			if (!label.isSelected())
				itemStateChanged(new ItemEvent(label, label.getIndent(), label, ItemEvent.SELECTED));
			showPopupMenu(e);
			}
		}

	public void mouseReleased(MouseEvent e)
		{
		// Ends a drag with a drop only if a drag began, drops are enabled and the right button is
		// not the only modifier; the listener reads the point through getDropPoint.
		if (dragging && dropEnabled && e.getModifiers() != e.META_MASK)
			{
			setDropPoint(toScreenPoint(e));
			dragging = false;
			shiftDown = false;
			ctrlDown = false;
			fireAction(new ActionEvent(this, e.getID(), "DROP"));
			}
		}

	/**
	 * Adds the source's screen origin to the event point. If the source is not on screen, the
	 * origin stays 0,0 and the point comes back in source coordinates.
	 */
	Point toScreenPoint(MouseEvent e)
		{
		Point p = e.getPoint();
		Point sourceOrigin = new Point(0, 0);
		try
			{
			sourceOrigin = ((Component) e.getSource()).getLocationOnScreen();
			}
		catch (Exception ex)
			{
			}
		return new Point(p.x + sourceOrigin.x, p.y + sourceOrigin.y);
		}

	public void mouseMoved(MouseEvent e)
		{
		// Resourced to this panel, with the point converted to screen coordinates.
		fireMouseMove(new MouseEvent(this,
			e.getID(),
			e.getWhen(),
			e.getModifiers(),
			toScreenPoint(e).x,
			toScreenPoint(e).y,
			e.getClickCount(),
			e.isPopupTrigger()));
		}

	public void mouseDragged(MouseEvent e)
		{
		// Right-button drags are ignored. The first drag event only starts the timer; later ones
		// are forwarded once more than 50 ms have passed.
		if (e.getModifiers() != e.META_MASK)
			{
			if (dragging == false)
				{
				dragStartTime = System.currentTimeMillis();
				dragging = true;
				}
			else
				{
				if (System.currentTimeMillis() - dragStartTime > 50)
					fireMouseDrag(new MouseEvent(this,
						e.getID(),
						e.getWhen(),
						e.getModifiers(),
						toScreenPoint(e).x,
						toScreenPoint(e).y,
						e.getClickCount(),
						e.isPopupTrigger()));
				}
			}
		}

	public void mouseClicked(MouseEvent e)
		{
		}

	/**
	 * Takes effect at the next populate, which decides whether size and date columns exist.
	 */
	public void setHeaderEnabled(boolean b)
		{
		this.headerEnabled = b;
		}

	public boolean isHeaderEnabled()
		{
		return headerEnabled;
		}

	public boolean isChmodAllowed()
		{
		return chmodAllowed;
		}

	public void setChmodAllowed(boolean chmodAllowed)
		{
		this.chmodAllowed = chmodAllowed;
		}

	public boolean isDeleteAllowed()
		{
		return deleteAllowed;
		}

	public void setDeleteAllowed(boolean deleteAllowed)
		{
		this.deleteAllowed = deleteAllowed;
		}

	public boolean isRenameAllowed()
		{
		return renameAllowed;
		}

	public void setRenameAllowed(boolean renameAllowed)
		{
		this.renameAllowed = renameAllowed;
		}

	public boolean isDownloadAllowed()
		{
		return downloadAllowed;
		}

	public void setDownloadAllowed(boolean downloadAllowed)
		{
		this.downloadAllowed = downloadAllowed;
		}

	public void setFileOpenEnabled(boolean fileOpenEnabled)
		{
		this.fileOpenEnabled = fileOpenEnabled;
		}

	public boolean isFileOpenEnabled()
		{
		return fileOpenEnabled;
		}

	/**
	 * Growable list of selected row indices, backed by an array that is reallocated on every
	 * change.
	 */
	class Selection
		{
		int[] indices = new int[0];

		public void add(int index)
			{
			// Appends at the end, so indices keep the order they were selected in.
			int[] newIndices = new int[indices.length + 1];
			System.arraycopy(indices, 0, newIndices, 0, indices.length);
			indices = newIndices;
			indices[indices.length - 1] = index;
			}

		/**
		 * Removes only the first occurrence; an absent value leaves the list unchanged. Removing 4
		 * from [4,7,4] gives [7,4].
		 */
		public void removeValue(int value)
			{
			int location = -1;
			for (int w = 0; w < indices.length; w++)
				if (indices[w] == value)
					{
					location = w;
					break;
					}
			if (location != -1)
				{
				// Number of entries after the removed one that move down by one place.
				int j = indices.length - location - 1;
				int[] newIndices = new int[indices.length - 1];
				System.arraycopy(indices, 0, newIndices, 0, location);
				System.arraycopy(indices, location + 1, newIndices, location, j);
				indices = newIndices;
				}
			}

		public int size()
			{
			return indices.length;
			}

		/**
		 * Appends the values after the existing ones without removing duplicates.
		 */
		public void addAll(int[] values)
			{
			int startlen = indices.length;
			int[] newIndices = new int[indices.length + values.length];
			System.arraycopy(indices, 0, newIndices, 0, indices.length);
			indices = newIndices;
			System.arraycopy(values, 0, indices, startlen, values.length);
			}

		public void clear()
			{
			// Replaces the array instead of emptying it, so an array already returned by
			// getIndices keeps its old contents.
			indices = new int[0];
			}

		/**
		 * Returns the internal array itself, not a copy.
		 */
		public int[] getIndices()
			{
			return indices;
			}
		}

	public void setDropPoint(Point point)
		{
		this.dropPoint = point;
		}

	public Point getDropPoint()
		{
		return dropPoint;
		}

	public void setDriveIcon(Image driveIcon)
		{
		this.driveIcon = driveIcon;
		}

	public void setRootIcon(Image rootIcon)
		{
		this.rootIcon = rootIcon;
		}

	/**
	 * Counts the characters up to and including the last '|', or 0 when there is none. For
	 * "ab|docs" the result is 3, which rows use as their indent level.
	 */
	int getPrefixLength(String name)
		{
		int indentLevel = 0;
		if (name.indexOf("|") != -1)
			indentLevel = name.substring(0, name.lastIndexOf("|") + 1).length();
		return indentLevel;
		}

	public boolean isChmodEnabled()
		{
		return chmodEnabled;
		}

	public void setDropEnabled(boolean dropEnabled)
		{
		this.dropEnabled = dropEnabled;
		}

	public boolean isDropEnabled()
		{
		return dropEnabled;
		}

	public void setHeaderClickable(boolean headerClickable)
		{
		this.headerClickable = headerClickable;
		}

	public boolean isHeaderClickable()
		{
		return headerClickable;
		}

	/**
	 * Used as the text of root rows at the next populate.
	 */
	public void setRootName(String string)
		{
		rootName = string;
		}

	public String getRootName()
		{
		return rootName;
		}

	public void setResources(Properties resources)
		{
		this.resources = resources;
		}

	public Properties getResources()
		{
		return resources;
		}

	/**
	 * Takes effect at the next populate.
	 */
	public void setShowAll(boolean showAll)
		{
		this.showAll = showAll;
		}

	}
