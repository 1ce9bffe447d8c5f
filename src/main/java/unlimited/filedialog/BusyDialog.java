/*
 * Shows a small non-modal wait dialog on a frame: an image at the left, a message in the middle
 * and, when cancellable, a button that cancels the given ConnectionState and disposes the dialog.
 * The constructor lays out, centres and shows the dialog itself, so callers only build it and
 * later dispose it.
 */
package unlimited.filedialog;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import unlimited.settings.ConnectionState;

/**
 * A non-modal "please wait" dialog, shown as soon as it is built; its Cancel button, when
 * there is one, cancels the connection attempt.
 */

public class BusyDialog extends Dialog implements ActionListener
	{
	ConnectionState state;

	public BusyDialog(Frame frame, Image image, String title, String message)
		{
		// No state and no Cancel button, so actionPerformed, which uses the state, is never
		// reached through this constructor.
		this(null, frame, image, title, message, false, null);
		}

	public BusyDialog(ConnectionState state, Frame frame, Image image, String title, String message, boolean cancellable, String cancelText)
		{
		super(frame, title, false);
		this.state = state;
		add("West", new ImagePanel(image));
		add("Center", new Label(message));
		if (cancellable)
			{
			Panel buttons = new Panel();
			Button cancel = new Button(cancelText);
			cancel.addActionListener(this);
			buttons.add(cancel);
			add("South", buttons);
			}
		pack();
		setLocationRelativeTo(frame);
		setVisible(true);
		}

	public void actionPerformed(ActionEvent e)
		{
		state.cancel();
		dispose();
		}
	}
