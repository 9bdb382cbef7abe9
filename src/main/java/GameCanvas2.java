/*
 * Provides the full-screen canvas that shows a 240x432 offscreen buffer. While the screen is
 * rotated it shows an orientation notice instead, and while messageTimer is positive it shows a
 * message screen. Key events from the platform thread are turned by mapKey into single-bit flags
 * and stored in a 50-slot ring queue. processKeys, called from the game loop, drains that queue
 * oldest first and forwards each entry to Keys and to the overridable onPointer callbacks. The
 * platform pointer handlers are empty, so only key events ever enter the queue.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//Main UI element. Handles user interface and graphics primitives
public class GameCanvas2 extends Canvas
{
	/**
	 * Offscreen image the game draws into; in the normal case paint copies it to the screen at the
	 * top-left corner.
	 */
	private Image buffer = null;

	/**
	 * While positive, paint shows the message text instead of the buffer; the game loop decrements
	 * it once per frame.
	 */
	public static int messageTimer = 0;

	private static Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * Optional text appended to the debug FPS line; a dash is shown when it is null.
	 */
	static String debugLabel = null;
	
	/**
	 * When true, mapKey rejects every key, so no key events are queued.
	 */
	public static boolean keysDisabled = false;

	/**
	 * Event kinds stored in slot 0 of each queue entry.
	 */
	private static final int QUEUE_KEYPRESS = 1;
	
	private static final int QUEUE_KEYRELEASE = 2;
	
	private static final int QUEUE_POINTERPRESS = 3;
	
	private static final int QUEUE_POINTERRELEASE = 4;
	
	private static final int QUEUE_POINTERDRAG = 5;
	
	/**
	 * Ring buffer of 50 entries, each {kind, value, value}. Key presses use slot 1 and key
	 * releases use slot 2. Pointer kinds read slots 1 and 2 as x and y.
	 */
	private static int keyQueue[][];
	
	/**
	 * Index of the next slot to write; the key handlers advance it and wrap it to 0 at 50.
	 */
	private static int queueWrite = 0;
	
	/**
	 * Index of the next slot to read; the queue is empty when it equals queueWrite.
	 */
	private static int queueRead = 0;
	
	protected GameCanvas2()
	{
		this.setFullScreenMode(true);
		// The buffer has a fixed size, and the drawing code here uses 240 and 432 as literals
		// rather than the real screen size.
		this.buffer = Image.createImage(240, 432);
		
		// Each entry is allocated once here and then overwritten in place, so queueing an event
		// allocates nothing.
		GameCanvas2.keyQueue = new int[50][];
		
		for (int i = 0; i < GameCanvas2.keyQueue.length; i++)
		{
			GameCanvas2.keyQueue[i] = new int[3];
		}
	}

	public final Graphics getBufferGraphics()
	{
		return this.buffer.getGraphics();
	}

	/**
	 * repaint only schedules a paint; serviceRepaints blocks until paint has run, so the frame
	 * reaches the screen before the caller draws the next one.
	 */
	public final void refresh()
	{
		this.repaint();
		this.serviceRepaints();
	}
	
	public void paint(Graphics g)
	{
		// Check if game is running in wrong orientation
		if (GameMain.wrongOrientation) 
		{
			// Draw info message
			g.setClip(0, 0, this.getWidth(), this.getHeight());
			g.setColor(0x700000);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			g.setColor(0xffff00);
			Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			g.setFont(f);
			String txt = GameMidlet.texts == null ?
					"The game requires the handset to be in portrait mode!|" +
					"Please switch to portrait mode!" :
					GameMidlet.texts[76];
			
			Vector lines = GameMidlet.wrapText(txt, f, this.getWidth() - 5);
			
			// Centres the block vertically, with each line taking the font height plus 1. For
			// example, a 240-pixel-high screen with 3 lines in a 20-pixel font gives (240 - 63) /
			// 2 = 88.
			int start = (this.getHeight() - (lines.size() * (f.getHeight() + 1))) >> 1;
			for (int i = 0; i < lines.size(); i++)
			{
				g.drawString((String) lines.elementAt(i), this.getWidth() >> 1, start, 
						Graphics.TOP | Graphics.HCENTER);
				start += f.getHeight() + 1;
			}
		}
		else if ( GameCanvas2.messageTimer > 0 )
		{
			g.setClip( 0, 0, 240, 432 );
	
			g.setColor( 0 );
			g.fillRect( 0, 0, 240, 432 );
	
			g.setColor( 0xffff00 );
			Font f = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );
			g.setFont(f);
			if( GameMidlet.texts != null )
			{
				if (GameMidlet.texts[95] != null)
				{	
					int pos;
					// Text at least 240 pixels wide is split at the first space at or after its
					// midpoint; if there is no such space it is drawn as one line.
					if( f.stringWidth( GameMidlet.texts[95] ) >= 240 &&
						( pos = GameMidlet.texts[95].indexOf( ' ', GameMidlet.texts[95].length() >> 1 ) ) >= 0 )
					{
						g.drawSubstring( GameMidlet.texts[95], 0, pos + 1, 120, 216 - f.getHeight(), Graphics.TOP | Graphics.HCENTER );
						g.drawSubstring( GameMidlet.texts[95], pos + 1, GameMidlet.texts[95].length() - pos - 1, 120, 216 + f.getHeight(), Graphics.TOP | Graphics.HCENTER );
					}
					else
						g.drawString( GameMidlet.texts[95], 120, 216, Graphics.TOP | Graphics.HCENTER );
				}
			}
		}
		else
		{
			// Draw buffer on screen
			if( this.buffer != null )
			{
				g.drawImage( this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT );
			}
			
			// Draw fps counter in debug mode
			if( GameMidlet.debugMode )
			{
				// Skipped while frameTime is 0, which also avoids dividing by zero.
				if( GameMain.frameTime > 0 )
				{
					// Computes tenths of frames per second: a 67 ms frame gives 10000 / 67 = 149,
					// shown as 14:9.
					int fps = (int)( 10000 / GameMain.frameTime );
					// Reset to small font
					g.setFont( this.smallFont );
					// Collecting first makes the free-memory figure leave out garbage that is
					// waiting to be collected.
					System.gc();
					long freemem = 0;
					freemem = Runtime.getRuntime().freeMemory();
					String fpsStr = new StringBuffer().append("").append(fps / 10).append(":").append(fps % 10).append(" ").append(freemem).append(" ").append(GameCanvas2.debugLabel != null ? GameCanvas2.debugLabel : "-").toString();
					int fpsW = this.smallFont.stringWidth(fpsStr);
					// Centres the text horizontally; the black box behind it is 5 pixels wider on
					// each side and sits on the bottom edge.
					int fpsX = ( 240 - fpsW ) >> 1;
					// Print FPS at the bottom center
					g.setColor( 0 );
					g.fillRect( fpsX - 5, 432 - this.smallFont.getHeight(), fpsW + 10, this.smallFont.getHeight() );
					g.setColor( 0xffffff );
					g.drawString( fpsStr, fpsX, 432 - this.smallFont.getHeight() + 1, Graphics.TOP | Graphics.LEFT );
				}
			}
		}
	}

	/**
	 * Must run on the game thread; it handles every entry queued since the last call, oldest
	 * first. Key events also call onPointerPressed or onPointerReleased with -1, -1, so subclasses
	 * see each key as a pointer event without coordinates.
	 */
	protected final void processKeys()
	{
		while( GameCanvas2.queueWrite != GameCanvas2.queueRead )
		{
			switch( GameCanvas2.keyQueue[queueRead][0] )
			{
			default:
				break;
				
			case QUEUE_KEYPRESS:
				Keys.queuePressed( GameCanvas2.keyQueue[queueRead][1] );
				this.onPointerPressed(-1, -1);
				break;
			case QUEUE_KEYRELEASE:
				Keys.queueReleased( GameCanvas2.keyQueue[queueRead][2] );
				this.onPointerReleased(-1, -1);
				break;
				
			case QUEUE_POINTERPRESS:
				this.onPointerPressed( GameCanvas2.keyQueue[queueRead][1], GameCanvas2.keyQueue[queueRead][2] );
				break;
				
			case QUEUE_POINTERRELEASE:
				this.onPointerReleased( GameCanvas2.keyQueue[queueRead][1], GameCanvas2.keyQueue[queueRead][2] );
				break;
				
			case QUEUE_POINTERDRAG:
				this.onPointerDragged( GameCanvas2.keyQueue[queueRead][1], GameCanvas2.keyQueue[queueRead][2] );
				break;
			}
			
			queueRead++;
			
			// Wraps at 50 to match the writers.
			if (queueRead >= GameCanvas2.keyQueue.length) queueRead = 0;
		}
	}

	/**
	 * Turns a platform key code into one bit of a mask, or -1 for keys the game ignores. Digits 0
	 * to 9 take bits 0 to 9 (values 1 to 512), star and pound take bits 10 and 11, and the fire
	 * and arrow actions take bits 16 to 20. Because the digit cases come first, a digit key that
	 * the platform also maps to a game action reports its digit bit, not the action.
	 */
	private final int mapKey( int keyCode )
	{
		if (GameCanvas2.keysDisabled) return -1;
    
		if( keyCode == -10 )
			return -1;
		
		switch( keyCode )
		{
		case -8:
			return 32768;
			
		case -7:
			return 4194304;
			
		case -6:
			return 2097152;
			
			// Generic
		case KEY_STAR:
			return 1024;
			
		case KEY_POUND:
			return 2048;
			
			// Numeric keys
		case KEY_NUM0:
			return 1;
			
		case KEY_NUM1:
			return 2;
			
		case KEY_NUM2:
			return 4;
			
		case KEY_NUM3:
			return 8;
			
		case KEY_NUM4:
			return 16;
			
		case KEY_NUM5:
			return 32;
			
		case KEY_NUM6:
			return 64;
			
		case KEY_NUM7:
			return 128;
			
		case KEY_NUM8:
			return 256;
			
		case KEY_NUM9:
			return 512;
			
			// Map game actions
		default:
			int gameKeyCode = this.getGameAction(keyCode);
			switch( gameKeyCode )
			{
			case Canvas.FIRE:
				return 1048576;
				
			case Canvas.RIGHT:
				return 524288;
				
			case Canvas.LEFT:
				return 262144;
				
			case Canvas.UP:
				return 65536;
				
			case Canvas.DOWN:
				return 131072;
				
			default:
				return -1;
			}
		}
	}
	
	/**
	 * Runs on the platform event thread and is synchronized so two key callbacks never write the
	 * same slot. The key is ignored while the orientation notice is showing or when it has no
	 * mapping.
	 */
	protected synchronized void keyPressed( int keyCode )
	{
		if (GameMain.wrongOrientation) return;
		int key = mapKey(keyCode);
		if (key < 0) return;
		if (GameCanvas2.keyQueue == null) return;
		// The kind goes in slot 0 and the flag in slot 1, which processKeys reads for presses.
		GameCanvas2.keyQueue[GameCanvas2.queueWrite][0] = GameCanvas2.QUEUE_KEYPRESS;
		GameCanvas2.keyQueue[GameCanvas2.queueWrite][1] = key;
		GameCanvas2.queueWrite++;
		if (GameCanvas2.queueWrite >= GameCanvas2.keyQueue.length)
		{
			GameCanvas2.queueWrite = 0;
		}
	}
	
	protected synchronized void keyReleased(int keyCode)
	{
		if (GameMain.wrongOrientation) return;
		int key = mapKey(keyCode);
		if (key < 0) return;
		if (GameCanvas2.keyQueue == null) return;
		GameCanvas2.keyQueue[GameCanvas2.queueWrite][0] = QUEUE_KEYRELEASE;
		// Releases store the flag in slot 2, which processKeys reads for releases.
		GameCanvas2.keyQueue[GameCanvas2.queueWrite][2] = key;
		GameCanvas2.queueWrite++;
		if (GameCanvas2.queueWrite >= GameCanvas2.keyQueue.length)
		{
			GameCanvas2.queueWrite = 0;
		}
	}
	
	/**
	 * Platform pointer events are ignored; nothing is queued for them.
	 */
	protected synchronized void pointerPressed( int x, int y )
	{
	}
	
	protected void onPointerPressed( int x, int y )
	{
	}
	
	protected synchronized void pointerDragged( int x, int y )
	{
	}
	
	protected void onPointerDragged( int x, int y )
	{
	}
	
	protected synchronized void pointerReleased( int x, int y )
	{
	}
	
	protected void onPointerReleased( int x, int y )
	{
	}
}
