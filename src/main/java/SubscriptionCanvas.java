/*
 * Runs a timed check-then-launch screen. start() records the screen size and starts a worker
 * thread whose run loop advances a state machine every 50 ms, while paint() draws the text for the
 * current state and keyPressed() only reacts in the failure state. The worker first POSTs the
 * query part of validationUrl and treats only an exact S20500101 reply as success; after fixed
 * delays it then either calls the MIDlet's startGame or stays in state 3. The state, timestamp,
 * font and screen size are static fields read by both the worker and the UI thread.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Subscription check screen (shown before game start).
 * Sends one HTTP POST to {@code validationUrl} on a worker thread to check
 * whether the user's subscription is valid. If valid, launches the game.
 * Otherwise, displays "Invalid subscription" with an "#Exit" label.
 * <p>
 * Flow:
 * <ol>
 *   <li>State 1 (after 750 ms): POST the query part of the URL to the server</li>
 *   <li>State 2 (3 s): keep showing "Validating"; then state 4 if the server answered S20500101, else state 3</li>
 *   <li>State 4 (3 s): "Launching application", then state 5 starts the game</li>
 *   <li>State 3: "Invalid subscription" — waits for an exit key</li>
 * </ol>
 * </p>
 */
public final class SubscriptionCanvas extends Canvas implements Runnable {

    private static Thread loaderThread;
    private boolean running = false;

    private static int screenWidth;
    private static int screenHeight;

    private static Font font;

    /**
     * Starts at 1 and is advanced only by run(): from 1 to 2, then to 4 and 5 on success or to 3
     * on failure. Because it is static, creating a new canvas does not reset it.
     */
    private static int state = 1;
    /**
     * Millisecond timestamp that states 1, 2 and 4 measure their delays from; it is reset on
     * entering states 2 and 4 but not 3.
     */
    private static long stateStart;
    private static boolean debugMode = false;

    /**
     * Together with okKey and cancelKey, these are the only codes keyPressed accepts, and only
     * while state is 3.
     */
    static int exitKey = -7;
    /** Key code of '#', also accepted as exit key. */
    private static int okKey = 35;
    /** Further key code accepted as exit key. */
    private static int cancelKey = 99999;

    /** URL to validate subscription. The part after '?' is sent as the POST body. */
    public static String validationUrl;

    /** Whether subscription validation succeeded (server responded with S20500101). */
    private static boolean subscribed = false;

    /**
     * Starts the screen: loads font, launches worker thread.
     */
    public final void start() {
        screenHeight = getHeight();
        screenWidth = getWidth();
        // Face 0, style 0 and size 8 are the MIDP FACE_SYSTEM, STYLE_PLAIN and SIZE_SMALL
        // constants. drawWrappedText measures text with this font, so the text is skipped if paint
        // runs before start sets it.
        font = Font.getFont(0, 0, 8);
        running = true;
        loaderThread = new Thread(this);
        loaderThread.start();
        // The 750 ms delay of state 1 counts from this timestamp.
        stateStart = System.currentTimeMillis();
    }

    /**
     * Worker thread: manages state machine (1=validate, 2=result, 4=launch, 3=show message).
     */
    public final void run() {
        while (this.running) {
            // The size is re-read on each tick, so paint always uses the canvas's current
            // dimensions.
            screenHeight = getHeight();
            screenWidth = getWidth();
            switch (state) {
                case 1:
                    if (System.currentTimeMillis() - stateStart > 750L) {
                        try {
                            String url = validationUrl;
                            StringBuffer params = new StringBuffer();
                            int qIdx;
                            // For a URL of the form base?query, the connection is opened on base
                            // and query becomes the form-encoded body; without a '?', the whole
                            // URL is used and the body is empty.
                            if ((qIdx = url.indexOf('?')) > -1) {
                                params.append(url.substring(qIdx + 1));
                                url = url.substring(0, qIdx);
                            }
                            HttpConnection conn = (HttpConnection) Connector.open(url);
                            conn.setRequestMethod("POST");
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            conn.setRequestProperty("Connection", "close");
                            DataOutputStream dos = new DataOutputStream(((OutputConnection)conn).openOutputStream());
                            // getResponseCode moves the connection into its connected state, so
                            // the body has to be written before that call.
                            dos.write(params.toString().getBytes());
                            boolean ok = false;
                            if (conn.getResponseCode() == 200) {
                                StringBuffer response = new StringBuffer();
                                DataInputStream dis = new DataInputStream(((InputConnection)conn).openInputStream());
                                long len;
                                // The body is only read when the server reports a length. With an
                                // unknown length (-1), response stays empty and the comparison
                                // below yields false.
                                if ((len = ((ContentConnection)conn).getLength()) != -1L) {
                                    for (int i = 0; i < len; i++) {
                                        int b;
                                        // Bytes are appended one per char with no charset
                                        // decoding, which is enough for comparing against the
                                        // ASCII reply string.
                                        if ((b = dis.read()) != -1) {
                                            response.append((char)b);
                                        } else {
                                            while ((b = dis.read()) != -1) {
                                                response.append((char)b);
                                            }
                                        }
                                    }
                                }
                                dis.close();
                                String result = response.toString();
                                // ok is true only when the whole body equals S20500101 exactly;
                                // any other text, including X or an empty body, gives false.
                                ok = "X".equals(result) || !"S20500101".equals(result) ? false : true;
                            }
                            // A non-200 response also reaches this line, with ok still false.
                            subscribed = ok;
                        } catch (Exception e) {
                        }
                        // Any exception, such as a null validationUrl or a failed connection,
                        // skips the assignment above and leaves subscribed at its prior value
                        // (false at first), but the worker still moves on to state 2.
                        stateStart = System.currentTimeMillis();
                        state = 2;
                    }
                    break;
                case 2:
                    // State 2 keeps showing the validating text for a further 3 s, however long
                    // the request took, because stateStart was reset after the request finished.
                    if (System.currentTimeMillis() - stateStart > 3000L) {
                        if (subscribed) {
                            state = 4;
                            stateStart = System.currentTimeMillis();
                        } else {
                            // run() never leaves state 3; the loop keeps repainting until
                            // keyPressed clears running.
                            state = 3;
                        }
                    }
                    break;
                case 4:
                    if (System.currentTimeMillis() - stateStart > 3000L) {
                        state = 5;
                    }
                    break;
                case 5:
                    // running is cleared before startGame, so the loop ends after this pass; it
                    // still repaints and sleeps once, then clears loaderThread.
                    this.running = false;
                    mrcMIDlet.instance.startGame();
                    break;
            }
            repaint();
            try {
                Thread.sleep(50L);
            } catch (Exception e2) {
            }
        }
        loaderThread = null;
    }

