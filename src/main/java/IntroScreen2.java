import javax.microedition.lcdui.Font;

public final class IntroScreen2 extends ScrollMenu {
    public IntroScreen2() {
        super(8);
    }

    public final void onShow() {
        message = BaseMidlet.strings[28];

        // 64 is Font.FACE_PROPORTIONAL, and the two zeros give plain style at medium size.
        messageFont = Font.getFont(64, 0, 0);
        listItems = BaseMidlet.titleLines;

        ScrollMenu.setLeftKeyIndex(4);
    }

    public final void onSelect() {
        MainMenu menu = new MainMenu();
        menu.onShow();
        BaseMidlet.screenManager.state = menu;
    }
}
