/*
 * Starts the game as a MIDlet and holds state that other screens read: the display, the
 * GameCanvas, flags taken from application properties, and localized text. The first startApp
 * loads the saved language, builds the canvas, reads the properties into static flags and shows
 * the canvas. Later startApp calls show the canvas again and resume it, and pauseApp pauses it.
 * loadText reads the language's string table and wraps the title and credits with wrapText, which
 * feeds characters to wrapChar through static cursor fields, so only one wrap may run at a time.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public class BaseMidlet extends MIDlet {
    /**
     * showError calls callSerially on this, so it must be set before any error is shown.
     */
    public static Display display = null;
    public static GameCanvas screenManager = null;
    public static MIDlet midlet = null;
    /**
     * Guards the one-time setup in startApp; later calls only reshow and resume the canvas.
     */
    private static boolean initialized = false;
    public static boolean defaultLang = true;
    public static boolean cheatEnabled = false;
    public static boolean showFps = false;
    public static String homeUrl = null;
    public static boolean demoMode = true;
    public static boolean buyExit = false;
    public static boolean menuOnBuy = false;
    public static boolean labelMatch = false;
    public static boolean efigsEnabled = true;
    /** Read once by GameCanvas's transition: the main menu follows it, not the language menu. */
    public static boolean showMainMenu = false;
    /**
     * Filled by loadText; index 0 is always null because the table's entries start at 1.
     */
    public static String[] strings;
    public static Vector titleLines;
    public static Vector creditLines;
    /**
     * Index into langFiles, so it must be 0 to 4; on first start it comes from SettingsStore when
     * a saved value exists.
     */
    public static int langIndex = 0;
    private static String[] langFiles = {
            "/english.mu8", "/french.mu8", "/italian.mu8", "/german.mu8", "/spanish.mu8"
    };

    static {
        new Random(System.currentTimeMillis());
        strings = null;
        titleLines = null;
        creditLines = null;
    }

    public BaseMidlet() {
        midlet = this;
    }

    protected void startApp() {
        try {
            if (!initialized) {
                initialized = true;
                if (SettingsStore.load()) {
                    langIndex = SettingsStore.getValue();
                    defaultLang = false;
                }
                screenManager = new GameCanvas(this);
                String ruleCheat = getAppProperty("MW-Cheat");
                if (ruleCheat != null) {
                    cheatEnabled = ruleCheat.equals("on");
                }
                String showFpsProp = getAppProperty("ShowFPS");
                if (showFpsProp != null) {
                    showFps = showFpsProp.equals("true");
                }
                String ruleHome = getAppProperty("HO-URL");
                // A URL of five characters or fewer is ignored and leaves homeUrl null, which also
                // skips the HO-BuySetup handling below.
                if (ruleHome != null && ruleHome.length() > 5) {
                    homeUrl = ruleHome;
                }
                String ruleDemo = getAppProperty("HO-Demo");
                if (ruleDemo != null) {
                    // Any value other than exactly "false", including other letter cases, keeps
                    // demo mode on.
                    demoMode = !ruleDemo.equals("false");
                }
                String ruleEfigs = getAppProperty("HO-EFIGS");
                if (ruleEfigs != null) {
                    efigsEnabled = ruleEfigs.equals("on");
                }
                String setup = getAppProperty("HO-BuySetup");
                if (setup != null && homeUrl != null) {
                    String lower = setup.toLowerCase().trim();
                    // The setup text is matched case-insensitively; demo mode forces menuOnBuy on
                    // and blocks buyExit, so "exit" sets buyExit only outside demo mode.
                    if (lower.indexOf("menu") >= 0 || demoMode) {
                        menuOnBuy = true;
                    }
                    if (lower.indexOf("exit") >= 0 && !demoMode) {
                        buyExit = true;
                    }
                }
                String rule = getAppProperty("HO-Label");
                // Set only outside demo mode and only when the label contains this digit sequence
                // somewhere.
                if (!demoMode && rule != null && rule.indexOf("2345678901234567890") != -1) {
                    labelMatch = true;
                }
                display = Display.getDisplay(this);
                display.setCurrent(screenManager);
            } else if (screenManager != null) {
                display.setCurrent(screenManager);
                screenManager.resume();
            }
        } catch (Exception ex) {
            // The failure may come before display was assigned, and showError needs it.
            display = Display.getDisplay(this);
            showError("startApp", ex.toString());
        }
    }

    protected void destroyApp(boolean unconditional) {
        display = null;
        screenManager = null;
        midlet.notifyDestroyed();
    }

    protected void pauseApp() {
        if (screenManager != null) {
            screenManager.pause();
        }
    }

    /**
     * The alert is wrapped in ShowAlertTask and queued with callSerially rather than shown at
     * once; it times out after 10 seconds.
     */
    public static void showError(String title, String message) {
        String header = new StringBuffer().append("Error-").append(title).toString();
        Alert alert = new Alert(header, message, null, AlertType.ERROR);
        alert.setTimeout(10000);
        ShowAlertTask task = new ShowAlertTask(alert);
        display.callSerially(task);
    }

    /**
     * Nulls each element with a garbage collection after every one, then empties the vector; null
     * is ignored.
     */
    public static void clearVector(Vector vec) {
        if (vec != null) {
            for (int idx = 0; idx < vec.size(); idx++) {
                vec.setElementAt(null, idx);
                System.gc();
            }
            vec.removeAllElements();
            System.gc();
        }
    }

    public static void clearArray(Object[] arr) {
        if (arr != null) {
            for (int idx = 0; idx < arr.length; idx++) {
                arr[idx] = null;
                System.gc();
            }
        }
    }

    /**
     * Reads prefix plus the current language file: a short count, then that many UTF strings
     * stored at indexes 1 to count. Any exception is printed, and the result is null if the count
     * was never read, or otherwise has null trailing slots.
     */
    private static String[] loadStrings(String prefix) {
        DataInputStream input = null;
        String[] values = null;
        try {
            String path = new StringBuffer().append(prefix).append(langFiles[langIndex]).toString();
            InputStream inputStream = "".getClass().getResourceAsStream(path);
            input = new DataInputStream(inputStream);
            int count = input.readShort();
            // entries start at index 1
            values = new String[count + 1];
            for (int idx = 1; idx < values.length; idx++) {
                values[idx] = input.readUTF();
            }
            inputStream.close();
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("loadUTF8File: ").append(ex).append(" ").append(prefix).append(langFiles[langIndex]).toString());
        }
        return values;
    }

    /**
     * Drops the old table and collects garbage before loading, so two tables are not held at once.
     * Indexes 30 to 37 are fixed, so the file needs at least 37 entries; both texts wrap to the
     * screen width less 12 pixels.
     */
    public final void loadText() {
        strings = null;
        System.gc();
        GameCanvas.sleep(20);
        strings = loadStrings("");
        String version = getAppProperty("MIDlet-Version");
        String title = new StringBuffer().append(strings[30]).append(version).append(strings[31]).toString();
        titleLines = wrapText(title, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), DisplayInfo.screenWidth - 12);
        String merged = strings[32];
        // replace the placeholders $1 to $4 with strings 33 to 36
        for (char marker = '1'; marker <= '4'; marker = (char) (marker + 1)) {
            String token = new StringBuffer().append("$").append(marker).toString();
            int index = merged.indexOf(token);
            // Every occurrence is replaced, searching from the start again after each one; $2
            // becomes strings[34].
            while (index >= 0) {
                String replacement = strings[33 + (marker - '1')];
                merged = new StringBuffer().append(merged.substring(0, index)).append(replacement).append(merged.substring(index + 2)).toString();
                index = merged.indexOf(new StringBuffer().append("$").append(marker).toString());
            }
        }
        // The first $5 becomes a slash plus strings[37] and a second $5 is removed; with
        // strings[37] = "X", "a$5b$5c" becomes "a/Xbc".
        int slashIdx = merged.indexOf("$5");
        if (slashIdx >= 0) {
            merged = new StringBuffer().append(merged.substring(0, slashIdx)).append("/").append(strings[37]).append(merged.substring(slashIdx + 2)).toString();
        }
        int duplicateIdx = merged.indexOf("$5");
        if (duplicateIdx >= 0) {
            merged = new StringBuffer().append(merged.substring(0, duplicateIdx)).append(merged.substring(duplicateIdx + 2)).toString();
        }
        creditLines = wrapText(merged, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), DisplayInfo.screenWidth - 12);
    }

    /**
     * Cursor state shared by wrapText and wrapChar: wrapLength counts buffered characters, and the
     * break indexes are buffer positions reset after each emitted line.
     */
    private static int lineStart = 0;
    private static int wrapLength = 0;
    private static int lastBreakIndex = 0;
    private static int lineWidth = 0;
    private static StringBuffer lineBuffer;
    private static int lastDotIndex = -1;
    private static int lastDashIndex = -1;
    private static Vector wrapLines;

    /**
     * Appends one character and emits a line when the width reaches maxWidth or '|' arrives. A
     * space records a break at itself, '^' a break without adding anything, '.' and '/' a cut
     * before themselves, '-' a cut after itself.
     */
    private static void wrapChar(char ch, Font font, int maxWidth) {
        if (ch == ' ') {
            lastBreakIndex = wrapLength;
            lineWidth += font.charWidth(ch);
            lineBuffer.append(ch);
            wrapLength++;
        } else if (ch == '^') {
            lastBreakIndex = wrapLength;
            return;
        } else if (ch == '|') {
            // line break marker, handled below
        } else {
            if (ch == '.' || ch == '/') {
                lastDotIndex = wrapLength;
            } else if (ch == '-') {
                lastDashIndex = wrapLength;
            }
            lineWidth += font.charWidth(ch);
            lineBuffer.append(ch);
            wrapLength++;
        }
        if (lineWidth >= maxWidth || ch == '|') {
            if (lineWidth >= maxWidth) {
                // Preference: last space or '^', then '.' or '/', then '-', else the last
                // character moves on; position 0 never counts. With 6-pixel characters and
                // maxWidth 30, "ab cd" cuts at the space, emits "ab" and keeps "cd" at width 12.
                if (lastBreakIndex > 0) {
                    wrapLength = lastBreakIndex;
                } else if (lastDotIndex > 0) {
                    wrapLength = lastDotIndex;
                } else if (lastDashIndex > 0) {
                    wrapLength = lastDashIndex + 1;
                } else {
                    wrapLength--;
                }
            }
            if (lineWidth == 0) {
                wrapLines.addElement(new String(""));
            } else {
                char[] chars = new char[wrapLength];
                lineBuffer.getChars(0, wrapLength, chars, 0);
                wrapLines.addElement(new String(chars));
            }
            if (lineWidth >= maxWidth) {
                // One leading space is dropped from the carried text, whose width is then measured
                // again.
                if (lineBuffer.charAt(wrapLength) == ' ') {
                    lineBuffer.delete(0, wrapLength + 1);
                } else {
                    lineBuffer.delete(0, wrapLength);
                }
                lineStart = 0;
                lastBreakIndex = 0;
                wrapLength = lineBuffer.length();
                lineWidth = font.stringWidth(lineBuffer.toString());
            } else {
                lineBuffer.setLength(0);
                lineStart = 0;
                lastBreakIndex = 0;
                wrapLength = 0;
                lineWidth = 0;
            }
            lastDotIndex = -1;
            lastDashIndex = -1;
        }
    }

    /**
     * The trailing '|' flushes the last partial line, so an empty text yields one empty line; the
     * buffers are nulled afterwards.
     */
    public static Vector wrapText(String text, Font font, int maxWidth) {
        lineWidth = 0;
        lastBreakIndex = 0;
        wrapLength = 0;
        lineStart = 0;
        lastDotIndex = -1;
        lastDashIndex = -1;
        wrapLines = new Vector();
        lineBuffer = new StringBuffer();
        for (int idx = 0; idx < text.length(); idx++) {
            wrapChar(text.charAt(idx), font, maxWidth);
        }
        wrapChar('|', font, maxWidth);
        Vector wrapped = wrapLines;
        wrapLines = null;
        lineBuffer = null;
        return wrapped;
    }
}
