/*
 * Shows a scrolling text screen from a shared string and the title lines, returning to the main
 * menu.
 */
import javax.microedition.lcdui.Font;

public final class IntroScreen2 extends ScrollMenu {
    public IntroScreen2() {
        super(Font.SIZE_SMALL);
    }

    public final void onShow() {
        message = BaseMidlet.strings[28];

        messageFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        listItems = BaseMidlet.titleLines;

        ScrollMenu.setLeftKeyIndex(4);
    }

    /**
     * Back builds a new main menu, runs its onShow and makes it current.
     */
    public final void onBack() {
        MainMenu menu = new MainMenu();
        menu.onShow();
        BaseMidlet.screenManager.state = menu;
    }
}