    /**
     * Renders current state message: "Validating subscription" / "Invalid subscription ... Exit" / "Launching application".
     */
    public final void paint(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(16777215);
        switch (state) {
            case 1:
            case 2:
                // States 1 and 2 share one message, as do states 4 and 5; 16777215 is 0xFFFFFF,
                // white text on the black fill.
                drawWrappedText(g, "Validating\nsubscription", 0, 0, screenWidth, screenHeight, 16777215, 3);
                break;
            case 3:
                drawWrappedText(g, "Invalid subscription\nPlease go to your\naccount to renew", 0, 0, screenWidth, screenHeight, 16777215, 3);
                // Anchor 40 is BOTTOM|RIGHT, which places the label 3 pixels in from the
                // lower-right corner.
                g.drawString("#Exit", screenWidth - 3, screenHeight - 3, 40);
                return;
            case 4:
            case 5:
                drawWrappedText(g, "Launching\napplication", 0, 0, screenWidth, screenHeight, 16777215, 3);
                break;
        }
    }

    /**
     * Word-wrap and center-align text in a bounding box.
     */
    private static void drawWrappedText(Graphics g, String text, int x, int y, int width, int height, int color, int alignment) {
        try {
            int maxWidth = width;
            String text2 = text;
            int textLength = text.length();
            Vector lines = new Vector();
            int start = 0;
            int end = 0;
            // Text is split into lines at each newline and, when a run of words is wider than
            // width, before the word that does not fit; start marks the current line's beginning
            // and end marks the first character not yet accepted into it.
            int nextNewLine = text2.indexOf("\n", 0);
            while (true) {
                if (start < textLength) {
                    if (end >= textLength) {
                        lines.addElement(text2.substring(start, end));
                        start = textLength;
                    } else {
                        int nextSpace;
                        if ((nextSpace = text2.indexOf(" ", end)) == -1) {
                            // When no space is left, nextSpace points at the last character, so
                            // the final word is measured without that character.
                            nextSpace = textLength - 1;
                        }
                        if (nextNewLine != -1 && nextSpace > nextNewLine) {
                            int lineWidth = font.stringWidth(text2.substring(start, nextNewLine));
                            if (lineWidth > maxWidth) {
                                // If the text up to the newline is too wide, the words accepted so
                                // far become a line first, with end - 1 dropping the trailing
                                // space, and the rest up to the newline is then added as its own
                                // line.
                                lines.addElement(text2.substring(start, end - 1));
                                start = end;
                            }
                            lines.addElement(text2.substring(start, nextNewLine));
                            end = start = nextNewLine + 1;
                            nextNewLine = text2.indexOf("\n", start);
                        } else {
                            int lineWidth6;
                            if ((lineWidth6 = font.stringWidth(text2.substring(start, nextSpace))) > maxWidth) {
                                // A word that is too wide ends the current line and starts the
                                // next one; a word that fits is accepted along with its space.
                                // Example: in "Validating\nsubscription" the newline comes first,
                                // so "Validating" becomes line one, and "subscription" is accepted
                                // here and added once end reaches the text length.
                                lines.addElement(text2.substring(start, end - 1));
                                start = end;
                            } else {
                                end = nextSpace + 1;
                            }
                        }
                    }
                } else {
                    int i;
                    Vector lines2 = lines;
                    // Each line takes the font height plus 5 pixels. The block is centred
                    // vertically at (height - totalHeight) / 2, and each line is drawn at width /
                    // 2 with anchor 17 (TOP|HCENTER).
                    i = font.getHeight() + 5;
                    int lineCount = lines2.size();
                    int totalHeight = lineCount * i;
                    int textColor = 0;
                    int padding = 0;
                    int yPos = height - totalHeight >> 1;
                    int centerX = width >> 1;
                    for (int i2 = 0; i2 < lines2.size(); i2++) {
                        String otherLine = (String)lines2.elementAt(i2);
                        g.setColor(color);
                        g.drawString(otherLine, centerX, yPos, 17);
                        yPos += i;
                    }
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handles exit-only key (ends app on state 3).
     */
    public final void keyPressed(int keyCode) {
        // Keys are handled only in state 3; any of the three accepted codes stops the worker loop
        // before quit is called on the MIDlet instance.
        if (state == 3 && (keyCode == exitKey || keyCode == okKey || keyCode == cancelKey)) {
            this.running = false;
            mrcMIDlet.instance.quit();
        }
    }
}
