import javax.microedition.lcdui.Font;

public final class IntroScreen2 extends ScrollableMenu {
    public IntroScreen2() {
        super(8);
    }

    public final void onShow() {
        title = BaseMidlet.strings[28];

        // 64 is Font.FACE_PROPORTIONAL, and the two zeros give plain style at medium size.
        selectedFont = Font.getFont(64, 0, 0);
        textItems = BaseMidlet.titleLines;

        ScrollableMenu.setLeftKeyIndex(4);
    }

    public final void onFire() {
        MainMenu menu = new MainMenu();
        menu.onShow();
        BaseMidlet.screenManager.currentScreen = menu;
    }
}
