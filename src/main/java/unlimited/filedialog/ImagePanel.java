package unlimited.filedialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A component painting one image at the image's own size.
 */

public class ImagePanel extends Component
	{
	Image image;

	public ImagePanel(Image image)
		{
		this.image = image;
		}

	public void setImage(Image image)
		{
		this.image = image;
		repaint();
		}

	public Dimension getPreferredSize()
		{
		return new Dimension(Math.max(image.getWidth(this), 0), Math.max(image.getHeight(this), 0));
		}

	public void paint(Graphics g)
		{
		g.drawImage(image, 0, 0, this);
		}

	// An image still loading reports its size later: the parent is laid out again then.
	public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h)
		{
		if ((flags & (WIDTH | HEIGHT)) != 0 && getParent() != null)
			{
			invalidate();
			getParent().validate();
			}
		return super.imageUpdate(img, flags, x, y, w, h);
		}
	}
