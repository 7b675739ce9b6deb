/*
 * Non-interactive form item that draws a single string at (x, y) and sizes itself from that
 * string's font metrics.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextLabel extends FormItem {

	public String text			= "";
	private boolean useBoldFont	= false;
	private boolean underlined	= false;
	private int alignFlags		= Graphics.LEFT;

	/**
	 * The align, boldFont and showUnderline arguments have no effect: the label always uses
	 * defaultFont, is centered on x, and has no underline.
	 */
	public TextLabel(int px, int py, String label, int align, boolean boldFont, boolean showUnderline){
		super(99);
		useBoldFont = true;

		this.x = px;
		this.y = py;
		this.text = label;
		this.alignFlags = Graphics.HCENTER;
		this.underlined = false;
		// Width and height are fixed here from the text given; assigning text later does not
		// resize the label.
		this.width = useBoldFont ? Config.defaultFont.stringWidth(text) : Config.titleFont.stringWidth(text);
		this.itemHeight = useBoldFont ? Config.defaultFont.getLineHeight() : Config.titleFont.getLineHeight();
	}

	public final void paint(Graphics g) {
		if(useBoldFont){
			Config.defaultFont.drawString(g, text, x, y, alignFlags);
		}else{
			Config.titleFont.drawString(g, text, x, y, alignFlags);
		}

		// Runs only when underlined is set; the line sits 2 pixels above the bottom and shifts
		// left by the full width for RIGHT or half for HCENTER: width 40 at x 100 centered runs
		// from 80 to 120.
		if(underlined){
			int yPos = this.y + itemHeight - 2;
			int xPos = x;
			if((alignFlags & Graphics.RIGHT) == Graphics.RIGHT){
				xPos = x - (width);
			}
			if((alignFlags & Graphics.HCENTER) == Graphics.HCENTER){
				xPos = x - (width >> 1);
			}
			if((alignFlags & Graphics.VCENTER) == Graphics.VCENTER){
				yPos = this.y + (itemHeight >> 1) - 1;
			}
			Draw.drawLine(g, xPos, yPos, xPos + width, yPos);
		}
	}

	public final boolean keyReleased()
	  {
	    return false;
	  }

	public final void update(long now)
	  {
	  }

	/**
	 * Reports every key as unhandled.
	 */
	public final boolean handleKey (int param)
	  {
	    return false;
	  }

}
