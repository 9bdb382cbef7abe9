/*
 * Draws one line of text inside a box whose position, offset and size are fractions of the canvas
 * size, scaled about the box centre. paint chooses one of three layouts. Centred text is split
 * over two lines when it is 240 pixels wide or more. Text wider than maxWidth slides back and
 * forth inside a clip. Anything else is drawn as a single centred line. setMaxWidth must run
 * before paint for the sliding mode to switch on. paintAt instead draws at a caller-given point.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLabel {
  private GameCanvas screen;

  float x;
  float y;
  float offsetX;
  float offsetY;

  private float width;
  private float height;
  float scale;

  int red;
  int green;
  int blue;

  String text;
  private int fontSize;

  public boolean centered = false;
  private Font font = null;

  private int maxWidth;
  private boolean scrolling = false;
  private int textWidth;
  private int scrollOffset = 0;
  private int scrollLimit;
  private boolean scrollingBack;
  private long scrollStart;

  public TextLabel(String inText, GameCanvas inScreen, float inWidth, float inHeight,
      Theme theme, int inFontSize) {
    this.screen = inScreen;

    // Width and height are fractions scaled once to pixels; a width of 0.5 on a 240-pixel canvas
    // gives 120.
    this.width = inWidth * this.screen.getWidth();
    this.height = inHeight * this.screen.getHeight();

    this.scale = 1;
    this.offsetX = 0;
    this.offsetY = 0;
    this.fontSize = inFontSize;
    this.text = new String(inText);

    this.red = 255;
    this.green = 255;
    this.blue = 255;

    // scale was just set to 1, so the style check always picks bold here. Size 16 picks the large
    // font, 8 the small one, and any other value the medium one.
    if (this.fontSize == 16)
      font = Font.getFont(Font.FACE_PROPORTIONAL,
          this.scale < 1 ? Font.STYLE_PLAIN : Font.STYLE_BOLD, Font.SIZE_LARGE);
    else if (this.fontSize == 8)
      font = Font.getFont(Font.FACE_PROPORTIONAL,
          this.scale < 1 ? Font.STYLE_PLAIN : Font.STYLE_BOLD, Font.SIZE_SMALL);
    else
      font = Font.getFont(Font.FACE_PROPORTIONAL,
          this.scale < 1 ? Font.STYLE_PLAIN : Font.STYLE_BOLD, Font.SIZE_MEDIUM);
  }

  public final void setMaxWidth(int width, int scrollSpeed) {
    this.maxWidth = Math.max(0, width);
    // Text of 9 characters or fewer never slides, and neither does a non-positive width.
    if ((this.maxWidth <= 0) || (this.text == null)
        || (this.text.length() <= 9))
      return;

    this.textWidth = font.stringWidth(this.text);
    this.scrolling = (this.textWidth > this.maxWidth);

    if (this.scrolling) {
      this.scrollOffset = 8;
      // The offset runs between +8 and a negative limit. With maxWidth 100 and a 160-pixel text,
      // the limit is 100 - 160 - 8 = -68, so the text slides 76 pixels.
      this.scrollLimit = this.maxWidth - this.textWidth - 8;

      this.scrollingBack = true;
      this.scrollStart = 0L;
    }
  }

  public final void setHighlight(int r, int g, int b) {
    this.red = r;
    this.blue = b;
    this.green = g;
  }

  public final void paint(Graphics g) {
    if (this.text == "")
      return;

    float xStart = this.x * this.screen.getWidth();
    float yStart = this.y * this.screen.getHeight();

    float halfW = this.width * 0.5F;
    float halfH = this.height * 0.5F;

    // The two pairs computed here are the scaled edges of the box; only their sums are used,
    // giving centre + offset * scale. For x 0.25, a 120-pixel box and offset 0 on a 240-pixel
    // canvas, the edges are 60 and 180 and the midpoint is 120.
    float xEnd = xStart + halfW + (-halfW + (this.offsetX
        * this.screen.getWidth())) * this.scale;
    float yEnd = yStart + halfH + (-halfH + (this.offsetY
        * this.screen.getHeight())) * this.scale;

    xStart = xStart + halfW + (halfW + (this.offsetX * this.screen.getWidth()))
        * this.scale;
    yStart = yStart + halfH + (halfH + (this.offsetY * this.screen.getHeight()))
        * this.scale;

    int prevColor = g.getColor();

    g.setFont(this.font);
    g.setColor(this.red, this.green, this.blue);

    int textPixelWidth = this.font.stringWidth(this.text);
    int textHeight = this.font.getHeight();
    try {
      if (this.centered) {
        if (this.font.stringWidth(this.text) < 240) {
          // The - 3 nudges the text up from the exact vertical centre of the box.
          g.drawString(this.text, (int) ((xStart + xEnd - textPixelWidth) / 2.0D),
              (int) ((yStart + yEnd - textHeight) / 2.0D) - 3, 0);
        } else {
          // too wide for one line: split at a space near the middle
          int spaceIdx = this.text.indexOf(' ', this.text.length() >> 1);
          // The split point is the first space at or after the middle. indexOf returns -1 when
          // there is none, so that case draws the whole text on one line.
          if (spaceIdx > 0) {
            String before = this.text.substring(0, spaceIdx);
            if (this.font.stringWidth(before) < 240) {
              g.drawString(before, 120,
                  (int) ((yStart + yEnd - textHeight) / 2.0D) - 3, Graphics.TOP | Graphics.HCENTER);

              g.drawString(this.text.substring(spaceIdx + 1), 120,
                  (int) ((yStart + yEnd - textHeight) / 2.0D) - 3
                      + this.font.getHeight(),
                  Graphics.TOP | Graphics.HCENTER);
            } else {
              // When the first half is still 240 pixels or wider, the last space at or before the
              // middle is tried instead.
              spaceIdx = this.text.lastIndexOf(' ', this.text.length() >> 1);

              if (spaceIdx > 0) {
                g.drawString(this.text.substring(0, spaceIdx), 120,
                    (int) ((yStart + yEnd - textHeight) / 2.0D) - 3, Graphics.TOP | Graphics.HCENTER);

                g.drawString(this.text.substring(spaceIdx + 1), 120,
                    (int) ((yStart + yEnd - textHeight) / 2.0D) - 3
                        + this.font.getHeight(),
                    Graphics.TOP | Graphics.HCENTER);
              } else {
                // With no earlier space, the split after the middle is kept and its first half is
                // drawn as is.
                spaceIdx = this.text.indexOf(' ', this.text.length() >> 1);
                g.drawString(before, 120,
                    (int) ((yStart + yEnd - textHeight) / 2.0D) - 3, Graphics.TOP | Graphics.HCENTER);

                g.drawString(this.text.substring(spaceIdx + 1), 120,
                    (int) ((yStart + yEnd - textHeight) / 2.0D) - 3
                        + this.font.getHeight(),
                    Graphics.TOP | Graphics.HCENTER);
              }
            }
          } else {
            g.drawString(this.text, (int) ((xStart + xEnd - textPixelWidth) / 2.0D),
                (int) ((yStart + yEnd - textHeight) / 2.0D) - 3, 0);
          }
        }

      } else if (this.scrolling) {
        // text wider than the label: slide it back and forth inside a clip
        if (this.scrollStart == 0L) {
          // A zero start marks the first sliding frame, which only records the time and does not
          // move the text.
          this.scrollStart = System.currentTimeMillis();
        } else {
          long deltaTime = System.currentTimeMillis() - this.scrollStart;

          // Gaps over 300 ms count as 50 ms, so a pause between paints does not jump the text.
          if (deltaTime > 300L) {
            deltaTime = 50L;
          }
          if (this.scrollingBack) {
            // Each step covers the whole range in about 2 seconds, at least 1 pixel. With a
            // 76-pixel range and 50 ms, 76 * 50 / 2000 is 1 in long division.
            this.scrollOffset = (int) (this.scrollOffset - Math.max(
                deltaTime * (-this.scrollLimit + 8) / 2000L, 1L));

            if (this.scrollOffset <= this.scrollLimit) {
              this.scrollOffset = this.scrollLimit;
              this.scrollingBack = false;
            }
          } else {
            this.scrollOffset = (int) (this.scrollOffset + Math.max(
                deltaTime * (-this.scrollLimit + 8) / 2000L, 1L));

            if (this.scrollOffset >= 8) {
              this.scrollOffset = 8;
              this.scrollingBack = true;
            }
          }
        }

        int yPos = (int) ((yStart + yEnd - textHeight) / 2.0D) - 3;
        int xPos = ((int) (xStart + xEnd) >> 1) - (this.maxWidth >> 1);

        // The clip is a maxWidth-wide strip centred on the box; afterwards it is reset to the full
        // 240 by 432 area.
        g.setClip(xPos, yPos, this.maxWidth, this.font.getHeight());
        g.drawString(this.text, xPos + this.scrollOffset, yPos, 0);
        g.setClip(0, 0, 240, 432);

        // Resetting the start time every frame makes the next step depend on the time since this
        // paint.
        this.scrollStart = System.currentTimeMillis();
      } else {
        g.drawString(this.text, (int) ((xStart + xEnd - textPixelWidth) / 2.0D),
            (int) ((yStart + yEnd - textHeight) / 2.0D) - 3, 0);
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }

    g.setColor(prevColor);
  }

  public final void paintAt(Graphics g, int targetX, int targetY,
      int referenceSize) {
    if (this.text == "")
      return;

    int prevColor = g.getColor();

    g.setFont(this.font);
    g.setColor(this.red, this.green, this.blue);
    // Centres the text vertically in referenceSize; a size of 30 with a 20-pixel font adds 5.
    g.drawString(this.text, targetX,
        targetY + ((referenceSize - this.font.getHeight()) >> 1), Graphics.TOP | Graphics.HCENTER);

    g.setColor(prevColor);
  }
}
