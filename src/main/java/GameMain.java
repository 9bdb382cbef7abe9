/*
 * Runs the game loop on its own thread, started at the end of the constructor once launch
 * properties are copied into Settings and the splash slides are added. Each frame drains queued
 * input, draws the splash or the game screen into the canvas buffer and pushes it to the screen.
 * It then advances loading or game state according to the value the splash last returned, and
 * paces itself to about 15 frames per second. hideNotify and showNotify map to pause and resume,
 * which save the state and schedule a reload of it five frames later. While the screen is wider
 * than tall, the loop pauses the game and shows the orientation notice.
 */
import javax.microedition.lcdui.Graphics;

public final class GameMain extends GameCanvas2 implements Runnable
{
	/**
	 * Sum of all measured frame times in ms, passed to Keys.update on pointer and key events.
	 */
	private long totalTime = 0;
	
	/**
	 * Milliseconds between the starts of the previous and current frames; paint reads it for the
	 * FPS line and the screens receive it.
	 */
	public static long frameTime = 0;

	private long frameCount = 0;

	private long now = 0;

	private long lastTime = -1;

	private Thread gameThread = null;
	
	private Graphics graphics = null;

	/**
	 * Screen that receives pointer callbacks: the splash at first, then gameScreen once the splash
	 * is done.
	 */
	private Screen2 currentScreen = null;
	
	private LogoSlideshow splash = null;

	private GameCanvas gameScreen = null;
	
	GameMidlet midlet = null;

	public static boolean exitRequested = false;
	
	private PointerEvent pointer = null;
	
	private boolean paused = false;
	
	public static boolean running = true;
	
	/**
	 * Set only around the pause and resume calls made for orientation changes, so those calls
	 * neither set nor clear paused.
	 */
	private boolean switchingOrientation = false;
	
	public static boolean wrongOrientation = false;
	
	public static int fadeFrames = 0;
	
	boolean firstRun = true;
	
	/**
	 * Last value returned by the splash's drawFrame: 1 on the frame its first slide appears, the
	 * slide number on frames where a later slide appears, otherwise 0. It keeps that value after
	 * the splash is gone.
	 */
	private static int splashState = 0;
	
	protected GameMain(boolean fullscreen, boolean multiclip, GameMidlet gm)
	{
		this.midlet = gm;
		this.pointer = new PointerEvent(0, 0);
		
		// Get properties
		String str = null;
		if ((str = this.midlet.getAppProperty("MW-Cleanup-Threshold")) != null)
		{
			Settings.cleanupThreshold = Long.parseLong(str);
			// A zero or negative threshold becomes -1, which the loop treats as off because it
			// only acts on positive values.
			if (Settings.cleanupThreshold <= 0) Settings.cleanupThreshold = -1;
		}
		Settings.setVersion(this.midlet.getAppProperty("MIDlet-Version"));
		Settings.setName(this.midlet.getAppProperty("MIDlet-Name"));
		// Read help text width setting
		str = this.midlet.getAppProperty("MW-Help-Text-Width");
		int txtWidth;
		// Only a positive width replaces the default; a value that is not a number throws
		// NumberFormatException out of the constructor.
		if (null != str && (txtWidth = Integer.parseInt(str)) > 0)
		{
			Settings.helpTextWidth = txtWidth;
		}
		str = this.midlet.getAppProperty("MW-Cheat");
		if (str != null)
		{
			// All three flags follow the same property and are true only for the exact value on.
			Settings.cheatOne = (str.compareTo("on") == 0);
			Settings.cheatTwo = (str.compareTo("on") == 0);
			Settings.cheatThree = (str.compareTo("on") == 0);
		}
		str = this.midlet.getAppProperty("MW-Show-Heap");
		if (null != str)
			Settings.showHeap = (str.compareTo("true") == 0);

		str = this.midlet.getAppProperty("MW-Show-Debug");
		if (null != str)
			str.compareTo("true");
		
		Settings.state = new GameState();
		Settings.state.init(0, 4);
				
		this.setFullScreenMode(true);
		
		this.splash = new LogoSlideshow();
		
		this.splash.addSlide("/hom_splash.png", 3, 0);
		this.splash.addSlide("/FieldrunnersSplash.png", 3, 0);
		this.splash.addSlide("/SplashMW.png", 3, -1);		
		this.splash.addSlide("/SplashMW.png", 0, -1);		
		
		this.currentScreen = splash;
		
		this.gameThread = new Thread(this);
		// The thread starts only after every field above is set, since run reads splash and
		// currentScreen at once.
		this.gameThread.start();
	}

