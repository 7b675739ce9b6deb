/*
 * Word-wraps text into line chunks, stacks images after them, and paints the part of that stack
 * chosen by scrollOffset, with a scrollbar when the content is taller than the visible area.
 * setText and setSize rewrap the whole of text, appendText wraps only the added piece, and
 * addImage appends one image. Every layout step adds to contentHeight, sets visibleHeight to the
 * smaller of itemHeight and contentHeight, and resets scrollOffset to 0. handleKey starts a scroll
 * step, update repeats it while scrollDirection is non-zero, and keyReleased stops it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds wrapped text lines (OptionInfo) and images (ImageChunk) in order. width is the wrap
 * width. scale -1 lets itemHeight follow the content; setSize fixes it.
 */
final public class TextPanel extends FormItem {
	private int    shadowColor     = 0x7F9DB9;
	private int    highlightColor  = 0xFFC10F;
	public int     backgroundColor = 0xFFFFFF;
	private boolean focused        = false;
	public boolean showBackground  = false;

	private Vector chunks;
	private String text            = "";
	private BitmapFont      lineFont;
	private boolean bold;

	public int     visibleHeight   = 0;
	public int     contentHeight   = 0;
	public int     scrollOffset    = 0;
	/**
	 * One scroll step is one line of the default font.
	 */
	public int     scrollStep      = 1*Config.defaultFont.getLineHeight();
	private int    align           = Graphics.LEFT;
	private boolean fixedFont      = false;
	private int    tickCount       = 0;
	private int    scrollDirection = 0;
	/**
	 * Number of update ticks before the first repeated scroll step; update then drops it to 1 and
	 * keyReleased puts it back to 3.
	 */
	private int    tickDelay       = 3;

	public TextPanel(int id) {
		super(id);
		this.chunks = new Vector();
		this.resetLayout();
		this.lineFont = Config.titleFont;
	}

	/**
	 * Neither argument changes the result: fixedFont is set true here, so every line is measured
	 * and drawn with menuFont whatever bold setText receives.
	 */
	public TextPanel(int dummy, boolean smallFont) {
		super(0);
		this.chunks = new Vector();
		this.resetLayout();
		this.fixedFont = true;
		if (this.fixedFont) {
			this.lineFont = Config.menuFont;
			this.font = Config.menuFont;
		} else {
			this.lineFont = Config.titleFont;
		}

	}

	public final void rotateImages(int angle) {
		for (int idx = 0; idx < this.chunks.size(); ++idx) {
			if (this.chunks.elementAt(idx) instanceof ImageChunk) {
				((ImageChunk) this.chunks.elementAt(idx)).image = Draw.rotateImage(((ImageChunk) this.chunks.elementAt(idx)).image, angle);
			}
		}

	}

	private void resetLayout() {
		this.x = 0;
		this.y = 0;
		// Wrapping uses the full screen width until setSize narrows it.
		this.width = Config.screenWidth;
		this.scale = -1;
	}

	public final void setLineAlign(int align) {
		this.align = align;
	}

	/**
	 * Unless the font is fixed, bold picks defaultFont and plain picks titleFont; all earlier
	 * chunks, images included, are dropped and the text is rewrapped.
	 */
	public final void setText(String content, boolean bold) {
		this.text = content;
		this.bold = bold;
		if (!this.fixedFont) {
			if (this.bold) {
				this.font = Config.defaultFont;
			} else {
				this.font = Config.titleFont;
			}
		}

		this.layoutText(true, this.text);
	}

	public final void setSize(int width, int height) {
		this.width = width;
		this.itemHeight = height;
		// Scale 0 stops later layouts from resetting itemHeight to contentHeight, so content
		// taller than height scrolls.
		this.scale = 0;
		this.layoutText(true, this.text);
	}

	/**
	 * Wraps only the new piece with the regular font and the given align, keeping existing
	 * chunks. this.text keeps everything, so a later setSize rewraps it all with the current font
	 * and align.
	 */
	public final void appendText(String text, boolean fixedFont, int align) {
		// The newline makes a later full rewrap start the added part on a new line.
		this.text = new StringBuffer().append(this.text).append("\n").append(text).toString();
		boolean prevBold = this.bold;
		int prevAlign = this.align;
		// The piece is always wrapped plain; bold, font and align are restored afterwards, so
		// later calls use the earlier style.
		this.bold = false;
		if (!this.fixedFont) {
			if (this.bold) {
				this.font = Config.defaultFont;
			} else {
				this.font = Config.titleFont;
			}
		}

		this.align = align;
		this.layoutText(false, text);
		this.bold = prevBold;
		if (!this.fixedFont) {
			if (this.bold) {
				this.font = Config.defaultFont;
			} else {
				this.font = Config.titleFont;
			}
		}

		this.align = prevAlign;
	}

