/**
 * One item of a ScrollMenu: its label, the game key that activates it directly (-1 for none), and
 * whether it can be chosen. A label wider than the screen slides between animMin and 8 pixels.
 */
public final class Button {
    String label;
    int keyCode;
    boolean enabled = true;
    boolean animating;
    boolean animRising = true;
    long animStart = 0;
    int animOffset;
    int animMin;

    public Button(ScrollMenu menu, String label, int offset) {
        this(menu, label, offset, -1);
    }

    /**
     * offset is where a sliding label starts.
     */
    public Button(ScrollMenu menu, String label, int offset, int keyCode) {
        this.label = label;
        this.keyCode = keyCode;
        this.animOffset = offset;
        int width = menu.itemFont.stringWidth(label);
        this.animating = width > DisplayInfo.screenWidth;
        // The right end of the text stops 8 pixels inside the screen.
        this.animMin = DisplayInfo.screenWidth - width - 8;
    }
}
