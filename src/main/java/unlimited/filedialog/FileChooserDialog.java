package unlimited.filedialog;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import unlimited.filefilter.ExtensionFilter;
import unlimited.ftp.FtpApplet;
import unlimited.ftp.FtpSession;

/**
 * The modal multi-select chooser of local files around a FileListPanel. "ROOT" is the top view:
 * desktop, home, documents and the file-system roots.
 */

public class FileChooserDialog extends Dialog implements ActionListener, ItemListener, Comparator
	{
	/** The top view's special entries, at the index FtpSession.getDirectoryFor takes. */
	static final String[] SPECIAL = { "", "DESKTOP", "HOME", "MYDOCS" };

	FtpSession session;
	Properties resources;
	FileListPanel list = new FileListPanel();
	Scroller scroller = new Scroller();
	Label lookInLabel = new Label();
	TextField fileNameField = new TextField();
	Choice filterChoice = new Choice();
	Vector filters = new Vector();
	Button okButton;
	Button cancelButton;
	DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
	String currentPath = "ROOT";
	String delimiter = ";";
	String selectedPath = null;
	String sortKey = "NAME";
	/** The text the last file selection put in the file-name field; any other text was typed. */
	String shownNames = "";

	/**
	 * The ScrollPane already has every ScrollHost method.
	 */
	static class Scroller extends ScrollPane implements ScrollHost
		{
		}

	public FileChooserDialog(FtpApplet applet, FtpSession session)
		{
		super(applet.getParentFrame(), true);
		this.session = session;
		resources = applet.getProperties();
		// The rows measure their text before the dialog is first shown.
		setFont(new Font("Dialog", Font.PLAIN, 12));
		list.setSeparator(File.separator);
		list.setResources(resources);
		list.setScrollHost(scroller);
		list.setMultiSelect(true);
		list.setFolderIcon(applet.loadImage("/images/folder.gif"));
		list.setFileIcon(applet.loadImage("/images/file.gif"));
		list.setDriveIcon(applet.loadImage("/images/drive.gif"));
		list.setFloppyIcon(applet.loadImage("/images/floppy.gif"));
		list.setExeIcon(applet.loadImage("/images/exe.gif"));
		list.setJpegIcon(applet.loadImage("/images/jpeg.gif"));
		list.setGifIcon(applet.loadImage("/images/gif.gif"));
		list.setBmpIcon(applet.loadImage("/images/bmp.gif"));
		list.setDesktopIcon(applet.loadImage("/images/desktop.gif"));
		list.setMydocsIcon(applet.loadImage("/images/mydocs.gif"));
		list.setHomeIcon(applet.loadImage("/images/home.gif"));
		list.setActionListener(this);
		list.addItemListener(this);
		scroller.add(list);
		filterChoice.addItemListener(this);
		fileNameField.addActionListener(this);
		okButton = new Button(resources.getProperty("BUTTON.OK"));
		okButton.addActionListener(this);
		cancelButton = new Button(resources.getProperty("DIALOG.CANCEL"));
		cancelButton.addActionListener(this);

		Panel top = new Panel(new BorderLayout(4, 4));
		top.add(new Label(resources.getProperty("FILEDIALOG.LOOKIN")), BorderLayout.WEST);
		top.add(lookInLabel, BorderLayout.CENTER);
		Panel bottom = new Panel(new BorderLayout(4, 4));
		bottom.add(pair(new Label(resources.getProperty("FILEDIALOG.FILENAME")), new Label(resources.getProperty("FILEDIALOG.FILETYPE"))), BorderLayout.WEST);
		bottom.add(pair(fileNameField, filterChoice), BorderLayout.CENTER);
		bottom.add(pair(okButton, cancelButton), BorderLayout.EAST);
		add(top, BorderLayout.NORTH);
		add(scroller, BorderLayout.CENTER);
		add(bottom, BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter()
			{
			public void windowClosing(WindowEvent e)
				{
				close(null);
				}
			});
		setSize(480, 360);
		setLocationRelativeTo(getOwner());
		}

	Panel pair(Component upper, Component lower)
		{
		Panel p = new Panel(new GridLayout(2, 1, 4, 4));
		p.add(upper);
		p.add(lower);
		return p;
		}

	/**
	 * Shows the size and date columns.
	 */
	public void setHeaderEnabled(boolean b)
		{
		list.setHeaderEnabled(b);
		}

	/**
	 * Adds a file filter such as "Images (*.gif,*.jpg)"; "*.*" stands for all files.
	 */
	public void addEntry(String entry)
		{
		int open = entry.indexOf('(');
		ExtensionFilter filter = new ExtensionFilter(open == -1 ? entry : entry.substring(0, open).trim());
		if (open != -1)
			{
			StringTokenizer st = new StringTokenizer(entry.substring(open + 1), ",;) ");
			while (st.hasMoreTokens())
				{
				String ext = st.nextToken();
				filter.addExtension(ext.substring(ext.lastIndexOf('.') + 1).toLowerCase());
				}
			}
		filters.addElement(filter);
		filterChoice.add(entry);
		}

	public int historySize()
		{
		return filters.size();
		}

	public void clearHistory()
		{
		filters.removeAllElements();
		filterChoice.removeAll();
		}

	/**
	 * Joins several selected paths in getSelectedPath.
	 */
	public void setSeparator(String separator)
		{
		delimiter = separator;
		}

	public void setFileName(String name)
		{
		shownNames = "";
		fileNameField.setText(name);
		}

	/**
	 * Null when the dialog was cancelled.
	 */
	public String getSelectedPath()
		{
		return selectedPath;
		}

	/**
	 * The current folder ending in the separator, or "ROOT" in the top view.
	 */
	public String getCurrentPath()
		{
		return currentPath;
		}

	/**
	 * Lists a folder; "ROOT", or a path that is not a folder, gives the top view.
	 */
	public void navigateTo(String dir)
		{
		File folder = new File(dir);
		if (dir.equals("ROOT") || !folder.isDirectory())
			currentPath = "ROOT";
		else
			{
			currentPath = folder.getAbsolutePath();
			if (!currentPath.endsWith(File.separator))
				currentPath += File.separator;
			}
		refresh();
		}

	/**
	 * Lists the current folder again: "..", the folders, then the files the chosen filter accepts,
	 * each as "name<size<date" with folders ending in the separator.
	 */
	void refresh()
		{
		Vector items = new Vector();
		if (fileNameField.getText().equals(shownNames))
			fileNameField.setText("");
		if (currentPath.equals("ROOT"))
			{
			lookInLabel.setText(resources.getProperty("FILEDIALOG.ROOT"));
			for (int i = 1; i < SPECIAL.length; i++)
				if (new File(session.getDirectoryFor(i)).isDirectory())
					items.addElement("?" + SPECIAL[i] + "< < ");
			File[] roots = File.listRoots();
			for (int i = 0; i < roots.length; i++)
				items.addElement("??" + roots[i].getPath() + "< < ");
			}
		else
			{
			lookInLabel.setText(currentPath);
			items.addElement(".." + File.separator + "< < ");
			File[] files = new File(currentPath).listFiles();
			// An unreadable folder lists as empty.
			if (files == null)
				files = new File[0];
			Arrays.sort(files, this);
			for (int i = 0; i < files.length; i++)
				{
				String date = dateFormat.format(new Date(files[i].lastModified()));
				if (files[i].isHidden())
					continue;
				if (files[i].isDirectory())
					items.addElement(files[i].getName() + File.separator + "< <" + date);
				else if (accepts(files[i].getName()))
					items.addElement(files[i].getName() + "<" + (files[i].length() + 1023) / 1024 + " KB<" + date);
				}
			}
		list.populate(items);
		// populate asks for the focus while the list is hidden: the keys go to the selected row.
		if (list.getSelectedIndex() != -1)
			list.getLabel(list.getSelectedIndex()).requestFocus();
		}

	boolean accepts(String name)
		{
		if (filters.size() == 0)
			return true;
		ExtensionFilter filter = (ExtensionFilter) filters.elementAt(filterChoice.getSelectedIndex());
		return filter.getExtensions().size() == 0 || filter.accept(null, name);
		}

	/**
	 * Folders first, then by the header last clicked.
	 */
	public int compare(Object a, Object b)
		{
		File f1 = (File) a;
		File f2 = (File) b;
		if (f1.isDirectory() != f2.isDirectory())
			return f1.isDirectory() ? -1 : 1;
		if (sortKey.equals("SIZE"))
			return Long.compare(f1.length(), f2.length());
		if (sortKey.equals("DATE"))
			return Long.compare(f1.lastModified(), f2.lastModified());
		return f1.getName().compareToIgnoreCase(f2.getName());
		}

	/**
	 * The selected names that are files, not folders.
	 */
	Vector selectedFiles()
		{
		Vector files = new Vector();
		Vector names = list.getSelectedNames();
		for (int i = 0; i < names.size(); i++)
			if (!names.elementAt(i).toString().endsWith(File.separator))
				files.addElement(names.elementAt(i));
		return files;
		}

	void open(String name)
		{
		if (currentPath.equals("ROOT"))
			{
			for (int i = 1; i < SPECIAL.length; i++)
				if (name.equals(SPECIAL[i]))
					name = session.getDirectoryFor(i);
			navigateTo(name);
			}
		else if (name.equals(".." + File.separator))
			{
			String parent = new File(currentPath).getParent();
			navigateTo(parent == null ? "ROOT" : parent);
			}
		else
			navigateTo(currentPath + name);
		}

	/**
	 * OK, Enter or a double-click: a typed name (not from the list) is taken in the current
	 * folder, a typed folder opens; else the selected files; else a selected folder opens.
	 */
	void choose(boolean fromList)
		{
		String text = fileNameField.getText().trim();
		Vector files = selectedFiles();
		int index = list.getSelectedIndex();
		File typed = new File(text).isAbsolute() || currentPath.equals("ROOT") ? new File(text) : new File(currentPath + text);
		if (!fromList && text.length() > 0 && !text.equals(shownNames) && typed.isDirectory())
			{
			fileNameField.setText("");
			navigateTo(typed.getPath());
			}
		else if (!fromList && text.length() > 0 && !text.equals(shownNames))
			close(typed.getPath());
		else if (files.size() > 0)
			{
			String path = currentPath + files.elementAt(0);
			for (int i = 1; i < files.size(); i++)
				path += delimiter + currentPath + files.elementAt(i);
			close(path);
			}
		else if (index != -1 && (currentPath.equals("ROOT") || list.getItemName(index).endsWith(File.separator)))
			open(list.getItemName(index));
		}

	void close(String path)
		{
		selectedPath = path;
		setVisible(false);
		}

	public void actionPerformed(ActionEvent e)
		{
		String command = e.getActionCommand();
		if (e.getSource() == cancelButton)
			close(null);
		else if (e.getSource() != list)
			choose(false);
		else if (command.equals("NAME") || command.equals("SIZE") || command.equals("DATE"))
			{
			sortKey = command;
			refresh();
			}
		else if (command.equals(""))
			choose(true);
		}

	/**
	 * A new filter lists the folder again; a new selection of files shows their names.
	 */
	public void itemStateChanged(ItemEvent e)
		{
		if (e.getSource() == filterChoice)
			{
			refresh();
			return;
			}
		Vector files = selectedFiles();
		if (files.size() == 0)
			return;
		String text = "";
		for (int i = 0; i < files.size(); i++)
			text += files.size() == 1 ? files.elementAt(i) : "\"" + files.elementAt(i) + "\" ";
		shownNames = text.trim();
		fileNameField.setText(shownNames);
		}
	}
