package unlimited.filedialog;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import unlimited.ftp.FtpApplet;

/**
 * A banner image; a click opens its link in a new browser window.
 */

public class BannerLink extends ImagePanel
	{
	FtpApplet applet;
	String link;

	public BannerLink(FtpApplet applet, String imageUrl, String link)
		{
		super(load(imageUrl));
		this.applet = applet;
		this.link = link;
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		}

	// Toolkit loads the image only when it is first drawn or measured.
	static Image load(String imageUrl)
		{
		try
			{
			return Toolkit.getDefaultToolkit().getImage(new URL(imageUrl));
			}
		catch (MalformedURLException ex)
			{
			throw new IllegalArgumentException(imageUrl);
			}
		}

	protected void processMouseEvent(MouseEvent e)
		{
		if (e.getID() == MouseEvent.MOUSE_CLICKED)
			{
			try
				{
				applet.getAppletContext().showDocument(new URL(link), "_blank");
				}
			catch (MalformedURLException ex)
				{
				ex.printStackTrace();
				}
			}
		super.processMouseEvent(e);
		}
	}
