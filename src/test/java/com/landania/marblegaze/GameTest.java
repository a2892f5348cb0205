/*
 * Headless tests of the game logic: GameWorld is stepped by calling update with fixed frame times
 * and tapped through onClick in game units, while MGHandler is a mock whose calls are checked. The
 * libGDX globals are set up once for the class and shared, and each test gets a fresh world and a
 * handler that allows Rate. The helpers chain in a fixed order: start leaves the first round
 * running, pick waits for FIND_MARBLE and taps a hat, and next taps away the result and waits for
 * the following juggle.
 */
package com.landania.marblegaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.stubbing.Answer;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.landania.marblegaze.GameWorld.GameState;
import com.landania.mshelpers.MGHandler;

public class GameTest
{

	private MGHandler handler;
	private GameWorld world;

	/** A 1080x1920 screen whose GL is a mock that compiles and links every shader. */
	@BeforeClass
	public static void standInForGdx()
	{
		// The native libraries load first, before any libGDX class that needs them.
		GdxNativesLoader.load();
		GL20 gl = mock(GL20.class);
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		Answer<Void> ok = call -> {
			int name = call.getArgument(1);
			((IntBuffer) call.getArgument(2)).put(0, name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS ? 1 : 0);
			return null;
		};
		doAnswer(ok).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
		doAnswer(ok).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
		Gdx.gl = Gdx.gl20 = gl;
		Gdx.graphics = mock(Graphics.class);
		when(Gdx.graphics.getWidth()).thenReturn(1080);
		when(Gdx.graphics.getHeight()).thenReturn(1920);
		when(Gdx.graphics.getDeltaTime()).thenReturn(1 / 60f);
		Gdx.files = new Lwjgl3Files();
		Gdx.input = mock(Input.class);
		Gdx.app = mock(Application.class);
		// Needs the Gdx globals set above, so it comes last.
		GameRenderer.loadAssets();
	}

	@Before
	public void newWorld()
	{
		handler = mock(MGHandler.class);
		when(handler.canShowAppRateMenu()).thenReturn(true);
		world = new GameWorld(handler);
	}

	private void runUntil(GameState state)
	{
		// Capped at 20000 frames, about 333 s of game time, so a state that is never reached fails
		// at the assertion instead of hanging.
		for (int i = 0; i < 20000 && world.getGameState() != state; i++)
			world.update(1 / 60f);
		assertEquals(state, world.getGameState());
	}

	private void start()
	{
		world.startGame(world.getDifficulty());
		runUntil(GameState.READY);
		// A tap anywhere moves past READY.
		world.onClick(0, 0);
	}

	/** Waits for the juggle to end, then taps the hat over the marble or the one beside it. */
	private Hat pick(boolean right)
	{
		runUntil(GameState.FIND_MARBLE);
		Juggler juggler = world.getJuggler();
		// A wrong pick takes the next slot round, so with the marble under hat 2 it taps hat (2 +
		// 1) % 3 = 0.
		int slot = (juggler.getMarble().getHat() + (right ? 0 : 1)) % 3;
		Hat hat = juggler.getHats()[slot];
		// Ten units inside the hat's top left corner, so the tap lands on the hat.
		world.onClick((int) hat.getX() + 10, (int) hat.getY() + 10);
		assertEquals(GameState.OPEN_HAT, world.getGameState());
		return hat;
	}

	/** Taps away the result and waits for the next juggle. */
	private void next()
	{
		runUntil(GameState.SHOW_RESULT);
		world.onClick(0, 0);
		runUntil(GameState.JUGGLE);
	}

	private List<String> shownWords()
	{
		GameRenderer renderer = mock(GameRenderer.class);
		world.getMenu().render(renderer, 0);
		ArgumentCaptor<String> words = ArgumentCaptor.forClass(String.class);
		// The captured strings come back in call order, so the list reads as drawn.
		verify(renderer, atLeastOnce()).drawText(words.capture(), anyFloat(), anyFloat());
		return words.getAllValues();
	}

	private void tapButton(int i)
	{
		// Ten units right of and below button i's corner at (170, 300 + i * 90).
		world.getMenu().onClick(180, 310 + i * 90);
	}

