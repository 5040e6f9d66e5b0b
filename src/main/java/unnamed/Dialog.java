package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The paged text box both games share. The caller draws it every frame and tests the keys itself;
 * the box types the current page out, one character a frame, in the font of the Graphics it is
 * handed.
 */
public final class Dialog {

	private static String text;
	private static boolean open;
	/** Index in text where the current page starts, and the characters of it typed so far. */
	private static int pageStart;
	private static int typed;
	/** Length of the current page, and whether text goes on after it; set by draw. */
	private static int pageLength;
	private static boolean morePages;
	/** A text that does not end in a blank chains on to the next line of its table. */
	private static boolean chained;

	/**
	 * Draws the current page of text inside the box (x, y, w, h): lines wrap to w and break at '^'
	 * or '\n', and a page holds as many lines as h has room for. A leading speaker code below ' ' is
	 * not printed. A text other than the one shown, or one handed in after reset, starts anew. The
	 * text is clipped to the box, whatever clip the caller left, and the caller's clip is put back.
	 */
	public static void draw(Graphics g, String s, int color, int x, int y, int w, int h) {
		if (!open || s != text) {
			text = s;
			open = true;
			pageStart = getSpeakerCode() != 0 ? 1 : 0;
			typed = 0;
			pageLength = 1;
			chained = !s.endsWith(" ");
		}
		Font font = g.getFont();
		int lineHeight = font.getHeight();
		int lines = Math.max(1, h / lineHeight);
		if (typed < pageLength) {
			typed++;
		}
		g.setColor(color);
		int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
		g.setClip(x, y, w, h);
		int pos = pageStart;
		int line = 0;
		int lineStart = pos;
		int lineWidth = 0;
		while (pos < s.length() && line < lines) {
			char c = s.charAt(pos);
			boolean lineBreak = c == '^' || c == '\n';
			int cw = lineBreak ? 0 : font.charWidth(c);
			if (lineBreak || lineWidth + cw > w && pos > lineStart) {
				drawTyped(g, s, lineStart, pos, x, y + line * lineHeight);
				line++;
				lineStart = lineBreak ? pos + 1 : pos;
				lineWidth = 0;
				pos = lineStart;
				continue;
			}
			lineWidth += cw;
			pos++;
		}
		if (line < lines) {
			drawTyped(g, s, lineStart, pos, x, y + line * lineHeight);
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		pageLength = pos - pageStart;
		morePages = pos < s.length();
	}

	private static void drawTyped(Graphics g, String s, int from, int to, int x, int y) {
		to = Math.min(to, pageStart + typed);
		if (to > from) {
			g.drawSubstring(s, from, to - from, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** True once the current page is typed out. */
	public static boolean isPageDone() {
		return open && typed >= pageLength;
	}

	/** Types the rest of the current page at once. */
	public static void finishPage() {
		typed = pageLength;
	}

	/** Turns to the next page; false when the text has none left. */
	public static boolean nextPage() {
		if (!morePages) {
			return false;
		}
		pageStart += pageLength;
		typed = 0;
		pageLength = 1;
		return true;
	}

	/** True once the last page of the text is typed out. */
	public static boolean isDone() {
		return isPageDone() && !morePages;
	}

	/**
	 * Opens or closes the box; a closed box starts its next text from the first page. Whether the
	 * text chains on is kept, so the caller may ask hasNext after closing.
	 */
	public static void reset(boolean show) {
		open = show;
	}

	/** Whether the text last shown chains on to the next line of its table. */
	public static boolean hasNext() {
		return chained;
	}

	/** Forgets the text, its page and its chain. */
	public static void clear() {
		text = null;
		open = false;
		chained = false;
	}

	/** The speaker code that the text shown starts with, or 0. */
	public static int getSpeakerCode() {
		return text != null && text.length() > 0 && text.charAt(0) < ' ' ? text.charAt(0) : 0;
	}
}
