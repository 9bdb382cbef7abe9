/**
 * Builds the map on a worker thread: it loads tower sprites, starts a TowerDefenseMap for game
 * (which must be set before run), attaches the map, and sets owner.ready last.
 */
final class GameLoader
  implements Runnable
{
  private TowerDefenseMap view;
  GameScreen game;
  private final GameScreen owner;
  
  GameLoader(GameScreen gameScreen)
  {
    owner = gameScreen;
    game = null;
  }
  
  public final void run()
  {
    SpriteBank.loadTowerSprites();
    GameCanvas.sleep(10);
    view = new TowerDefenseMap((BaseMidlet)BaseMidlet.midlet);
    GameCanvas.sleep(10);
    view.start(game, game.difficulty, game.mapType);
    GameCanvas.sleep(10);
    game.map = view;
    game.refreshSoftKeys();
    owner.ready = true;
    GameCanvas.sleep(10);
  }
}
