package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the host starts.
 */
public final class GameMIDlet extends MIDlet
{
	private Dialogs dialogs;

	protected void startApp() {
		if (this.dialogs == null) {
			this.dialogs = new Dialogs(this);
		}
		Display.getDisplay(this).setCurrent(this.dialogs);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(final boolean unconditional) {
		if (this.dialogs != null) {
			this.dialogs.stopAll();
			// The canvas is gone with the MIDlet, so its loop ends as when it is hidden.
			this.dialogs.hideNotify();
		}
	}

	void exit() {
		this.destroyApp(true);
		this.notifyDestroyed();
	}
}
