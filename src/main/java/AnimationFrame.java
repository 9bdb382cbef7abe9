/*
 * Cuts one frame region out of a sheet image and keeps both the region and a copy made with
 * transform 2 (Sprite.TRANS_MIRROR in MIDP). If the cut fails, the error is logged and the images
 * can stay null while slots already exists.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class AnimationFrame {
  Image image;
  Image flippedImage;
  boolean ready;
  Vector slots;

  public AnimationFrame(Image inImage, int inX, int inY, int inWidth,
      int inHeight) {
    this.image = null;
    this.flippedImage = null;
    this.ready = false;

    // A null source leaves slots null and both images null.
    if (inImage == null) {
      GameMidlet.logError(
          "Cannot create Animation Frame from empty file name");
      return;
    }
    this.slots = new Vector();

    try {
      this.image = Image.createImage(inImage, inX, inY, inWidth, inHeight, 0);
      this.flippedImage = Image.createImage(this.image, 0, 0, inWidth, inHeight, 2);
    } catch (Exception ex) {
      GameMidlet.logError(ex.getMessage());
      ex.printStackTrace();
    }
  }
}
