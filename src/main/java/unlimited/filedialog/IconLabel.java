package unlimited.filedialog;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

/**
 * A lightweight label with an optional 16x16 icon, one row of a FileListPanel. A mouse press
 * sends an item event whose id is the row index (the indent), a double-click an action event.
 */

public class IconLabel extends Component implements ItemSelectable
	{
	String text;
	Image icon;
	int indentLevel = 0;
	int indent = 0;
	int alignment = Label.LEFT;
	boolean selected = false;
	/** The component's height, read by FileListPanel.scrollToIndex. */
	int height = 0;
	transient ItemListener itemListener = null;
	transient ActionListener actionListener = null;

	public IconLabel(String text)
		{
		this(text, null);
		}

	public IconLabel(String text, Image icon)
		{
		this.text = text;
		this.icon = icon;
		setFocusable(true);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		}

	/**
	 * The left indent, in characters.
	 */
	public void setIndentLevel(int indentLevel)
		{
		this.indentLevel = indentLevel;
		}

	public void setIndent(int indent)
		{
		this.indent = indent;
		}

	public int getIndent()
		{
		return indent;
		}

	public void setSelected(boolean selected)
		{
		this.selected = selected;
		repaint();
		}

	public boolean isSelected()
		{
		return selected;
		}

	public void setAlignment(int alignment)
		{
		this.alignment = alignment;
		}

	public void setBounds(int x, int y, int width, int height)
		{
		super.setBounds(x, y, width, height);
		this.height = height;
		}

	int iconWidth()
		{
		return icon == null ? 0 : 20;
		}

	/**
	 * Every row is at least as high as an icon, so name, size and date columns line up.
	 */
	public Dimension getPreferredSize()
		{
		FontMetrics fm = getFontMetrics(getFont());
		return new Dimension(indentLevel * fm.charWidth('n') + iconWidth() + fm.stringWidth(text) + 4, Math.max(fm.getHeight(), 16) + 2);
		}

	public void paint(Graphics g)
		{
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		Dimension d = getSize();
		int x = indentLevel * fm.charWidth('n');
		if (alignment == Label.CENTER)
			x = (d.width - iconWidth() - fm.stringWidth(text) - 4) / 2;
		g.setColor(selected ? SystemColor.textHighlight : getBackground());
		g.fillRect(0, 0, d.width, d.height);
		if (icon != null)
			g.drawImage(icon, x + 2, (d.height - 16) / 2, 16, 16, this);
		g.setColor(selected ? SystemColor.textHighlightText : getForeground());
		g.drawString(text, x + 2 + iconWidth(), (d.height - fm.getHeight()) / 2 + fm.getAscent());
		}

	protected void processMouseEvent(MouseEvent e)
		{
		if (e.getID() == MouseEvent.MOUSE_PRESSED)
			{
			// The focus brings the keys to the key listener (the FileListPanel).
			requestFocus();
			// FileListPanel forgets shift and ctrl when the mouse leaves a row, and held modifier
			// keys do not repeat on every platform: a press with one held reports it again.
			if (e.isShiftDown() || e.isControlDown())
				{
				KeyListener[] listeners = getKeyListeners();
				for (int i = 0; i < listeners.length; i++)
					listeners[i].keyPressed(new KeyEvent(this, KeyEvent.KEY_PRESSED, e.getWhen(), 0, e.isShiftDown() ? KeyEvent.VK_SHIFT : KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
				}
			if (itemListener != null)
				itemListener.itemStateChanged(new ItemEvent(this, indent, this, ItemEvent.SELECTED));
			if (e.getClickCount() == 2 && actionListener != null)
				actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
			}
		super.processMouseEvent(e);
		}

	public synchronized void addItemListener(ItemListener l)
		{
		itemListener = AWTEventMulticaster.add(itemListener, l);
		}

	public synchronized void removeItemListener(ItemListener l)
		{
		itemListener = AWTEventMulticaster.remove(itemListener, l);
		}

	public synchronized void addActionListener(ActionListener l)
		{
		actionListener = AWTEventMulticaster.add(actionListener, l);
		}

	public Object[] getSelectedObjects()
		{
		return selected ? new Object[] { text } : null;
		}
	}
