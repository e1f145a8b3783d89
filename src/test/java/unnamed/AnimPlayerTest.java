package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class AnimPlayerTest
{
	@BeforeClass
	public static void host() throws Exception {
		Host.start();
	}

	@Test
	public void playersOfOneFileShareTheDataUntilBothAreReleased() {
		final AnimPlayer a = new AnimPlayer("/trap");
		final AnimPlayer b = new AnimPlayer("/trap.bin");
		assertSame(a.getFrameAt(0), b.getFrameAt(0));
		// Swapping a's file drops a's hold, so the count stays at two holders.
		final AnimPlayer c = new AnimPlayer(a, "/trap");
		assertSame(b.getFrameAt(0), c.getFrameAt(0));
		b.release();
		c.release();
		assertNotSame(c.getFrameAt(0), new AnimPlayer("/trap").getFrameAt(0));
	}

	@Test
	public void playAdvancesAfterEachDurationAndLoops() {
		final AnimPlayer walk = new AnimPlayer("/hero");
		// Sequence 1 shows frames 0 and 1 for 3 ticks each.
		final int[] frames = new int[8];
		for (int i = 0; i < frames.length; ++i) {
			walk.play(1, 0);
			frames[i] = walk.frame;
		}
		assertArrayEquals(new int[] { 0, 0, 0, 1, 1, 1, 0, 0 }, frames);
		assertFalse(walk.isStopped());

		final AnimPlayer slash = new AnimPlayer("/hero");
		for (int i = 0; i < 12; ++i) {
			slash.play(2, 1);
		}
		assertTrue(slash.isStopped());
		assertEquals(2, slash.frame);

		// A count set beforehand is kept: two passes of six ticks, then the walk stops.
		final AnimPlayer twice = new AnimPlayer("/hero");
		twice.setLooping(2);
		int ticks = 0;
		do {
			twice.play(1, 0);
			++ticks;
		} while (!twice.isStopped() && ticks < 100);
		assertEquals(13, ticks);
	}

	@Test
	public void firstBoundsAreOfTheAskedSequence() {
		// Sequence 7 starts on the fallen hero, 40 by 10; the current sequence 0 is 20 by 40.
		final Bounds dead = new AnimPlayer("/hero").firstBounds(7);
		assertEquals(40, dead.width);
		assertEquals(10, dead.height);
	}

	@Test
	public void collidesMirrorsAFlippedBox() {
		final Rect[] a = new Rect[] { new Rect(4, 0, 10, 10, 1) };
		final Rect[] left = new Rect[] { new Rect(0, 0, 10, 10, 0) };
		assertTrue(AnimPlayer.collides(a, 100, 0, 1, left, 86, 0, 0, 1, 0));
		assertFalse(AnimPlayer.collides(a, 100, 0, 1, left, 104, 0, 0, 1, 0));
		assertTrue(AnimPlayer.collides(a, 100, 0, 1, left, 104, 0, 0, 0, 0));
		assertFalse(AnimPlayer.collides(a, 100, 0, 0, left, 104, 0, 0, 0, 0));
	}
}
