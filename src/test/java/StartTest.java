/*
 * Checks that the started MIDlet shows the GameCanvas with StartupState, whose title and first two
 * rows come from the loaded language file.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void theMidletShowsTheGameCanvasWithTheTitleFromTheLanguageFile() {
        GameCanvas canvas = Phone.start();
        assertSame(canvas, BaseMidlet.display.getCurrent());
        assertTrue(canvas.state instanceof StartupState);
        assertEquals("About", canvas.state.message);
        assertEquals("Tower Defence", canvas.state.listItems.elementAt(0));
        assertEquals("Version 1.0.0", canvas.state.listItems.elementAt(1));
    }
}
