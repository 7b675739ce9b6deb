/*
 * Holds a menu entry's id and label; action starts null.
 */
package unnamed;

final class MenuItem2 {
	public String label;
	public MenuAction action;
	public int id;

	public MenuItem2(int id, String label) {
		this.label = label;
		this.id = id;
		this.action = null;
	}
}
