package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes a save into memory; a DataInputStream reads it back.
 */
public final class StreamWriter
{
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(this.bytes);

	public void writeInt(final int value) {
		try {
			this.out.writeInt(value);
		}
		catch (IOException ex) {
			// Memory streams do not fail.
		}
	}

	public void writeUTF(final String value) {
		try {
			this.out.writeUTF(value);
		}
		catch (IOException ex) {
			// Memory streams do not fail.
		}
	}

	public byte[] toByteArray() {
		return this.bytes.toByteArray();
	}
}
