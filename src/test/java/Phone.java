import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the suite's MIDlet once per test JVM in MicroEmulator's headless phone, with a JAD's
 * properties, and drives it as the phone would: keys by device key code. The MIDlet's own loop
 * keeps running and painting.
 */
final class Phone {
    static GameCanvas start() {
        return start("src/main/jad/TowerDefense.jad");
    }

    static GameCanvas start(String jad) {
        if (mrcMIDlet.instance == null) {
            Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", jad, "mrcMIDlet"});
            // The display changes on the emulator's event thread.
            waitFor(new Condition() {
                public boolean holds() {
                    return Display.getDisplay(mrcMIDlet.instance).getCurrent() != null;
                }
            });
        }
        return BaseMidlet.screenManager;
    }

    interface Condition {
        boolean holds();
    }

    /** Waits up to 60 s of the running program's time for the condition. */
    static boolean waitFor(Condition condition) {
        for (int i = 0; i < 1200; i++) {
            if (condition.holds()) {
                return true;
            }
            GameCanvas.sleep(50);
        }
        return false;
    }

    /** Paints one frame on a 352x416 image. */
    static Image frame() {
        Image image = Image.createImage(352, 416);
        BaseMidlet.screenManager.paint(image.getGraphics());
        return image;
    }

    /** The phone's key code of a game action such as Canvas.DOWN. */
    static int key(int gameAction) {
        return BaseMidlet.screenManager.getKeyCode(gameAction);
    }

    static void press(int keyCode) {
        BaseMidlet.screenManager.keyPressed(keyCode);
        BaseMidlet.screenManager.keyReleased(keyCode);
    }
}
