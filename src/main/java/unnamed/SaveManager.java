/*
 * Writes game state with StreamWriter and reads it back with a DataInputStream in the same field
 * order. The settings store and the slot stores each hold a single record. loadInfo reads the
 * music flag and each slot's header, title and time. save(0) writes only the flag, and save(1)
 * writes a whole slot. load reads a slot back into GameConfig and then lets the level read its own
 * part.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps the music setting in the record store "cfg" and each save slot in "slot0" to "slot2".
 * A slot starts with its stage title and time, which the title's slot list shows.
 */
public final class SaveManager
{
	/**
	 * Reads the music setting and the title and time of every slot.
	 */
	public void loadInfo() {
		byte[] data = read("cfg");
		if (data != null) {
			// save(0) stores the flag with writeInt as four big-endian bytes, so 0 or 1 is in the
			// last byte, index 3.
			GameConfig.musicOn = data[3] == 1;
		}
		for (int i = 0; i < 3; ++i) {
			data = read("slot" + i);
			// A slot counts as used when its store has a record. If its header cannot be read, the
			// slot is marked unused again.
			GameConfig.saveUsed[i] = data != null;
			if (data != null) {
				try {
					final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
					GameConfig.saveTitles[i] = in.readUTF();
					GameConfig.saveTimes[i] = in.readUTF();
				}
				catch (IOException ex) {
					GameConfig.saveUsed[i] = false;
				}
			}
		}
	}

	/**
	 * what 0 writes the music setting; 1 writes the game into slot GameConfig.saveSlot.
	 */
	public void save(final int what) {
		final StreamWriter out = new StreamWriter();
		if (what == 0) {
			out.writeInt(GameConfig.musicOn ? 1 : 0);
			write("cfg", out.toByteArray());
			return;
		}
		// The level being saved supplies the stage title and its own part of the data.
		final GameLevel level = Dialogs.instance.gameScreen;
		final Calendar now = Calendar.getInstance();
		// Calendar months count from 0, hence the + 1. Minutes under 10 get a leading zero, so
		// 9:05 on 3 March gives "3-3 9:05".
		final String time = (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH) + " " + now.get(Calendar.HOUR_OF_DAY) + ":" + (now.get(Calendar.MINUTE) < 10 ? "0" : "") + now.get(Calendar.MINUTE);
		out.writeUTF(level.map.title);
		out.writeUTF(time);
		final StatBar stats = GameConfig.playerStats;
		// From here on, the order must match load field by field. A new field has to go into both
		// at the same place.
		out.writeInt(StatBar.capacity);
		out.writeInt(stats.hp);
		out.writeInt(stats.energy);
		for (int i = 0; i < stats.values.length; ++i) {
			out.writeInt(stats.values[i]);
		}
		out.writeInt(GameConfig.score);
		out.writeInt(GameConfig.phase);
		for (int i = 0; i < GameConfig.skillDefs.length; ++i) {
			out.writeInt(GameConfig.skillDefs[i].level);
		}
		for (int i = 0; i < GameConfig.skillBindings.length; ++i) {
			out.writeInt(GameConfig.skillBindings[i]);
		}
		out.writeInt(GameConfig.hpPotion);
		out.writeInt(GameConfig.energyPotion);
		// The item count goes first, so load knows how many ids to read.
		out.writeInt(GameConfig.inventory.items.size());
		for (int i = 0; i < GameConfig.inventory.items.size(); ++i) {
			out.writeInt(((ItemData) GameConfig.inventory.items.elementAt(i)).id);
		}
		for (int i = 0; i < GameConfig.quests.length; ++i) {
			out.writeInt(GameConfig.quests[i].accepted);
			out.writeInt(GameConfig.quests[i].status);
			out.writeInt(GameConfig.quests[i].record.count);
		}
		level.save(out);
		write("slot" + GameConfig.saveSlot, out.toByteArray());
		// The slot list in memory is updated here, so the title's list shows the new save without
		// calling loadInfo.
		GameConfig.saveUsed[GameConfig.saveSlot] = true;
		GameConfig.saveTitles[GameConfig.saveSlot] = level.map.title;
		GameConfig.saveTimes[GameConfig.saveSlot] = time;
	}

	/**
	 * Puts the game saved in the slot back, into GameConfig and the level, whose heroes must be
	 * built.
	 */
	public void load(final int slot, final GameLevel level) {
		try {
			final DataInputStream in = new DataInputStream(new ByteArrayInputStream(read("slot" + slot)));
			// Skips the title and time header.
			in.readUTF();
			in.readUTF();
			final StatBar stats = GameConfig.playerStats;
			StatBar.capacity = in.readInt();
			stats.hp = in.readInt();
			stats.energy = in.readInt();
			for (int i = 0; i < stats.values.length; ++i) {
				stats.values[i] = in.readInt();
			}
			GameConfig.score = in.readInt();
			GameConfig.phase = in.readInt();
			for (int i = 0; i < GameConfig.skillDefs.length; ++i) {
				GameConfig.skillDefs[i].level = in.readInt();
			}
			for (int i = 0; i < GameConfig.skillBindings.length; ++i) {
				GameConfig.skillBindings[i] = in.readInt();
			}
			GameConfig.hpPotion = in.readInt();
			GameConfig.energyPotion = in.readInt();
			// The inventory is emptied first, so loaded items replace the current ones and are not
			// added to them.
			GameConfig.inventory.items.removeAllElements();
			for (int i = in.readInt(); i > 0; --i) {
				GameConfig.inventory.addItem(new ItemData(in.readInt()));
			}
			for (int i = 0; i < GameConfig.quests.length; ++i) {
				GameConfig.quests[i].accepted = in.readInt();
				GameConfig.quests[i].status = in.readInt();
				GameConfig.quests[i].record.count = in.readInt();
			}
			level.load(in);
		}
		catch (IOException ex) {
			// DataInputStream throws EOFException, an IOException, on a record shorter than
			// expected. Fields read before that point stay loaded, and a notice is shown.
			TaskManager.showMessage("存档损坏", false);
		}
	}

	private static void write(final String name, final byte[] data) {
		try {
			final RecordStore store = RecordStore.openRecordStore(name, true);
			// The first write adds record 1 to the new store. Later writes overwrite that record.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			}
			else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		}
		catch (RecordStoreException ex) {
			TaskManager.showMessage("无法存档", false);
		}
	}

	private static byte[] read(final String name) {
		try {
			// Opening with false makes a missing store throw a RecordStoreException, so read
			// returns null. An empty store also gives null.
			final RecordStore store = RecordStore.openRecordStore(name, false);
			final byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
			store.closeRecordStore();
			return data;
		}
		catch (RecordStoreException ex) {
			return null;
		}
	}
}
