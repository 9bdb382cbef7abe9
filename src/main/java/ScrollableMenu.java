/*
 * A menu screen draws either a list of Buttons or a scrolling list of text lines; when both are
 * set, the Buttons win in both paint and key handling. paint works out how many rows fit after the
 * title and an optional soft-key footer, storing visibleRows or visibleCount. Key handling depends
 * on those counts, so arrow navigation over buttons does nothing until the first paint. Selection
 * wraps around and skips disabled buttons, and scrollOffset is adjusted to keep the selection in
 * view. Subclasses react through the onItemSelected and onFire hooks. The soft-key indices and
 * labels are static and shared by all menus.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScrollableMenu {

	Font font;

	Font titleFont = null;

	Button[] items = null;

	Vector textItems = null;
	boolean centerList = false;

	/**
	 * Horizontal shift added to centered text lines; reset to 0 when the whole centered list fits.
	 */
	int textOffset = 0;

	/**
	 * Index into items of the highlighted button.
	 */
	int selectedIndex;

	/**
	 * First button row drawn; kept so that selectedIndex lies within [scrollOffset, scrollOffset +
	 * visibleRows).
	 */
	private int scrollOffset = 0;

	/**
	 * -1 means paint has not run yet, and up/down navigation returns early until then.
	 */
	private int visibleRows = -1;

	private boolean needsScroll;

	int bgColor = 0x000000;

	private boolean showBackground = true;

	boolean centerItems = false;

	private int highlightColor = 0xe59f33;

	String title = "";
	private int titleColor = 0xffffff00;

	/**
	 * Number of text lines that fit, computed in paint and used to bound scrolling by key.
	 */
	private int visibleCount;

	/**
	 * Index of the first text line shown.
	 */
	private int scrollPosition;

	/**
	 * Its height is reserved at the bottom whenever either soft key is set.
	 */
	public static final Font footerFont = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	// indexes into BaseMidlet.strings for the soft key labels
	private static int[] keyLabelIndices = { 9, 10, 11, 12, 13, 14, 60, 61, 66, 67, 57 };

	public static int leftKeyIndex = -1;

	public static int rightKeyIndex = -1;
	public static String rightKeyLabel = null;
	public static String leftKeyLabel = null;
		public static boolean plainSoftKeyLabels = false;

	/**
	 * Also resets the static soft-key indices, which affects every menu, not just this one.
	 */
	public ScrollableMenu(final int size) {
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, size);
		clearSoftKeys();
	}

	public void onShow() {
	}

	public void onKeyPressed(final int key) {
		boolean shortCut = false;
		// select keys never trigger an item shortcut
		if(1048576==key||2097152==key){
			shortCut = false;
		}
		else if (items != null) {
			// The first enabled item with a matching keyCode wins and skips normal navigation.
			for (int i = 0; i < items.length; i++) {
				// A visible item whose keyCode equals the key is selected directly. Hidden
				// items never match.
				if (items[i].enabled && key == items[i].keyCode) {
					onItemSelected(i);
					shortCut = true;
					break;
				}
			}
		}

		if (shortCut) {
			return;
		}

		switch (key) {
			case 32768:
			case 4194304:
				onFire();
				break;

			case 65536: // up
				if (items != null) {
					moveUp();
					return;
				}
				if (textItems != null && scrollPosition > 0) {
					scrollPosition--;
					return;
				}
				break;

			case 131072: // down
				// Without buttons, Down scrolls the text by one line only while lines remain below
				// the visible window.
				if (items == null) {
					if (textItems == null
							|| scrollPosition + visibleCount >= textItems.size()) {
						break;
					}
					scrollPosition++;
					return;
				}

				if (visibleRows == -1){
					return;
				}

				final int startIndex = selectedIndex;
				// Steps forward modulo the length, skipping disabled items; if every item is
				// disabled, the loop stops after a full circle on the starting index.
				do {
					selectedIndex++;
					selectedIndex %= items.length;
				} while (!items[selectedIndex].enabled
						&& startIndex != selectedIndex);

				// With visibleRows 3 and scrollOffset 0, moving to index 3 gives scrollOffset 3 -
				// 3 + 1 = 1; wrapping from the last item to 0 sets scrollOffset back to 0.
				if (selectedIndex >= scrollOffset + visibleRows) {
					scrollOffset = selectedIndex - visibleRows + 1;
					break;
				}

				if (selectedIndex < scrollOffset) {
					scrollOffset = selectedIndex;
				}

				return;

			case 1048576: // select
			case 2097152:
				if (items == null) {
					return;
				}
				// Disabled items ignore select.
				if (items[selectedIndex].enabled) {
					onItemSelected(selectedIndex);
					return;
				}
				break;
			default:
				break;
		}
		return;
	}

	/**
	 * Mirrors the Down branch: steps backward, wrapping from 0 to the last item and skipping
	 * disabled ones, then scrolls the window to keep the selection visible.
	 */
	public final void moveUp(){
		if(visibleRows==-1)
			return;
		int startIndex = selectedIndex;
		do{
			if((--selectedIndex)<0)selectedIndex = items.length-1;
		}while (!items[selectedIndex].enabled && startIndex != selectedIndex);

		if (selectedIndex >= scrollOffset+visibleRows) {
			scrollOffset = selectedIndex - visibleRows + 1;
			return;
		}
		else if (selectedIndex < scrollOffset) {
			scrollOffset = selectedIndex;
		}
		return;
	}

	public void onItemSelected(final int index) {
		// override me
	}

	public void onFire() {
		// override me
	}

	public void paint(final Graphics g, final float timeStep) {
		int maxHeight = DisplayInfo.screenHeight;
		// One footer line is reserved whenever either soft key is set, even if only one label is
		// shown.
		if (rightKeyIndex >= 0 || leftKeyIndex >= 0) {
			maxHeight -= footerFont.getHeight();// leave 1 line for soft keys
		}

		int y = 0;

		if (showBackground) {
			g.setColor(bgColor);
			// With centered items, only a band behind the item block is filled: the block height
			// plus 2 pixels above and below.
			if (centerItems && items != null) {
				g.fillRect(0,
						((maxHeight - items.length * (font.getHeight() + 4)) >> 1)
								- 2, DisplayInfo.screenWidth, items.length
								* (font.getHeight() + 4) + 4);
			}else {
				g.fillRect(0, 0,
						DisplayInfo.screenWidth, DisplayInfo.screenHeight);
			}
		}

		// draw title with wrapping
		if (title.length() > 0) {
			if (titleFont != null) {
				g.setFont(titleFont);
			}
			else {
				g.setFont(font);
			}
			g.setColor(titleColor);
			// A title that fits is drawn on one line; otherwise it is wrapped to the screen width
			// minus 2 and drawn line by line, and y ends up 2 pixels below it.
			if (g.getFont().stringWidth(title) <= DisplayInfo.screenWidth) {
				g.drawString(title, DisplayInfo.screenWidth / 2, 0,
						Graphics.TOP | Graphics.HCENTER);
				y = g.getFont().getHeight() + 2;
			}
			else {
				Vector titleVector = BaseMidlet.wrapText(title, g.getFont(),
						DisplayInfo.screenWidth - 2);
				for (int i = 0; i < titleVector.size(); i++) {
					g.drawString((String) titleVector.elementAt(i),
							DisplayInfo.screenWidth / 2, y,
							Graphics.TOP | Graphics.HCENTER);
					y += g.getFont().getHeight();
				}
				y += 2;
			}
		}

		// draw menu items
		g.setFont(font);

		if (items != null) {
			// calculate number of visible rows
			maxHeight -= y;
			// Each row is the font height plus 4 pixels. With a height of 320, a 20-pixel footer
			// and a 22-pixel title, maxHeight is 278; with a 16-pixel font the rows are 20 pixels,
			// so 13 fit. Five items would then start (278 - 100) >> 1 = 89 pixels lower.
			visibleRows = maxHeight / (font.getHeight() + 4);
			needsScroll = items.length > visibleRows;
			if (!needsScroll) {
				// center items vertically on the page
				y += (maxHeight - items.length * (font.getHeight() + 4)) >> 1;
			}
			else {
				y += (maxHeight - visibleRows * (font.getHeight() + 4)) >> 1;
			}

			for (int i = scrollOffset; i < Math.min(items.length, scrollOffset
					+ visibleRows); i++) {
				int fg = highlightColor;
				int bg = bgColor;
				// The selected row is drawn on a highlight pill with the colors swapped, so its
				// label uses bgColor.
				if (selectedIndex == i) {
					g.setColor(highlightColor);
					g.fillRoundRect(5, y, DisplayInfo.screenWidth - 10, font
							.getHeight() + 4, font.getHeight(),
							font.getHeight());
					int temp = bg;
					bg = fg;
					fg = temp;
				}

				// draw item
				final Button item = items[i];

				if (item.enabled) {
					g.setColor(fg);
				}
				else {
					g.setColor(128, 128, 128);
				}
				// Animating labels are drawn left-aligned at animOffset so wide text can slide;
				// other labels are centered.
				if (item.animating) {
					// wide items scroll back and forth horizontally
					if (item.animStart == 0) {
						item.animStart = System.currentTimeMillis();
					}
					else {
						long elapsed = System.currentTimeMillis() - item.animStart;
						if (elapsed > 300)
							elapsed = 50; // ignore delay due to resume
						if (item.animRising) {
							// animOffset moves back and forth between animMin and 8, by
							// max(dt*(8-animMin)/2000, 1), so it moves at least 1 pixel per frame.
							// With animMin -92 and dt 40 the step is 2.
							item.animOffset -= Math.max(
									elapsed * (-item.animMin + 8) / 2000, 1);
							if (item.animOffset <= item.animMin) {
								item.animOffset = item.animMin;
								item.animRising = false;
							}
						}
						else {
							item.animOffset += Math.max(
									elapsed * (-item.animMin + 8) / 2000, 1);
							if (item.animOffset >= 8) {
								item.animOffset = 8;
								item.animRising = true;
							}
						}
					}
					g.drawString(item.label, item.animOffset, y + 2,
							Graphics.LEFT | Graphics.TOP);
				}
				else {
					g.drawString(item.label, DisplayInfo.screenWidth >> 1, y + 2,
							Graphics.HCENTER | Graphics.TOP);
				}
				y += (font.getHeight() + 4);
			}

			// top/bottom scroll arrows
			if (needsScroll) {
				g.setColor(0xffffff);
				// Each arrow is four drawLine rows starting 5 pixels above the bottom, offset 6
				// pixels left or right of center. The up arrow widens downward and the down arrow
				// narrows.
				if (scrollOffset > 0) { // up arrow
					int lineY = DisplayInfo.screenHeight - 4 - 1;
					for (int halfWidth = 0; halfWidth < 4; halfWidth++) {
						g.drawLine(
								(DisplayInfo.screenWidth >> 1) - 6 - halfWidth, lineY,
								(DisplayInfo.screenWidth >> 1) - 6 + halfWidth + 1, lineY);
						lineY++;
					}
				}
				if (scrollOffset + visibleRows < items.length) { // down arrow
					int lineY = DisplayInfo.screenHeight - 4 - 1;
					for (int halfWidth = 3; halfWidth >= 0; halfWidth--) {
						g.drawLine(
								(DisplayInfo.screenWidth >> 1) + 6 - halfWidth, lineY,
								(DisplayInfo.screenWidth >> 1) + 6 + halfWidth + 1, lineY);
						lineY++;
					}
				}
			}
			return;
		}

		if (textItems != null) {
			y += 2;
			int bottomY;
			if (rightKeyIndex >= 0 || leftKeyIndex >= 0) {
				// The text area ends 5 pixels above the footer, or above the screen bottom when
				// there is no footer.
				bottomY = DisplayInfo.screenHeight - footerFont.getHeight() - 5;
			}
			else {
				bottomY = DisplayInfo.screenHeight - 5;
			}

			final int lineHeight = font.getHeight() + 1;
			visibleCount = (bottomY - y) / lineHeight;
			if (centerList && textItems.size() <= visibleCount) {
				y += (bottomY - y - textItems.size() * lineHeight) >> 1;
				textOffset = 0;
			}

			// slider
			g.setColor(highlightColor);
			// The thumb length is proportional to the visible share, and its position scales
			// scrollPosition over the scrollable range. That range is non-zero because this branch
			// requires more lines than fit. With 10 visible lines of 17 pixels and 40 lines in
			// total, the track is 170 and the thumb is 42. At scrollPosition 15 the thumb starts
			// 15 × 128 / 30 = 64 pixels down.
			if (visibleCount < textItems.size()) {
				int trackHeight = visibleCount * lineHeight;
				int size = visibleCount * trackHeight / textItems.size();
				int yp = y
						+ scrollPosition * (trackHeight - size)
						/ (textItems.size() - visibleCount);
				g.drawRoundRect(DisplayInfo.screenWidth - 10, y, 7, trackHeight, 7, 7);
				g.fillRoundRect(DisplayInfo.screenWidth - 9, yp, 6, size, 6, 6);
			}

			int line;
			for (line = scrollPosition; line < textItems.size()
					&& line < scrollPosition + visibleCount; line++) {
				final String item = (String) textItems.elementAt(line);
				if (centerList) {
					g.drawString(item, (DisplayInfo.screenWidth >> 1) + textOffset, y,
							Graphics.TOP | Graphics.HCENTER);
				}
				else {
					g.drawString(item, 1, y, Graphics.TOP | Graphics.LEFT);
				}
				y += lineHeight;
			}
		}
	}
	
	/**
	 * clear symbols from left and right softkey labels
	 */
	public static void clearSoftKeys(){
		// Only the indices are reset, and paint and the footer checks test only these; the label
		// strings are left unchanged.
		rightKeyIndex = leftKeyIndex = -1;
	}

	/**
	 * set left key line to symbols for given number key.
	 * 
	 * @param newLeftKeyIndex
	 *            index of key symbol, or -1 for no symbol.
	 */
	public static void setLeftKeyIndex(final int newLeftKeyIndex) {
		if (leftKeyIndex == newLeftKeyIndex)
			return;
		if (newLeftKeyIndex >= 0) {
			// newLeftKeyIndex selects an entry in keyLabelIndices, so it must be below 11. An
			// unchanged index returns early.
			leftKeyLabel = BaseMidlet.strings[keyLabelIndices[newLeftKeyIndex]];
		}
		else {
			leftKeyLabel = null;
		}
		leftKeyIndex = newLeftKeyIndex;
	}

	/**
	 * set right key line to symbols for given number key.
	 * 
	 * @param newRightKeyIndex
	 *            index of key symbol, or -1 for no symbol.
	 */
	public static void setRightKeyIndex(final int newRightKeyIndex) {
		if (rightKeyIndex == newRightKeyIndex)
			return;
		// The label string is looked up once, when the index changes; -1 clears it.
		if (newRightKeyIndex >= 0) {
			rightKeyLabel = BaseMidlet.strings[keyLabelIndices[newRightKeyIndex]];
		}
		else {
			rightKeyLabel = null;
		}
		rightKeyIndex = newRightKeyIndex;
	}

}
