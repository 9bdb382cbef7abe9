/*
 * Checks that with buyExit and a home URL set, quitting from the main menu passes through
 * ExitScreen and ends in a platform request for that page.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class QuitTest {
    @Test
    public void quittingFromTheExitScreenRequestsTheHomePage() {
        // The listener runs on another thread, so it stores the text in an array the test can
        // read.
        final String[] request = {null};
        // MicroEmulator's headless phone reports a platform request as a message.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                request[0] = text;
            }
        });
        GameCanvas canvas = Phone.start();
        BaseMidlet.buyExit = true;
        BaseMidlet.homeUrl = "http://localhost/more";
        MainMenu main = new MainMenu();
        main.onShow();
        canvas.state = main;
        // Item 4 asks whether to quit; the first -6 answers yes.
        main.onItemActivated(4);
        Phone.press(-6); // yes
        assertTrue(canvas.state instanceof ExitScreen);
        // ExitScreen shows strings 57 on the right key and strings 67 on the left.
        assertEquals(BaseMidlet.strings[57], ScrollMenu.rightKeyLabel);
        assertEquals(BaseMidlet.strings[67], ScrollMenu.leftKeyLabel);
        // The second -6 leads to the request, which arrives later, so the test polls for the
        // captured text.
        Phone.press(-6);
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return request[0] != null;
            }
        }));
        assertTrue(request[0].endsWith("http://localhost/more"));
    }
}
