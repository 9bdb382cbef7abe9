/*
 * Runs the title menu, where key input moves a selection cursor between four buttons and activates
 * the one beneath it. layoutButtons loads each button's localized image and spreads the buttons
 * evenly along the bottom of a 240x320 screen. Positions are stored as fractions of that screen
 * size. Sprite 0 acts as the cursor, and updateSelection moves it over the button that matches
 * selectedIndex and swaps in that button's selection image. A press marks the button under the
 * cursor, and the matching release opens the play, options, scores or help screen.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen extends Screen
{
	private static int MENU_LAST_INDEX = 3;

	private int selectedIndex = 0;

	private static int SELECTION_LAST_INDEX = 3;

	private long freeHeap = 0;

	private long lastHeapSample = 0;

	private static long heapSampleInterval = 1000;

	/**
	 * Marks the shared music player as prepared, with track 0 as the last track.
	 */
	public TitleScreen()
	{
		Game.music.ready = true;
		Game.music.loadCount = 1;
		Game.music.lastTrack = 0;
	}

	/**
	 * Button images must load for every button, because the second loop reads each image's width.
	 */
	public final void layoutButtons()
	{
		int maxHeight = 0;
		int totalWidth = 0;

		for (int i = 0; i < super.buttons.size(); i++)
		{
			Button b = (Button)super.buttons.elementAt(i);

			try
			{
				b.image = Image.createImage("/UserInterface/title_screen_b0" + (i + 1) + "_l" + Localization.language + ".png");
				totalWidth += b.image.getWidth();

				if (b.image.getHeight() > maxHeight)
				{
					maxHeight = b.image.getHeight();
				}
			}
			catch (Exception e)
			{
				System.out.println("Can't load button "+i+". "+e);
			}
		}

		// Gap between buttons on the 240 pixel wide screen
		float space = (240 - totalWidth) / 5.0f;

		float currentX = 0f;

		for (int i = 0; i < super.buttons.size(); i++)
		{
			Button b = (Button)super.buttons.elementAt(i);

			// currentX moves to the button's centre here and to its right edge below. With the 16
			// px example, the centres fall at 36, 92, 148 and 204 px, so the first posX is 36/240
			// = 0.15.
			currentX += space + (b.image.getWidth() >> 1);

			b.posX = currentX / 240.0f;
			b.centerX = b.posX;

			// All buttons are centred vertically 2 px above the bottom edge. A 40 px tallest image
			// gives (320 - 20 - 2) / 320 = 0.93125.
			b.posY = (320 - (maxHeight >> 1) - 2) / 320.0f;
			b.centerY = b.posY;

			currentX += b.image.getWidth() >> 1;
		}

		updateSelection();
	}

	/**
	 * Buttons are found by name rather than by position. Any index outside 0–3 falls back to
	 * "Play". The selection image file is numbered from the button's place in the list.
	 */
	private void updateSelection()
	{
		if (Platform.isInputLocked())
		{
			return;
		}

		String buttonName;

		switch (selectedIndex)
		{
		default:
		case 0:
			buttonName = "Play";

			break;
		case 1:
			buttonName = "Scores";

			break;
		case 2:
			buttonName = "Options";

			break;
		case 3:
			buttonName = "Exit";

			break;
		}

		Button hit = null;

		Sprite sprite = (Sprite)super.sprites.elementAt(0);

		for (int i = 0; i < super.buttons.size(); i++)
		{
			Button b = (Button)super.buttons.elementAt(i);
			if (b.name.compareTo(buttonName) == 0)
			{
				hit = b;
				sprite.x = hit.posX;
				sprite.y = hit.posY;

				try
				{
					sprite.image = Image.createImage("/UserInterface/title_screen_b0" + (i + 1) + "_l" + Localization.language + "_selection.png");
				}
				catch (Exception e)
				{
					System.out.println("Can't load button selection"+i+". "+e);
					break;
				}

				break;
			}
		}
	}

	private void openHelp()
	{
		try
		{
			HelpScreen newState;

			newState = (HelpScreen)screens.show(ScreenId.HELP); // Help model

			if (newState != null)
			{
				newState.updateScreen();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void openPlay()
	{
		try
		{
			PlayScreen newState;

			newState = (PlayScreen)screens.show(ScreenId.PLAY); // Play model

			if (newState != null)
			{
				newState.updateScreen();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void openOptions()
	{
		try
		{
			screens.show(ScreenId.OPTIONS); // Options model
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void openScores()
	{
		try
		{
			Game.scoreHighlightIndex = -1;
			Game.scoreHighlightLevel = -1;

			ScoresScreen newState;
			newState = (ScoresScreen)screens.show(ScreenId.SCORES); // Scores model

			newState.updateScreen();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void updateScreen()
	{
		if (Platform.isSuspended())
		{
			return;
		}

		screens.update();

	}

	/**
	 * Dispatches on the action string stored in the button; an action that matches none of the
	 * four does nothing.
	 */
	public final void handleButtonRelease(Button b, Touch touch)
	{
		if (b != null)
		{
			String action = b.releaseAction;

			if (action.compareTo("onButtonReleasePlay:withTouches:withEvent:") == 0)
			{
				openPlay();
			}
			else
			if (action.compareTo("onButtonReleaseOptions:withTouches:withEvent:") == 0)
			{
				openOptions();
			}
			else
			if (action.compareTo("onButtonReleaseScores:withTouches:withEvent:") == 0)
			{
				openScores();
			}
			else
			if (action.compareTo("onButtonReleaseHelp:withTouches:withEvent:") == 0)
			{
				openHelp();
			}
		}
	}

	/**
	 * Same dispatch as handleButtonRelease, but it reads pausedReleaseAction and is skipped while
	 * input is locked.
	 */
	public final void handlePausedButton(Button b, Touch touch)
	{
		if (Platform.isInputLocked())
		{
			return;
		}

		if (b != null)
		{
			String action = b.pausedReleaseAction;

			if (action.compareTo("onButtonReleasePlay:withTouches:withEvent:") == 0)
			{
				openPlay();
			}
			else
			if (action.compareTo("onButtonReleaseResume:withTouches:withEvent:") == 0)
			{
				openOptions();
			}
			else
			if (action.compareTo("onButtonReleaseScores:withTouches:withEvent:") == 0)
			{
				openScores();
			}
			else
			if (action.compareTo("onButtonReleaseHelp:withTouches:withEvent:") == 0)
			{
				openHelp();
			}
		}
	}

	/**
	 * Key input is handled here despite the name. The select key presses the button whose box
	 * contains the cursor position. The next and previous keys move selectedIndex around 0–3 and
	 * wrap at either end, so pressing next on "Exit" returns to "Play".
	 */
	public final void handlePointerPress(Touch touch)
	{

		if (super.sprites.isEmpty())
		{
			return;
		}

		try
		{
			Vector2D touchP = new Vector2D(touch.x, touch.y);

			touchPressed = null; // Clear last touched button.
			touchP.x /= display.getScreenWidth();
			touchP.y /= display.getScreenHeight();
			touchedSelectableButton = null; // Clear last touched selectable button.

			// Selection cursor
			Sprite spr = (Sprite)super.sprites.elementAt(0);

			Button button = null;

			if (KeyInput.pressedKey == 1048576) // select the button under the cursor
			{
				float cx = spr.x;
				float cy = spr.y;

				for (int i = 0, len = super.buttons.size(); i < len; i++)
				{
					button = (Button)super.buttons.elementAt(i);

					if ((cx >= button.centerX - button.halfWidth) && ((cx <= button.centerX + button.halfWidth)) && ((cy >= (button.centerY - button.halfHeight)) && (cy <= (button.centerY + button.halfHeight))))
					{
						// A locked or unselectable button under the cursor ends the search, so
						// nothing is pressed.
						if (button.unselectable || button.hiddenLevelLocked)
						{
							return;
						}
						
						touchPressed = button;
						touchedSelectableButton = button;
						
						if (button.pressAction != null)
						{								
							handleButtonPress(button, touch);
						}
						
						button.state = ButtonState.PRESSED;

						return;
					}
				}

				return;
			}
			else
			if (KeyInput.pressedKey == 524288) // next button
			{
				selectedIndex++;
				if (selectedIndex > SELECTION_LAST_INDEX)
				{
					selectedIndex = 0;
				}

				updateSelection();
			}
			else
			if (KeyInput.pressedKey == 262144) // previous button
			{
				selectedIndex--;

				if (selectedIndex < 0)
				{
					selectedIndex = SELECTION_LAST_INDEX;
				}

				updateSelection();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Makes selectedIndex follow the first button in PRESSED state, for instance one pressed
	 * through another path, and then moves the cursor there.
	 */
	public final void syncSelection()
	{
		for (int i = 0; i < super.buttons.size(); i++)
		{
			Button b = (Button)super.buttons.elementAt(i);

			if (b.state == ButtonState.PRESSED)
			{
				selectedIndex = i;

				break;
			}
		}

		updateSelection();
	}

	/**
	 * The action fires only when the release lands on the same button the press recorded in
	 * touchPressed. Any other selectable button under the cursor is simply returned to NORMAL.
	 */
	public final void handlePointerRelease(Touch touch)
	{

		if (super.sprites.isEmpty())
		{
			return;
		}

		try
		{
			Sprite spr = (Sprite)super.sprites.elementAt(0);

			if (KeyInput.releasedKey == 1048576) // select the button under the cursor
			{
				float cx = spr.x;
				float cy = spr.y;

				for (int i = 0, len = super.buttons.size(); i < len; i++)
				{
					Button but = (Button)super.buttons.elementAt(i);

					if ((cx >= but.centerX - but.halfWidth) && ((cx <= but.centerX + but.halfWidth)) && ((cy >= (but.centerY - but.halfHeight)) && (cy <= (but.centerY + but.halfHeight))) && !but.unselectable && !but.hiddenLevelLocked)
					{
						if ((but.releaseAction != null) && (but == touchPressed))
						{
							handleButtonRelease(touchedSelectableButton, touch);
							but.state = ButtonState.NORMAL;

							break;
						}

						but.state = ButtonState.NORMAL;
					}
				}
			}
			
			touchedSelectableButton = null; // Clear last touched selectable button.
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Draws the background, then sprites (including the cursor), then buttons. Later draws cover
	 * earlier ones.
	 */
	public final void draw(Graphics g, float deltaTime)
	{
		if ((screenState != ScreenState.HIDDEN) && (background != null))
		{
			g.setGrayScale(255);

			final int bgH = background.getHeight();

			// Fill the area below a background shorter than the 320 pixel screen
			if (bgH < 320)
			{
				g.setColor(0x49, 0x54, 0x45);
				g.fillRect(0, bgH - 1, 240, 320 - bgH + 2);
			}

			g.drawImage(background, 0, 0, 0);
		}

		super.drawSprites(g, deltaTime);
		super.drawButtons(g);

		// Drawing black at (2,2) and then white at (1,1) gives the label a one-pixel shadow.
		if (Localization.showLabel)
		{
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			g.setColor(0x000000);
			g.drawString(Localization.texts[81], 2, 2, Graphics.LEFT | Graphics.TOP);
			g.setColor(0xFFFFFF);
			g.drawString(Localization.texts[81], 1, 1, Graphics.LEFT | Graphics.TOP);
		}

		if (Game.showFreeHeap)
		{
			// Free memory is sampled at most once per heapSampleInterval (1000 ms), while the
			// cached value is drawn on every frame.
			g.setColor(0xFFFFFF);
			if (Platform.currentTimeMillis() - lastHeapSample > heapSampleInterval)
			{
				lastHeapSample = Platform.currentTimeMillis();
				freeHeap = Runtime.getRuntime().freeMemory();
			}

			g.drawString("Available Heap: " + freeHeap, 0, 50, 0);
		}

	}

	public final void animate(float elapsedTime)
	{
		super.animate(elapsedTime);
	}

}
