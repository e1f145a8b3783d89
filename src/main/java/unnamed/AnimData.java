package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The frames and sequences of one ".bin" resource. The file holds, in DataInputStream form: the
 * image count and each image name (UTF); the frame count, and for each frame its piece count, each
 * piece as image index (byte), left, top, right, bottom (short), transform and layer (byte), then
 * its box count and each box as x, y, w, h (short) and type (byte); last the sequence count, and
 * for each its frame count and each step as frame index and duration (short).
 */
public final class AnimData
{
	public String name;
	public Frame[] frames;
	public Sequence[] sequences;
	Image[] images;
	// The players that use this data.
	private final Vector players = new Vector();

	/**
	 * dataOnly leaves the images unloaded, so nothing is drawn.
	 */
	public AnimData(final String name, final boolean dataOnly) {
		this.name = name;
		// Names are taken from the root of the resources, with or without the leading "/".
		final DataInputStream in = new DataInputStream(AnimData.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name));
		try {
			this.images = new Image[in.readShort()];
			for (int i = 0; i < this.images.length; ++i) {
				final String imageName = in.readUTF();
				if (!dataOnly) {
					this.images[i] = MathUtil.loadImage(imageName);
				}
			}
			this.frames = new Frame[in.readShort()];
			for (int i = 0; i < this.frames.length; ++i) {
				final Frame frame = new Frame();
				frame.data = this;
				frame.pieces = new FrameRecord[in.readByte()];
				for (int j = 0; j < frame.pieces.length; ++j) {
					final FrameRecord piece = new FrameRecord();
					piece.value = in.readByte();
					piece.left = in.readShort();
					piece.top = in.readShort();
					piece.right = in.readShort();
					piece.bottom = in.readShort();
					piece.type = in.readByte();
					piece.extra = in.readByte();
					frame.pieces[j] = piece;
				}
				frame.boxes = new Rect[in.readByte()];
				for (int j = 0; j < frame.boxes.length; ++j) {
					frame.boxes[j] = new Rect(in.readShort(), in.readShort(), in.readShort(), in.readShort(), in.readByte());
				}
				this.frames[i] = frame;
			}
			this.sequences = new Sequence[in.readShort()];
			for (int i = 0; i < this.sequences.length; ++i) {
				final Sequence sequence = new Sequence();
				final int count = in.readShort();
				sequence.frames = new Frame[count];
				sequence.durations = new int[count];
				for (int j = 0; j < count; ++j) {
					sequence.frames[j] = this.frames[in.readShort()];
					sequence.durations[j] = in.readShort();
				}
				this.sequences[i] = sequence;
			}
			in.close();
		}
		catch (IOException ex) {
			throw new RuntimeException(name + ": " + ex);
		}
	}

	public void attach(final AnimPlayer player) {
		this.players.addElement(player);
	}

	public void detach(final AnimPlayer player) {
		this.players.removeElement(player);
	}

	/**
	 * Drops the images, so they can be collected.
	 */
	public void dispose() {
		for (int i = 0; i < this.images.length; ++i) {
			this.images[i] = null;
		}
	}
}
