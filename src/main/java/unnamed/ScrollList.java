/*
 * Scrollable list form item with rows of six strings plus an optional icon, a wrapping up/down
 * selection, and fire reporting the selected id to onSelect. Each paint measures the selected
 * row's details, grows the shown detail height step by step, recounts the rows that fit and
 * scrolls so the selection stays visible.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ScrollList extends FormItem {

	public int		visibleRows		= 0;	// rendered # of rows
	public int		selectedIndex	= -1;	// index of selected row
	public int		firstVisible	= 0;	// scroll position (first visibleRow)

	private int		gap				= 3;	// extra space between top of row and text/ hotzone
	/**
	 * Two text lines plus one gap; addItem may lower it to one line, and that height then applies
	 * to every row.
	 */
	private int		rowHeight		= Config.titleFont.getLineHeight() + Config.menuFont.getLineHeight() + (1 * gap);
	public int		alignment		= Graphics.LEFT;
	/**
	 * Counts added rows whose id neither starts with "*" nor contains "(sms)"; reset only by
	 * clearItems.
	 */
	public int		selectableCount	= 0;
	private int		marqueeOffset	= 0;
	private int		shownDetailHeight	= 0;

	public abstract void onSelect(String value);
	private TextPanel	detailPanel			= new TextPanel(0, true);

	public final void rotateImages(int angle) {
		detailPanel.rotateImages(angle);
		detailPanel.scale = -1;
	}

	/**
	 * Starts the selection at row 0, replacing the -1 initializer.
	 */
	public ScrollList(int id){
		super(id);
		items = new Vector();
		firstVisible = 0;
		selectedIndex = 0;
	}

	public final void setItemImage(int id, Image icon) { ((ListItem) items.elementAt(id)).icon = icon; }

	public final int getCount() { return items.size(); }

	/**
	 * Fields 0 to 5 are id, title, details, leftInfo, rightInfo and extra; any other number or an
	 * empty list gives "".
	 */
	public final String getSelectedField(int field) {
		if(items.size() > 0){
			switch(field){
				case 0: return ((ListItem) items.elementAt(selectedIndex)).id;
				case 1: return ((ListItem) items.elementAt(selectedIndex)).title;
				case 2: return ((ListItem) items.elementAt(selectedIndex)).details;
				case 3: return ((ListItem) items.elementAt(selectedIndex)).leftInfo;
				case 4: return ((ListItem) items.elementAt(selectedIndex)).rightInfo;
				case 5: return ((ListItem) items.elementAt(selectedIndex)).extra;
			}
		}
		return "";
	}

	public final String getItemField(int id, int field) {
		if(items.size() > 0){
			switch(field){
				case 0: return ((ListItem) items.elementAt(id)).id;
				case 1: return ((ListItem) items.elementAt(id)).title;
				case 2: return ((ListItem) items.elementAt(id)).details;
				case 3: return ((ListItem) items.elementAt(id)).leftInfo;
				case 4: return ((ListItem) items.elementAt(id)).rightInfo;
				case 5: return ((ListItem) items.elementAt(id)).extra;
			}
		}
		return "";
	}

	public final void addItem(String id, String title, String details, String leftInfo, String rightInfo, String extra) {
		if(!id.startsWith("*") && id.indexOf("(sms)") < 0) selectableCount++;
		items.addElement(new ListItem(id, title, details, leftInfo, rightInfo, extra));
		// rows without a second info line are only one line high
		if(leftInfo.equals("") && rightInfo.equals("")) rowHeight = Config.titleFont.getLineHeight() + ( (1) * gap);
		updateScroll(0);
	}

	public final void clearItems() { 
		items.removeAllElements(); 
		selectableCount = 0;
		selectedIndex = 0;
		firstVisible = 0;
		marqueeOffset=0; 
		updateScroll(0); 
	}

	/**
	 * reserved is the height taken by the open detail panel: itemHeight 200, reserved 40 and
	 * rowHeight 35 give 4 rows, then capped at the row count and raised to 1 if any row exists.
	 */
	private void updateScroll(int reserved) {
		visibleRows = (itemHeight - reserved) / rowHeight;
		if(visibleRows > items.size()){
			visibleRows = items.size();
		}else if (visibleRows < 1 && items.size() >= 1){
			visibleRows = 1;
		}
	}

	public final boolean keyReleased() { return false; }


	/**
	 * Returns false for an empty list and for keys other than fire, up and down, leaving them to
	 * the caller.
	 */
	public final boolean handleKey(int c) {
		if(items.size() == 0){
			return false;
		}

		if(c == Keys.fire){
			onSelect(getSelectedField(0));
			return true;
		}else if(c == Keys.up){
			selectedIndex--;
			marqueeOffset = 0;
			if(selectedIndex < 0){
				selectedIndex = items.size() - 1;
				// Wrapping up from the first row jumps to the last page: 10 rows with 4 visible
				// gives selectedIndex 9 and firstVisible 6.
				firstVisible = items.size() - visibleRows;
			}
			if(selectedIndex < firstVisible){
				firstVisible = selectedIndex;
			}
			// Collapses the detail panel so the newly selected row's details expand again from
			// zero.
			shownDetailHeight = 0;
			return true;
		}else if (c == Keys.down){
			selectedIndex++;
			marqueeOffset = 0;
			if(selectedIndex >= items.size()){
				selectedIndex = 0;
				firstVisible = 0;
			}
			if(selectedIndex >= firstVisible + visibleRows){
				// Keeps the selection on the bottom visible row: selecting 4 with firstVisible 0
				// and 4 visible rows sets firstVisible to 1.
				firstVisible = (selectedIndex - visibleRows) + 1;
			}
			shownDetailHeight = 0;
			return true;
		}
		return false;
	} 

	public final void update(long now) {}

	public final void paint(Graphics g) {
		Draw.setClip(g, x, y, width + 1, itemHeight);

		int detailHeight = 0;

		// Rebuilt on every paint, so changes from rotateImages last only until the next paint.
		detailPanel = new TextPanel(0, true);
		if(items.size() > 0 ){
			ListItem item = (ListItem) items.elementAt(selectedIndex);

			if(!item.details.equals("")){

				detailPanel.setPosition(x + 2, 0);
				// Leaves scrollbarWidth pixels for the scrollbar when not every row fits.
				detailPanel.setSize(width - 4 - (visibleRows < items.size() ? Config.scrollbarWidth : 0), 1);
				detailPanel.scale = -1;

				detailPanel.setLineAlign(2);
				detailPanel.setText(item.details, false);
				detailHeight = detailPanel.itemHeight;
			}
		}

		// elastic expand/contract of msg detail panel
		if(shownDetailHeight < detailHeight){ 
			// Grows one title line per paint, then clamps: detail 50 and line height 16 show 16,
			// 32, 48, 50 over four paints; a shorter or empty detail shrinks at once.
			shownDetailHeight += Config.titleFont.getLineHeight();
			if(shownDetailHeight > detailHeight){
				shownDetailHeight = detailHeight;
			}
		}else{
			shownDetailHeight = detailHeight;
		}

		// Fewer rows fit while details are open, so the loop below scrolls forward until the
		// selection is inside the visible range again.
		updateScroll(shownDetailHeight);

		while (selectedIndex >= firstVisible + visibleRows){
			firstVisible++;
		}
		int ypos = y;
		// Draws one row past visibleRows, and one more when space is left below the full rows, so
		// a partly visible row fills the bottom; the clip cuts it off.
		int rows = firstVisible + visibleRows + 1;
		if(itemHeight > (rowHeight) * visibleRows) {
			rows++;
		}
		for(int i = firstVisible; i < rows && i < items.size(); i++){
			ypos += gap;
			ListItem item = (ListItem) items.elementAt(i);

			int imgSize = 0;
			if(item.icon != null){
				imgSize = rowHeight - (2 * gap);
			}

			if(i == selectedIndex){
				g.setColor(Config.highlightColors[Config.theme]);
				Draw.fillRect(g, 0, ypos - gap, width, rowHeight + shownDetailHeight);

				g.setColor(Config.lineColors[Config.theme]);
				Draw.drawLine(g, 0, ypos - gap, width, ypos - gap);

				if(!item.details.equals("")){

					detailPanel.setPosition(x + 2, ypos + Config.titleFont.getLineHeight() + Config.menuFont.getLineHeight());

					// Clips to shownDetailHeight so a panel still expanding shows only its top
					// part.
					Draw.setClip(g, x, ypos + Config.titleFont.getLineHeight() + Config.menuFont.getLineHeight(), width, shownDetailHeight);
					detailPanel.paint(g);
					Draw.setClip(g, x, y, width + 1, itemHeight + 1);
				}
			}


			int titleWidth = Config.defaultFont.stringWidth(item.title);
			// Marquee only for the selected row when its title is wider than the space beside the
			// icon and titles are not centered.
			if((width - imgSize) - titleWidth < 0 && i == selectedIndex && alignment != Graphics.HCENTER){
				Config.defaultFont.drawString(g, item.title + "     " + item.title, (x + 10) - marqueeOffset, ypos, Graphics.TOP | Graphics.LEFT);

				// Moves 3 pixels per paint and restarts once past the title width plus 10.
				marqueeOffset+=3;
				if(marqueeOffset > (titleWidth + 10)){
					marqueeOffset = 0;
				}
			}else{
				Config.defaultFont.drawString(g, item.title, alignment == Graphics.HCENTER ? x + (width / 2) : (x + 2), ypos, Graphics.TOP | alignment);
			}
			if(item.icon != null){
				Draw.setClip(g, x + width - imgSize - (visibleRows < items.size() ? Config.scrollbarWidth : 0), ypos - (gap/2), imgSize, imgSize);
				Draw.drawImage(g, item.icon,   x + width - imgSize - (visibleRows < items.size() ? Config.scrollbarWidth : 0) + (imgSize / 2) , ypos - (gap/2) + (imgSize/2), Graphics.HCENTER | Graphics.VCENTER);
				Draw.setClip(g, x, y, width + 1, itemHeight + 1);
			}

			ypos += Config.titleFont.getLineHeight();

			if(!item.leftInfo.equals("") || !item.rightInfo.equals("")){
				Config.menuFont.drawString(g, item.leftInfo, x + 2, ypos, Graphics.TOP | Graphics.LEFT);
				// Right info ends 2 pixels left of the icon and of the scrollbar when one is
				// shown.
				Config.menuFont.drawString(g, item.rightInfo, (x + width - imgSize - (visibleRows < items.size() ? Config.scrollbarWidth : 0)) - 2, ypos, Graphics.TOP | Graphics.RIGHT);
				ypos += Config.menuFont.getLineHeight();
			}


			if(i == selectedIndex){
				ypos+=shownDetailHeight;
			}

			g.setColor(Config.lineColors[Config.theme]);
			Draw.drawLine(g, 0, ypos, width, ypos);
		}

		if(visibleRows < items.size()){
			// Scrollbar only when some rows are off screen; it gets the total count and the
			// selected index rather than firstVisible.
			Draw.drawScrollbar(g, (x + width) - Config.scrollbarWidth, y, itemHeight, items.size(), selectedIndex);
		}
		Draw.resetClip(g);
	}

	private Vector	items			;
}
