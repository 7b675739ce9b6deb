package unnamed;

/**
 * Holds one option's label, its checked and enabled state, and its priority.
 */
final class OptionInfo {

	public OptionInfo(String label, boolean checked, boolean enabled, int priority){
		this.label = label;
		this.checked = checked;
		this.enabled = enabled;
		this.priority = priority;
	}

	public boolean enabled;
	public String label;
	public int priority;
	public boolean checked;

}
