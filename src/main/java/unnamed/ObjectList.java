package unnamed;

/**
 * The objects of a map, linked through PathRequest.next in the order they were added.
 */
public final class ObjectList
{
	public PathRequest first;

	public void add(final PathRequest object) {
		object.next = null;
		if (this.first == null) {
			this.first = object;
			return;
		}
		PathRequest node = this.first;
		while (node.next != null) {
			node = node.next;
		}
		node.next = object;
	}

	/**
	 * Unlinks the object and releases its animation. The object keeps its next, so a walk that is
	 * standing on it goes on.
	 */
	public void remove(final PathRequest object) {
		if (this.first == object) {
			this.first = object.next;
		}
		else {
			PathRequest node = this.first;
			while (node != null && node.next != object) {
				node = node.next;
			}
			if (node == null) {
				return;
			}
			node.next = object.next;
		}
		if (object.anim != null) {
			object.anim.release();
		}
	}

	/**
	 * The object at the index, or null past the end.
	 */
	public PathRequest get(int index) {
		PathRequest node = this.first;
		while (node != null && index-- > 0) {
			node = node.next;
		}
		return node;
	}
}
