/*
 * Walks FileChooserDialog through a temporary folder: it lists with a filter, switches filters,
 * enters and leaves a subfolder, selects several files and checks the paths that OK and Cancel
 * produce. Events are dispatched, or handler methods called directly, so no window has to be
 * shown.
 */
package unlimited.filedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unlimited.ftp.FtpSession;
import unlimited.ftp.UUpload;

public class FileChooserDialogTest
	{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static void press(IconLabel label, int clicks)
		{
		// A press at (1,1) with the given click count; a count of 2 makes a double-click.
		label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, clicks, false));
		}

	static KeyEvent key(FileListPanel list, int code)
		{
		// A key press that carries no character, used for Shift, Control, Enter and the arrows.
		return new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
		}

	// The dialog is driven without setVisible(true), which would block until it closes.
	@Test
	public void listsFolderFiltersAndJoinsChosenPaths() throws Exception
		{
		File dir = tmp.getRoot();
		new File(dir, "sub").mkdir();
		new File(dir, "sub/d.txt").createNewFile();
		new File(dir, "b.TXT").createNewFile();
		new File(dir, "a.txt").createNewFile();
		new File(dir, "c.gif").createNewFile();
		UUpload applet = new UUpload();
		applet.getProperties().load(UUpload.class.getResourceAsStream("/lang_en.txt"));
		FileChooserDialog d = new FileChooserDialog(applet, new FtpSession());
		d.addEntry("Text (*.TXT)");
		d.addEntry("All Files (*.*)");
		d.setSeparator(",");
		d.navigateTo(dir.getPath());
		String sep = File.separator;
		String cur = dir.getAbsolutePath() + sep;
		assertEquals(cur, d.getCurrentPath());
		// Folders come first, each ending in the separator, then files. "b.TXT" shows that the
		// filter ignores the case of the extension, and "c.gif" is hidden.
		assertEquals(Arrays.asList(".." + sep, "sub" + sep, "a.txt", "b.TXT"), d.list.getRegularNames());

		d.filterChoice.select(1);
		// Choice.select fires no ItemEvent, so the handler is called by hand.
		d.itemStateChanged(new ItemEvent(d.filterChoice, ItemEvent.ITEM_STATE_CHANGED, "", ItemEvent.SELECTED));
		assertEquals(Arrays.asList(".." + sep, "sub" + sep, "a.txt", "b.TXT", "c.gif"), d.list.getRegularNames());

		// a folder opens on a double-click, ".." on Enter
		press(d.list.getLabel(1), 2);
		assertEquals(cur + "sub" + sep, d.getCurrentPath());
		// Enter acts on the selected row; after entering "sub" that row is "..", so the dialog
		// goes back up.
		d.list.keyPressed(key(d.list, KeyEvent.VK_ENTER));
		assertEquals(cur, d.getCurrentPath());

		press(d.list.getLabel(2), 1);
		d.list.keyPressed(key(d.list, KeyEvent.VK_CONTROL));
		press(d.list.getLabel(4), 1);
		// Several selected names appear quoted and separated by spaces in the name field.
		assertEquals("\"a.txt\" \"c.gif\"", d.fileNameField.getText());
		d.actionPerformed(new ActionEvent(d.okButton, ActionEvent.ACTION_PERFORMED, "OK"));
		// OK makes each name a full path in the current folder and joins them with the separator
		// set above.
		assertEquals(cur + "a.txt," + cur + "c.gif", d.getSelectedPath());

		d.setFileName("new.txt");
		d.actionPerformed(new ActionEvent(d.okButton, ActionEvent.ACTION_PERFORMED, "OK"));
		// A typed name is resolved against the current folder.
		assertEquals(cur + "new.txt", d.getSelectedPath());
		d.actionPerformed(new ActionEvent(d.cancelButton, ActionEvent.ACTION_PERFORMED, "Cancel"));
		assertNull(d.getSelectedPath());
		}
	}
