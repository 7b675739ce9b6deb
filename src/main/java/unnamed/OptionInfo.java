package unnamed;

/**
 * One wrapped line of a TextPanel: its text, whether it ends a paragraph (then it is not
 * justified), whether it is drawn in the bold font, and its alignment.
 */
final class OptionInfo {

	public OptionInfo(String label, boolean paragraphEnd, boolean bold, int align){
		this.label = label;
		this.paragraphEnd = paragraphEnd;
		this.bold = bold;
		this.align = align;
	}

	public boolean bold;
	public String label;
	public int align;
	public boolean paragraphEnd;

}