	@Test
	public void gameRunsFromTitleToMenuAndPlayIsTouchedOnTheScreen()
	{
		MGGame game = new MGGame(handler);
		game.create();
		ArgumentCaptor<InputProcessor> input = ArgumentCaptor.forClass(InputProcessor.class);
		verify(Gdx.input, atLeastOnce()).setInputProcessor(input.capture());
		for (int i = 0; i < 1000 && game.getWorld().getGameState() == GameState.TITLE; i++)
			game.render();
		assertEquals(GameState.MENU, game.getWorld().getGameState());
		assertTrue(game.getWorld().getAlpha() <= 0f);

		// Play's top left corner (170, 300) in game units lies at (287, 656) on the 1080x1920
		// screen, where the 640x960 area is 810 high and 75 below the top.
		input.getValue().touchDown(280, 650, 0, 0);
		// The first tap lies just above and left of Play's corner and is ignored; the second lies
		// inside it.
		assertEquals(GameState.MENU, game.getWorld().getGameState());
		input.getValue().touchDown(300, 670, 0, 0);
		assertEquals(GameState.GAME_START, game.getWorld().getGameState());

		// Pausing a running game opens the pause menu, and Back resumes it.
		game.onPause();
		assertEquals(GameState.MENU, game.getWorld().getGameState());
		game.onClickBack();
		assertEquals(GameState.GAME_START, game.getWorld().getGameState());
	}

	@Test
	public void rightPickLeadsToTheNextLevel()
	{
		start();
		runUntil(GameState.FIND_MARBLE);
		// Taps that miss every hat are ignored during FIND_MARBLE.
		world.onClick(20, 520);
		world.onClick(300, 300);
		assertEquals(GameState.FIND_MARBLE, world.getGameState());

		Hat hat = pick(true);
		runUntil(GameState.SHOW_RESULT);
		// An opened hat rests with its bottom at y 490.
		assertEquals(490 - Hat.HEIGHT, (int) hat.getY());
		assertEquals(2, world.getNextLevel());
		assertEquals(0, world.getBonus());
		world.onClick(0, 0);
		runUntil(GameState.JUGGLE);
		assertEquals(2, world.getLevel());
	}

	@Test
	public void wrongPicksCostLivesAndBonusUntilGameOver()
	{
		start();
		Hat wrong = pick(false);
		runUntil(GameState.SHOW_RESULT);
		Hat right = world.getJuggler().getHats()[world.getJuggler().getMarble().getHat()];
		assertEquals(490 - Hat.HEIGHT, (int) wrong.getY());
		assertEquals(490 - Hat.HEIGHT, (int) right.getY());
		// A wrong pick keeps level 1 and costs one of three lives.
		assertEquals(1, world.getNextLevel());
		assertEquals(2, world.getLives());
		next();
		pick(true);
		// A right pick after a wrong one earns a bonus point; the next wrong pick clears it.
		assertEquals(1, world.getBonus());
		next();
		pick(false);
		assertEquals(1, world.getLives());
		assertEquals(0, world.getBonus());
		next();
		assertEquals(2, world.getLevel());
		pick(false);
		// The third wrong pick ends the game, which returns to the menu showing the game-over
		// buttons.
		runUntil(GameState.GAME_OVER);
		runUntil(GameState.MENU);
		assertEquals(Arrays.asList("Game over", "Play again", "Menu"), shownWords());
	}

	@Test
	public void tenBonusPointsWinBackALife()
	{
		start();
		pick(false);
		// One wrong pick and then ten right ones: lives go from 2 back to 3 and the bonus resets.
		for (int i = 0; i < 10; i++)
		{
			next();
			pick(true);
		}
		assertEquals(3, world.getLives());
		assertEquals(0, world.getBonus());
		assertTrue(world.isLifeBlinking());
		// 361 frames is just over six seconds, by which time the blinking has stopped.
		for (int i = 0; i <= 6 * 60; i++)
			world.update(1 / 60f);
		assertFalse(world.isLifeBlinking());
	}

