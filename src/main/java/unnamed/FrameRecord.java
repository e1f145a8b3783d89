/*
 * Holds one value, a box given by its four edges, a type and an extra field.
 */
package unnamed;

public final class FrameRecord {
	public int value;
	public short left;
	public short top;
	public short right;
	public short bottom;
	public byte type;
	public short extra;
}
