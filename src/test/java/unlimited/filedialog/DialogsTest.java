/*
 * Drives the AWT dialogs from test code: it finds a showing dialog that holds a given button,
 * types into the dialog's first text field and calls the button's action listeners directly. Modal
 * dialogs block their caller, so pressLater presses from a separate thread. Meanwhile the test
 * thread waits inside the dialog call and then checks the value it returns.
 */
package unlimited.filedialog;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import org.junit.Test;
import unlimited.ftp.FtpSession;
import unlimited.settings.ConnectionState;

public class DialogsTest {
	/**
	 * Written by the pressing thread and read afterwards by the test thread, hence volatile.
	 */
	static volatile TextField typedInto;

	/** Finds the showing dialog holding a button with this label, types text into its field, presses the button. */
	public static Dialog press(String label, String text) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart, so a dialog has about five seconds to appear before
		// the AssertionError.
		for (int tries = 0; tries < 100; tries++) {
			for (Window w : Window.getWindows()) {
				Button b = w instanceof Dialog && w.isShowing() ? find(w, label) : null;
				if (b != null) {
					typedInto = find(w, null);
					// A dialog without a text field just gets its button pressed.
					if (typedInto != null) typedInto.setText(text);
					// The listeners run directly on this thread rather than through the event
					// queue, so the button's handling has finished before press returns.
					for (ActionListener l : b.getActionListeners())
						l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
					return (Dialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog with " + label);
	}

	/** The button labelled label, or with label null the first text field. */
	static <T> T find(Container c, String label) {
		for (Component k : c.getComponents()) {
			// Searches depth-first through nested containers. With a label, only an AWT Button
			// whose label equals it matches. The unchecked cast hands the match back as whatever
			// type the caller assigns.
			if (label == null ? k instanceof TextField : k instanceof Button && ((Button) k).getLabel().equals(label)) return (T) k;
			if (k instanceof Container) {
				T t = find((Container) k, label);
				if (t != null) return t;
			}
		}
		return null;
	}

	static void pressLater(final String label, final String text) {
		new Thread() {
			public void run() {
				try {
					// An InterruptedException from the polling is swallowed and the thread ends.
					press(label, text);
				} catch (InterruptedException e) {
				}
			}
		}.start();
	}

	@Test
	public void modalDialogsAnswerWithThePressedButton() {
		Panel owner = new Panel();
		pressLater("Overwrite", null);
		// The answer codes expected are 1 for Overwrite, 1 for Yes to all and 3 for Cancel.
		assertEquals(1, Dialogs.confirmResume(owner, "t", "exists"));
		pressLater("Yes to all", null);
		assertEquals(1, Dialogs.confirmMultiple(owner, "t", "exists"));
		pressLater("Cancel", null);
		assertEquals(3, Dialogs.confirmMultiple(owner, "t", "exists"));
		pressLater("OK", "secret");
		assertEquals("secret", Dialogs.promptPassword(owner, "t", "password", true));
		assertEquals('*', typedInto.getEchoChar());
		pressLater("Cancel", "typed");
		// Cancel returns an empty string even though text was typed.
		assertEquals("", Dialogs.promptPassword(owner, "t", "password", true));
	}

	@Test
	public void busyDialogCancelCancelsTheConnection() throws Exception {
		ConnectionState state = new ConnectionState();
		BusyDialog busy = new BusyDialog(state, null, new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "t", "Connecting", true, "Stop");
		assertTrue(busy.isShowing());
		press("Stop", null);
		// Pressing the busy dialog's button sets the shared state's flag and hides the dialog.
		assertTrue(state.isCancelled());
		assertFalse(busy.isShowing());
	}

	static class Info extends FtpSession.ProgressInfo {
		boolean done, cancelled;
		public boolean isDone() { return done; }
		public void cancel() { cancelled = true; }
		/**
		 * setChanged must come before notifyObservers or the observers are not told; this is how
		 * the dialog learns the job is done.
		 */
		void finish() { done = true; setChanged(); notifyObservers(); }
	}

	@Test
	public void progressDialogCancelsAndClosesWhenDone() throws Exception {
		Info info = new Info();
		ProgressDialog dialog = new ProgressDialog(info, null, null, true);
		dialog.setVisible(true);
		press("Cancel", null);
		assertTrue(info.cancelled);
		// Cancel only asks the job to stop; the dialog stays until the info reports done, and it
		// is then disposed.
		assertTrue(dialog.isShowing());
		info.finish();
		assertFalse(dialog.isDisplayable());
	}
}
