package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * What Dialogs shows: update runs once a tick, paint once a frame.
 */
public interface Screen
{
	void update();

	void paint(Graphics g);
}