	@Test
	public void openedHatHoldsTwoSecondsAtAnyFrameRate()
	{
		for (float delta : new float[] { 1 / 30f, 1 / 120f })
		{
			world.startGame(world.getDifficulty());
			runUntil(GameState.SHOW_MARBLE);
			Hat hat = world.getJuggler().getHats()[world.getJuggler().getMarble().getHat()];
			float held = 0;
			for (int i = 0; i < 20000 && world.getGameState() == GameState.SHOW_MARBLE; i++)
			{
				world.update(delta);
				if ((int) hat.getY() == 490 - Hat.HEIGHT)
					held += delta;
			}
			assertEquals(2f, held, 0.1f);
		}
	}

	@Test
	public void pauseHoldsTheJuggleUntilResumed()
	{
		start();
		runUntil(GameState.JUGGLE);
		world.onClickBack();
		assertEquals(GameState.MENU, world.getGameState());
		assertEquals(Arrays.asList("Resume"), shownWords());
		float x = world.getJuggler().getHats()[0].getX();
		// A frame while paused must not move the hats.
		world.update(1 / 60f);
		assertEquals(x, world.getJuggler().getHats()[0].getX(), 0f);
		world.onClick(180, 310);
		assertEquals(GameState.JUGGLE, world.getGameState());

		// The first Back pauses and the second resumes.
		world.onClickBack();
		world.onClickBack();
		assertEquals(GameState.JUGGLE, world.getGameState());
	}

	@Test
	public void everyEighthResultShowsTheAdWallAndTapsWaitForIt()
	{
		start();
		// Results one to seven pass without the ad wall; the eighth shows it.
		for (int i = 1; i < 8; i++)
		{
			pick(true);
			next();
		}
		verify(handler, never()).showAdWall();
		pick(true);
		runUntil(GameState.SHOW_RESULT);
		verify(handler).showAdWall();
		when(handler.isAdShowing()).thenReturn(true);
		// Taps are ignored while the ad shows, and the first tap after it closes moves on.
		world.onClick(0, 0);
		assertEquals(GameState.SHOW_RESULT, world.getGameState());
		when(handler.isAdShowing()).thenReturn(false);
		world.onClick(0, 0);
		assertEquals(GameState.CLOSE_HAT, world.getGameState());
	}

	@Test
	public void mainMenuButtonsAndBack()
	{
		world.getMenu().setMenu(GameMenu.Menu.MENU);
		assertEquals(Arrays.asList("Play", "More apps", "Share", "Rate", "Exit"), shownWords());
		// A tap left of the buttons hits nothing.
		world.getMenu().onClick(100, 310);
		tapButton(1);
		tapButton(2);
		tapButton(3);
		tapButton(4);
		world.getMenu().onClickBack();
		verify(handler).showApps();
		verify(handler).shareLink();
		verify(handler).rateApp();
		// Exit is asked for twice: once by the Exit button and once by Back on the main menu.
		verify(handler, times(2)).exitGame();
		tapButton(0);
		assertEquals(GameState.GAME_START, world.getGameState());

		when(handler.canShowAppRateMenu()).thenReturn(false);
		world.getMenu().setMenu(GameMenu.Menu.MENU);
		assertEquals(Arrays.asList("Play", "More apps", "Share", "Exit"), shownWords());
		// Without Rate, Exit moves up to the fourth place.
		tapButton(3);
		verify(handler, times(3)).exitGame();
	}

	@Test
	public void gameOverMenuButtonsAndBack()
	{
		world.getMenu().setMenu(GameMenu.Menu.GAMEOVER);
		// Back on the game-over menu returns to the main menu.
		world.getMenu().onClickBack();
		assertEquals(Arrays.asList("Play", "More apps", "Share", "Rate", "Exit"), shownWords());
		world.getMenu().setMenu(GameMenu.Menu.GAMEOVER);
		// The second game-over button is Menu, which also leads to the main menu.
		tapButton(1);
		assertEquals(Arrays.asList("Play", "More apps", "Share", "Rate", "Exit"), shownWords());
		world.getMenu().setMenu(GameMenu.Menu.GAMEOVER);
		tapButton(0);
		assertEquals(GameState.GAME_START, world.getGameState());
	}

}
