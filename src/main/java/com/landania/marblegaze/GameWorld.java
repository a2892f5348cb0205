/*
 * Runs the game's flow as a state machine over GameState, advanced once per frame by update(delta)
 * and by taps through onClick. Each frame the Juggler is animated first for the current state, and
 * then the world reads its flags (hat opened or closed, juggling done) to pick the next state, so
 * the Juggler owns the animation while this class owns the rules. A round goes SHOW_MARBLE, READY,
 * HIDE_MARBLE, JUGGLE, FIND_MARBLE, OPEN_HAT, SHOW_RESULT, CLOSE_HAT and back to JUGGLE. Lives,
 * level and the bonus counter change on each pick, and running out of lives leads to GAME_OVER and
 * then the menu. Platform actions such as ads, sharing and rating go through MGHandler.
 */
package com.landania.marblegaze;

import com.landania.mshelpers.MGHandler;

public class GameWorld
{

	public enum GameState
	{
		TITLE,
		MENU,
		GAME_START,
		SHOW_MARBLE,
		READY,
		HIDE_MARBLE,
		JUGGLE,
		FIND_MARBLE,
		OPEN_HAT,
		SHOW_RESULT,
		CLOSE_HAT,
		GAME_OVER
	}

	private GameMenu menu;
	private MGHandler mgHandler;
	private int lives;
	/**
	 * Counts results shown; every eighth one triggers the ad wall and restarts the count.
	 */
	private int adCtr;
	private int level;
	/**
	 * Digits of level kept as chars and rebuilt only where level changes; chBonus does the same
	 * for bonus and is empty when bonus is zero.
	 */
	private char[] chLevel;
	private final int titleTime = 8000;
	/**
	 * Millisecond timer shared by the TITLE, GAME_START and GAME_OVER states; each one resets it
	 * to 0 on leaving, so the next state starts fresh.
	 */
	private float pauseTime;
	private boolean blinkLife;
	private float blinkTime;
	private int bonus;
	private int bonusWait;
	private char[] chBonus;
	private float alpha;
	private Juggler juggler;
	/**
	 * State saved by pauseGame so that resumeGame can return to it.
	 */
	private GameState prevState;
	private GameState state;
	private Short difficulty;
	

	public GameWorld(MGHandler mgHandler)
	{
		this.mgHandler = mgHandler;

		level = 1;
		chLevel = String.valueOf(level).toCharArray();
		lives = 3;
		difficulty = 5;
		bonus = 0;
		chBonus = new char[0];
		state = GameState.TITLE;
		pauseTime = 0;
		alpha = 1f;
		adCtr = 0;
		menu = new GameMenu(this);
		juggler = new Juggler();
	}

	/**
	 * Fades alpha from 1 by 0.02 per call, about 50 frames, then adds delta as milliseconds until
	 * time (8000 ms) is reached. Only then, and only once assets are loaded, does it move to the
	 * menu, so slow loading holds the title screen.
	 */
	private void updateTitle(float time, float delta)
	{
		if (pauseTime < time)
		{
			if (alpha > 0f)
				alpha -= .02f;
			else
				pauseTime += delta * 1000f;
		}
		else
		{
			if (GameRenderer.assetsLoaded)
			{
				state = GameState.MENU;
				menu.setMenu(GameMenu.Menu.MENU);
				pauseTime = 0;
				GameRenderer.disposeTitle();
			}
		}
	}

	public void update(float delta)
	{
		// The Juggler runs before the switch so that the flags checked below reflect this frame's
		// animation.
		juggler.update(state, delta);
		
		switch (state)
		{
			case TITLE:
				updateTitle(titleTime, delta);
				break;

			case GAME_START:
				// delta is in seconds, so times 1000 gives milliseconds; this waits 3 s before the
				// marble is shown.
				pauseTime += delta * 1000f;
				if (pauseTime >= 3000)
				{
					state = GameState.SHOW_MARBLE;
					pauseTime = 0;
				}
				break;

			case SHOW_MARBLE:
				if (juggler.isHatOpened())
					state = GameState.READY;
				break;

			case HIDE_MARBLE:
				if (juggler.isHatClosed())
				{
					state = GameState.JUGGLE;
					juggler.init(level);
				}
				break;

			case JUGGLE:
				if (!juggler.isJuggling())
					state = GameState.FIND_MARBLE;
				break;
				
			case OPEN_HAT:
				if (juggler.isHatOpened())
				{
					// lives was already decremented by the wrong pick in onClick, so zero here
					// means that pick used the last life.
					if (lives == 0)
					{
						state = GameState.GAME_OVER;
						pauseTime = 0;
					}
					else
					{
						state = GameState.SHOW_RESULT;
						adCtr++;
						if (adCtr >= 8)
						{
							adCtr = 0;
							mgHandler.showAdWall();
						}
					}
				}
				break;

			case CLOSE_HAT:
				if (juggler.isHatClosed())
				{
					// A wrong pick replays the same level, with the same number of swaps and the
					// same speed.
					if (juggler.isCorrect())
						level++;
					chLevel = String.valueOf(level).toCharArray();
					juggler.init(level);
					// Later rounds skip SHOW_MARBLE and READY and go straight back to juggling
					// from the marble's current slot.
					state = GameState.JUGGLE;
				}
				break;
				
			case GAME_OVER:
				pauseTime += delta * 1000f;
				if (pauseTime >= 2000)
				{
					state = GameState.MENU;
					pauseTime = 0;
					menu.setMenu(GameMenu.Menu.GAMEOVER);
				}
				break;

			default:
				break;
		}

		// The blink after a restored life lasts 6000 ms, and its timer stops while a menu is up.
		if (blinkLife && state != GameState.MENU)
		{
			blinkTime += delta * 1000f;
			if (blinkTime >= 6000)
			{
				blinkLife = false;
				blinkTime = 0;
			}
		}
	}	// end update()
	
	
	// -- Game Control --
	public void startGame(Short opt)
	{
		// Resets lives, level and bonus for a new game at difficulty opt, then enters GAME_START
		// with the Juggler prepared for level 1.
		difficulty = opt;
		lives = 3;
		bonusWait = 0;
		blinkLife = false;
		blinkTime = 0;
		bonus = 0;
		level = 1;
		chLevel = String.valueOf(level).toCharArray();
		clearBonus();
		state = GameState.GAME_START;
		juggler.init(level);
	}	// end startGame()
	