	public final void addImage(Image image) {
		this.chunks.addElement(new ImageChunk(image));
		// For example, contentHeight 40 plus a 30-pixel image gives 70, and with scale -1
		// itemHeight also becomes 70.
		this.contentHeight += Draw.imageHeight(image);
		if (this.scale == -1) {
			this.itemHeight = this.contentHeight;
		}

		this.visibleHeight = this.itemHeight > this.contentHeight ? this.contentHeight : this.itemHeight;
		this.scrollOffset = 0;
	}

	private void layoutText(boolean resetExisting, String content) {
		String word;
		if (resetExisting) {
			this.chunks.removeAllElements();
			this.contentHeight = 0;
		}

		// Blank content adds no line; heights and scroll offset follow what is left.
		if (content.trim().equals("")) {
			if (this.scale == -1) {
				this.itemHeight = this.contentHeight;
			}
			this.visibleHeight = this.itemHeight > this.contentHeight ? this.contentHeight : this.itemHeight;
			this.scrollOffset = 0;
			return;
		}

		StringBuffer currentLine = new StringBuffer();
		int currentWidth = 0;

		// The trailing space gives the last word a separator, so the loop below also emits it.
		String lineText = new StringBuffer(content).append(" ").toString();
		String indent = "";

		// The blank check above guarantees a non-space character, so this loop stops; the leading
		// spaces become an indent kept on the first line.
		while (lineText.charAt(0) == ' ') {
			lineText = lineText.substring(1);
			indent = new StringBuffer(indent).append(" ").toString();
		}

		if (indent.length() > 0) {
			currentLine.append(indent);
			currentWidth = this.font.stringWidth(indent);
		}

		int sepIdx = -1;
		if (lineText.indexOf('\n') >= 0) {
			sepIdx = lineText.indexOf('\n');
		}

		// The separator is whichever of newline and space comes first; for example, in "ab cd\nef
		// " the space at index 2 comes first.
		if (sepIdx == -1 || lineText.indexOf(' ') >= 0 && lineText.indexOf(' ') < sepIdx) {
			sepIdx = lineText.indexOf(' ');
		}

		while (sepIdx != -1) {
			// Each word is measured with one trailing space, which also separates it from the next
			// word on the line.
			word = new StringBuffer(lineText.substring(0, sepIdx)).append(" ").toString();
			int wordWidth = this.font.stringWidth(word);
			// A newline ends the line here; lines ended by a newline are built with true as the
			// second argument, lines broken by wrapping with false.
			if (lineText.charAt(sepIdx) == '\n') {
				if (currentWidth + wordWidth <= this.width) {
					currentLine.append(word);
					this.chunks.addElement(new OptionInfo(currentLine.toString(), true, this.bold, this.align));
					this.contentHeight += this.font.getLineHeight();
				} else {
					if (currentLine.toString().length() > 0) {
						this.chunks.addElement(new OptionInfo(currentLine.toString(), false, this.bold, this.align));
						this.contentHeight += this.font.getLineHeight();
					}

					if (wordWidth <= this.width) {
						this.chunks.addElement(new OptionInfo(word, true, this.bold, this.align));
						this.contentHeight += this.font.getLineHeight();
					} else {
						// A word wider than the whole width is cut into character runs by
						// splitLongWord.
						this.splitLongWord(word, this.width);
					}
				}

				currentLine.setLength(0);
				currentWidth = 0;
			} else if (currentWidth + wordWidth <= this.width) {
				currentLine.append(word);
				currentWidth += wordWidth;
			} else {
				if (currentLine.toString().length() > 0) {
					this.chunks.addElement(new OptionInfo(currentLine.toString(), false, this.bold, this.align));
					this.contentHeight += this.font.getLineHeight();
					currentLine.setLength(0);
				}

				if (wordWidth <= this.width) {
					currentLine.append(word);
					currentWidth = wordWidth;
				} else {
					this.splitLongWord(word, this.width);
					// splitLongWord has already emitted the last run as its own line, so the next
					// word starts a fresh line.
					currentWidth = 0;
				}
			}

			// Drops the word and its separator; the next separator is searched the same way.
			lineText = lineText.substring(sepIdx + 1);
			sepIdx = -1;
			if (lineText.indexOf('\n') >= 0) {
				sepIdx = lineText.indexOf('\n');
			}

			if (sepIdx == -1 || lineText.indexOf(' ') >= 0 && lineText.indexOf(' ') < sepIdx) {
				sepIdx = lineText.indexOf(' ');
			}
		}

		// Emits the text still pending after the last separator.
		if (currentLine.toString().length() > 0) {
			this.chunks.addElement(new OptionInfo(currentLine.toString(), true, this.bold, this.align));
			this.contentHeight += this.font.getLineHeight();
		}

		currentLine.setLength(0);
		if (this.chunks.size() > 0) {
			((OptionInfo) this.chunks.elementAt(this.chunks.size() - 1)).paragraphEnd = true;
		}

		if (this.scale == -1) {
			this.itemHeight = this.contentHeight;
		}

		this.visibleHeight = this.itemHeight > this.contentHeight ? this.contentHeight : this.itemHeight;
		this.scrollOffset = 0;
	}

