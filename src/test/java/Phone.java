import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the suite's MIDlet once per test JVM in MicroEmulator's headless phone, with the JAD's
 * properties, and drives its canvas as the phone would: keys by device key code, frames by paint.
 */
final class Phone {
    static GameCanvas start() {
        if (BaseMidlet.screenManager == null) {
            Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", "src/main/jad/TowerDefense.jad", "mrcMIDlet"});
            // The display changes on the emulator's event thread.
            for (int i = 0; i < 50 && (BaseMidlet.display == null || BaseMidlet.display.getCurrent() == null); i++) {
                GameCanvas.sleep(100);
            }
        }
        return BaseMidlet.screenManager;
    }

    /** Paints one frame on a 352x416 image; GameCanvas advances the map in its paint. */
    static Image frame() {
        Image image = Image.createImage(352, 416);
        BaseMidlet.screenManager.paint(image.getGraphics());
        return image;
    }

    static void press(int keyCode) {
        BaseMidlet.screenManager.keyPressed(keyCode);
        BaseMidlet.screenManager.keyReleased(keyCode);
    }

    static Display display() {
        return BaseMidlet.display;
    }
}
