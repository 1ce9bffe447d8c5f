/*
 * Checks FileListPanel's selection rules inside a Scroller: shift-click ranges, control-click
 * toggles, type-ahead by first letter with wrap-around, scrolling a chosen row into view, and a
 * list that holds only "..". Every item is a name followed by the same "< < " suffix.
 */
package unlimited.filedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class FileListPanelTest
	{
	@Test
	public void shiftRangeCtrlToggleAndTypeAhead()
		{
		FileListPanel p = new FileListPanel();
		p.setFont(new Font("Dialog", Font.PLAIN, 12));
		FileChooserDialog.Scroller scroller = new FileChooserDialog.Scroller();
		scroller.add(p);
		p.setScrollHost(scroller);
		Vector items = new Vector();
		String[] names = { "../", "apple", "bat", "cat", "ant" };
		for (int i = 0; i < names.length; i++)
			items.addElement(names[i] + "< < ");
		p.populate(items); // selects ".." at index 0

		p.keyPressed(FileChooserDialogTest.key(p, KeyEvent.VK_SHIFT));
		// Shift-click extends the selection from ".." at row 0 to row 3.
		FileChooserDialogTest.press(p.getLabel(3), 1);
		// rows 0..3 are selected; index 0 is never reported
		assertEquals(Arrays.asList("apple", "bat", "cat"), p.getSelectedNames());
		p.keyReleased(FileChooserDialogTest.key(p, KeyEvent.VK_SHIFT));

		p.keyPressed(FileChooserDialogTest.key(p, KeyEvent.VK_CONTROL));
		// Control-click on row 2 removes "bat" and keeps the rest of the range.
		FileChooserDialogTest.press(p.getLabel(2), 1);
		assertEquals(Arrays.asList("apple", "cat"), p.getSelectedNames());
		p.keyReleased(FileChooserDialogTest.key(p, KeyEvent.VK_CONTROL));

		// "a" finds the next match after the selection, then wraps to the top
		KeyEvent a = new KeyEvent(p, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a');
		p.keyPressed(a);
		// Matching starts after the last selected row, "cat" at 3, so the next name starting with
		// "a" is "ant" at 4.
		assertEquals(Arrays.asList("ant"), p.getSelectedNames());
		p.keyPressed(a);
		assertEquals(Arrays.asList("apple"), p.getSelectedNames());
		}

	@Test
	public void keysReachRowsAboveTheViewAndWorkWithNoSelection()
		{
		FileListPanel p = new FileListPanel();
		FileChooserDialog.Scroller scroller = new FileChooserDialog.Scroller();
		scroller.add(p);
		p.setScrollHost(scroller);
		Frame frame = new Frame();
		frame.add(scroller);
		// The frame is small so the 33 rows overflow the view and the scroller has to move.
		frame.setSize(300, 150);
		frame.setVisible(true);
		Vector items = new Vector();
		items.addElement("../< < ");
		items.addElement("apple< < ");
		for (int i = 10; i < 40; i++)
			items.addElement("f" + i + "< < ");
		items.addElement("zebra< < ");
		p.populate(items);
		// "z" selects the last row and scrolls down, so "a" must then wrap past the end to "apple"
		// at row 1, above the view.
		p.keyPressed(new KeyEvent(p, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_Z, 'z'));
		p.keyPressed(new KeyEvent(p, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
		assertEquals(Arrays.asList("apple"), p.getSelectedNames());
		// The row's top is at or below the scroll position, which shows the list scrolled back up.
		assertTrue(p.getLabel(1).getLocation().y >= scroller.getScrollPosition().y);

		// a folder holding only "..": nothing is selected, and the keys and a shift-click still work
		items = new Vector();
		items.addElement("../< < ");
		p.populate(items);
		p.keyPressed(FileChooserDialogTest.key(p, KeyEvent.VK_DOWN));
		// Down with a single row stays on row 0 instead of moving past the end.
		assertEquals(0, p.getSelectedIndex());
		// Populated again so the shift-click starts from the state populate leaves, not from the
		// row that Down chose.
		p.populate(items);
		p.keyPressed(FileChooserDialogTest.key(p, KeyEvent.VK_SHIFT));
		FileChooserDialogTest.press(p.getLabel(0), 1);
		assertEquals(0, p.getSelectedIndex());
		frame.dispose();
		}
	}
