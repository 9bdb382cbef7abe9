/*
 * Shows a sequence of logo images, each until a countdown runs out, then hands the canvas to
 * either a resumed game screen or the title screen. render draws the current logo centred and
 * subtracts each frame's delta from the timer. When the timer reaches zero it calls
 * handleAction(1), which advances the stage, releases the old image and loads the next one.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Transition screen used to display logos.
 */
public final class SplashScreen extends Screen {
    private int stage = 0;
    /**
     * Countdown in ticks; reset on every stage change so each logo gets the same time.
     */
    private int timer = TimeUtil.ticks(3);
    private Image logo;

    public SplashScreen() {
        super(0);
        try {
            logo = Image.createImage("/hom_exit.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void handleAction(int action) {
        this.timer = TimeUtil.ticks(3);
        // The stage advances by the action value, and render always passes 1.
        this.stage += action;
        // The previous logo is released before the next is loaded, so two images are not held at
        // once.
        logo = null;
        System.gc();
        switch (this.stage) {
            case 1:
                try {
                    logo = Image.createImage("/sa_logo.png");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 2:
                try {
                    logo = Image.createImage("/mwnw_logo.png");
                    this.transition = -1;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                // Stages of 3 or more leave the splash, and each new screen is entered before it
                // is installed on the canvas.
                if (this.stage >= 3) {
                    if(GameMidlet.showTitle && GameMidlet.resumeGame) {
                        GameScreen gs = new GameScreen(true);
                        gs.enter();
                        GameMidlet.canvas.screen = gs;
                    } else {
                        TitleScreen screen = new TitleScreen();
                        screen.enter();
                        GameMidlet.canvas.screen = screen;
                    }
                }
                break;
        }
    }

    public final void render(Graphics g, int delta) {
        super.render(g, delta);

        if(this.logo != null) {
            if (this.stage == 0) {
                // Stage 0 draws only a 128x93 region starting 17 pixels down the image.
                g.drawRegion(this.logo, 0, 17, 128, 93,
                        Sprite.TRANS_NONE, ScreenSize.width / 2, ScreenSize.height / 2, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                g.drawImage(this.logo, ScreenSize.width / 2, ScreenSize.height / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        }

        // The countdown runs even when logo is null, so a failed load still advances.
        this.timer -= delta;
        if (this.timer <= 0) {
            this.handleAction(1);
        }
    }
}
