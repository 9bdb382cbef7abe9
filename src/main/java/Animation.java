import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Frames of one size side by side in the image name + ".png", drawn centred on a point. An
 * eight-way strip holds the headings north to south (0 to 4); headings 5 to 7 draw 3 to 1
 * mirrored. A mirrored animation draws every frame flipped.
 */
public final class Animation {
    /** The x of each frame in the strip. */
    int[] frames;
    private Image strip = null;
    private int width;
    private int height;
    private boolean eightWay;
    private boolean mirrored;

    public Animation(String name, int frameCount, int width, int height, boolean eightWay, boolean mirrored) {
        this.width = width;
        this.height = height;
        this.eightWay = eightWay;
        this.mirrored = mirrored;
        frames = new int[frameCount];
        for (int i = 0; i < frameCount; i++) {
            frames[i] = i * width;
        }
        try {
            strip = Image.createImage(name + ".png");
        } catch (Exception ex) {
            System.out.println("Animation: " + ex + " " + name);
        }
    }

    public final void draw(Graphics g, int frame, int x, int y) {
        boolean flip = mirrored;
        if (eightWay && frame >= frames.length) {
            frame = 8 - frame;
            flip = !flip;
        }
        if (strip != null) {
            g.drawRegion(strip, frames[frame], 0, width, height, flip ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
                    x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
