/*
 * Plays frame sequences from animation data files, loading each file's data once and sharing it
 * among every player that names it. Three parallel static vectors hold the name, the data and a
 * reference count for each file. A player loads or reuses the data when it is built and calls
 * release when done; release lowers the count and disposes the data once the last user leaves.
 * play is called once per tick: it switches sequence, advances the frame when the current frame's
 * duration has passed, counts down loops and stops the player when they run out. paint and the
 * query methods read the current sequence and frame, and collides tests typed boxes from two
 * frames against each other, with optional horizontal mirroring.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimPlayer {
	/**
	 * Time spent on the current frame. Each play call raises it by Debug.speed, and it goes back
	 * to 0 when the frame changes.
	 */
	public int elapsed;
	/**
	 * Index of the current frame within the current sequence.
	 */
	public int frame;
	/**
	 * Set by play while the animation runs. It is cleared when play gets an out-of-range sequence
	 * or frame, or when the last loop ends; isStopped reports its inverse.
	 */
	private boolean ready;
	public int sequence;
	/**
	 * Loops still to play. play reloads it from its loopCount argument only when it is 0 or below,
	 * so a value from setLooping is kept until used up.
	 */
	private int loops;
	/**
	 * Set when the last frame's duration has passed, and cleared again when play advances to a
	 * later frame.
	 */
	private boolean finished;
	private boolean playing;
	private AnimData resource;
	private Image[] images;
	// Loaded animation data is shared between players and reference-counted by file name.
	private static Vector resources;
	/**
	 * Lookup names, each ending in .bin; index i here matches index i in resources and refCounts.
	 */
	private static Vector resourceNames;
	/**
	 * Boxed Integer count of the players using the data at the same index.
	 */
	private static Vector refCounts;

	public AnimPlayer(String resourceName)
	{
		this(resourceName, false);
	}

	private AnimPlayer(String resourceName, boolean loadFlag)
	{
		this.playing = false;
		this.finished = false;
		this.loops = 0;
		this.ready = false;
		this.load(resourceName, false);
	}

	/**
	 * Releases the other player's data before loading. If that player held the only reference to
	 * the same file, the data is disposed and then loaded again.
	 */
	public AnimPlayer(AnimPlayer other, String resourceName)
	{
		this.playing = false;
		this.finished = false;
		this.loops = 0;
		this.ready = false;
		if (other != null) {
			other.release();
		}

		this.load(resourceName, false);
	}

	/**
	 * Appends .bin when it is missing, so a name with and without the suffix shares one entry. A
	 * known name only gains a reference; a new name creates the data with a count of 1. Either way
	 * the data then gets this player attached.
	 */
	private void load(String resourceName, boolean loadFlag)
	{
		if (!resourceName.endsWith(".bin")) {
			resourceName = resourceName + ".bin";
		}

		final int idx = AnimPlayer.resourceNames.indexOf(resourceName);
		if (idx != -1) {
			this.resource = (AnimData)AnimPlayer.resources.elementAt(idx);
			final int count = (Integer) AnimPlayer.refCounts.elementAt(idx);
			AnimPlayer.refCounts.setElementAt(new Integer(count + 1), idx);
		}
		else {
			this.resource = new AnimData(resourceName, loadFlag);
			AnimPlayer.resourceNames.addElement(resourceName);
			AnimPlayer.resources.addElement(this.resource);
			AnimPlayer.refCounts.addElement(new Integer(1));
		}

		this.resource.attach(this);
	}

	public final void reset()
	{
		this.frame = 0;
		this.elapsed = 0;
	}

	public final void setLooping(int loops)
	{
		this.loops = loops;
	}

	public final void setSequence(int sequence)
	{
		this.sequence = sequence;
		this.frame = 0;
		this.elapsed = 0;
		this.finished = false;
	}

	public final void restart()
	{
		this.play(this.sequence, this.loops);
	}

	/**
	 * Advances the animation by one tick, so it must be called once per update. A loopCount of 0
	 * or below never brings loops to exactly 0, so the sequence repeats without end. Example with
	 * two frames of duration 2, speed 1, one loop, starting at frame 0: calls one and two raise
	 * elapsed to 2, call three moves to frame 1, and call five finds the last frame done, sets
	 * finished and stops on frame 1.
	 */
	public final void play(int targetSequence, int loopCount)
	{
		if (targetSequence >= this.resource.sequences.length) {
			this.ready = false;
			return;
		}

		// Checks the frame against the sequence that is still current, before the switch below.
		if (this.resource.sequences[this.sequence].frames.length <= this.frame) {
			this.ready = false;
			return;
		}

		// Switching sequence restarts it from frame 0; replaying the same sequence keeps the
		// position.
		if (this.sequence != targetSequence) {
			this.frame = 0;
			this.elapsed = 0;
		}

		this.sequence = targetSequence;
		this.ready = true;
		if (this.loops <= 0) {
			this.loops = loopCount;
		}

		if (this.ready) {
			if (this.elapsed >= this.resource.sequences[this.sequence].durations[this.frame]) {
				this.elapsed = 0;
				if (this.frame < this.resource.sequences[this.sequence].frames.length - 1) {
					++this.frame;
					this.finished = false;
				}
				else {
					this.finished = true;
					--this.loops;
					if (this.loops == 0) {
						this.ready = false;
					}
					else {
						this.frame = 0;
					}
				}
			}

			// Added after the check, so a frame of duration d is left on the call after elapsed
			// reaches d.
			this.elapsed += Debug.speed;
		}
	}

	public final void paint(Graphics g, int x, int y)
	{
		// Draws nothing when frame is past the end of the sequence.
		if (this.resource.sequences[this.sequence].frames.length <= this.frame) {
			return;
		}

		this.resource.sequences[this.sequence].frames[this.frame].paint(g, x, y);
	}

	public final void paintLayer(Graphics g, int x, int y)
	{
		if (this.resource.sequences[this.sequence].frames.length <= this.frame) {
			return;
		}

		this.resource.sequences[this.sequence].frames[this.frame].paintLayer(g, x, y);
	}

	/**
	 * Returns true as soon as any box of type typeA in a overlaps any box of type typeB in b, each
	 * offset by its own origin. A flip of 1 mirrors a box about its origin: a box at x 5 with
	 * width 10 at origin 100 covers 105 to 115 normally and 85 to 95 mirrored. A null array never
	 * collides.
	 */
	public static boolean collides(Rect[] a, int ax, int ay, int typeA, Rect[] b, int bx, int by, int typeB, int flipA, int flipB)
	{
		if (a == null || b == null) {
			return false;
		}

		for (int i = 0; i < a.length; ++i) {
			final Rect rectA = a[i];
			if (rectA.type == typeA) {
				for (int j = 0; j < b.length; ++j) {
					final Rect rectB = b[j];
					int ox = rectA.x + ax;
					int oy = rectA.y + ay;
					int ex = rectB.x + bx;
					int ey = rectB.y + by;
					if (flipA == 1) {
						ox = ax - rectA.x - rectA.w;
					}
					if (flipB == 1) {
						ex = bx - rectB.x - rectB.w;
					}

					if (rectB.type == typeB && MathUtil.intersects(ox, oy, rectA.w, rectA.h, ex, ey, rectB.w, rectB.h)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	public final Frame currentFrame()
	{
		return this.resource.sequences[this.sequence].frames[this.frame];
	}

	public final Bounds firstBounds(int sequenceIndex)
	{
		return this.resource.sequences[sequenceIndex].frames[0].bounds();
	}

	public final boolean isStopped()
	{
		return !this.ready;
	}

	public final boolean isFinished()
	{
		return this.finished;
	}

	/**
	 * True on the last frame once its duration has passed, which is when the next play call ends a
	 * loop.
	 */
	public final boolean isAtEnd()
	{
		return this.frame == this.resource.sequences[this.sequence].frames.length - 1 && this.elapsed >= this.resource.sequences[this.sequence].durations[this.frame];
	}

	/**
	 * Indexes all frames of the data, not the frames of the current sequence.
	 */
	public final Frame getFrameAt(int index)
	{
		return this.resource.frames[index];
	}

	public final Sequence getSequenceAt(int index)
	{
		return this.resource.sequences[index];
	}

	public final Sequence currentSequence()
	{
		return this.resource.sequences[this.sequence];
	}

	/**
	 * Drops one reference. The last reference removes the entry at the same index from all three
	 * vectors, keeping them aligned, and disposes the data. Returns early without detaching when
	 * the name is no longer registered.
	 */
	public final void release()
	{
		final int idx = AnimPlayer.resourceNames.indexOf(this.resource.name);
		if (idx == -1) {
			return;
		}

		final int count = (Integer) AnimPlayer.refCounts.elementAt(idx);
		if (count > 1) {
			AnimPlayer.refCounts.setElementAt(new Integer(count - 1), idx);
		}
		else {
			AnimPlayer.resourceNames.removeElementAt(idx);
			AnimPlayer.resources.removeElementAt(idx);
			this.resource.dispose();
			AnimPlayer.refCounts.removeElementAt(idx);
		}

		this.resource.detach(this);
	}

	/**
	 * Scans every box of every frame of the given sequence for type 0; hasHitFrame does the same
	 * for type 1.
	 */
	public final boolean hasAttackFrame(int sequenceIndex)
	{
		final Sequence sequence = this.resource.sequences[sequenceIndex];

		for (int i = 0; i < sequence.frames.length; ++i) {
			final Frame frame = sequence.frames[i];
			for (int j = 0; j < frame.boxes.length; ++j) {
				if (frame.boxes[j].type == 0) {
					return true;
				}
			}
		}

		return false;
	}

	public final boolean hasHitFrame(int sequenceIndex)
	{
		final Sequence sequence = this.resource.sequences[sequenceIndex];

		for (int i = 0; i < sequence.frames.length; ++i) {
			final Frame frame = sequence.frames[i];
			for (int j = 0; j < frame.boxes.length; ++j) {
				if (frame.boxes[j].type == 1) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * True only on the first tick of a frame that has a type 1 box, because elapsed equals
	 * Debug.speed just after play enters a frame or after reset.
	 */
	public final boolean isHitNow()
	{
		final Sequence sequence = this.resource.sequences[this.sequence];
		final Frame frame = sequence.frames[this.frame];

		for (int i = 0; i < frame.boxes.length; ++i) {
			if (frame.boxes[i].type == 1 && this.elapsed == Debug.speed) {
				return true;
			}
		}

		return false;
	}

	public final int currentDuration()
	{
		return this.resource.sequences[this.sequence].durations[this.frame];
	}

	/**
	 * Moves to the last frame without touching elapsed.
	 */
	public final void gotoLastFrame()
	{
		this.frame = this.resource.sequences[this.sequence].frames.length - 1;
	}

	/**
	 * Paints at the centre of r, offset from x and y: r at 10 with width 40 puts the frame 30
	 * pixels right of x.
	 */
	public final void paintAt(Graphics g, int x, int y, Rect r)
	{
		this.paint(g, x + r.x + r.w / 2, y + r.y + r.h / 2);
	}

	static {
		// Created once when the class loads, before any player can register data.
		AnimPlayer.resources = new Vector();
		AnimPlayer.resourceNames = new Vector();
		AnimPlayer.refCounts = new Vector();
	}
}
