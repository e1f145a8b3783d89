/*
 * Keeps carried items as a Vector with one entry per item, so quantities come from scanning
 * entries by id, not from a stored count.
 */
package unnamed;

import java.util.Vector;

/**
 * The items the hero carries, one entry each.
 */
public final class Inventory
{
	public Vector items = new Vector();

	public void addItem(final ItemData item) {
		this.items.addElement(item);
	}

	/**
	 * Removes one item of the same id.
	 */
	public void removeItem(final ItemData item) {
		// Removes only the first entry with a matching id; nothing changes when none matches.
		for (int i = 0; i < this.items.size(); ++i) {
			if (((ItemData) this.items.elementAt(i)).id == item.id) {
				this.items.removeElementAt(i);
				return;
			}
		}
	}

	public boolean hasItem(final int id) {
		return this.count(id) > 0;
	}

	public boolean hasItemNamed(final String name) {
		for (int i = 0; i < this.items.size(); ++i) {
			if (((ItemData) this.items.elementAt(i)).name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A result of zero means none is carried, which hasItem relies on.
	 */
	public int count(final int id) {
		int count = 0;
		for (int i = 0; i < this.items.size(); ++i) {
			if (((ItemData) this.items.elementAt(i)).id == id) {
				++count;
			}
		}
		return count;
	}
}
