/*
 * Shows a closing screen with a centered image and counts a timer down on each paint. When the
 * timer runs out or either of two key codes arrives, it sets GameCanvas.stopRequested; a third key
 * code sets GameCanvas.quitting instead.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ExitScreen
  extends ScrollMenu
{
  private float timeLeft;
  private Image exitImage;
  private boolean exitEnabled;
  
  public ExitScreen(boolean exitEnabled)
  {
    super(Font.SIZE_MEDIUM);
    ScrollMenu.plainSoftKeyLabels = true;
    this.exitEnabled = exitEnabled;
    if (exitEnabled) {
      // The countdown starts at 5.0 with exit enabled and 3.0 otherwise, and each paint subtracts
      // its duration: at 0.05 per frame, 5.0 lasts 100 paints.
      timeLeft = 5.0F;
    } else {
      timeLeft = 3.0F;
    }
  }
  
  public final void onShow()
  {
    try
    {
      // If loading fails, the image stays null and paint skips it, so the countdown still runs.
      exitImage = Image.createImage("/hom_exit.png");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Soft key labels are set only when exit is enabled; the right label differs in demo mode.
    if (exitEnabled)
    {
      if (BaseMidlet.demoMode) {
        ScrollMenu.setRightKeyIndex(8);
      } else {
        ScrollMenu.setRightKeyIndex(10);
      }
      ScrollMenu.setLeftKeyIndex(9);
    }
  }
  
  public final void handleKey(int keyCode)
  {
    switch (keyCode)
    {
    case 32768: 
    case 4194304: 
      GameCanvas.stopRequested = true;
      break;
    case 2097152: 
      GameCanvas.quitting = true;
      break;
    default: 
      super.handleKey(keyCode);
    }
  }
  
  public final void paint(Graphics graphics, float duration)
  {
    super.paint(graphics, duration);
    if (exitImage != null) {
      // Centered, 6 pixels above the middle of the screen.
      graphics.drawImage(exitImage, DisplayInfo.screenWidth / 2, -6 + DisplayInfo.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
    // The timer only advances while paint is called, so an unpainted screen never times out.
    timeLeft -= duration;
    
    if (timeLeft <= 0.0F) {
      GameCanvas.stopRequested = true;
    }
  }
}
