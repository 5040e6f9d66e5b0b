package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The fade both games share: 16-px cells with a black square that grows (to black) or shrinks
 * (from black) a little each call, over the Graphics' clip.
 */
public final class TransitionPanel {

	private static int step;

	/**
	 * Draws one step of the fade over what the caller drew this frame; toBlack covers, otherwise
	 * reveals. speed adds to the step each call. Returns true on the call that finishes it, and the
	 * next call starts a new fade.
	 */
	public static boolean drawFade(Graphics g, boolean toBlack, int speed) {
		step = Math.min(16, step + 1 + speed);
		int size = toBlack ? step : 16 - step;
		int left = g.getClipX();
		int top = g.getClipY();
		int right = left + g.getClipWidth();
		int bottom = top + g.getClipHeight();
		g.setColor(0);
		for (int y = top; y < bottom; y += 16) {
			for (int x = left; x < right; x += 16) {
				g.fillRect(x + (16 - size) / 2, y + (16 - size) / 2, size, size);
			}
		}
		if (step < 16) {
			return false;
		}
		step = 0;
		return true;
	}
}
