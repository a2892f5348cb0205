/*
 * Fits a fixed virtual canvas to the device screen and runs the frame loop, each frame advancing
 * the world and then rendering it. initGameArea must run before the world and renderer are built,
 * because the renderer reads the static sizes, scales and offsets it computes. Those statics are
 * shared through getters and also map touches back into game coordinates.
 */
package com.landania.marblegaze;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.landania.mshelpers.MGHandler;

public class GameScreen implements Screen {

	/**
	 * Canvas sizes in camera units, with max being the full background; they are swapped to match
	 * screen orientation.
	 */
	private static float maxWidth = 800f;
	private static float maxHeight = 1280f;
	private static float activeWidth = 640f;
	private static float activeHeight = 960f;

	private static float widthRatio, heightRatio;
	private static int gameWidth, gameHeight;
	private static int xGame, yGame;
	private static int xBg, yBg;
	private static float xScale, yScale;
	private float runTime = 0;
	private GameWorld world;
	private GameRenderer renderer;

	public GameScreen(MGHandler mgHandler) {
		initGameArea();
		world = new GameWorld(mgHandler);
		renderer = new GameRenderer(world, xBg, yBg, xGame, yGame, xScale,
				yScale);
		Gdx.input.setInputProcessor(new InputHandler(this));
	}

	private void initGameArea() {
		boolean portrait = false;
		boolean xFixed;
		float realRatio, scrRatio, h;
		float scrWidth = Gdx.graphics.getWidth();
		float scrHeight = Gdx.graphics.getHeight();
		portrait = scrHeight > scrWidth;
		// Swaps only when the long side mismatches the screen's, so a repeat call leaves the
		// values unchanged.
		if ((portrait && (activeHeight < activeWidth))
				|| (!portrait && (activeHeight > activeWidth))) {
			h = activeHeight;
			activeHeight = activeWidth;
			activeWidth = h;
			h = maxHeight;
			maxHeight = maxWidth;
			maxWidth = h;
		}

		// Both ratios are long side over short side.
		realRatio = (portrait) ? (activeHeight / activeWidth)
				: (activeWidth / activeHeight);
		scrRatio = (portrait) ? (scrHeight / scrWidth) : (scrWidth / scrHeight);
		xFixed = false;
		// Width is fixed when the screen is relatively longer than the canvas, leaving bands above
		// and below; otherwise height is fixed with bands at the sides.
		if (portrait) {
			if (realRatio <= scrRatio)
				xFixed = true;
		} else {
			if (scrRatio <= realRatio)
				xFixed = true;
		}
		// A 1080x2400 portrait screen gives realRatio 1.5 and scrRatio about 2.22, so h is 1620,
		// gameHeight 648, yGame 156 and yScale 0.675.
		if (xFixed) {
			gameWidth = (int) activeWidth;
			h = (portrait) ? (scrWidth * realRatio) : (scrWidth / realRatio);
			gameHeight = (int) ((h / scrHeight) * activeHeight);
			xGame = 0;
			yGame = (int) (activeHeight - gameHeight) / 2;
		} else {
			gameHeight = (int) activeHeight;
			h = (portrait) ? (scrHeight / realRatio) : (scrHeight * realRatio);
			gameWidth = (int) ((h / scrWidth) * activeWidth);
			xGame = (int) (activeWidth - gameWidth) / 2;
			yGame = 0;
		}
		xScale = gameWidth / activeWidth;
		yScale = gameHeight / activeHeight;
		// Reduces to canvas size over screen pixels: 640/1080 and 960/2400 = 0.4 in the example.
		widthRatio = (gameWidth + (activeWidth - gameWidth)) / scrWidth;
		heightRatio = (gameHeight + (activeHeight - gameHeight)) / scrHeight;
		// Centres the larger background: -80 and -160, then scaled to -80 and -108.
		xBg = (int) (activeWidth - maxWidth) / 2;
		yBg = (int) (activeHeight - maxHeight) / 2;
		// convert bg coordinates into virtual canvas area
		xBg = (int) (xBg * xScale);
		yBg = (int) (yBg * yScale);
	}

	@Override
	public void render(float delta) {
		runTime += delta;
		world.update(delta);
		renderer.render(runTime);
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// Static assets stay loaded until GameRenderer.dispose.
		world.dispose();
		renderer.disposeBatch();
	}

	public static int getFullWidth() {
		return (int) maxWidth;
	}

	public static int getFullHeight() {
		return (int) maxHeight;
	}

	public static float getActiveWidth() {
		return activeWidth;
	}

	public static float getActiveHeight() {
		return activeHeight;
	}

	public static int getScreenWidth() {
		return Gdx.graphics.getWidth();
	}

	public static int getScreenHeight() {
		return Gdx.graphics.getHeight();
	}

	public static int getGameWidth() {
		return gameWidth;
	}

	public static int getGameHeight() {
		return gameHeight;
	}

	public static int getBgWidth() {
		return (int) (activeWidth / xScale);
	}

	/**
	 * Canvas height in game units, e.g. 960 / 0.675 is about 1422.
	 */
	public static int getBgHeight() {
		return (int) (activeHeight / yScale);
	}

	public void onClick(final int screenX, final int screenY) {
		// Inverse of GameRenderer.draw: screenY 1200 becomes 480 canvas units, minus 156 is 324,
		// divided by 0.675 gives game y 480.
		int clickX = (int) ((screenX * widthRatio - xGame) / xScale);
		int clickY = (int) ((screenY * heightRatio - yGame) / yScale);
		world.onClick(clickX, clickY);
	}

	public GameWorld getWorld() {
		return world;
	}
}
