/*
 * Holds one named screen element's position, bounds, colour, image and visibility.
 */
import javax.microedition.lcdui.Image;

public final class UiElement
{
	String name;

	float posX;

	float posY;

	float boundsW;

	float boundsH;

	Color color;

	Image image;

	boolean visible;
}
