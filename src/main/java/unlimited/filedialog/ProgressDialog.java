/*
 * Follows one transfer through a FtpSession.ProgressInfo it observes: each notification refreshes
 * the file name, the two bars and the byte and rate line, and the first notification seen after
 * done disposes the dialog. The Cancel button only sets the info's cancelled flag, which the
 * engine checks between buffers. The dialog registers as observer last, after it is laid out and
 * packed.
 */
package unlimited.filedialog;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import unlimited.ftp.FtpApplet;
import unlimited.ftp.FtpSession;

/**
 * A non-modal dialog following a transfer: the current file and its bar, the total bar when
 * asked for, the bytes sent and the rate. It closes itself when the transfer is done.
 */

public class ProgressDialog extends Dialog implements Observer, ActionListener
	{
	FtpSession.ProgressInfo info;
	Label fileLabel = new Label();
	Label bytesLabel = new Label();
	Bar fileBar = new Bar();
	Bar totalBar = new Bar();

	public ProgressDialog(FtpSession.ProgressInfo info, FtpApplet applet, Frame frame, boolean showTotal)
		{
		super(frame, Dialogs.text(applet, "DIALOG.PROGRESS.TITLE", "Uploading"), false);
		this.info = info;
		setLayout(new GridLayout(0, 1));
		add(fileLabel);
		add(fileBar);
		// Without showTotal the total bar is still given values in update but is never added, so
		// it is not drawn.
		if (showTotal)
			{
			add(new Label(Dialogs.text(applet, "DIALOG.PROGRESS.TOTAL", "Total")));
			add(totalBar);
			}
		add(bytesLabel);
		Panel buttons = new Panel();
		Button cancel = new Button(Dialogs.text(applet, "DIALOG.CANCEL", "Cancel"));
		cancel.addActionListener(this);
		buttons.add(cancel);
		add(buttons);
		pack();
		setLocationRelativeTo(frame);
		info.addObserver(this);
		}

	// Called on the engine's thread at every progress step and once when done.
	public void update(Observable o, Object arg)
		{
		if (info.isDone())
			{
			dispose();
			return;
			}
		fileLabel.setText(info.getCurrentFile());
		fileBar.setValue(info.getCurrentFileBytes(), info.getCurrentFileSize());
		totalBar.setValue(info.getBytesDone(), info.getTotalSize());
		// Rounds the rate to one decimal: a rate of 12.345 gives Math.round(123.45) = 123, shown
		// as 12.3 KB/s.
		bytesLabel.setText(info.getBytesDone() + " / " + info.getTotalSize() + "   " + Math.round(info.getRate() * 10) / 10.0 + " KB/s");
		}

	public void actionPerformed(ActionEvent e)
		{
		info.cancel();
		}

	static class Bar extends Canvas
		{
		long value;
		long max;

		Bar()
			{
			setForeground(Color.blue);
			}

		void setValue(long value, long max)
			{
			this.value = value;
			this.max = max;
			repaint();
			}

		public Dimension getPreferredSize()
			{
			return new Dimension(300, 16);
			}

		public void paint(Graphics g)
			{
			Dimension d = getSize();
			g.drawRect(0, 0, d.width - 1, d.height - 1);
			// The product is taken in long before the int cast: width 300, value 50 and max 200
			// give a 75-pixel fill. A max of 0, as for an empty file, leaves only the outline.
			if (max > 0)
				g.fillRect(0, 0, (int) (d.width * value / max), d.height);
			}
		}
	}
