/*
 * Keeps which of three menus is up and its button labels, draws them as a column of buttons, and
 * turns taps and Back into GameWorld calls. loadAssets must run before render or onClick, and
 * setMenu must run before render, onClick or onClickBack, since items and menu start out null.
 * Each label is both the text drawn and the key onButton switches on, so a renamed label must
 * change in both places.
 */
package com.landania.marblegaze;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class GameMenu
{

	public enum Menu
	{
		MENU,
		PAUSED,
		GAMEOVER
	}

	private static final int BUTTON_X = 170;
	private static final int BUTTON_Y = 300;
	private static final int BUTTON_STEP = 90;

	private static TextureRegion button;
	private GameWorld world;
	private Menu menu;
	private String[] items;

	public GameMenu(GameWorld world)
	{
		this.world = world;
	}

	public static void loadAssets(TextureAtlas atlas)
	{
		button = atlas.findRegion("button");
		// flip toggles, so calling loadAssets twice would turn the shared region back over.
		button.flip(false, true);
	}

	public void setMenu(Menu menu)
	{
		this.menu = menu;
		switch (menu)
		{
			case PAUSED:
				items = new String[] { "Resume" };
				break;

			case GAMEOVER:
				items = new String[] { "Play again", "Menu" };
				break;

			default:
				// Rate is offered only where the phone can open the store page.
				if (world.canShowRateAppMenu())
					items = new String[] { "Play", "More apps", "Share", "Rate", "Exit" };
				else
					items = new String[] { "Play", "More apps", "Share", "Exit" };
				break;
		}
	}

	public void render(GameRenderer renderer, int gy)
	{
		if (menu == Menu.GAMEOVER)
			renderer.drawText("Game over", 270, BUTTON_Y - 60);
		for (int i = 0; i < items.length; i++)
		{
			// Buttons stack 90 apart from y 300, so the third (i = 2) starts at 480; onClick uses
			// the same layout.
			int y = BUTTON_Y + i * BUTTON_STEP;
			renderer.draw(button, BUTTON_X, y);
			renderer.drawText(items[i], BUTTON_X + 30, y + 25);
		}
	}

	public void onClick(int x, int y)
	{
		for (int i = 0; i < items.length; i++)
		{
			int top = BUTTON_Y + i * BUTTON_STEP;
			// Edges count as hits; a tap at (180, 310) lands on the first button.
			if (x >= BUTTON_X && x <= BUTTON_X + button.getRegionWidth() && y >= top
					&& y <= top + button.getRegionHeight())
			{
				onButton(items[i]);
				return;
			}
		}
	}

	private void onButton(String item)
	{
		switch (item)
		{
			case "Play":
			case "Play again":
				// Play again keeps the world's current difficulty.
				world.startGame(world.getDifficulty());
				break;

			case "More apps":
				world.showApps();
				break;

			case "Share":
				world.shareLink();
				break;

			case "Rate":
				world.rateApp();
				break;

			case "Exit":
				world.exitGame();
				break;

			case "Resume":
				world.resumeGame(false);
				break;

			case "Menu":
				// Only the menu changes here; the world is not called.
				setMenu(Menu.MENU);
				break;
		}
	}

	public void onClickBack()
	{
		switch (menu)
		{
			case PAUSED:
				world.resumeGame(false);
				break;

			case GAMEOVER:
				setMenu(Menu.MENU);
				break;

			default:
				world.exitGame();
				break;
		}
	}

	public void dispose()
	{
		// The button region belongs to GameRenderer's atlas, which GameRenderer disposes.
	}

}
