/*
 * Draws and drives a menu in one of two modes: selectable Button items, or a scrolling list of
 * strings in listItems, with items checked first when both are set. paint lays out the rows and
 * stores how many fit in visibleCount or visibleRows, and handleKey relies on those values, so up
 * and down do nothing in button mode before the first paint. Subclasses react through the empty
 * onShow, onItemActivated and onBack hooks. Soft-key state is static and shared by every menu, and
 * paint reserves a footer line whenever either soft-key index is set.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScrollMenu
{
	Font itemFont;
	Font messageFont = null;
	
    Button[] items = null;
	Vector listItems = null;
	boolean centered = false;
	int centerOffset = 0;
	
    int selectedIndex;
	
    /**
     * First button row drawn; visibleCount stays -1 until paint sets it.
     */
    private int firstVisible = 0;
    private int visibleCount = -1;
    private boolean hasOverflow;
	    
    int backgroundColor = 0x000000;  // default background color
    private boolean drawBackground = true;  // default is to draw background
    boolean verticallyCentered = false;  // default is to start at top
    
    private int highlightColor = 0xE59F33;

    String message = "";
    private int messageColor = 0xFFFFFF00;

	/**
	 * Rows of listItems that fit, set by paint; key handling keeps scrollOffset, the first row
	 * drawn, from 0 up to size minus visibleRows.
	 */
	private int visibleRows;
	private int scrollOffset;

    public static final Font footerFont = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    public ScrollMenu( int fontSize)
    {
        itemFont = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, fontSize);
        resetSoftKeys();
    }

    public void onShow()
    {
    }

    /**
     * Button hotkeys are checked first, skipping the two select codes so those always act on the
     * current selection; the first enabled button whose keyCode matches is activated.
     */
    public void handleKey( int keyCode)
    {
        boolean handled = false;
        if (keyCode != 1048576 && keyCode != 2097152 && items != null)
        {
            for (int i=0; i<items.length; ++i)
            {
                if (items[i].enabled && keyCode==items[i].keyCode)
                {
                    onItemActivated(i);
                    handled = true;
                    break;
                }
            }
        }
        if (handled) return;
        switch (keyCode)
        {
            case 32768:
            case 4194304:
                onBack();
                return;
            case 65536:
                if (items!=null) moveSelectionUp();
				else if (listItems != null && scrollOffset > 0) scrollOffset--;
                return;
            case 131072:
                if (items != null)
				{
					if (visibleCount == -1) return;
					// Steps forward with wraparound past disabled buttons, stopping back at the
					// start if all others are disabled, then scrolls to keep the selection
					// visible. Example: 4 rows visible from 0, moving to 4 sets firstVisible to 1;
					// wrapping to 0 sets it back to 0.
					int oldSelection = selectedIndex;
					 do
					{
						selectedIndex = (++selectedIndex) % items.length;
					} while (!items[selectedIndex].enabled && oldSelection != selectedIndex);
					if (selectedIndex >= firstVisible+visibleCount)
					{
						firstVisible = selectedIndex-visibleCount + 1;
					} else if (selectedIndex < firstVisible)
					{
						firstVisible = selectedIndex;						
					}
					return;
				}
				// List mode scrolls down only while rows remain below the last visible one.
				if ( listItems != null && scrollOffset + visibleRows < listItems.size() ) scrollOffset++;
                return;
            case 1048576:
            case 2097152:

                if (items == null) return;
                
                if (items[selectedIndex].enabled) 
                {
                    onItemActivated( selectedIndex);
                }
                return;
        }
    }
	/**
	 * Mirrors moving down but steps backward, wrapping from 0 to the last button. Example: 6
	 * buttons, 4 visible from 0, moving up from 0 lands on 5 and sets firstVisible to 5-4+1 = 2.
	 */
	public final void moveSelectionUp()
	{
		if (visibleCount == -1) return;
		int oldSelection = selectedIndex;
		do
		{
			--selectedIndex;
			if (selectedIndex<0) selectedIndex = items.length-1;
		} while (!items[selectedIndex].enabled && oldSelection != selectedIndex);
		if (selectedIndex >= firstVisible+visibleCount)
		{
			firstVisible = selectedIndex-visibleCount + 1;
		} else if (selectedIndex < firstVisible)
		{
			firstVisible = selectedIndex;						
		}
	}

    public void onItemActivated( int index)
    {
    }

    public void onBack()
    {
    }


    public void paint( Graphics g, float secs)
    {
        int footerY = DisplayInfo.screenHeight;
        if (rightKeyIndex >= 0 || leftKeyIndex >= 0)
        {
            footerY -=  footerFont.getHeight(); 
        }
        
        // Paint background
    
        if (drawBackground)
        {
            g.setColor( backgroundColor);

            // With vertical centring the background covers only the button band, rows of font
            // height plus 4, padded by 2 above and below.
            if (verticallyCentered && items != null)
            {
                int itemsHeight = (itemFont.getHeight() + 4) * items.length;
                int top = (footerY - itemsHeight) >> 1;

                g.fillRect(0, top-2, DisplayInfo.screenWidth, items.length * (itemFont.getHeight() + 4) + 4 );

            } else
            {
                g.fillRect(0, 0, DisplayInfo.screenWidth, DisplayInfo.screenHeight);
            }
        }
        int y0 = 0;

        if (message.length() > 0)
        {
            if (messageFont != null) g.setFont(messageFont); 
            else g.setFont(itemFont);
            g.setColor( messageColor);
            // A message that fits is drawn on one line at y 35; a longer one is wrapped to screen
            // width minus 2, one font height per line. Either way y0 ends 2 pixels below the last
            // line.
            if (g.getFont().stringWidth(message) <= DisplayInfo.screenWidth)
            {
                g.drawString(message, DisplayInfo.screenWidth / 2, 35, Graphics.HCENTER|Graphics.TOP );
                y0 = g.getFont().getHeight() + 37;
            } else
            {
                Vector lines = BaseMidlet.wrapText( message,
                                              g.getFont(),
                                              DisplayInfo.screenWidth-2);
                for (int i=0; i<lines.size(); ++i)
                {
                    g.drawString((String)lines.elementAt(i),
                                 DisplayInfo.screenWidth / 2, y0+35,
                                 Graphics.HCENTER|Graphics.TOP );
                    y0+=g.getFont().getHeight();
                }
                y0+=37;
            }
        }
        g.setFont(itemFont);

        if (items!=null)
        {
            
            int availableHeight = footerY-y0;
            // Rows are font height plus 4. Example: footerY 300, no message and font height 16
            // give rows of 20 and 15 visible; 10 buttons then start at (300 - 200)/2 = 50. With
            // overflow, the visible rows are centred instead.
            visibleCount = availableHeight / (itemFont.getHeight() + 4);
            hasOverflow = items.length > visibleCount;
            
            int itemY;
            if (!hasOverflow)
            {
                itemY=y0+(((availableHeight - items.length * (itemFont.getHeight() + 4)) >> 1));                
            } else
            {
                itemY=y0+(((availableHeight - visibleCount * (itemFont.getHeight() + 4)) >> 1));
            }
            
            for (int i=firstVisible; i<Math.min(items.length, firstVisible+visibleCount); ++i)
            {
                int labelColor;                 

                // The selected row is inverted: a rounded highlight bar with its label in the
                // background colour.
                if (selectedIndex == i) 
                {
                    g.setColor(highlightColor);
                    g.fillRoundRect( 5, itemY, DisplayInfo.screenWidth-10, 
                                     itemFont.getHeight() + 4,
                                     itemFont.getHeight(), itemFont.getHeight());
                    labelColor = backgroundColor;
                } else 
                {
                    labelColor = highlightColor;
                }

                
                int textY = itemY + 2;
					Button item = items[i];
                    if (item.enabled)
						g.setColor(labelColor);
                    else
                        g.setColor( 128, 128, 128);

					// An animating label slides between x = animMin and 8, reversing at each end.
					// Each step is the elapsed ms since animStart times (8 - animMin) over 2000,
					// at least 1, with elapsed time over 300 ms counted as 50. Example: animMin
					// -72 and 50 ms give 50*80/2000 = 2.
					if (item.animating)
					{
						if (item.animStart == 0)
							item.animStart = System.currentTimeMillis();
						else
						{
							long speed = System.currentTimeMillis() - item.animStart;
							if (speed > 300) speed = 50;
							if (item.animRising)
							{
								item.animOffset -= Math.max(speed*(-item.animMin+8)/2000, 1);

								if (item.animOffset <= item.animMin)
								{
									item.animOffset = item.animMin;
									item.animRising = false;
								}
							} else
							{
								item.animOffset += Math.max(speed*(-item.animMin+8)/2000, 1);

								if (item.animOffset >= 8)
								{
									item.animOffset = 8;
									item.animRising = true;
								}
							}
						}
											
						g.drawString( item.label, item.animOffset, textY+2, Graphics.LEFT | Graphics.TOP);
					} else g.drawString( item.label, DisplayInfo.screenWidth >> 1, textY+2, Graphics.HCENTER | Graphics.TOP);
                    itemY += itemFont.getHeight() + 4;
                }    // for

                // Scroll hints at bottom centre: an up-pointing arrow left of centre when rows are
                // hidden above, a down-pointing one right of centre when rows are hidden below.
                if (hasOverflow)
                {
                    //// Draw up/down arrow
                    g.setColor(0xffffff);

                    if (firstVisible>0)
                    {
						int startY = DisplayInfo.screenHeight - 4 - 1;
                        for (int i=0; i<4; ++i)
                        {
                            g.drawLine( (DisplayInfo.screenWidth >> 1) - 6 - i,
										startY,										 
                                        (DisplayInfo.screenWidth >> 1) - 6 + i +1 , 
										startY);
							startY++;
                        }
                    }
                    if (firstVisible+visibleCount<items.length)
                    {
						int startY = DisplayInfo.screenHeight - 4 - 1;

                        for (int i=3; i>=0; --i)
                        {
                            g.drawLine( (DisplayInfo.screenWidth >> 1) + 6 - i,
                                        startY,
                                         (DisplayInfo.screenWidth >> 1) + 6 + i + 1,
                                         startY);
							startY++;
                        }
                    }
                }
            
        } else if (listItems != null)
		{
			// List rows are font height plus 1, from y0 + 2 to 5 pixels above the footer, and the
			// block is centred when centered is set and everything fits.
			y0 += 2;
			int availableHeight = footerY - 5;
			int itemY = y0;
			int rowHeight = itemFont.getHeight()+1;
			
			visibleRows = (availableHeight - y0) / (rowHeight);

			if (centered && listItems.size() <= visibleRows)
			{
				itemY += (availableHeight - y0 - listItems.size()*rowHeight) >> 1;
				centerOffset = 0;
			}
			g.setColor( highlightColor);
			if ( visibleRows < listItems.size() )
			{
				// Thumb size follows the visible share and its position follows scrollOffset.
				// Example: 10 rows of 17 out of 40 give a 170-pixel track and a thumb of 1700/40 =
				// 42; scrollOffset 15 puts it 15*128/30 = 64 pixels down.
				int scrollBarHeight = visibleRows*rowHeight*visibleRows / listItems.size();  
				int scrollBarY = itemY + scrollOffset * (visibleRows*rowHeight - scrollBarHeight)/
					(listItems.size() - visibleRows);

				g.drawRoundRect( DisplayInfo.screenWidth-10, itemY, 7, visibleRows*rowHeight, 7, 7);
				g.fillRoundRect( DisplayInfo.screenWidth-9, scrollBarY, 6, scrollBarHeight, 6, 6);
			}
			for (int i=scrollOffset; i<listItems.size() && i< (scrollOffset+visibleRows); ++i)
			{
				String item = (String)listItems.elementAt(i);
				if (centered) g.drawString( item, (DisplayInfo.screenWidth >> 1) + centerOffset, itemY,
											Graphics.HCENTER|Graphics.TOP);
				else g.drawString( item, 1, itemY, Graphics.LEFT|Graphics.TOP);
				itemY += rowHeight;
			}
		}

    }

    //// Static soft key methods
 
    public static void resetSoftKeys()
    {
        // Only the indices are cleared; the label strings stay as they were.
        rightKeyIndex = -1;
        leftKeyIndex = -1;
    }

    public static void setLeftKeyIndex( int index)
    {
        // An unchanged index skips the lookup, and a negative one clears the label. The index
        // selects from keyLabelIndices, which in turn indexes BaseMidlet.strings.
        if (leftKeyIndex==index) return;        
        if (index>=0)
            leftKeyLabel = BaseMidlet.strings[ keyLabelIndices[ index] ];
        else leftKeyLabel = null;
        leftKeyIndex = index;
    }

    public static void setRightKeyIndex( int index)
    {
        if (rightKeyIndex == index) return;
        if (index>=0)
            rightKeyLabel = BaseMidlet.strings[keyLabelIndices[ index ]];
        else rightKeyLabel = null;
        rightKeyIndex = index;
    }


    /**
     * Maps a soft-key index from 0 to 10 to a position in BaseMidlet.strings.
     */
    private static int[] keyLabelIndices = {
        9,
        10,
        11,
        12,
        13,
        14,
        60,
        61,
        66,
        67,
        57
    };
        
    // Key label indices
    public static int leftKeyIndex = -1;
    public static int rightKeyIndex = -1;
    public static String rightKeyLabel = null;
    public static String leftKeyLabel = null;
    public static boolean plainSoftKeyLabels = false;
}
