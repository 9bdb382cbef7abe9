/*
 * Runs a subscription check before the game starts. A background thread posts to url, waits, and
 * then either launches the game or shows an invalid-subscription message that any of three keys
 * dismiss by quitting. The thread drives a state machine in the static state field, timing each
 * step from stateStart and repainting every 50 ms, while paint only reads state to choose its
 * text. url and the screen size must be set before startValidation begins the loop.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SplashCanvas
  extends Canvas
  implements Runnable
{
  private static Thread thread;
  private boolean running = false;
  public static int screenWidth;
  public static int screenHeight;
  private static Font font;
  /**
   * 1 sends the request, 2 holds the waiting text, 3 is invalid, 4 shows the launch text and 5
   * starts the game. run has no case for 3, so the loop idles there until a key quits.
   */
  private static int state = 1;
  private static long stateStart;
  private static boolean launched = false;
  

  /**
   * These three key codes are the only ones that leave state 3.
   */
  static int leftSoftKey = -7;
  private static int rightSoftKey = 35;
  
  private static int fallbackKey = 99999;
  public static String url;
  private static boolean subscriptionValid = false;
  
  public final void startValidation()
  {
    // Font.getFont(0, 0, 8) is the system face, plain, small size. drawWrappedText measures with
    // this font, so it must be set before the first paint.
    font = Font.getFont(0, 0, 8);
    running = true;
    thread = new Thread(this);
    thread.start();
    // State 1 waits 750 ms from this time before sending.
    stateStart = System.currentTimeMillis();
  }
  
  public final void run()
  {
    while (running)
    {
      SplashCanvas self = this;
      int localState = state;
      boolean subscriptionOk;
      switch (localState)
      {
      case 1: 
        if (System.currentTimeMillis() - stateStart <= 750L) {
          break;
        }
        try
        {
          // The query part of the URL is sent as the POST body to the address before it
          String address = url;
          StringBuffer url1 = new StringBuffer();
          int queryStart;
          // Example: for a url ending in ?a=1, the body is a=1 and the request goes to the part
          // before the question mark. With no question mark, the body is empty.
          if ((queryStart = address.indexOf('?')) > -1)
          {
            url1.append(address.substring(queryStart + 1));
            address = address.substring(0, queryStart);
          }
          HttpConnection httpconnection;
          (httpconnection = (HttpConnection)Connector.open(address)).setRequestMethod("POST");
          httpconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
          httpconnection.setRequestProperty("Connection", "close");
          DataOutputStream dataoutputstream;
          (dataoutputstream = new DataOutputStream(((OutputConnection)httpconnection).openOutputStream())).write(url1.toString().getBytes());
          
          if (httpconnection.getResponseCode() == 200)
          {
            StringBuffer response = new StringBuffer();
            DataInputStream datainputstream = new DataInputStream(((InputConnection)httpconnection).openInputStream());
            long contentLength;
            // The body is read only when the server reports a length; an unknown length leaves the
            // response empty, which counts as a failed check.
            if ((contentLength = ((ContentConnection)httpconnection).getLength()) != -1L) {
              for (int i = 0; i < contentLength; i++)
              {
                int ch;
                if ((ch = datainputstream.read()) != -1) {
                  response.append((char)ch);
                } else {
                  while ((ch = datainputstream.read()) != -1) {
                    response.append((char)ch);
                  }
                }
              }
            }
            datainputstream.close();
            // Only an exact match with the fixed expected reply marks the subscription valid; X
            // and any other text do not.
            if (!"X".equals(response.toString()))
            {
              if ("S20500101".equals(response.toString())) {
                subscriptionOk = true;
              } else {
                subscriptionOk = false;
              }
            }
            else {
              subscriptionOk = false;
            }
          }
          else
          {
            subscriptionOk = false;
          }
          subscriptionValid = subscriptionOk;
        }
        catch (Exception exception) {}
        // An exception skips the assignment, so subscriptionValid keeps its initial false, and the
        // machine still moves on to state 2.
        stateStart = System.currentTimeMillis();
        state = 2;
        break;
      case 2: 
        // State 2 keeps the message up for 3 s more, then branches on the result.
        if ((System.currentTimeMillis() - stateStart > 3000L))
        {
          if (subscriptionValid)
          {
            state = 4;
            stateStart = System.currentTimeMillis();
          }
          else
          {
            state = 3;
          }
        }
        break;
      case 4: 
          // State 4 shows the launch text for 3 s before state 5 starts the game.
          if ((System.currentTimeMillis() - stateStart > 3000L))
          {
            state = 5;
            break;
          }
        
        break;
      case 5: 
        // running is cleared first, so the loop ends after one more repaint and sleep.
        self.running = false;
        mrcMIDlet.instance.startGame();
      }
      repaint();
      try
      {
        Thread.sleep(50L);
      }
      catch (Exception localException) {}
    }
    thread = null;
  }
  
  public final void paint(Graphics graphics)
  {
    graphics.setClip(0, 0, screenWidth, screenHeight);
    graphics.setColor(0);
    graphics.fillRect(0, 0, screenWidth, screenHeight);
    graphics.setColor(16777215);
    
    switch (state)
    {
    case 1: 
    case 2: 
      drawWrappedText(graphics, "Validating subscription", 0, 0, screenWidth, screenHeight, 16777215, 3);
      break;
    case 3: 
      drawWrappedText(graphics, "Invalid subscription\nPlease go to your\naccount to renew", 0, 0, screenWidth, screenHeight, 16777215, 3);
      
      // Anchor 32|8 is BOTTOM|RIGHT, which places the exit label 3 pixels in from the lower-right
      // corner.
      graphics.drawString("#Exit", screenWidth - 3, screenHeight - 3, 32 | 0x8);
      break;
    case 4: 
    case 5: 
      drawWrappedText(graphics, "Launching application", 0, 0, screenWidth, screenHeight, 16777215, 3);
    }
  }
  
  /**
   * Greedy word wrap: scanPos moves past each space while the text from lineStart still fits
   * maxWidth; once it no longer fits, the line up to the last accepted space is stored. A newline
   * forces a break. Placement comes only from width and height, and x, y and anchor do not affect
   * it. Exceptions are swallowed, so a failure during splitting draws nothing.
   */
  private static void drawWrappedText(Graphics graphics, String text, int x, int y, int width, int height, int color, int anchor)
  {
    try
    {
      int maxWidth = width;
      String content = text;
      int length = text.length();
      Vector lines = new Vector();
      int lineStart = 0;
      int scanPos = 0;
      int newline = content.indexOf("\n", 0);
      // Split the text into lines at spaces and newlines so each fits the width
      while (lineStart < length)
      {
        int spacePos;
        if (scanPos >= length)
        {
          lines.addElement(content.substring(lineStart, scanPos));
          lineStart = length;
        }
        else
        {
          if ((spacePos = content.indexOf(" ", scanPos)) == -1) {
            // When no space remains, the candidate end becomes the last index. If that fits,
            // scanPos reaches length and the next pass takes the whole remainder.
            spacePos = length - 1;
          }
          // A newline before the next space ends the line there. If the text up to the newline is
          // too wide, the part before the last accepted space is stored first.
          if ((newline != -1) && (spacePos > newline))
          {
            int lineWidth;
            if ((lineWidth = font.stringWidth(content.substring(lineStart, newline))) > maxWidth)
            {
              lines.addElement(content.substring(lineStart, scanPos - 1));
              lineStart = scanPos;
            }
            lines.addElement(content.substring(lineStart, newline));
            lineStart = newline + 1;
            scanPos = lineStart;
            newline = content.indexOf("\n", lineStart);
          }
          else
          {
            int lineWidth;
            if ((lineWidth = font.stringWidth(content.substring(lineStart, spacePos))) > maxWidth)
            {
              lines.addElement(content.substring(lineStart, scanPos - 1));
              lineStart = scanPos;
            }
            else
            {
              scanPos = spacePos + 1;
            }
          }
        }
      }
      Vector lines1 = lines;
      // Each line takes the font height plus 5 pixels. Example: 3 lines of a 15-pixel font take 60
      // pixels, so on a 320-pixel-high screen the block starts at y 130.
      int lineHeight = font.getHeight() + 5;
      int totalHeight = lines1.size() * lineHeight;
      int drawY = (height - totalHeight) >> 1;
      int centerX = width >> 1;
      for (int k = 0; k < lines1.size(); k++)
      {
        String line = (String)lines1.elementAt(k);
        graphics.setColor(color);
        // Anchor 16|1 is TOP|HCENTER, so each line is centered on width / 2.
        graphics.drawString(line, centerX, drawY, 16 | 1);
        drawY += lineHeight;
      }
    }
    catch (Exception e) {}
  }
  
  public final void keyPressed(int keyCode)
  {
    // Keys are ignored outside the invalid-subscription state.
    if (state == 3) {
      if ((keyCode == leftSoftKey) || (keyCode == rightSoftKey) || (keyCode == fallbackKey))
      {
        running = false;
        mrcMIDlet.instance.quit();
      }
    }
  }
}