	/**
	 * Does nothing once exit is requested. It sets five fade frames and saves the state, giving it
	 * a slot first when stateId is -1. It then silences the scene sound through the play call
	 * below and marks its channel stopped, and finally pauses and releases the scene.
	 */
	public final void pause()
	{
		if( GameMain.exitRequested )
			return;
		GameMain.fadeFrames = 5;
		if (!this.switchingOrientation)
			this.paused = true;
		if( Settings.state != null )
		{
			if( Settings.state.stateId == -1 )
				Settings.state.stateId = Settings.state.pickSlot();
			Settings.state.save();
		}
		if( this.gameScreen != null && this.gameScreen.scene != null )
		{
			if( this.gameScreen.scene.sound != null )
			{
				this.gameScreen.scene.sound.play( GameMidlet.texts[18], 0.0F, true );
				this.gameScreen.scene.sound.channel.stopped = true;
			}
			
			this.gameScreen.scene.pauseScene();
			this.gameScreen.scene.releaseScene();
		}
	}
	
	/**
	 * Resume never restarts the scene directly. If the state has a slot, it sets exitPending with
	 * a delay of 5, and the run loop reloads that slot when the delay runs out. During an
	 * orientation switch it does this without touching paused.
	 */
	public final void resume()
	{
		if( GameMain.exitRequested )
			return;
		if (this.switchingOrientation)
		{
			if( Settings.state != null && Settings.state.stateId >= 0 )
			{
				Settings.state.exitPending = true;
				Settings.state.exitDelay = 5;
			}
			return;
		}
		if( this.paused )
		{
			this.paused = false;

			if( Settings.state != null && Settings.state.stateId >= 0 )
			{
				Settings.state.exitPending = true;
				Settings.state.exitDelay = 5;
			}
		}
	}
	
	protected final void hideNotify()
	{
		this.pause();
	}
	
	protected final void showNotify()
	{
		this.resume();
	}

	/**
	 * Key events also arrive here with -1, -1, so after a key press the stored pointer position is
	 * -1, -1.
	 */
	protected final void onPointerPressed( int x, int y )
	{
		this.pointer.x = x;
		this.pointer.y = y;
		Keys.update(totalTime);
		if( currentScreen != null )
			currentScreen.onPointerPressed( x, y );
	}
	
	protected final void onPointerDragged( int x, int y )
	{
		this.pointer.x = x;
		this.pointer.y = y;
		if( currentScreen != null )
			currentScreen.onPointerDragged( x, y );
	}
	
	protected final void onPointerReleased( int x, int y )
	{
		this.pointer.x = x;
		this.pointer.y = y;
		Keys.update(totalTime);
		if( currentScreen != null )
			currentScreen.onPointerReleased( x, y );
	}

	public static final void sleep( int val )
	{
		try
		{
			Thread.sleep( val );
		}
		catch( Exception e )
		{
		}
	}

