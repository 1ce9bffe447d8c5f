/*
 * Declares the calls FileChooserDialog makes on the list that shows a folder. The chooser sets the
 * separator, texts, scroll host, icons and listeners, fills the list with row strings through
 * populate, then reads the selection back by index or by name.
 */
package unlimited.filedialog;

import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.Properties;
import java.util.Vector;

/**
 * The list calls FileChooserDialog makes on its FileListPanel.
 */

public interface FileListView
	{
	/**
	 * Takes the row strings FileChooserDialog.refresh builds, each as "name<size<date".
	 */
	void populate(Vector items);

	int getSelectedIndex();

	IconLabel getLabel(int index);

	String getItemName(int index);

	Vector getSelectedNames();

	void setActionListener(ActionListener listener);

	void addItemListener(ItemListener l);

	void setHeaderEnabled(boolean b);

	void setSeparator(String separator);

	void setResources(Properties resources);

	void setScrollHost(ScrollHost host);

	void setMultiSelect(boolean multiSelect);

	void setFolderIcon(Image folderIcon);

	void setFileIcon(Image fileIcon);

	void setDriveIcon(Image driveIcon);

	void setFloppyIcon(Image floppyIcon);

	void setExeIcon(Image exeIcon);

	void setJpegIcon(Image jpegIcon);

	void setGifIcon(Image gifIcon);

	void setBmpIcon(Image bmpIcon);

	void setDesktopIcon(Image desktopIcon);

	void setMydocsIcon(Image mydocsIcon);

	void setHomeIcon(Image homeIcon);
	}
