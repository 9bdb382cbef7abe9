/*
 * Runs the game's frame loop on its own thread and sends input and drawing to the current menu
 * state, or to the gameplay screen when no state is set. Key codes are mapped to bit values,
 * passed through KeyMap, filtered against the soft-key slots and handed on. Each loop pass
 * repaints, waits for the paint with serviceRepaints, then sleeps to pace frames, while paint
 * advances the map by the last frame delta. A positive transitionCountdown replaces all drawing
 * with one centered message and, when it reaches zero, reloads text and picks the next state. Hide
 * and show notifications pause the loop and reset frame timing.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable 
{
	private long elapsedTotal = 0;
	/**
	 * Milliseconds between consecutive frame starts; paint converts it to seconds.
	 */
	private long frameDelta = 0;
	private long frameCount = 0;
	private double averageFrameTime = 0;
	private long lastFrameStart = 0;
	/**
	 * -1 means no previous frame yet, so the first pass computes no delta.
	 */
	private long lastTick = -1;
	private Thread gameThread = null;

	GameScreen screen = null;
	ScrollMenu state = null;

	private BaseMidlet midlet = null;

	/**
	 * Either flag ends the loop and leads to notifyDestroyed, but only quitting also requests
	 * homeUrl first.
	 */
	public static boolean quitting = false;
	public static boolean stopRequested = false;

	private int lastKey;
	private boolean paused = false;
	private long frameTime; 
	/**
	 * Counted in frames by run; while positive, paint draws only the transition message.
	 */
	public static int transitionCountdown = 0;
	private float fps = 0;

	protected GameCanvas(BaseMidlet midlet) 
	{
		super();
		setFullScreenMode(true);
		
		// Layout uses these fixed sizes, not getWidth and getHeight.
		DisplayInfo.screenWidth = 352;
		DisplayInfo.screenHeight = 416;
		
		// Text must be loaded before the first state is shown, because screens index strings on
		// show, and it wraps to the width above.
		midlet.loadText();
		state = new StartupState();
		state.onShow();
		
		gameThread = new Thread(this);
		gameThread.start();
		this.midlet = midlet; 

    }

	// Translates a device key code into the game's key bit
	private int mapKeyCode(int keyCode)
	{
		// Each mapped key gets its own power of two, so keys can be combined as bits; for example
		// KEY_NUM3 gives 8. Unmatched codes stay 0, and -10 gives -1.
		int key = 0;

		if (keyCode == Canvas.KEY_POUND)
		{
			key = 2048;
		} else if (keyCode == Canvas.KEY_STAR)
		{
			key = 1024;
		} else 
			switch (keyCode) 
			{
			case KEY_NUM0:
				key = 1;
				break;

			case KEY_NUM1:
				key = 2;
				break;

			case KEY_NUM2:
				key = 4;
				break;

			case KEY_NUM3:
				key = 8;
				break;

			case KEY_NUM4:
				key = 16;
				break;

			case KEY_NUM5:
				key = 32;
				break;

			case KEY_NUM6:
				key = 64;
				break;

			case KEY_NUM7:
				key = 128;
				break;

			case KEY_NUM8:
				key = 256;
				break;

			case KEY_NUM9:
				key = 512;
				break;

			// These negative device codes are matched before getGameAction, so they are never read
			// as directions.
			case -7:
				key = 4194304;
				break;

			case -6:
				key = 2097152;
				break;

			case -8:
				key = 32768;
				break;

			case -10:
				key = -1;
				break;

			default:
				// All other codes fall back to the game action; an action not listed leaves 0.
				int gameAction = getGameAction(keyCode);
				switch (gameAction)
				{
				case Canvas.UP:
					key = 65536;
					break;

				case Canvas.DOWN:
					key = 131072;
					break;

				case Canvas.RIGHT:
					key = 524288;
					break;

				case Canvas.LEFT:
					key = 262144;
					break;

				case Canvas.FIRE:
					key = 1048576;
					break;
				}
			}

		return key;
	}
	
	protected synchronized void keyPressed(int keyCode) 
	{
		// Presses are dropped while the screen is inactive, even when a menu state is set, and
		// while paused.
		if (screen != null && !screen.active)
			return;
		if (paused)
			return;

		// The raw device code is kept for the debug overlay.
		lastKey = keyCode;

		// keyCode is replaced by KeyMap's result, and a negative result ends handling.
		if ((keyCode = KeyMap.press(mapKeyCode(keyCode))) < 0)
		{
			return;
		}

		if (state != null) 
		{
			// ignore the soft key whose slot is unused
			if (keyCode == 2097152 && ScrollMenu.rightKeyIndex == -1)
				return;
			// the -8 key acts as the -7 soft key
			if (keyCode == 32768)
				keyCode = 4194304;

			// ignore the soft key whose slot is unused
			if (keyCode == 4194304 && ScrollMenu.leftKeyIndex == -1)
				return;

			// A set state always takes the key; the screen gets it only when state is null.
			state.handleKey(keyCode);
		} else if (screen != null)
			screen.handleKey(keyCode);
	}
	
	protected synchronized void keyReleased(int keyCode) {
		if (paused)
			return;

		// Releases only update KeyMap; nothing is forwarded to the state or screen.
		if ((keyCode = KeyMap.release(mapKeyCode(keyCode))) < 0) {
			return;
		}

	}
	
	protected void hideNotify() {
		pause();
	}
	
	protected void showNotify() {
		resume();
	}
	
	public void pause() {
		paused = true;
		if (screen != null && screen.map != null && !screen.finished) {
			// The map is marked phase 1 unless the screen has finished.
			screen.map.phase = 1;
		}
	}
	
	public void resume() {
		// Both stamps are reset to now, so the first delta after a pause leaves out the paused
		// time.
		lastFrameStart = System.currentTimeMillis();
		lastTick = lastFrameStart;
		if (paused) {
			paused = false;
			// The screen is resumed only if it is not finished, exiting or suspended.
			if (screen != null && screen.map != null && !screen.finished && !screen.exiting && !screen.suspended) {
				screen.resume();
			}
		}
	}
	
	public void paint(Graphics g) {
		// The transition view clears to black, draws yellow text and returns before soft keys and
		// the overlay.
		if (transitionCountdown > 0) {
			g.setClip(0, 0, DisplayInfo.screenWidth, DisplayInfo.screenHeight);
			g.setColor(0);
			g.fillRect(0, 0, DisplayInfo.screenWidth, DisplayInfo.screenHeight);
			g.setColor(0xffff00);
			Font fnt = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			g.setFont(fnt);
			if (BaseMidlet.strings != null && BaseMidlet.strings[54] != null) {
				if (fnt.stringWidth(BaseMidlet.strings[54]) < DisplayInfo.screenWidth) {
					g.drawString(BaseMidlet.strings[54], DisplayInfo.screenWidth>>1, DisplayInfo.screenHeight>>1, Graphics.HCENTER | Graphics.TOP);
				} else {
					// Too wide: split at a space near the middle
					int i = BaseMidlet.strings[54].indexOf(' ', BaseMidlet.strings[54].length()>>1);
					// The first part keeps the space. For a 20-character string the search starts
					// at 10; with a space at 12, 13 characters go one font height above center and
					// 7 one below. With no space after the middle, the whole line is drawn.
					if (i >= 0) {
						g.drawSubstring(BaseMidlet.strings[54], 0, i+1, DisplayInfo.screenWidth>>1, (DisplayInfo.screenHeight>>1)-fnt.getHeight(), Graphics.HCENTER | Graphics.TOP);
						g.drawSubstring(BaseMidlet.strings[54], i+1, BaseMidlet.strings[54].length()-i-1, DisplayInfo.screenWidth>>1, (DisplayInfo.screenHeight>>1)+fnt.getHeight(), Graphics.HCENTER | Graphics.TOP);					
					} else {
						g.drawString(BaseMidlet.strings[54], DisplayInfo.screenWidth>>1, DisplayInfo.screenHeight>>1, Graphics.HCENTER | Graphics.TOP);
					}
				}
			}
			return;
		}
		// For example 100 ms becomes 0.1.
		float frameTime = (float)frameDelta / 1000.0f;
		if (state != null)
			state.paint(g, frameTime);
		else if (screen != null) {
			if (screen.map != null) {
				// The map is halted while a tower is held for placement or the screen is exiting. Its logic
				// advances here, once per paint, by the frame time in seconds.
				if (screen.map.selectedBuilding == null && !screen.exiting)
					screen.map.frozen = false;
				else
					screen.map.frozen = true;
				screen.map.update(frameTime);
			}
			if (screen != null)
				screen.paint(g, frameTime);
		}
		// Soft-key labels are drawn over the state or screen, only when a slot index is set.
		if (ScrollMenu.rightKeyIndex >= 0 || ScrollMenu.leftKeyIndex >= 0) {
			
			g.setClip(0, 0, DisplayInfo.screenWidth, DisplayInfo.screenHeight);
			
			g.setFont(ScrollMenu.footerFont);
			// right key label
			int roundFactor = ScrollMenu.footerFont.getHeight();
			if (ScrollMenu.rightKeyLabel != null && ScrollMenu.rightKeyIndex >= 0) {
				int widthFooter = ScrollMenu.footerFont.stringWidth(ScrollMenu.rightKeyLabel);
				if (!ScrollMenu.plainSoftKeyLabels) {
					
					g.setColor(0x000000); 
					// The box starts 2*roundFactor left of the screen so its left corners fall
					// off-screen. With height 16 and label width 40 it spans x -32 to 60, and the
					// text sits at x 2.
					g.fillRoundRect(0-(roundFactor<<1),DisplayInfo.screenHeight-ScrollMenu.footerFont.getHeight(),widthFooter+4+(roundFactor*3),ScrollMenu.footerFont.getHeight() + 2, roundFactor, roundFactor);
					g.setColor(0xffffff);
					g.drawRoundRect(0-(roundFactor<<1),DisplayInfo.screenHeight-ScrollMenu.footerFont.getHeight(),widthFooter+4+(roundFactor*3),ScrollMenu.footerFont.getHeight() + 2, roundFactor, roundFactor);
				} else {
					g.setColor(0xffffff);
				}
				
				g.drawString(ScrollMenu.rightKeyLabel, 2, DisplayInfo.screenHeight - ScrollMenu.footerFont.getHeight() + 1 + 2, Graphics.TOP | Graphics.LEFT);
			}
			// left key label
			if (ScrollMenu.leftKeyLabel != null && ScrollMenu.leftKeyIndex >= 0) {
				int widthFooter = ScrollMenu.footerFont.stringWidth(ScrollMenu.leftKeyLabel);
				if (!ScrollMenu.plainSoftKeyLabels) {
				
				g.setColor(0x000000); 
				// Mirrors the other box: it runs 2*roundFactor past the right edge, with text
				// ending 2 pixels from it.
				g.fillRoundRect(DisplayInfo.screenWidth-widthFooter-4-roundFactor,DisplayInfo.screenHeight-ScrollMenu.footerFont.getHeight(),widthFooter+4+(roundFactor*3),ScrollMenu.footerFont.getHeight() + 2, roundFactor, roundFactor);
				g.setColor(0xffffff);
				g.drawRoundRect(DisplayInfo.screenWidth-widthFooter-4-roundFactor,DisplayInfo.screenHeight-ScrollMenu.footerFont.getHeight(),widthFooter+4+(roundFactor*3),ScrollMenu.footerFont.getHeight() + 2, roundFactor, roundFactor);
				} else {
					g.setColor(0xffffff);
				}
				g.drawString(ScrollMenu.leftKeyLabel, DisplayInfo.screenWidth - widthFooter-2, DisplayInfo.screenHeight - ScrollMenu.footerFont.getHeight() + 1 + 2, Graphics.TOP | Graphics.LEFT);
			}
		}
		// Each overlay line is drawn black, then white one pixel up-left, as a shadow.
		if (BaseMidlet.showFps) {
			g.setColor(0x000000);
			g.drawString("FPS : "+fps, DisplayInfo.screenWidth, DisplayInfo.screenHeight - 49, Graphics.BOTTOM | Graphics.RIGHT);
			g.setColor(0xffffff);
			g.drawString("FPS : "+fps, DisplayInfo.screenWidth -1, DisplayInfo.screenHeight - 50, Graphics.BOTTOM | Graphics.RIGHT);
			g.setColor(0x000000);
			g.drawString("Width : "+this.getWidth(), 40, 140, Graphics.BOTTOM | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString("Width : "+this.getWidth(), 39, 139, Graphics.BOTTOM | Graphics.LEFT);
			g.setColor(0x000000);
			g.drawString("Hight : "+this.getHeight(), 40, 160, Graphics.BOTTOM | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString("Hight : "+this.getHeight(), 39, 159, Graphics.BOTTOM | Graphics.LEFT);
			g.setColor(0x000000);
			g.drawString("key : "+lastKey, 40, 180, Graphics.BOTTOM | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString("key : "+lastKey, 39,179 , Graphics.BOTTOM | Graphics.LEFT);
		}

    }
    
    /**
     * Interruptions are swallowed, so the caller simply continues.
     */
    public static final void sleep(int milliseconds)
	{
		try {
			Thread.sleep(milliseconds);
		} catch (Exception e) {
		}
	}
	
	public final void run()
	{
		try {
			// The loop also ends if gameThread stops pointing at this thread.
			while (gameThread == Thread.currentThread() && !quitting)
			{
				// While paused, timing is untouched and the loop only polls every 300 ms.
				if (paused) {
					sleep(300);
					continue;
				}
				
				if (BaseMidlet.showFps)
					fps = 1000.0f/(System.currentTimeMillis()-lastFrameStart);
				lastFrameStart = System.currentTimeMillis();	

				if (lastTick != -1) {
					frameDelta = lastFrameStart - lastTick;
				 
					elapsedTotal += frameDelta;
				
					// Running mean: an average of 100 over 3 frames plus a 60 ms delta gives
					// (300+60)/4 = 90.
					averageFrameTime = (averageFrameTime * frameCount + frameDelta) / (frameCount + 1);
					frameCount ++;
				}
				
				if (transitionCountdown > 0) {
					// The countdown is in frames. At zero the texts are loaded again, then the main
					// menu or the language menu is shown and the language is stored.
					transitionCountdown--;
					if (transitionCountdown == 0) {
						midlet.loadText();
						if (BaseMidlet.showMainMenu) {
							BaseMidlet.showMainMenu = false;
							MainMenu mainMenu = new MainMenu();
							mainMenu.onShow();
							state = mainMenu;
						} else {
							GameplayState gs = new GameplayState(false);
							gs.onShow();
							state = gs;
						}
						// Stores the chosen language index.
						SettingsStore.setValue(BaseMidlet.langIndex);
					}
				}
					
				// Repaint and wait until the frame is drawn, then sleep so the
				// loop does not run the CPU flat out.
				repaint();
				serviceRepaints();
			
				// Time spent on this frame's update and paint.
				frameTime = System.currentTimeMillis() - lastFrameStart;
				
				System.gc(); 
				
				// Short frames are padded to 100 ms, so 40 ms of work sleeps 60. From 70 ms the
				// loop yields and sleeps 30, so 69 sleeps 31 and 70 sleeps 30.
				if (frameTime < 70)
					sleep((int)(100 - frameTime));
				else
				{
					try { Thread.yield(); } catch (Exception e) {}
					
					sleep(30);
				}
				// Keeps this frame's start so the next delta spans start to start.
				lastTick = lastFrameStart;
			
				if (stopRequested)
					break;
			}
		
			// When quitting, BaseMidlet.homeUrl, if set, is requested before the midlet is destroyed.
			if (quitting) {
				try {
				 // A failed request is ignored so the midlet is still destroyed.
				 if (BaseMidlet.homeUrl != null)
					 BaseMidlet.midlet.platformRequest(BaseMidlet.homeUrl);
				} catch (Exception e) {
					
				}
			}

			gameThread = null;
			BaseMidlet.midlet.notifyDestroyed();
		} catch (Throwable e) {
			// Any throwable is reported with this label, and then the run ends without
			// notifyDestroyed.
			BaseMidlet.showError("FieldrunnersCanvas.run",e.toString());
			e.printStackTrace();
		}
	}
}
