package unnamed;

import javax.microedition.midlet.MIDlet;

import org.microemu.app.Headless;

/**
 * Starts MicroEmulator's headless host once, with this MIDlet, which shows nothing, so that the
 * tests can build the game's own screens and step them.
 */
public class Host extends MIDlet
{
	private static volatile boolean started;

	static synchronized void start() throws InterruptedException {
		if (!started) {
			new Thread(() -> Headless.main(new String[] { "--device", "org/microemu/device/large/device.xml", "--rms", "memory", "--appclassloader", "system", "unnamed.Host" })).start();
			for (int i = 0; i < 200 && !started; ++i) {
				Thread.sleep(50);
			}
		}
	}

	protected void startApp() {
		started = true;
	}

	protected void pauseApp() {
	}

	protected void destroyApp(final boolean unconditional) {
	}
}
