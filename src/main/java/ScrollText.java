/*
 * Shows word-wrapped text in a fixed window one page of lines at a time, with arrows when more
 * lies above or below. The constructor wraps the text once and sizes a page as 340 divided by the
 * font height. scrollUp and scrollDown move by one line fewer than a page, and paint draws from
 * topLine. All three hold the object lock, so topLine cannot change during a paint.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollText {
	private int x;
	private int y;
	private int height;
	private int width;

	private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	private Color color;
	private Screen owner;

	private Vector lines;
	private int topLine;
	private int lineCount;
	private int lineHeight;
	private int visibleLines;

	public ScrollText(String text, int inX, int inY, int inW, int inH,
			int inPadding, int inMaxLines, Screen inScreen) {
		this.x = 44;
		this.y = 46;
		this.width = inW;
		this.height = 340;
		this.owner = inScreen;

		this.color = new Color(242, 206, 48, 255);

		this.lines = GameMidlet.wrapText(text, this.font, this.width);
		this.lineCount = this.lines.size();
		this.lineHeight = this.font.getHeight();
		// A 17-pixel font gives 340 / 17 = 20 lines per page.
		this.visibleLines = (this.height / this.lineHeight);
		this.topLine = 0;
	}

	public final synchronized void paint(Graphics g) {
		try {
			int prevColor = g.getColor();
			g.setFont(this.font);

			if (this.color != null)
				g.setColor(this.color.red(), this.color.green(),
						this.color.blue());
			else {
				g.setColor(255, 255, 57);
			}
			int lineY = this.y;

			for (int i = this.topLine; (i < this.lineCount)
					&& (i < this.topLine + this.visibleLines); i++) {
				String line = (String) this.lines.elementAt(i);

				g.drawString(line, this.x, lineY, Graphics.TOP | Graphics.LEFT);
				lineY += this.lineHeight;
			}

			if (this.topLine > 0) {
				// Anchor 33 is BOTTOM | HCENTER, which places the up arrow's bottom 2 pixels above
				// the down arrow's top.
				g.drawImage(this.owner.canvas.upArrow,
						this.x + (this.width >> 1),
						430 - this.owner.canvas.downArrow.getHeight() - 2,
						33);
			}

			if (this.topLine + this.visibleLines < this.lineCount) {
				g.drawImage(this.owner.canvas.downArrow,
						this.x + (this.width >> 1), 430, Graphics.BOTTOM | Graphics.HCENTER);
			}

			g.setColor(prevColor);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final synchronized void scrollUp() {
		if (this.topLine <= 0)
			return;

		if (this.topLine >= this.visibleLines - 1)
			this.topLine -= (this.visibleLines - 1);
		else
			this.topLine = 0;
	}

	public final synchronized void scrollDown() {
		if (this.topLine + this.visibleLines >= this.lineCount)
			return;

		// Pages keep one line of overlap and clamp at the last page. With 50 lines and 20 per
		// page, topLine goes 0 → 19; then 19 + 39 ≥ 50, so topLine becomes 30.
		if (this.topLine + this.visibleLines + (this.visibleLines - 1) < this.lineCount)
			this.topLine += (this.visibleLines - 1);
		else
			this.topLine = (this.lineCount - this.visibleLines);
	}
}
