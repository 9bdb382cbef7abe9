import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimations
{

    /**	List of SpriteName entries, each storing a sprite name and its slot index	*/
    private Vector sprites = new Vector();

    /**	List of AnimationName entries, each storing an animation id and its Animation	*/
    private Vector animations = new Vector();


    /** Creates a new Animation Set from the file 'fileName' found in 'basePath'.
    *	Uses an Ascii format. */

    public SpriteAnimations(String fileName, String basePath)
    {
        try
        {
            this.load(fileName, basePath);
        }
        catch (Exception ex)
        {
        }
    }


    /**
     * Reads one line, skipping the end-of-line characters. A blank line (for example the \n after
     * a \r) is consumed by recursing, so the result is never empty. It returns null only when the
     * stream ends before any character was read. Read errors are swallowed and treated like end of
     * line.
     */
    private String readLine(InputStream data)
    {
        StringBuffer sb = new StringBuffer();

        // Scroll through the file and store the line in a buffer and return it
        // We might end up with an empty string if we have reached a \n or \r directly from a previous call.
        // Will repeat calls until we encounter either at least one character, or we reach the end of the file.

        int ch = -1;

        try
        {
            while (((ch = data.read()) != -1) && (ch != '\n') && (ch != '\r'))
            {
                sb.append((char)ch);
            }
        }
        catch (Exception ex)
        {
        }

        if (sb.length() > 0)
        {
            return sb.toString();
        }
        else
        {
            if (ch != -1)
            {
                return readLine(data);
            }
            else
            {
                return null;
            }
        }
    }


    /**
     * Only the space character is used as a separator; the ch argument is ignored. Adjacent spaces
     * give empty tokens, so "a  b" yields ["a", "", "b"]. The text after the last space is always
     * added, so an empty input gives one empty token.
     */
    private static Vector split(String str, char ch)
    {
        // Split a string into a vector on spaces

        Vector list = new Vector();
        int current = 0;
        int next = str.indexOf(' ', current);

        while (next != -1)
        {
            list.addElement(str.substring(current, next));
            current = next + 1;
            next = str.indexOf(' ', current);
        }

        list.addElement(str.substring(current, str.length()));

        return list;
    }


    /**
     * The file layout is a magic number line, a version line (read and discarded), a sprite count
     * followed by that many sprite lines, and then any number of "anim", "file" and frame lines.
     * Any parse error aborts the rest of the load, but whatever was added before the error is
     * kept.
     */
    private void load(String fileName, String basePath)
    {
        // Loads the animation file.

        StringBuffer sb = new StringBuffer();
        sb.append(basePath);
        sb.append(fileName);
        String path = sb.toString();
        sb.delete(0, sb.length());

        InputStream data = this.getClass().getResourceAsStream(path);

        int temp = 0;
        int versionHigh = 0;
        int versionLow = 0;
        int numSprites = 0;
        int numAnimations = 0;

        String fileNamePic = null;
        String nameLevel = null;
        Image piclevel = null;
        String nameAnim = "";
        Animation currentAnimation = null;
        String nameFrame = null;


        try
        {
            String line;
            Vector tokens;
            int i;

            // A null line (empty file) makes parseInt throw, which is caught below, so the fail
            // call is reached only for a numeric mismatch.
            if ((Integer.parseInt(line = this.readLine(data))) != 36658)
            {
                GameMidlet.fail("File is not a valid .asc file: " + fileName);
            }

            line = this.readLine(data);                 // Version

            numSprites = Integer.parseInt(line = this.readLine(data));

            for (i = 0; i < numSprites; i++)
            {
                line = this.readLine(data);
                tokens = split(line, ' ');
                // Only the second token is used as the name. The slot index is the line's position
                // in the list, and this is what getFrameOffset later uses to pick a slot of a
                // frame.
                SpriteName spriteName = new SpriteName((String)tokens.elementAt(1), i);
                this.sprites.addElement(spriteName);
            }



            while ((line = this.readLine(data)) != null)
            {
                tokens = split(line, ' ');

                if ("anim".compareTo((String)tokens.elementAt(0)) == 0)
                {
                    // The previous animation is stored only when a new "anim" line begins. An
                    // animation with no frames is dropped.
                    if (currentAnimation != null)
                    {
                        if (currentAnimation.frames.size() > 0)
                        {
                            AnimationName animName = new AnimationName(FrameLoader.load(nameAnim));
                            animName.item = currentAnimation;
                            this.animations.addElement(animName);
                        }
                    }

                    nameAnim = (String)tokens.elementAt(1);
                    int numOfFrames = Integer.parseInt((String)tokens.elementAt(2));
                    // The frame time scales with the declared frame count, for example 10 frames
                    // gives 0.03.
                    float nextFrameTime = (float) (numOfFrames * 0.003);

                    currentAnimation = new Animation(nextFrameTime, FrameLoader.load(nameAnim));
                }
                else if ("file".compareTo((String)tokens.elementAt(0)) == 0)
                {
                    fileNamePic = (String)tokens.elementAt(1);

                    // Frame lines use the image from the most recent "file" line, or null if none
                    // has come yet.
                    piclevel = Image.createImage(basePath + fileNamePic);
                }
                else
                {
                    // A frame line needs at least six tokens: four ints for the frame, then a slot
                    // count. Exactly that many slot lines must follow it, and they are read here
                    // rather than by the outer loop.
                    AnimationFrame frame;
                    frame = new AnimationFrame(piclevel, Integer.parseInt((String)tokens.elementAt(1)), Integer.parseInt((String)tokens.elementAt(2)),
                        Integer.parseInt((String)tokens.elementAt(3)), Integer.parseInt((String)tokens.elementAt(4)));

                    int numSlot = Integer.parseInt((String)tokens.elementAt(5));


                    for (int j = 0; j < numSlot; j++)
                    {
                        line = this.readLine(data);
                        tokens = split(line, ' ');

                        int slotX = Integer.parseInt((String)tokens.elementAt(1));
                        int slotY = Integer.parseInt((String)tokens.elementAt(2));
                        // slotId is parsed, so a non-numeric value still aborts the load, but the
                        // slot's order in the list is what identifies it.
                        int slotId = Integer.parseInt((String)tokens.elementAt(3));

                        Vector2 v = new Vector2(slotX, slotY);

                        frame.slots.addElement(v);

                    }

                    // A frame line that comes before any "anim" line throws a NullPointerException
                    // here, which ends the load.
                    currentAnimation.frames.addElement(frame);
                }
            }

            // The last animation has no following "anim" line, so it must be stored here.
            if (currentAnimation != null)
            {
                if (currentAnimation.frames.size() > 0)
                {
                    AnimationName animName = new AnimationName(FrameLoader.load(nameAnim));
                    animName.item = currentAnimation;
                    this.animations.addElement(animName);
                }
            }

            data.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Runs even after a failed load, so both lists always end up trimmed.
        this.sprites.trimToSize();
        this.animations.trimToSize();
    }


    /**
     * Scans every entry without stopping early. The result is true if any animation has this id.
     */
    final boolean hasAnimation(int nameId)
    {
        int i;
        int num = this.animations.size();
        AnimationName animName;
        boolean found = false;


        for (i = 0; i < num; i++)
        {
            animName = (AnimationName) this.animations.elementAt(i);

            if (animName.index == nameId)
            {
                found = true;
            }
        }

        return found;
    }


    /**
     * Returns false only when the animation is missing or has no frames. An unknown sprite name
     * still returns true, with a zero offset.
     */
    final boolean getFrameOffset(String frameName, int levelFrameId, int animCurrentFrame, Vec2 out)
    {
        int i;									// current level frame;
        int j;									// current sprite in the level frame we are looking for
        Animation anim = null; 					// level animation
        AnimationName animName;					// level name entry
        SpriteName spriteName;					// sprite name entry
        AnimationFrame levelFrame;				// level frame with a list of all sprites present and their position
        int num = this.animations.size();
        int frameIndex;
        int count;
        int spriteCount;

        for (i = 0; i < num; i++)
        {
            animName = (AnimationName) this.animations.elementAt(i);

            if (animName.index == levelFrameId)
            {
                anim = animName.item;
                break;
            }
        }

        if (anim == null)
        {
            return false;
        }

        count = anim.frames.size();
        if (count <= 0)
        {
            return false;
        }

        // Store the frame of the animation we are at
        frameIndex = animCurrentFrame % (count);

        levelFrame = (AnimationFrame) anim.frames.elementAt(frameIndex);

        int sprite = -99;

        count = this.sprites.size();
        spriteCount = count;

        // Scan all sprites to find the correct one we are using.
        for (j = 0; j < spriteCount; j++)
        {
            spriteName = (SpriteName) this.sprites.elementAt(j);

            if (spriteName.name.equals(frameName))
            {
                sprite = spriteName.count;
                break;
            }
        }

        // Verify existance of it.
        if (sprite >= 0)
        {
            // The offset is taken relative to the first slot of the frame.
            Vector2 v = (Vector2) (levelFrame.slots.elementAt(sprite));
            // Slot 0 is the reference point, so the offset for sprite 0 is always (0,0). A frame
            // without enough slots throws an out-of-bounds exception here.
            Vector2 vRef = (Vector2) levelFrame.slots.elementAt(0);

            out.x = v.posX - vRef.posX;
            out.y = v.posY - vRef.posY;
        }
        else
        {
            out.x = 0;
            out.y = 0;
        }

        return true;
    }


    final Animation getAnimation(int nameId)
    {
        int i;
        int num = this.animations.size();
        Animation anim = null;
        AnimationName animName;

        for (i = 0; i < num; i++)
        {
            animName = (AnimationName) this.animations.elementAt(i);

            if (animName.index == nameId)
            {
                anim = animName.item;
                break;
            }
        }

        return anim;
    }


    //------------------------------------------------------------------------------


    public static boolean drawFrame(Renderer renderer, AnimationFrame frame, float x, float y, int flip)
    {

        // Must have a valid image.
        if (frame.image == null)
        {
            // A frame without an image counts as drawn. The method always returns true.
            return true;
        }
        else
        {
		    // Only a flip value of exactly 1 uses the flipped image.
		    if (flip == 1)
            {
                renderer.drawImage(frame.flippedImage,(int)x,(int)y,Graphics.HCENTER|Graphics.VCENTER);
            }
            else
            {

                renderer.drawImage(frame.image, (int)x, (int)y, Graphics.HCENTER|Graphics.VCENTER);
            }
        }

        return true;
    }


} // End public class SpriteAnimations.