	public void pauseGame()
	{
		// TITLE, MENU and GAME_OVER are left as they are, so prevState is never overwritten with a
		// menu state.
		switch (state)
		{
			case TITLE:
			case MENU:
			case GAME_OVER:
				break;

			default:
				prevState = state;
				state = GameState.MENU;
				menu.setMenu(GameMenu.Menu.PAUSED);
				break;
		}
	}	// end pauseGame()
	
	public void resumeGame(boolean load)
	{
		// Returns to the state saved by pauseGame and clears the saved copy.
		state = prevState;
		prevState = null;
	}	// end resumeGame()
	
	/**
	 * Counts correct picks only while a life is missing (lives at most 2). Once bonusWait picks
	 * have been skipped, each pick adds one; at 10 the counter clears and a life comes back with a
	 * blink, and the next 3 such picks are skipped. Example: lives 2, bonus 9, bonusWait 0 gives
	 * bonus 10, which is cleared, then lives 3, blink on, bonusWait 3.
	 */
	private void addBonus()
	{
		if (lives <= 2)
		{
			// bonus not to be added in every correct move, skip 3 steps
			if (bonusWait > 0)
			{
				bonusWait--;
			}
			else
			{
				bonus++;
				if (bonus >= 10)
				{
					clearBonus();
					if (lives < 3)
					{
						lives++;
						blinkLife = true;
						bonusWait = 3;
					}
				}
				else
				{
					chBonus = String.valueOf(bonus).toCharArray();
				}
			}
		}
	}	// end addBonus()
	
	private void clearBonus()
	{
		bonus = 0;
		chBonus = new char[0];
	}

	// -- Getters --
	public GameState getGameState()
	{
		return state;
	}

	public float getAlpha()
	{
		return alpha;
	}

	public Juggler getJuggler()
	{
		return juggler;
	}

	public int getLevel()
	{
		return level;
	}

	public int getNextLevel()
	{
		// Level still to come: the current level while READY, the current level after a wrong pick
		// in SHOW_RESULT, and level + 1 in any other state.
		return state == GameState.READY ? level : (state == GameState.SHOW_RESULT && !juggler.isCorrect() ? level : level + 1);
	}

	public char[] getLevelStr()
	{
		return chLevel;
	}

	public int getBonus()
	{
		return bonus;
	}

	public char[] getBonusStr()
	{
		return chBonus;
	}
	
	public Short getDifficulty()
	{
		return difficulty;
	}

	public int getLives()
	{
		return lives;
	}

	public boolean isLifeBlinking()
	{
		return blinkLife;
	}

	public int getBlinkTime()
	{
		return (int) blinkTime;
	}

	public GameMenu getMenu()
	{
		return menu;
	}
	
	public void showApps()
	{
		mgHandler.showApps();
	}
	
	public void shareLink()
	{
		mgHandler.shareLink();
	}
	
	public boolean canShowRateAppMenu()
	{
		return mgHandler.canShowAppRateMenu();
	}

	public void rateApp()
	{
		if (canShowRateAppMenu())
			mgHandler.rateApp();
	}

	// -- User Control --
	public void onClick(int clickX, int clickY)
	{
		// Taps act only in MENU, READY, FIND_MARBLE and SHOW_RESULT; in FIND_MARBLE a tap outside
		// every hat leaves the state unchanged.
		switch (state)
		{
			case MENU:
				menu.onClick(clickX, clickY);
				break;

			case READY:
				state = GameState.HIDE_MARBLE;
				break;

			case FIND_MARBLE:
				if (juggler.selectHat(clickX, clickY))
				{
					state = GameState.OPEN_HAT;
					if (juggler.isCorrect())
						addBonus();
					else
					{
						// A wrong pick costs a life and wipes the bonus progress.
						lives--;
						clearBonus();
					}
				}
				break;

			case SHOW_RESULT:
				// While an ad is on screen, taps do not close the hat.
				if (!mgHandler.isAdShowing())
					state = GameState.CLOSE_HAT;
				break;

			default:
				break;
		}
	}
	
	public void onClickBack()
	{
		// Back does nothing on the title; in a menu it goes to the menu, and during play it
		// pauses.
		if (state != GameState.TITLE)
		{
			if (state == GameState.MENU)
				menu.onClickBack();
			else
				pauseGame();
		}
	}
	
	public void exitGame()
	{
		mgHandler.exitGame();
	}
	
	
	public void dispose()
	{
		menu.dispose();
	}

}	// end class
