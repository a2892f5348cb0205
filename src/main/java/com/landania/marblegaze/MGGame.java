/*
 * libGDX entry point that creates the single GameScreen and forwards platform pause and back
 * events to its GameWorld; dispose also calls GameRenderer's static dispose.
 */
package com.landania.marblegaze;

import com.badlogic.gdx.Game;
import com.landania.mshelpers.MGHandler;

public class MGGame extends Game
{

	private GameScreen screen;
	private MGHandler mgHandler;

	
	public MGGame(MGHandler mgHandler)
	{
		this.mgHandler = mgHandler;
	}

	@Override
	public void create()
	{
		screen = new GameScreen(mgHandler);
		setScreen(screen);
	}

	@Override
	public void dispose()
	{
		super.dispose();
		GameRenderer.dispose();
	}

	public GameWorld getWorld()
	{
		return screen.getWorld();
	}

	public void onPause()
	{
		// Exceptions from pausing are printed rather than passed back to the platform caller.
		try
		{
			if (screen != null && screen.getWorld() != null)
				screen.getWorld().pauseGame();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void onClickBack()
	{
		screen.getWorld().onClickBack();
	}
	
}
