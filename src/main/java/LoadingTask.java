/**
 * Loads the owner's scene on a thread that the constructor starts. It then goes to the error menu
 * for scene types 1 and 2 and the loading menu otherwise, prepares the scene and starts it from
 * its save or fresh. Finally it finishes navigation and clears the owner's loader.
 */
final class LoadingTask implements Runnable
{
	private LoadingScreen screen;

	private final LoadingScreen owner;
	
	public LoadingTask(LoadingScreen owner, LoadingScreen screen) 
	{	
		this.owner = owner;
		this.screen = screen;
		new Thread(this).start();
	}

	public final void run()
	{
		this.owner.canvas.scene.load( this.owner.canvas.scene.loadList, this.screen );

		try
		{			
			if (this.owner.canvas.scene.sceneType != 1 &&
				this.owner.canvas.scene.sceneType != 2)
				this.owner.navigator.goTo( Constants.LOADING_MENU );
			else
			{
				this.owner.navigator.goTo( Constants.ERROR_MENU );							
			}
			
			this.owner.canvas.scene.prepare();
			
			if( this.owner.canvas.scene.fromSave )
				this.owner.canvas.scene.startLoad();
			else
				this.owner.canvas.scene.startNew();
				
			this.owner.navigator.finish();
			this.owner.loader = null;
			System.gc();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