	/**
	 * Each pass of the loop skips while paused, handles orientation, measures time, draws,
	 * refreshes, advances state and paces. Leaving the loop saves the state, opens the exit URL
	 * when exit was requested and one is set, and destroys the MIDlet. Any Throwable is only
	 * printed.
	 */
	public final void run()
	{		
		try
		{
			long elapsed = 0;
			this.lastTime = System.currentTimeMillis();
	
			while( GameMain.running && !GameMain.exitRequested )
			{
				if (this.paused)
				{
					GameMain.sleep(100);
					// Resetting lastTime while paused keeps the paused time out of the next
					// frameTime and totalTime.
					this.lastTime = System.currentTimeMillis();
					continue;
				}
				elapsed = System.currentTimeMillis();
	
				// Check if game is running in wrong orientation
				if( this.getWidth() > this.getHeight() )
				{
					// Pause game and show user information
					if (!wrongOrientation)
					{
						// Wrapping pause in switchingOrientation saves and pauses the scene
						// without setting paused, so the loop keeps running and can see the
						// rotation back.
						switchingOrientation = true;
						this.pause();
						switchingOrientation = false;
					}
					wrongOrientation = true;
					this.refresh();
					// While rotated, the loop checks again every 500 ms.
					GameMain.sleep(500);
					this.lastTime = System.currentTimeMillis();
					continue;
				}
				else if (wrongOrientation)
				{
					wrongOrientation = false;
					switchingOrientation = true;
					this.resume();
					switchingOrientation = false;
				}
				
				// Calculate time passed and keep track
				this.now = System.currentTimeMillis();
				if( this.lastTime != -1)
				{
					// Store frame time and keep track of total and number of frames
					GameMain.frameTime = this.now - this.lastTime;
					this.totalTime += GameMain.frameTime;
					this.frameCount++;
				}
				// Create buffer and useful vars when needed
				{
					// The buffer graphics is fetched once and cleared to black on the first frame.
					if (this.graphics == null)
					{
						this.graphics = this.getBufferGraphics();
	
						this.graphics.setColor( 0, 0, 0 );
						this.graphics.fillRect( 0, 0, this.getWidth(), this.getHeight() );
					}

					Graphics g = this.graphics;
	
					// Process input
					this.processKeys();
	
					// Check if splash is available, render splash screen
					if( this.splash != null )
					{
						if( !this.splash.isDone() )
						{
							splashState = this.splash.drawFrame(g, GameMain.frameTime);
						}
						else
						{
							this.splash = null;
							System.gc();
							// gameScreen was already built on the frame when splashState was 1.
							currentScreen = this.gameScreen;
						}
					}
					// Render the main scene
					else if( this.gameScreen != null )
					{
						this.gameScreen.render(g, GameMain.frameTime);
					}
					// Reset the game once the message has been shown
					if( GameCanvas2.messageTimer > 0 && this.gameScreen != null)
					{
						// Counts down once per frame while the game screen exists. At 0 the game
						// is reset, then either the restart flag is consumed or the main and play
						// menus are opened, and the save is written.
						if( --GameCanvas2.messageTimer == 0 )
						{
							GameMidlet.resetGame();
							if( GameCanvas.restartFlag )
								GameCanvas.restartFlag = false;
							else
							{
								this.gameScreen.manager.open( Constants.MAIN_MENU );
								this.gameScreen.manager.openSub( Constants.PLAY_MENU );
							}
							SaveManager.writeSave( GameMidlet.saveData );
						}
					}
					this.refresh();
	
					// Load saved data and create the game screen
					if( splashState == 1 )
					{
						// Reached on the frame the first slide appears: any existing save is
						// loaded, the game is reset and the game screen is built while the splash
						// is still showing.
						if( SaveManager.hasSave() )
						{
							GameMidlet.saveData = SaveManager.loadSave();
							firstRun = false;
						}
						GameMidlet.resetGame();
						
						this.gameScreen = new GameCanvas( this );
					}
					else if( splashState > 1 && splashState < 4 )
					{
						// On frames where the second or third slide appears, the game screen gets
						// an update.
						this.gameScreen.update();
					}
					else if( Settings.state != null )
					{
						// exitDelay counts down only in this branch, so a pending reload waits for
						// 5 frames with splashState outside 1 to 3.
						if( Settings.state.exitPending && --Settings.state.exitDelay <= 0 )
						{
							Settings.state.exitPending = false;
							Settings.state.loadState( Settings.state.stateId );
							Settings.state.stateId = -1;
						}
						
						Settings.state.tick();
					}
				}
	
				// Try to maintain a frame rate of ~15 FPS
				elapsed = System.currentTimeMillis() - elapsed;
				// The target is 67 ms per frame, about 15 FPS. If a frame's work took 20 ms, the
				// thread waits 47 ms; slower frames only yield.
				if( elapsed < 67 )
				{
					synchronized( this )
					{
						try
						{
							this.wait( 67 - elapsed );
						}
						catch( Exception e )
						{
						}
					}
				}
				else
				{
					try
					{
						Thread.yield();
					}
					catch( Exception e )
					{
					}
				}
	
				if( Settings.cleanupThreshold > 0 )
				{
					long now = System.currentTimeMillis();
					if( now > Settings.cleanupThreshold )
						System.gc();
				}
	
				// now here is the field set at the start of the frame, so the next frameTime
				// covers this frame's work plus its wait.
				this.lastTime = now;
			}
			if( Settings.state != null )
				Settings.state.save();
			if (GameMain.exitRequested && GameMidlet.exitUrl != null)
			{
				try
				{
					GameMidlet.app.platformRequest( GameMidlet.exitUrl );
					Thread.sleep( 100 );
				}
				catch( Exception e )
				{
				}
			}
			this.gameThread = null;
			this.midlet.destroyApp(true);
		}
		catch (Throwable e)
		{
			System.out.println("run: " + e.toString());
			e.printStackTrace();
		}
	}
}
