import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Exit screen that closes the application after a short delay.
 */
public final class ExitMenu extends ScrollMenu {

    /** Remaining time in seconds before the application is closed */
    private float timer;

    /** Image drawn in the middle of the screen */
    private Image exitImage;

    /** Selects the longer delay and enables the soft keys */
    private boolean fullVersion;

    public ExitMenu(boolean fullVersion) {
        super(Font.SIZE_SMALL);
        ScrollMenu.plainSoftKeyLabels = true;
        this.fullVersion = fullVersion;
        if (fullVersion) {
            this.timer = 5.0f;
        } else {
            this.timer = 3.0f;
        }
    }

    public final void onShow() {
        try {
            exitImage = Image.createImage("/hom_exit.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (fullVersion) {
            if (BaseMidlet.demoMode) {
                setRightKeyIndex(8);
            } else {
                setRightKeyIndex(10);
            }
            setLeftKeyIndex(9);
        }
    }

    public final void handleKey(int keyCode) {
        switch (keyCode) {
            case 32768:
            case 4194304:
                BaseMidlet.midlet.notifyDestroyed();
                return;
            case 2097152:
                GameCanvas.quitting = true;
                return;
            default:
                super.handleKey(keyCode);
                return;
        }
    }

    public final void paint(Graphics g, float deltaTime) {
        super.paint(g, deltaTime);

        if (exitImage != null) {
            g.drawImage(exitImage, DisplayInfo.screenWidth / 2, DisplayInfo.screenHeight / 2 - 6,
                    Graphics.HCENTER | Graphics.VCENTER);
        }

        // Count down, then quit
        this.timer -= deltaTime;
        if (this.timer <= 0.0f) {
            BaseMidlet.midlet.notifyDestroyed();
        }
    }
}
