/*
 * Shows a black intro screen for a set time and then leaves it by turning keys back on and
 * clearing GameMain.running. onEnter raises the time from three to five seconds in debug mode. In
 * debug mode, render also draws two text labels in the bottom corners. Drags near those corners
 * request exit (left) or skip ahead (right).
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class IntroScreen extends Screen
{
    private float elapsed    = 0.0f;
    /**
     * Static, so the five-second debug value set in onEnter carries over to later instances.
     */
    private static float duration   = 3.0f;

    private Font font;
    private int textWidth;


    public IntroScreen()
    {
        super();

        this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        // Stays -1 until a debug render measures the label. On-screen x is not <= -1, and 240 -
        // (-1) = 241 lies past the 240-wide area, so neither drag test can match before that.
        this.textWidth = -1;
    }



    public final void onEnter ()
    {
        Settings.instance.apply();

        if (GameMidlet.debugMode)
        {
            duration = 5.0f;
        }
    }




    private void skipToMenu()
    {
        try
        {
            gameCanvas.keysDisabled = false;
            GameMain.running = false;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }




    public final void render (Graphics graphics, float dt)
    {
        // Draw black background.
        graphics.setColor(0x000000);
        // The screen is treated as a fixed 240x432 area, the same numbers the label placement and
        // drag tests use.
        graphics.fillRect(0, 0, 240, 432);

        super.render(graphics, dt);

        if (GameMidlet.debugMode)
        {
            graphics.setFont(this.font);
            graphics.setColor(0xFFFFFF);

            this.textWidth = this.font.stringWidth(GameMidlet.texts[73]);
            graphics.drawString(GameMidlet.texts[73], 2, 432 - this.font.getHeight(), Graphics.TOP | Graphics.LEFT);

            int textFullLen = this.font.stringWidth(GameMidlet.texts[50]);
            graphics.drawString(GameMidlet.texts[50], 240 - textFullLen - 2, 432 - this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }

        // At about 0.033 per frame, 3.0 is passed after roughly 91 frames, and skipToMenu is then
        // called again on every later frame.
        this.elapsed += dt;

        if (this.elapsed > duration)
        {
            this.skipToMenu ( );
        }
    }

    public final void onPress (final PointerEvent pe)
    {
        try
        {
            final Vec2 eventPos = new Vec2(pe.x, pe.y);

            this.touchTarget = null;

            eventPos.x /= gameCanvas.width();
            eventPos.y /= gameCanvas.height();

            this.dragTarget = null;

            if (!GameMidlet.debugMode)
            {
                return;
            }

            // The two values are compared against the whole pressed-key state, so they match only
            // when exactly that value is held.
            if (Keys.pressed == 2097152)
            {
                GameMain.exitRequested = true;
            }
            else if (Keys.pressed == 4194304)
            {
                this.skipToMenu ( );
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public final void onRelease (final PointerEvent pe)
    {
    }

    public final void onDrag (final PointerEvent pe)
    {
        // Both tests reach 10 pixels above the label row, so a touch just over the bottom text
        // also counts.
        if (pe.x <= this.textWidth && pe.y >= (432 - this.font.getHeight()) - 10)
        {
            GameMain.exitRequested = true;
        }
        else if (pe.x >= (240 - this.textWidth) && pe.y >= (432 - this.font.getHeight()) - 10)
        {
            this.skipToMenu ( );
        }
    }
}
