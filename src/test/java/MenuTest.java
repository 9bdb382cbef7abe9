/*
 * Exercises the menus on the shared emulated phone: moving between screens by soft keys, help
 * opened from the pause menu, the language switch and its stored record, the demo's offer of the
 * full game, ScrollMenu's selection and scroll window, centring, text wrapping, the credits merge
 * and the error alert. Menus are brought up through show, which calls onShow and then paints once,
 * because ScrollMenu works out how many rows fit only while painting and makes no move before
 * that. Tests that change static labels or flags set them back in finally blocks.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    @BeforeClass
    public static void phone() {
        Phone.start();
    }

    private static GameCanvas canvas() {
        return BaseMidlet.screenManager;
    }

    /**
     * The menu becomes the canvas's state and is painted once, so later key presses can move its
     * selection.
     */
    private static ScrollMenu show(ScrollMenu menu) {
        menu.onShow();
        canvas().state = menu;
        Phone.frame(); // a first paint works out the rows that fit
        return menu;
    }

    private static String[] labels(ScrollMenu menu) {
        String[] labels = new String[menu.items.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = menu.items[i].label;
        }
        return labels;
    }

    @Test
    public void theIntroLeadsToTheMainMenuWhoseItemsOpenTheirScreens() {
        show(new StartupState());
        // The -7 key leaves the intro for the main menu.
        Phone.press(-7);
        MainMenu main = (MainMenu) canvas().state;
        assertArrayEquals(new String[] {"Play", "Help", "About", "Language", "Quit"}, labels(main));
        Phone.frame();
        // The -6 key on Play opens OptionsMenu; the -6 key there opens the map menu with
        // difficulty 0, and -7 steps back one screen at a time.
        Phone.press(-6);
        assertTrue(canvas().state instanceof OptionsMenu);
        show(canvas().state);
        Phone.press(-6);
        assertEquals(0, ((MainMenu2) canvas().state).difficulty);
        Phone.press(-7);
        assertTrue(canvas().state instanceof OptionsMenu);
        Phone.press(-7);
        main = (MainMenu) show(canvas().state);
        main.onItemActivated(1);
        assertTrue(canvas().state instanceof HelpMenu);
        Phone.press(-7);
        main = (MainMenu) canvas().state;
        main.onItemActivated(2);
        // Item 2 shows strings 28 and item 4 shows strings 19; -7 from the latter returns to the
        // main menu.
        assertEquals(BaseMidlet.strings[28], canvas().state.message);
        main.onItemActivated(4);
        assertEquals(BaseMidlet.strings[19], canvas().state.message);
        Phone.press(-7);
        assertTrue(canvas().state instanceof MainMenu);
    }

    @Test
    public void helpFromThePauseMenuReturnsToThePausedGame() {
        MainMenu2 maps = new MainMenu2();
        maps.onShow();
        maps.onItemActivated(0);
        final GameScreen screen = canvas().screen;
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return screen.ready;
            }
        }));
        Phone.press(Canvas.KEY_NUM0); // the first key starts play
        // The -7 key during play opens the pause menu.
        Phone.press(-7); // the pause menu
        assertTrue(screen.paused);
        Phone.frame();
        // Two moves down select the third item, Help, whose label is strings 16, and -6 opens it.
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(-6);
        assertTrue(canvas().state instanceof HelpMenu);
        // While help is shown the game stays suspended; -7 brings back the paused game in phase 1
        // with no menu state.
        assertTrue(screen.suspended);
        Phone.press(-7);
        assertNull(canvas().state);
        assertTrue(screen.paused);
        assertEquals(1, screen.map.phase);
        assertEquals(BaseMidlet.strings[16], screen.items[2].label);
        // The level is left so the next test starts without a running game.
        screen.leave(false);
    }

    @Test
    public void theLanguageChoiceReloadsTheTextsAndIsStoredForTheNextStart() {
        MainMenu main = (MainMenu) show(new MainMenu());
        // Item 3 opens the language menu, an instance of GameplayState.
        main.onItemActivated(3);
        GameplayState languages = (GameplayState) show(canvas().state);
        assertEquals("Français", languages.items[1].label);
        // From English, the first item, one move down selects French, item 1.
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(-6);
        final ScrollMenu english = canvas().state;
        // The loop shows the new menu first and stores the choice just after.
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return canvas().state != english && storedLanguage() == 1;
            }
        }));
        assertEquals("Langue", canvas().state.message);
        assertEquals("Jouer", BaseMidlet.strings[15]);
        // SettingsStore reads back the stored index 1.
        assertTrue(SettingsStore.load());
        assertEquals(1, SettingsStore.getValue());
        final ScrollMenu french = canvas().state;
        // Choosing item 0 switches back to English, so later tests see English texts.
        french.onItemActivated(0);
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return canvas().state != french;
            }
        }));
    }

    /** The last byte of the settings record, -1 before it is written. */
    private static int storedLanguage() {
        try {
            // The store is opened without creating it, so a missing store throws and the method
            // returns -1.
            RecordStore store = RecordStore.openRecordStore("FR_SettingsLow", false);
            try {
                return store.getRecord(1)[3];
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            return -1;
        }
    }

    @Test
    public void aDemoMenuOffersTheFullGame() {
        BaseMidlet.demoMode = true;
        BaseMidlet.menuOnBuy = true;
        // With menuOnBuy set the demo's main menu has 6 items, the offer of the full game being
        // item 4 with label strings 62.
        BaseMidlet.homeUrl = "http://localhost/buy";
        try {
            MainMenu main = (MainMenu) show(new MainMenu());
            assertEquals(6, main.items.length);
            assertEquals(BaseMidlet.strings[62], main.items[4].label);
            main.onItemActivated(4);
            assertEquals(BaseMidlet.strings[63], canvas().state.message);
            // In demo mode LevelMenu sets right key index 8, shown as strings 66, and left key
            // index 4, shown as strings 13.
            assertEquals(BaseMidlet.strings[66], ScrollMenu.rightKeyLabel);
            assertEquals(BaseMidlet.strings[13], ScrollMenu.leftKeyLabel);
        } finally {
            BaseMidlet.demoMode = false;
            BaseMidlet.menuOnBuy = false;
            BaseMidlet.homeUrl = null;
        }
    }

    private static int field(Object menu, String name) throws Exception {
        // The fields are private in ScrollMenu itself, so they are looked up on that class, not on
        // the menu's subclass.
        Field field = ScrollMenu.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(menu);
    }

    @Test
    public void menuSelectionWrapsSkipsDisabledItemsAndScrollsItsWindow() throws Exception {
        final int[] activated = {-1};
        // The anonymous subclass records which index was activated, so the test can check
        // activation without any screen change.
        ScrollMenu menu = new ScrollMenu(0) {
            public void onItemActivated(int index) {
                activated[0] = index;
            }
        };
        // The third argument is each item's direct key: 2, 4 and 8.
        menu.items = new Button[] {new Button(menu, "a", 0, 2), new Button(menu, "b", 0, 4), new Button(menu, "c", 0, 8)};
        menu.items[1].enabled = false;
        // Before the first paint the selection does not move.
        menu.handleKey(131072);
        assertEquals(0, menu.selectedIndex); // no move before the first paint
        menu.paint(Image.createImage(352, 416).getGraphics(), 0);
        menu.handleKey(131072);
        // After the paint, 131072 moves forward and skips the disabled item b, from 0 to 2, then
        // wraps from 2 back to 0; 65536 moves back and wraps from 0 to 2.
        assertEquals(2, menu.selectedIndex);
        menu.handleKey(131072);
        assertEquals(0, menu.selectedIndex);
        menu.handleKey(65536);
        assertEquals(2, menu.selectedIndex);
        menu.handleKey(4);
        // Key 4 belongs to the disabled item b, so nothing is activated.
        assertEquals(-1, activated[0]);
        menu.handleKey(2);
        assertEquals(0, activated[0]);
        // Key 1048576 activates the selected item, index 2.
        menu.handleKey(1048576);
        assertEquals(2, activated[0]);

        menu.items = new Button[40];
        for (int i = 0; i < menu.items.length; i++) {
            menu.items[i] = new Button(menu, "item " + i, 0);
        }
        menu.selectedIndex = 0;
        menu.paint(Image.createImage(352, 416).getGraphics(), 0);
        int visible = field(menu, "visibleCount");
        assertTrue(visible < 40);
        // Moving back from item 0 wraps to item 39, and the window scrolls so its last row is that
        // item: firstVisible is 40 minus visibleCount.
        menu.handleKey(65536);
        assertEquals(39, menu.selectedIndex);
        assertEquals(40 - visible, field(menu, "firstVisible"));

        // The soft keys take their labels from the key label table.
        ScrollMenu.setRightKeyIndex(8);
        // The left key index 9 shows strings 67.
        ScrollMenu.setLeftKeyIndex(9);
        assertEquals(BaseMidlet.strings[66], ScrollMenu.rightKeyLabel);
        assertEquals(BaseMidlet.strings[67], ScrollMenu.leftKeyLabel);
    }

    /** How much lower than centred in rows top to bottom the painted (non-black) rows stand. */
    private static int offCentre(Image image, int top, int bottom) {
        int[] row = new int[image.getWidth()];
        int first = -1;
        int last = -1;
        // The scan runs to the image's own bottom, not to bottom, and counts a row as painted if
        // any pixel in it is not black.
        for (int y = top; y < image.getHeight(); y++) {
            image.getRGB(row, 0, row.length, 0, y, row.length, 1);
            for (int x = 0; x < row.length; x++) {
                if ((row[x] & 0xFFFFFF) != 0) {
                    first = first < 0 ? y : first;
                    last = y;
                }
            }
        }
        // The gap above minus the gap below: 0 means centred, a positive value means the rows sit
        // low.
        return (first - top) - (bottom - last);
    }

    @Test
    public void aCentredListIsCentredInTheSpaceBelowItsTitle() {
        String title = "A title long enough to wrap onto a second line below the first one";
        Vector rows = lines("WWW", "WWW", "WWW", "WWW", "WWW", "WWW");
        ScrollMenu menu = new ScrollMenu(0);
        menu.message = title;
        menu.listItems = rows;
        menu.centered = true;
        Image image = Image.createImage(352, 416);
        menu.paint(image.getGraphics(), 0);
        Font font = menu.itemFont;
        // The title wraps at 350 pixels, so its height is its line count times the font's row
        // height.
        int titleHeight = BaseMidlet.wrapText(title, font, 350).size() * font.getHeight();
        // ScrollMenu's list space starts titleHeight + 37 + 2 from the top and ends 5 above the
        // bottom; the tolerance is half a row.
        assertEquals(0, offCentre(image, titleHeight + 37 + 2, 416 - 5), font.getHeight() / 2);

        ScrollableMenu lowResolution = new ScrollableMenu(0);
        lowResolution.title = title;
        lowResolution.textItems = rows;
        lowResolution.centerList = true;
        image = Image.createImage(352, 416);
        lowResolution.paint(image.getGraphics(), 0);
        // ScrollableMenu leaves only titleHeight + 2 + 2 above its list, with the same bottom
        // margin and tolerance.
        assertEquals(0, offCentre(image, titleHeight + 2 + 2, 416 - 5), font.getHeight() / 2);
    }

    @Test
    public void aTransitionMessageWiderThanTheScreenIsSplitAtASpace() {
        String message = BaseMidlet.strings[54];
        BaseMidlet.strings[54] = "Loading the texts of the language you have chosen, please wait";
        // A countdown of 100 keeps the transition message painted for this frame; the test passes
        // when that paint does not throw.
        GameCanvas.transitionCountdown = 100;
        try {
            Phone.frame();
        } finally {
            // The countdown and the changed string are set back even if the paint fails, since
            // both are shared.
            GameCanvas.transitionCountdown = 0;
            BaseMidlet.strings[54] = message;
        }
    }

    @Test
    public void wrapTextBreaksAtMarksSpacesAndPunctuation() {
        Font font = Font.getDefaultFont();
        // Two marks in a row give an empty line between, and an empty text gives one empty line.
        assertEquals(lines("a", "", "b"), BaseMidlet.wrapText("a||b", font, 1000));
        assertEquals(lines(""), BaseMidlet.wrapText("", font, 1000));
        assertEquals(lines("one two", "three"), BaseMidlet.wrapText("one two three", font, font.stringWidth("one two th")));
        // A '^' forces a break and is dropped from the output.
        assertEquals(lines("abc", "def"), BaseMidlet.wrapText("abc^def", font, font.stringWidth("abcd")));
        // A full stop moves to the next line with the text after it, while a hyphen stays at the
        // end of the first line.
        assertEquals("ab", BaseMidlet.wrapText("ab.cdefgh", font, font.stringWidth("ab.cd")).elementAt(0));
        assertEquals("ab-", BaseMidlet.wrapText("ab-cdefgh", font, font.stringWidth("ab-cd")).elementAt(0));
        // A word with no break point is cut, here after "abc".
        assertEquals("abc", BaseMidlet.wrapText("abcdefgh", font, font.stringWidth("abcd")).elementAt(0));
    }

    private static Vector lines(String... lines) {
        Vector vector = new Vector();
        for (int i = 0; i < lines.length; i++) {
            vector.addElement(lines[i]);
        }
        return vector;
    }

    @Test
    public void loadTextMergesTheCreditsPlaceholders() {
        ((BaseMidlet) BaseMidlet.midlet).loadText();
        assertEquals(lines("Programming: The Dev Team", "Graphics: The Art Team", "Sound: The Sound Team", "Testing: The QA Team", "/(c) 2026"),
                BaseMidlet.creditLines);
    }

    @Test
    public void showErrorShowsAnAlert() {
        // The alert's title is "Error-" followed by the first argument; it appears on the display
        // asynchronously, so the test polls.
        BaseMidlet.showError("Load", "no file");
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return BaseMidlet.display.getCurrent() instanceof Alert;
            }
        }));
        assertEquals("Error-Load", BaseMidlet.display.getCurrent().getTitle());
        // The canvas is made current again for the tests that follow.
        BaseMidlet.display.setCurrent(canvas());
    }
}