	/**
	 * Fills each run character by character until the next character would pass maxWidth. For
	 * example, with maxWidth 20 and every character, space included, 6 wide, "abcdef " gives
	 * "abc", "def" and " ".
	 */
	private void splitLongWord(String word, int maxWidth) {
		String wordPart = new StringBuffer().append(word.charAt(0)).append("").toString();

		for (int idx = 0; idx < word.length() - 1; ++idx) {
			if (this.font.stringWidth(wordPart) + this.font.charWidth(word.charAt(idx + 1)) > maxWidth) {
				this.chunks.addElement(new OptionInfo(wordPart, false, this.bold, this.align));
				this.contentHeight += this.font.getLineHeight();
				wordPart = new StringBuffer().append(word.charAt(idx + 1)).append("").toString();
			} else {
				wordPart = new StringBuffer(wordPart).append(word.charAt(idx + 1)).toString();
			}
		}

		if (wordPart.length() > 0) {
			this.chunks.addElement(new OptionInfo(wordPart, false, this.bold, this.align));
			this.contentHeight += this.font.getLineHeight();
		}

	}

	public final boolean handleKey(int key) {
		if (key == Keys.up) {
			// Moves up only while a whole step stays above 0; otherwise it snaps to the top and
			// returns false, which starts no repeat.
			if (this.scrollOffset - this.scrollStep > 0) {
				this.scrollOffset -= this.scrollStep;
				this.scrollDirection = -this.scrollStep;
				return true;
			}

			this.scrollOffset = 0;
		} else if (key == Keys.down && this.scrollOffset + this.visibleHeight < this.contentHeight) {
			this.scrollOffset += this.scrollStep;
			this.scrollDirection = this.scrollStep;
			return true;
		}

		return false;
	}

	public final boolean keyReleased() {
		// Ends key-repeat scrolling.
		this.scrollDirection = 0;
		this.tickCount = 0;
		this.tickDelay = 3;
		return false;
	}

	public final void update(long count) {
		// Keep scrolling while a key is held; after the first delay scroll every tick
		if (this.scrollDirection != 0) {
			// With delay 3, tickCount runs 1, 2, 0, so the first repeat comes on the third tick;
			// with delay 1, every tick counts.
			this.tickCount = (this.tickCount + 1) % this.tickDelay;
			if (this.tickCount % this.tickDelay == 0) {
				this.tickDelay = 1;
				if (this.scrollOffset + this.scrollDirection >= 0 && this.scrollOffset + this.visibleHeight < this.contentHeight) {
					this.scrollOffset += this.scrollDirection;
				}
			}
		}
	}

