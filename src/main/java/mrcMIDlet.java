/*
 * Acts as the MIDlet entry point. On the first startApp, a Subscription-URL property of at least
 * five characters sends it to a subscription canvas. Otherwise the game starts at once. Later
 * startApp calls, such as a resume after pauseApp, go straight to the base start. Before the
 * canvas starts, buildSubscriptionUrl writes a validation URL and an exit key code into
 * SubscriptionCanvas statics. startGame and quit both drop the canvas reference.
 */
import javax.microedition.lcdui.Display;

public class mrcMIDlet extends BaseMidlet
{
    /**
     * Static flag that tells the first launch apart from a later resume.
     */
    private static boolean firstRun  = true;
    public static mrcMIDlet instance = null;

    private SubscriptionCanvas canvas = null;



    public mrcMIDlet()
    {
        super();
    }



    public void startApp()
    {

        if (mrcMIDlet.firstRun)
        {
            mrcMIDlet.firstRun = false;
            // Set before the Display lookup below, which uses this static instance.
            mrcMIDlet.instance = this;

            String subscriptionURL = this.getAppProperty("Subscription-URL");

            if ((subscriptionURL != null) && (subscriptionURL.length() >= 5))
            {
                // Subscription URL defined. Show the startup and subscription screen.

                try
                {
                    this.canvas = new SubscriptionCanvas();
                    this.canvas.setFullScreenMode(true);

                    // Runs before start so the statics on SubscriptionCanvas are already filled.
                    this.buildSubscriptionUrl();

                    this.canvas.start();
                }
                catch (Exception ex)
                {
                }

                // The canvas is null only if its constructor threw. In that case no screen is set
                // and the game is not started either.
                if (this.canvas != null)
                {
                    Display.getDisplay(mrcMIDlet.instance).setCurrent(this.canvas);
                }
            }
            else
            {
                this.startGame();
            }
        }
        else
        {
            try
            {
                super.startApp();
            }
            catch (Exception ex)
            {
            }
        }
    }



    public void pauseApp()
    {
        super.pauseApp();
    }



    private void buildSubscriptionUrl()
    {
        StringBuffer url = new StringBuffer();
        String value = null;

        value = this.getAppProperty("Subscription-URL");
        url.append(value);
        // The first parameter is added as "&p=", so the query begins "?&p=". A missing property
        // gives null, which append and string concatenation write as the text "null".
        url.append("?");

        value = this.getAppProperty("Mserver-SKU-Id");
        url.append(("&p=" + value));

        value = this.getAppProperty("Mserver-Carrier-Id");
        url.append(("&c=" + value));

        value = this.getAppProperty("HOM_arSource");
        url.append(("&source=" + value));

        value = this.getAppProperty("HOM_arPrefix");
        url.append(("&uuid=" + value));

        value = this.getAppProperty("CarrierDeviceId");
        // Added with no key, straight after the uuid value.
        url.append(value);

        value = this.getAppProperty("Mserver-User-Id");
        url.append(("&msisdn=" + value));

        value = this.getAppProperty("CarrierDeviceId");
        url.append(("&subid=" + value));

        SubscriptionCanvas.validationUrl = url.toString();

        value = this.getAppProperty("RSK");
        // The key code comes from the RSK property. If it is missing or not a number, it falls
        // back to -7.
        if (value != null)
        {
            try
            {
                SubscriptionCanvas.exitKey = Integer.parseInt(value);
            }
            catch (NumberFormatException e)
            {
                SubscriptionCanvas.exitKey = -7;
            }
        }
        else
        {
            SubscriptionCanvas.exitKey = -7;
        }
    }


    public final void startGame()
    {
        this.canvas = null;

        try
        {
            super.startApp();
        }
        catch (Exception ex)
        {
        }
    }







    public final void quit()
    {
        this.canvas = null;
        // Ends the MIDlet right away without calling destroyApp.
        notifyDestroyed();
    }
}
