package unlimited.filedialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Places the children in a fixed number of columns, row by row, at their preferred heights. Each
 * column is as wide as its widest child and every child in it gets that width, so centered labels
 * line up under their header.
 */

public class ColumnLayout implements LayoutManager
	{
	int columns;

	public ColumnLayout(int columns)
		{
		this.columns = columns;
		}

	public void addLayoutComponent(String name, Component comp)
		{
		}

	public void removeLayoutComponent(Component comp)
		{
		}

	public Dimension preferredLayoutSize(Container parent)
		{
		return layout(parent, false);
		}

	public Dimension minimumLayoutSize(Container parent)
		{
		return layout(parent, false);
		}

	public void layoutContainer(Container parent)
		{
		layout(parent, true);
		}

	/**
	 * Returns the size the children need; with place true also sets their bounds.
	 */
	Dimension layout(Container parent, boolean place)
		{
		Insets insets = parent.getInsets();
		int count = parent.getComponentCount();
		int[] widths = new int[columns];
		int width = 0;
		for (int i = 0; i < count; i++)
			widths[i % columns] = Math.max(widths[i % columns], parent.getComponent(i).getPreferredSize().width);
		for (int i = 0; i < columns; i++)
			width += widths[i];

		int y = insets.top;
		for (int row = 0; row < count; row += columns)
			{
			int x = insets.left;
			int rowHeight = 0;
			for (int i = row; i < count && i < row + columns; i++)
				{
				Component c = parent.getComponent(i);
				int height = c.getPreferredSize().height;
				if (place)
					c.setBounds(x, y, widths[i - row], height);
				x += widths[i - row];
				rowHeight = Math.max(rowHeight, height);
				}
			y += rowHeight;
			}
		return new Dimension(insets.left + width + insets.right, y + insets.bottom);
		}
	}
