package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Text over the map: a number that rises and fades, or a banner playing an animation.
 */
public final class FloatingText extends PathRequest
{
	public boolean expired;
	private String text;
	private int color;
	private int life;

	public FloatingText(final String text, final AnimPlayer anim, final GameMap map) {
		this.text = text;
		this.anim = anim;
		this.map = map;
	}

	/**
	 * mode 1 shows "+value" rising for 20 frames, in the colour of style 2 (hp) or 3 (energy);
	 * mode 2 is a banner playing the animation animName.
	 */
	public void setup(final int mode, final int value, final int x, final int y, final int style, final String animName) {
		this.x = x;
		this.y = y;
		if (mode == 1) {
			this.text = "+" + value;
			this.color = style == 2 ? 4259648 : 4235519;
			this.life = 20;
		}
		else {
			this.anim = new AnimPlayer(animName);
			this.life = 60;
		}
	}

	public void tick() {
		this.y -= 2;
		if (--this.life <= 0) {
			this.expired = true;
		}
	}

	public void paint(final Graphics g, final int cameraX, final int cameraY) {
		if (this.text == null) {
			super.paint(g, cameraX, cameraY);
			return;
		}
		g.setFont(GameConfig.font);
		MenuScreen.drawOutlinedText(g, this.text, this.x - cameraX, this.y - 40 - cameraY, Graphics.BOTTOM | Graphics.HCENTER, 0, this.color);
	}
}