	/**
	 * Finds the first chunk whose bottom reaches scrollOffset and starts drawing that far into it.
	 * For example, with 15-pixel lines and scrollOffset 20, the sums are 15 and then 30, so
	 * drawing starts at the second line, 15-(30-20)=5 pixels above y.
	 */
	public final void paint(Graphics g) {
		int offsetSkip = 0;
		// The extra 4 pixels take in the scrollbar, which is drawn 4 pixels right of width minus
		// its own width.
		Draw.clipRect(g, this.x, this.y, this.width+4, this.itemHeight);
		int chunkIdx;
		int offsetBase;
		int chunkHeight;
		if(this.showBackground) {
			g.setColor(this.backgroundColor);
			Draw.fillRect(g, this.x, this.y, this.width, this.itemHeight);
		}

		offsetBase = 0;
		chunkIdx = 0;

		for (chunkHeight = 0; chunkIdx < this.chunks.size(); ++chunkIdx) {
			if(this.chunks.elementAt(chunkIdx) instanceof OptionInfo) {
				// The line's height in the font it is drawn with (see the drawing loop below).
				chunkHeight = (this.fixedFont ? this.lineFont : ((OptionInfo)this.chunks.elementAt(chunkIdx)).bold ? Config.defaultFont : Config.titleFont).getLineHeight();
			} else if(this.chunks.elementAt(chunkIdx) instanceof ImageChunk) {
				chunkHeight = Draw.imageHeight(((ImageChunk)this.chunks.elementAt(chunkIdx)).image);
			}

			offsetBase += chunkHeight;
			if(offsetBase >= this.scrollOffset) {
				break;
			}
		}

		offsetSkip = chunkHeight - (offsetBase - this.scrollOffset);
		int yOffset = this.y - offsetSkip;

		for (; chunkIdx < this.chunks.size(); ++chunkIdx) {
			if(this.chunks.elementAt(chunkIdx) instanceof OptionInfo) {
				String s = ((OptionInfo)this.chunks.elementAt(chunkIdx)).label;
				boolean paragraphEnd = ((OptionInfo)this.chunks.elementAt(chunkIdx)).paragraphEnd;
				int align = ((OptionInfo)this.chunks.elementAt(chunkIdx)).align;
				if(!this.fixedFont) {
					if(((OptionInfo)this.chunks.elementAt(chunkIdx)).bold) {
						this.lineFont = Config.defaultFont;
					} else {
						this.lineFont = Config.titleFont;
					}
				}

				// align is a Graphics anchor (LEFT, RIGHT or HCENTER), ORed with TOP to draw; 2
				// means justified.
				if(align == Graphics.LEFT) {
					this.lineFont.drawString(g, s, this.x, yOffset, Graphics.TOP | align);
				} else if(align == Graphics.RIGHT) {
					this.lineFont.drawString(g, s, this.x + this.width, yOffset, Graphics.TOP | align);
				} else if(align == Graphics.HCENTER) {
					this.lineFont.drawString(g, s, this.x + (this.width >> 1), yOffset, Graphics.TOP | align);
				} else if(align == 2) {
					// Paragraph-end lines and single-word lines are drawn left-aligned; this also
					// keeps wordCount above 0 for the division below.
					if(paragraphEnd || s.trim().indexOf(" ") < 0) {
						this.lineFont.drawString(g, s, this.x, yOffset, Graphics.LEFT);
					} else {
						// Justify: spread the leftover width over the gaps between words
						int wordCount = 0;
						String token = s.trim();
						String word = "";
						int j;
						for (j = 0; j < token.length(); ++j) {
							if(token.charAt(j) == ' ') {
								++wordCount;
							}
						}

						int extraSpace = this.width - this.lineFont.stringWidth(token);
						// wordCount is the number of gaps. spacing is the extra width per gap
						// rounded up, and presentSpaces is the number of final gaps that get that
						// full amount. For example, extra 10 over 3 gaps gives spacing 4 and
						// presentSpaces 1, so the gaps grow by 3, 3 and 4.
						int spacing = (extraSpace + wordCount - 1) / wordCount;
						int presentSpaces = extraSpace - wordCount * (spacing - 1);
						int penX = this.x;

						while (token.length() > 0) {
							int index;
							if((index = token.indexOf(' ')) < 0) {
								word = token;
								token = "";
							} else {
								word = token.substring(0, index + 1);
								token = token.substring(index + 1);
							}

							if(token.equals("")) {
								// The last word is drawn right-aligned at the edge, so rounding in
								// the gaps cannot leave a ragged right end.
								this.lineFont.drawString(g, word, this.x + this.width, yOffset, Graphics.RIGHT);
								continue;
							}

							this.lineFont.drawString(g, word, penX, yOffset, Graphics.LEFT);
							penX += this.lineFont.stringWidth(word);
							if(wordCount == presentSpaces) {
								++spacing;
							}
							penX += spacing - 1;
							--wordCount;
						}
					}
				}

				yOffset += this.lineFont.getLineHeight();
			} else if(this.chunks.elementAt(chunkIdx) instanceof ImageChunk) {
				Image chunkImage;
				chunkHeight = Draw.imageHeight(chunkImage = ((ImageChunk)this.chunks.elementAt(chunkIdx)).image);
				Draw.drawImage(g, chunkImage, this.x + (this.width >> 1), yOffset, Graphics.TOP | Graphics.HCENTER);
				yOffset += chunkHeight;
			}

			// Stops once the next line would start below the bottom edge less 3 pixels.
			if(yOffset > this.y + this.itemHeight - 3) {
				break;
			}
		}

		if(this.visibleHeight < this.contentHeight) {
			int x     = this.x + this.width - Config.scrollbarWidth + 4;
			int y     = this.y;
			int trackHeight = this.itemHeight;
			int h     = this.contentHeight;
			int sh    = this.visibleHeight;
			int curY  = this.scrollOffset;

			g.setColor(Config.backgroundColors[Config.theme]);
			Draw.fillRect(g, x, y, Config.scrollbarWidth, trackHeight);
			g.setColor(Config.highlightColors[Config.theme]);
			// The thumb is placed and sized by the visible share of the content; for example,
			// contentHeight 200, visibleHeight 100, track 100 and offset 50 give a 50-pixel thumb
			// starting 25 pixels down.
			Draw.fillRect(g, x, y+sh*curY/h, Config.scrollbarWidth, sh*trackHeight/h);
		}

		Draw.resetClip(g);
	}

}
