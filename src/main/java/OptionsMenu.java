/*
 * Offers three difficulty choices. Picking one opens MainMenu2 with that index as its difficulty;
 * back, or any higher index, returns to a new MainMenu.
 */
import javax.microedition.lcdui.Font;

public final class OptionsMenu
  extends ScrollMenu
{
  public OptionsMenu()
  {
    super(Font.SIZE_MEDIUM);
  }
  
  public final void onShow()
  {
    message = BaseMidlet.strings[20];
    items = new Button[3];
    items[0] = new Button(this, BaseMidlet.strings[21], 0);
    items[1] = new Button(this, BaseMidlet.strings[22], 0);
    items[2] = new Button(this, BaseMidlet.strings[23], 0);

    ScrollMenu.setRightKeyIndex(5);
    ScrollMenu.setLeftKeyIndex(4);
  }
  
  public final void onItemActivated(int index)
  {
    // Indexes 0 to 2 become difficulty values 0 to 2 unchanged.
    if (index < 3)
    {
      MainMenu2 mainMenu2 = new MainMenu2();
      mainMenu2.difficulty = index;
      mainMenu2.onShow();
      BaseMidlet.screenManager.state = mainMenu2;
      return;
    }
    onBack();
  }
  
  public final void onBack()
  {
    MainMenu mainMenu = new MainMenu();
    mainMenu.onShow();
    BaseMidlet.screenManager.state = mainMenu;
  }
}
