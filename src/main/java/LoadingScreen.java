/*
 * Shows the loading background with an animated bar while a LoadingTask loads the scene on another
 * thread. initScreen finds the two bar elements by name, render alternates between them on each
 * frame, and the first update saves the state and starts the task.
 */
import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends Screen
{
	LoadingTask loader = null;
	
	private UiElement loadingBar = null;

	private UiElement loadingBar2 = null;

	public LoadingScreen()
	{
		GameMain.fadeFrames = 0;
	}

	public final void initScreen(String fileName, GameCanvas owner, Constants nextMenu, String descFile)
	{
		super.initScreen(fileName, owner, nextMenu, descFile);
		
		UiElement element = null;
		// Elements named LoadingBar and LoadingBar2 are kept; if several share a name, the last
		// one wins.
		for (int i = 0; i < super.elements.size(); i++)
		{
			element = (UiElement) super.elements.elementAt(i);
			if (element.name.compareTo("LoadingBar") == 0)
			{
				this.loadingBar = element;
				this.loadingBar.visible = true;
			}
			if (element.name.compareTo("LoadingBar2") == 0)
			{
				this.loadingBar2 = element;
				this.loadingBar2.visible = true;
			}
		}
	}

	public final void release()
	{
	}

	public final void render(Graphics g, float frameTime)
	{
		// Set max brightness
		g.setGrayScale(255);
		// Fade from black, if received instruction to do so
		if (GameMain.fadeFrames > 0)
		{
			// Each frame with fadeFrames left is first cleared to black and uses up one fade
			// frame.
			g.setColor(0);
			g.setClip(0, 0, 240, 432);
			g.fillRect(0, 0, 240, 432);
			GameMain.fadeFrames--;
		}

		if (this.background != null)
		{
			g.drawImage(this.background, 120, 216,
					(Graphics.HCENTER | Graphics.VCENTER));
			if (this.loadingBar != null)
			{
				// visible works as a toggle. A frame that draws the first bar clears it, and the
				// next frame draws the second bar and sets it again, so the two images alternate.
				if (this.loadingBar.visible)
				{
					if (this.loadingBar.image != null)
					{
						this.loadingBar.visible = false;
						g.drawImage(this.loadingBar.image, 120, 216,
								(Graphics.HCENTER | Graphics.VCENTER));
					}
				}
				else
				{
					if (this.loadingBar2.image != null)
					{
						this.loadingBar2.visible = false;
						g.drawImage(this.loadingBar2.image, 120, 216,
								(Graphics.HCENTER | Graphics.VCENTER));
					}
					this.loadingBar.visible = true;
				}
			}
		}
	}

	public final void update(float frameTime)
	{
		super.update(frameTime);

		// Starts the loader only when none is set; the task sets loader back to null when it
		// finishes.
		if (this.loader == null)
		{
			// Save state before loading starts
			if (Settings.state != null)
				Settings.state.save();
			this.loader = new LoadingTask(this, this);
		}
	}
}
