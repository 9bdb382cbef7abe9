/*
 * Runs the MIDlet against a local server started as a separate process, which refuses every
 * subscription, and checks that the game never starts. The JAD written here gives only a few
 * properties, so the test also checks how SubscriptionCanvas builds its validation URL and exit
 * key from missing and non-numeric values. Reflection reads SubscriptionCanvas's private static
 * state to know when the refusal has been handled.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Display;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The subscription gate against the local stand-in server, which always refuses. The JAD sets only
 * the suite's identity, the subscription URL and a non-numeric RSK; every other property the code
 * reads is missing.
 */
public class SubscriptionTest {
    private static Process server;
    private static int port;

    @BeforeClass
    public static void startServerAndPhone() throws Exception {
        // Binding port 0 picks a free port; the socket is closed so the server process can bind
        // it.
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        socket.close();
        // The java launcher runs the single source file directly, passing the port as its
        // argument.
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/SubscriptionServer.java", String.valueOf(port));
        builder.directory(new File(System.getProperty("user.dir")));
        builder.redirectErrorStream(true);
        // What the stand-in received, for a look after the run.
        builder.redirectOutput(new File("target/subscription-server.log"));
        server = builder.start();
        // The server is polled for up to 20 seconds until it accepts connections.
        assertTrue("the stand-in server did not start", accepts(port, 20000));

        File jad = File.createTempFile("subscription", ".jad");
        jad.deleteOnExit();
        Writer out = new FileWriter(jad);
        out.write("MIDlet-Name: Tower Defence\n"
                + "MIDlet-Vendor: The Dev Team\n"
                + "MIDlet-Version: 1.0.0\n"
                + "MIDlet-1: Tower Defence, , mrcMIDlet\n"
                + "Subscription-URL: http://127.0.0.1:" + port + "/validate\n"
                + "RSK: soft\n");
        out.close();
        // Phone.start launches the MIDlet only if none runs yet in this JVM, so this JAD takes
        // effect only when this class starts the phone.
        Phone.start(jad.getPath());
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    @Test
    public void theRefusedSubscriptionShowsTheInvalidScreenAndTheHashKeyQuits() throws Exception {
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                // State 3 is reached after the refusal is handled.
                return subscriptionState() == 3;
            }
        }));
        Object current = Display.getDisplay(mrcMIDlet.instance).getCurrent();
        assertTrue(current instanceof SubscriptionCanvas);
        // No GameCanvas exists, since the game is never built past the gate.
        assertNull(BaseMidlet.screenManager);
        assertSame(mrcMIDlet.instance, MIDletBridge.getCurrentMIDlet());

        ((SubscriptionCanvas) current).keyPressed(35);
        // notifyDestroyed makes MicroEmulator start its launcher MIDlet in the quit MIDlet's place.
        assertTrue(Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != mrcMIDlet.instance;
            }
        }));
        assertNull(BaseMidlet.screenManager);
    }

    @Test
    public void missingPropertiesAreSentAsNullAndANonNumericRskFallsBackToMinus7() {
        // Each missing property is concatenated as the text "null", and the uuid part joins two of
        // them.
        assertEquals("http://127.0.0.1:" + port + "/validate?&p=null&c=null&source=null"
                + "&uuid=nullnull&msisdn=null&subid=null", SubscriptionCanvas.validationUrl);
        // RSK holds "soft", which is not a number, so the exit key takes -7.
        assertEquals(-7, SubscriptionCanvas.exitKey);
    }

    private static int subscriptionState() {
        try {
            Field state = SubscriptionCanvas.class.getDeclaredField("state");
            state.setAccessible(true);
            // The field is static, so getInt takes null as its object.
            return state.getInt(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Connection attempts repeat every 100 ms until one succeeds or the time runs out.
     */
    private static boolean accepts(int port, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                new Socket("127.0.0.1", port).close();
                return true;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        return false;
    }
}
