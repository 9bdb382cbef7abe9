/*
 * Draws an about page of up to three bold, large lines centred over the base screen's background,
 * plus the bottom image. Either of two key codes hands control to the dialog screen by calling its
 * onEnter. init must run before paint, because paint uses the font that init creates.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class AboutScreen extends Screen {
  private Font font;

  public AboutScreen() {
  }

  public final void init(String inName, GameCanvas inScreen,
      Constants inMidlet, String inBgFile) {
    super.init(inName, inScreen, inMidlet, inBgFile);
    this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
  }

  public final void onLeave() {
    Assets.release();
  }

  public final void onEnter() {
    super.onEnter();
  }

  public final void paint(Graphics g, float dt) {
    super.paint(g, dt);

    g.setFont(this.font);
    g.setColor(255, 255, 26);

    // Centres a three-line block in a 432-pixel height. With a 20-pixel font, (432 - 60) >> 1 =
    // 186; x 120 is half of 240.
    int centerY = (432 - this.font.getHeight() * 3) >> 1;

    g.drawString(GameMidlet.strings[38], 120, centerY, Graphics.TOP | Graphics.HCENTER);
    centerY += this.font.getHeight();

    g.drawString(GameMidlet.strings[39], 120, centerY, Graphics.TOP | Graphics.HCENTER);
    centerY += this.font.getHeight();

    // The third line is optional and is skipped when it is null or empty.
    if ((GameMidlet.strings[40] != null)
        && (GameMidlet.strings[40].length() > 0)) {
      g.drawString(GameMidlet.strings[40], 120, centerY, Graphics.TOP | Graphics.HCENTER);
    }

    g.drawImage(this.canvas.bottomImage, this.canvas.bottomPos.x,
        this.canvas.bottomPos.y, Graphics.HCENTER | Graphics.VCENTER);
  }

  public final void onKey(PointerEvent event) {
    try {
      Vec2 touchPoint = new Vec2(event.x, event.y);
      this.pointer = null;

      touchPoint.x /= (float) this.canvas.getWidth();
      touchPoint.y /= (float) this.canvas.getHeight();

      if ((Keys.pressed == 1048576) || (Keys.pressed == 4194304)) {
        this.selected = null;

        Dialog dialog = (Dialog) this.game.screenFor(Constants.DIALOG_SCREEN);
        dialog.onEnter();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
