package unlimited.filedialog;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import unlimited.ftp.FtpApplet;

/**
 * Modal message, question and password dialogs on the Frame holding a component.
 */

public class Dialogs
	{
	public static void showMessage(Component c, String title, String msg)
		{
		ask(c, title, msg, null, new String[] { text(c, "BUTTON.OK", "OK") }, 0);
		}

	public static boolean confirm(Component c, String title, String msg)
		{
		return ask(c, title, msg, null, new String[] { text(c, "BUTTON.OK", "OK"), text(c, "DIALOG.CANCEL", "Cancel") }, 1) == 0;
		}

	// 0 resume, 1 overwrite, 2 skip (also when the window is closed)
	public static int confirmResume(Component c, String title, String msg)
		{
		return ask(c, title, msg, null, new String[] { text(c, "BUTTON.RESUME", "Resume"), text(c, "BUTTON.OVERWRITE", "Overwrite"), text(c, "BUTTON.SKIP", "Skip") }, 2);
		}

	// 0 yes, 1 yes to all, 2 no, 3 cancel (also when the window is closed)
	public static int confirmMultiple(Component c, String title, String msg)
		{
		return ask(c, title, msg, null, new String[] { text(c, "BUTTON.YES", "Yes"), text(c, "BUTTON.YESTOALL", "Yes to all"), text(c, "BUTTON.NO", "No"), text(c, "DIALOG.CANCEL", "Cancel") }, 3);
		}

	// The typed text, or "" when cancelled.
	public static String promptPassword(Component c, String title, String msg, boolean masked)
		{
		TextField field = new TextField(20);
		if (masked)
			field.setEchoChar('*');
		return ask(c, title, msg, field, new String[] { text(c, "BUTTON.OK", "OK"), text(c, "DIALOG.CANCEL", "Cancel") }, 1) == 0 ? field.getText() : "";
		}

	// The applet's text for key, or the English word when there is no applet or no texts.
	static String text(Component c, String key, String word)
		{
		if (c instanceof FtpApplet && ((FtpApplet) c).getProperties() != null)
			return ((FtpApplet) c).getProperties().getProperty(key, word);
		return word;
		}

	/**
	 * Shows a modal dialog with the message, the field (when not null; Enter in it presses the
	 * first button) and one button a label. Returns the index of the pressed button, or closed
	 * when the window is closed.
	 */
	private static int ask(Component c, String title, String msg, TextField field, String[] labels, int closed)
		{
		while (c != null && !(c instanceof Frame))
			c = c.getParent();
		final Dialog dialog = new Dialog((Frame) c, title, true);
		final int[] answer = { closed };
		dialog.add("North", new Label(msg));
		if (field != null)
			dialog.add("Center", field);
		Panel buttons = new Panel();
		for (int i = 0; i < labels.length; i++)
			{
			final int index = i;
			ActionListener press = new ActionListener()
				{
				public void actionPerformed(ActionEvent e)
					{
					answer[0] = index;
					dialog.dispose();
					}
				};
			Button button = new Button(labels[i]);
			button.addActionListener(press);
			buttons.add(button);
			if (i == 0 && field != null)
				field.addActionListener(press);
			}
		dialog.add("South", buttons);
		dialog.addWindowListener(new WindowAdapter()
			{
			public void windowClosing(WindowEvent e)
				{
				dialog.dispose();
				}
			});
		dialog.pack();
		dialog.setLocationRelativeTo(c);
		dialog.setVisible(true);
		return answer[0];
		}
	}
