import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * Writes the game's resources into the folder given (src/main/resources): the animation data in
 * the format AnimData reads, blank placeholder art of one flat colour each, and the background
 * music. Run: java tools/Assets.java src/main/resources
 */
public class Assets {
	static File dir;

	// A frame: pieces {colour, left, top, right, bottom} and boxes {x, y, w, h, type}.
	record F(int[][] pieces, int[][] boxes) {
	}

	static int[][] p(int... v) {
		int[][] r = new int[v.length / 5][];
		for (int i = 0; i < r.length; ++i) {
			r[i] = new int[] { v[5 * i], v[5 * i + 1], v[5 * i + 2], v[5 * i + 3], v[5 * i + 4] };
		}
		return r;
	}

	static F f(int[][] pieces, int[][] boxes) {
		return new F(pieces, boxes);
	}

	static final int[][] NONE = new int[0][];

	/** Steps of a sequence as frame, duration pairs. */
	static int[] s(int... steps) {
		return steps;
	}

	static void anim(String name, List<F> frames, int[]... sequences) throws IOException {
		List<String> images = new ArrayList<>();
		for (F frame : frames) {
			for (int[] piece : frame.pieces) {
				String image = png(piece[0], piece[3] - piece[1], piece[4] - piece[2]);
				if (!images.contains(image)) {
					images.add(image);
				}
			}
		}
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, name + ".bin")))) {
			out.writeShort(images.size());
			for (String image : images) {
				out.writeUTF(image);
			}
			out.writeShort(frames.size());
			for (F frame : frames) {
				out.writeByte(frame.pieces.length);
				for (int[] piece : frame.pieces) {
					out.writeByte(images.indexOf(png(piece[0], piece[3] - piece[1], piece[4] - piece[2])));
					for (int i = 1; i < 5; ++i) {
						out.writeShort(piece[i]);
					}
					out.writeByte(0);
					out.writeByte(0);
				}
				out.writeByte(frame.boxes.length);
				for (int[] box : frame.boxes) {
					for (int i = 0; i < 4; ++i) {
						out.writeShort(box[i]);
					}
					out.writeByte(box[4]);
				}
			}
			out.writeShort(sequences.length);
			for (int[] sequence : sequences) {
				out.writeShort(sequence.length / 2);
				for (int v : sequence) {
					out.writeShort(v);
				}
			}
		}
	}

	/** A placeholder image of one colour (ARGB; no alpha given means opaque), written once. */
	static String png(int argb, int w, int h) throws IOException {
		if ((argb >>> 24) == 0) {
			argb |= 0xff000000;
		}
		String name = String.format("/p/%08x_%d_%d.png", argb, w, h);
		writePng(name, argb, w, h);
		return name;
	}

	static void writePng(String name, int argb, int w, int h) throws IOException {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; ++y) {
			for (int x = 0; x < w; ++x) {
				image.setRGB(x, y, argb);
			}
		}
		ImageIO.write(image, "png", file);
	}

	/** An actor w wide and h high standing on its anchor, with its body box. */
	static int[] body(int color, int w, int h, int lift) {
		return new int[] { color, -w / 2, -h - lift, w / 2, -lift };
	}

	static int[][] list(int[]... items) {
		return items;
	}

	public static void main(String[] args) throws Exception {
		dir = new File(args[0]);
		dir.mkdirs();
		List<F> frames = new ArrayList<>();

		// Title: frame 0 the background, 1..40 the loading bar's pace (sequence 1), 41 and 42 the
		// flowers, 56 holds box 0, the loading bar.
		int[][] background = p(0x203060, -120, -160, 120, 160);
		for (int i = 0; i < 57; ++i) {
			frames.add(f(i == 41 ? p(0xff88aa, -40, 60, 40, 80) : i == 42 ? p(0xff88aa, -44, 58, 44, 80) : background, i == 56 ? list(new int[] { -80, 100, 160, 10, 0 }) : NONE));
		}
		int[] loading = new int[80];
		for (int i = 0; i < 40; ++i) {
			loading[2 * i] = 1 + i;
			loading[2 * i + 1] = 1;
		}
		anim("B_01", frames, s(0, 10), loading, s(41, 8, 42, 8));

		anim("A_34", List.of(f(p(0x604020, -120, -10, 120, 10), NONE), f(p(0x704828, -120, -10, 120, 10), NONE)), s(0, 8, 1, 8));

		// Title panels: 0 help and about, 1 music, 2 save slots, 3 the scroll thumb, 4 and 5 the
		// cursors of the music and slot panels.
		anim("UI_con07", List.of(
				f(p(0x3a2a10, -100, -120, 100, 120), list(new int[] { -60, -115, 120, 24, 0 }, new int[] { -90, -85, 170, 190, 0 }, new int[] { -90, 108, 180, 10, 0 }, new int[] { 86, -85, 8, 190, 0 })),
				f(p(0x3a2a10, -80, -60, 80, 60), list(new int[] { -60, -55, 120, 24, 0 }, new int[] { -65, -10, 55, 30, 0 }, new int[] { 10, -10, 55, 30, 0 })),
				f(p(0x3a2a10, -110, -100, 110, 100), list(new int[] { -60, -95, 120, 24, 0 }, new int[] { -105, -60, 60, 36, 0 }, new int[] { -40, -60, 145, 36, 0 }, new int[] { -105, -15, 60, 36, 0 }, new int[] { -40, -15, 145, 36, 0 }, new int[] { -105, 30, 60, 36, 0 }, new int[] { -40, 30, 145, 36, 0 })),
				f(p(0xe0c040, -4, 0, 4, 10), NONE),
				f(p(0x806020, -27, -15, 28, 15), NONE),
				f(p(0x806020, -72, -18, 73, 18), NONE)), s(0, 1));

		anim("A_13", List.of(f(p(0x802020, -60, -10, 60, 10), NONE)), s(0, 60));
		anim("A_09", List.of(f(p(0x208020, -60, -10, 60, 10), NONE)), s(0, 60));

		// The hero, 20 by 40. Sequences: 0 stand, 1 walk, 2 slash, 3 thrust, 4 sweep, 5 smash,
		// 6 hurt, 7 dead, 8 cast. Box types: 0 body, 1 hit, 3 heavy hit, 4 long hit.
		int[] heroBox = { -10, -40, 20, 40, 0 };
		int hero = 0x2050e0;
		anim("hero", List.of(
				f(list(body(hero, 20, 40, 0)), list(heroBox)),
				f(list(body(hero, 20, 40, 2)), list(heroBox)),
				f(list(body(0x3060f0, 20, 40, 0)), list(heroBox)),
				f(list(body(hero, 20, 40, 0), new int[] { 0xd0d0d0, 10, -34, 40, -24 }), list(heroBox, new int[] { 0, -45, 45, 50, 1 })),
				f(list(body(hero, 20, 40, 0), new int[] { 0xd0d0d0, 10, -30, 60, -26 }), list(heroBox, new int[] { 0, -36, 60, 16, 4 })),
				f(list(new int[] { 0xd0d0d0, -40, -10, 40, 0 }, body(hero, 20, 40, 0)), list(heroBox, new int[] { -40, -20, 80, 24, 1 })),
				f(list(body(hero, 20, 40, 0), new int[] { 0xd0d0d0, 10, -20, 40, 0 }), list(heroBox, new int[] { 0, -40, 45, 44, 3 })),
				f(list(body(0xe04040, 20, 40, 0)), list(heroBox)),
				f(list(new int[] { 0x404040, -20, -10, 20, 0 }), NONE),
				f(list(new int[] { 0xf0e070, -50, -60, 50, 10 }, body(hero, 20, 40, 0)), list(heroBox, new int[] { -60, -70, 120, 80, 3 }))),
				s(0, 4), s(0, 3, 1, 3), s(2, 2, 3, 3, 2, 2), s(2, 2, 4, 3, 2, 2), s(2, 2, 5, 3, 2, 2), s(2, 2, 6, 4, 2, 2), s(7, 6), s(8, 10), s(9, 3, 9, 3, 0, 2));

		// Monsters: 0 fighter, 1 archer, 2 mage, 3 boss. Sequences: 0 stand, 1 walk, 2 attack,
		// 3 hurt, 4 die. Mage and boss strike with heavy hits (type 3).
		int[][] monsters = { { 0xa04020, 22, 36 }, { 0x40a040, 18, 34 }, { 0x8040a0, 22, 40 }, { 0x600000, 40, 60 } };
		for (int k = 0; k < 4; ++k) {
			int c = monsters[k][0], w = monsters[k][1], h = monsters[k][2];
			int[] box = { -w / 2, -h, w, h, 0 };
			anim("mon" + k, List.of(
					f(list(body(c, w, h, 0)), list(box)),
					f(list(body(c, w, h, 2)), list(box)),
					f(list(body(c + 0x202020, w, h, 0)), list(box)),
					f(list(body(c, w, h, 0), new int[] { 0xc0c0c0, w / 2, -h * 3 / 4, w / 2 + 20, -h * 3 / 4 + 8 }), list(box, new int[] { 0, -h, w / 2 + 25, h, k >= 2 ? 3 : 1 })),
					f(list(body(0xffffff, w, h, 0)), list(box)),
					f(list(new int[] { c, -h / 2, -8, h / 2, 0 }), NONE)),
					s(0, 4), s(0, 4, 1, 4), s(2, 4, 3, 3, 2, 3), s(4, 6), s(5, 8, 5, 8));
		}

		// Shots of kinds 0 to 4, one sequence each, raised to the height of a body; kind 3 hits heavy.
		int[] shotColors = { 0xffffff, 0xffe040, 0x40e0ff, 0xc040ff, 0xff4000 };
		List<F> shots = new ArrayList<>();
		for (int k = 0; k < 5; ++k) {
			int size = 8 + 2 * k;
			shots.add(f(list(new int[] { shotColors[k], -size / 2, -20 - size / 2, size / 2, -20 + size / 2 }), list(new int[] { -size / 2, -20 - size / 2, size, size, k == 3 ? 3 : 1 })));
		}
		anim("shot", shots, s(0, 4), s(1, 4), s(2, 4), s(3, 4), s(4, 4));

		anim("trap", List.of(f(p(0x802000, -16, -16, 16, 16), NONE), f(p(0xc03000, -16, -16, 16, 16), NONE)), s(0, 5, 1, 5));

		// Images the code loads by name.
		writePng("/bk_021.png", 0xff60e060, 160, 10);
		writePng("/selector.png", 0xffc08030, 74 * 7, 40);
		writePng("/promo.png", 0xff305070, 200, 120);
		writePng("/fog.png", 0x50c0c0c0, 40, 40);
		writePng("/leaf_a.png", 0xff60a020, 6, 4);
		writePng("/leaf_b.png", 0xffa06020, 4, 6);

		// The background music: a short tune that loops.
		Sequence tune = new Sequence(Sequence.PPQ, 4);
		Track track = tune.createTrack();
		int[] notes = { 60, 64, 67, 72, 67, 64, 62, 65, 69, 74, 69, 65 };
		for (int i = 0; i < notes.length; ++i) {
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, notes[i], 80), i * 2));
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, notes[i], 0), i * 2 + 2));
		}
		track.add(new MidiEvent(new MetaMessage(0x2f, new byte[0], 0), notes.length * 2 + 2));
		MidiSystem.write(tune, 0, new File(dir, "bgm.mid"));
	}
}
