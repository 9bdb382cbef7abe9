/*
 * Shows a title, wrapped body text and two menu items, located by the labels Forward and Back.
 * selection 0 means Forward and 1 means Back. Keys and touches move or confirm the selection:
 * confirming Forward sets GameMain.exitRequested, and every other confirmation goes to the home
 * screen through activate. onEnter must run first, because it finds the items and builds the font
 * and text lines.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class OptionsScreen extends Screen {
  private String title = GameMidlet.strings[74];

  private MenuItem forwardItem;
  private MenuItem backItem;
  /**
   * Starts at 1, so Back is highlighted first.
   */
  private int selection = 1;
  private Vector lines = null;
  private Font font = null;

  private int lastInput = 0;

  private int baseIndex = 1;
  /**
   * Field initialisers run in order, so baseIndex is already 1 here and itemCount is 2; selection
   * wraps within 0..1.
   */
  private int itemCount = this.baseIndex + 1;

  public final void onEnter() {
    // The font and wrapped lines are built on the first entry only and reused on later entries.
    if (this.font == null) {
      this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      this.lines = GameMidlet.wrapText(GameMidlet.strings[75], this.font,
          Settings.wrapWidth);
    }

    for (int i = 0; i < super.items.size(); i++) {
      MenuItem item = (MenuItem) super.items.elementAt(i);

      // Items whose labels match neither name are left alone; if no item matches, the field stays
      // null and the highlight code skips it.
      if (item.label.compareTo("Forward") == 0) {
        this.forwardItem = item;
        this.forwardItem.textLabel.red = 255;
        this.forwardItem.textLabel.green = 255;
        this.forwardItem.textLabel.blue = 26;
        this.forwardItem.speed = -0.01F;
      } else if (item.label.compareTo("Back") == 0) {
        this.backItem = item;
        this.backItem.textLabel.red = 255;
        this.backItem.textLabel.green = 255;
        this.backItem.textLabel.blue = 26;
        this.backItem.speed = -0.01F;
      }
    }
    updateSelection();
  }

  /**
   * Case 0 and any unexpected value both highlight Forward.
   */
  private void updateSelection() {
    switch (this.selection) {
      case 1:
        if (this.backItem != null)
          this.backItem.highlighted = true;
        if (this.forwardItem != null)
          this.forwardItem.highlighted = false;
        break;
      case 0:
      default:
        if (this.backItem != null)
          this.backItem.highlighted = false;
        if (this.forwardItem != null)
          this.forwardItem.highlighted = true;
        break;
    }
  }

  private void activate() {
    Screen next = this.game.screenFor(Constants.HOME_SCREEN);
    next.onEnter();

    // Clears this frame's key bits after switching, so later checks in the same frame do not see
    // the key that caused the switch.
    Keys.pressed = 0;
    Keys.released = 0;
  }

  public final void paint(Graphics g, float dt) {
    super.paint(g, dt);

    g.drawImage(this.canvas.topImage, this.canvas.topPos.x,
        this.canvas.topPos.y, Graphics.HCENTER | Graphics.VCENTER);
    g.drawImage(this.canvas.bottomImage, this.canvas.bottomPos.x,
        this.canvas.bottomPos.y, Graphics.HCENTER | Graphics.VCENTER);

    // Centres the title in 240 pixels; a 100-pixel title starts at (240 - 100) >> 1 = 70.
    Assets.textFont.drawText(g, this.title,
        (240 - Assets.textFont.textWidth(this.title)) >> 1, 10);

    g.setFont(this.font);
    g.setColor(255, 200, 36);

    int py = 46;

    // lines stays null until the first onEnter; until then only the images and the title are
    // drawn.
    if (this.lines == null) {
      return;
    }

    for (int i = 0; i < this.lines.size(); i++) {
      g.drawString((String) this.lines.elementAt(i), 120, py, Graphics.TOP | Graphics.HCENTER);
      py += this.font.getHeight() + 1;
    }
  }

  /**
   * Reads the selection back from the item highlights; if both are highlighted, Back wins because
   * it is checked last.
   */
  public final void syncSelection() {
    if ((this.forwardItem != null) && (this.forwardItem.highlighted)) {
      this.selection = 0;
    }
    if ((this.backItem != null) && (this.backItem.highlighted))
      this.selection = 1;
  }

  public final void onItemTouch(MenuItem item, PointerEvent event) {
    // Touches with negative coordinates are ignored; a touch on any item other than Forward goes
    // home.
    if ((event.x > -1) && (event.y > -1)) {
      if (item == this.forwardItem) {
        GameMain.exitRequested = true;
        return;
      }
      activate();
    }
  }

  public final void onKey(PointerEvent event) {
    try {
      this.pointer = null;
      this.selected = null;

      // The first pair of codes always goes home, whatever is selected; the second pair confirms
      // the selection. The last two codes step through it with wrap-around, e.g. selection 1 plus
      // one step gives 2, which is at least 2, so 0.
      if ((Keys.pressed == 2097152) || (Keys.pressed == 32768)) {
        activate();
      } else if ((Keys.pressed == 1048576) || (Keys.pressed == 4194304)) {
        if (this.selection == 0) {
          GameMain.exitRequested = true;
        } else
          activate();
      } else if (Keys.pressed == 131072) {
        this.selection += 1;

        if (this.selection >= this.itemCount) {
          this.selection = 0;
        }
        updateSelection();
      } else if (Keys.pressed == 65536) {
        this.selection -= 1;

        if (this.selection < 0) {
          this.selection = (this.itemCount - 1);
        }
        updateSelection();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public final void onRelease(PointerEvent event) {
  }

  /**
   * Re-derives both highlights from selection every frame, so highlights set elsewhere last only
   * until the next update.
   */
  public final void updateFocus(float dt) {
    if (this.forwardItem != null) {
      this.forwardItem.highlighted = (this.selection == 0);
    }
    if (this.backItem != null)
      this.backItem.highlighted = (this.selection == 1);
  }
}
