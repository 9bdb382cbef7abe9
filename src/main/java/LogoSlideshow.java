/*
 * Shows a timed series of full-screen logos, each centred on a solid background colour, and after
 * the last one a loading dialog with an animated progress bar. Slides live in three parallel
 * vectors indexed by the static currentIndex. drawFrame is called once per frame with the frame
 * time; it moves to the next slide when a slide's duration is exceeded and reports newly shown
 * slides to the caller. isDone turns true only after the last slide has run and canSkip has been
 * set.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoSlideshow implements Screen2
{
	private Vector paths, durations, colors;
	
	/**
	 * Static like drawCount and dialogShown, so it is shared by every instance; the constructor
	 * resets currentIndex and dialogShown.
	 */
	private static int currentIndex = 0;

	private static int drawCount = 0;
	
	private Image logo = null;

	private Image loadingBar;
	
	private Image loadingBar2;
	
	private Image loadingDialog;
	
	private static boolean dialogShown = false;
	
	public static boolean canSkip = false;
	
	private boolean finished = false;
	
	private boolean flipFrame;
	
	private long finishTime;

	/**
	 * Milliseconds spent on the current slide. It is -1 before the first frame and -2 right after
	 * a slide change; either way the next frame starts counting from 0 without adding its frame
	 * time.
	 */
	private long elapsed = -1;

	private String errorMessage = null;

	public LogoSlideshow()
	{
		currentIndex = 0;
		logo = null;
		loadingBar = null;
		loadingBar2 = null;
		loadingDialog = null;
		dialogShown = false;
		canSkip = false;
		flipFrame = false;
		finishTime = 0;
		elapsed = -1;
		paths = new Vector();
		durations = new Vector();
		colors = new Vector();
	}
	
	public final void addSlide( String path, int duration, int color )
	{
		this.paths.addElement( path );
		// Seconds are stored as milliseconds, so a duration of 3 becomes 3000.
		this.durations.addElement( new Long(duration*1000) );
		this.colors.addElement( new Integer(color) );
		
		// Only the first slide's image is loaded here; later ones load in drawFrame when they are
		// reached. The first load failure is kept in errorMessage so it can be drawn on screen.
		if( this.logo == null )
		{
			try
			{
				this.logo = Image.createImage(path);
			}
			catch (Exception e)
			{
				if (this.errorMessage == null)
				{
					this.errorMessage = path + " " + e;
				}
				System.out.println("AddLogo: " + path + ": " + e);
			}
		}
	}
	
	/**
	 * Returns the 1-based number of the slide that became visible on this call, or 0. The first
	 * call returns 1, and the change to the second slide returns 2.
	 */
	public final int drawFrame(Graphics g, long timeBetweenFrame)
	{
		if (g == null || this.paths == null || this.durations == null) return 0;
		
		if (this.paths.size() == 0 || 
			this.durations.size() == 0) return 0;
		
		boolean newImage = false;
		
		if( this.elapsed == -1 ) 
		{
			elapsed = 0;
			newImage = true;
		}
		else if( this.elapsed == -2 )
		{
			elapsed = 0;
		}
		else
			this.elapsed += timeBetweenFrame;
		
		
		LogoSlideshow.drawCount++;
		
		// Check if this is time to advance to the next image and how long this image has been active
		if( this.elapsed > ((Long)this.durations.elementAt( LogoSlideshow.currentIndex )).longValue() )
		{
			// With 3000 ms, the slide changes on the first frame whose total passes 3000; elapsed
			// becomes -2 so the next slide starts at 0.
			this.elapsed = -2;
			// Advance to next image
			LogoSlideshow.currentIndex++;
			if( this.currentIndex < this.paths.size() )
			{
				if (!this.finished)
				{
					newImage = true;
					String nextImagePath = (String)this.paths.elementAt( LogoSlideshow.currentIndex );
					if( nextImagePath != null )
					{
						try
						{
							this.logo = Image.createImage(nextImagePath);
						}
						catch (Exception e)
						{
							System.out.println("Logo.Draw: " + nextImagePath + ": " + e);
							GameMidlet.logError("LS0:" + e);
						}
					}
				}
			}
			else if( this.currentIndex == this.durations.size() )
			{
				// Moving past the last slide marks the show finished and steps the index back, so
				// the last slide stays drawn. finishTime is recorded only the first time.
				this.finished = true;
				this.currentIndex -= 1;

				if( this.finishTime == 0 )
				{
					this.finishTime = System.currentTimeMillis();
				}
			}
		}
		if (this.currentIndex < this.paths.size())
		{
			// step records how far drawing got, so a caught exception is logged with its stage.
			int step = 0;
			try
			{
				step = 1;
				
				// Set background color
				g.setColor( ((Integer)this.colors.elementAt( LogoSlideshow.currentIndex )).intValue() );
		
				step = 2;
				
				// Paint background
				g.fillRect( 0, 0, 240, 432 );
				
				step = 3;
				
				// Draw the current logo
				String path = (String)this.paths.elementAt( this.currentIndex );
				step = 4;
				if( path != null )
				{
					step = 5;
					if (this.logo != null) 
					{
						step = 6;
						g.drawImage( logo, 120, 216, (Graphics.HCENTER | Graphics.VCENTER) );
						step = 7;
					}
						
					// If we have failed to load some images, draw a error string on screen
					if (this.errorMessage != null) 
					{
						g.setColor(0xffffff);
						g.drawString(this.errorMessage, 0, 0, 0);
						// The error text is drawn twice, left-aligned on the first line and
						// right-aligned on the second.
						g.drawString(this.errorMessage, 239, g.getFont().getHeight(), 
								Graphics.TOP | Graphics.RIGHT);
					}
				}
				
				// The three loader images are loaded on the first drawn frame and then kept.
				if (this.loadingDialog == null)
				{
					step = 8;
					this.loadingBar = Image.createImage("/UserInterface/loading_bar.png");
					step = 9;
					this.loadingBar2 = Image.createImage("/UserInterface/loading_bar2.png");
					step = 10;
					this.loadingDialog = Image.createImage("/UserInterface/loading_dialog.png");
				}
			}
			catch( Exception e )
			{
				GameMidlet.logError("" + step + " LS:" + e);
				e.printStackTrace();
			}
			// dialogShown is set only at the end of a frame in which finished was true, so the
			// dialog first appears one frame after the show finishes.
			if (LogoSlideshow.dialogShown && this.loadingDialog != null)
			{
				//--- Draw loader
				int drawX = (240 - this.loadingDialog.getWidth()) / 2;
				int drawY = (432 - this.loadingDialog.getHeight()) / 2;
				int drawX2 = drawX;
				int drawY2 = drawY;
				g.drawImage(loadingDialog, drawX, drawY, 0);
				// Clip progress bar to the time passed since the slideshow finished
				long sinceFinish = System.currentTimeMillis() - this.finishTime;
				// The bar is revealed by widening the clip: 150 pixels times the share of 570 ms
				// passed since finishing, so 285 ms shows 75 pixels and 570 ms shows all 150. The
				// two bar images alternate on successive frames.
				g.setClip(drawX + 25, drawY + 17, 
							(int) (150.0F * (sinceFinish / 570.0F)), 10);
				// Draw progress bar
				if (this.flipFrame)
				{
					g.drawImage(loadingBar, drawX2, drawY2, 0);
					this.flipFrame = false;
				}
				else
				{
					g.drawImage(loadingBar2, drawX2, drawY2, 0);
					this.flipFrame = true;
				}
				
				// Restores the clip to the full screen for later drawing.
				g.setClip(0, 0, 240, 432);
			}
			if (finished)
			{
				LogoSlideshow.dialogShown = true;
			}
		}
		return newImage ? (currentIndex + 1) : 0;
	}
	
	public final boolean isDone()
	{
		// Both conditions are needed; a finished show still reports not done until canSkip is
		// true, which nothing in this class sets.
		if( LogoSlideshow.canSkip && this.finished )
			return true;
		else
			return false;
	}
	
	public final void onPointerPressed(int x, int y) 
	{
	}
	
	public final void onPointerDragged(int x, int y) 
	{
	}
	
	public final void onPointerReleased(int x, int y) 
	{
	}
}
