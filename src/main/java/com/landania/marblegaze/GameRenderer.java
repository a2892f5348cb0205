/*
 * Draws each frame with one SpriteBatch and one ShapeRenderer on a y-down camera sized to
 * GameScreen's active area, which is why every atlas region is flipped vertically as it is loaded.
 * render picks a scene from the world's game state: a fading title, the menu, or the play field
 * with hats, marble, level, bonus and lives. Textures, font and atlas are static and shared. They
 * are loaded once by loadAssets, which the title scene triggers, and freed by the static dispose
 * methods, while each instance frees its own batch and shape renderer.
 */
package com.landania.marblegaze;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.landania.marblegaze.GameWorld.GameState;

public class GameRenderer {

	private GameWorld myWorld;
	private OrthographicCamera cam;

	private SpriteBatch batcher;
	private ShapeRenderer shapeRenderer;

	private static BitmapFont font;
	public static boolean assetsLoaded;

	/**
	 * Taken once from the world's juggler in the constructor, so each frame reads the same objects
	 * the world updates.
	 */
	private Hat hats[];
	private Marble marble;
	private char[] chNum;
	private final int xBg, yBg, xGame, yGame;
	private final float xScale, yScale;
	private final int gameWidth, gameHeight;
	private static Texture bgTit;
	private static TextureRegion title, star;
	private static TextureAtlas atlas;
	private static TextureRegion bg, pTop, pBot, mg, hat, hShad, mrbl, level, lvl;
	private static TextureRegion life, lifeBg;
	/**
	 * Advance widths of the digit regions 0 to 9 in unscaled units, indexed by digit value, used
	 * both to place digits and to measure a number's width.
	 */
	private final int nWid[] = { 32, 23, 32, 32, 33, 32, 30, 31, 32, 30 };
	private static TextureRegion num[];
	/**
	 * Vertical offset and height of a band no taller than 16:9 at active width, in the units
	 * drawBG multiplies by yScale; the panels and HUD sit inside it.
	 */
	private int gy, gh;

	public GameRenderer(GameWorld world, int xBg, int yBg, int xGame,
			int yGame, float xScale, float yScale) {
		this.xBg = xBg;
		this.yBg = yBg;
		this.xGame = xGame;
		this.yGame = yGame;
		this.xScale = xScale;
		this.yScale = yScale;
		this.gameWidth = GameScreen.getGameWidth();
		this.gameHeight = GameScreen.getGameHeight();
		myWorld = world;
		cam = new OrthographicCamera();
		// Flipping y makes the origin top-left, so regions must be flipped to appear upright; both
		// renderers share this projection.
		cam.setToOrtho(true, GameScreen.getActiveWidth(),
				GameScreen.getActiveHeight());

		batcher = new SpriteBatch();
		batcher.setProjectionMatrix(cam.combined);

		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setProjectionMatrix(cam.combined);
		hats = myWorld.getJuggler().getHats();
		marble = myWorld.getJuggler().getMarble();
		chNum = new char[1];
		bgTit = new Texture("title.png");
		title = new TextureRegion(bgTit, bgTit.getWidth(), bgTit.getHeight());
		title.flip(false, true);
		assetsLoaded = false;
		// find game y distance
		float w = GameScreen.getActiveWidth();
		gh = (int) (16f * w / 9f);
		if (GameScreen.getBgHeight() > gh) {
			gy = (GameScreen.getBgHeight() - gh) / 2;
		} else {
			gh = GameScreen.getBgHeight();
			gy = 0;
		}
	}

	public static void loadAssets() {
		font = new BitmapFont(Gdx.files.internal("mgf.fnt"),
				Gdx.files.internal("mgf.png"), true);

		atlas = new TextureAtlas("mg.pack");

		bg = atlas.findRegion("bg");
		bg.flip(false, true);
		mg = atlas.findRegion("mpatch");
		mg.flip(false, true);
		hat = atlas.findRegion("hat");
		hat.flip(false, true);
		hShad = atlas.findRegion("hshad");
		hShad.flip(false, true);
		mrbl = atlas.findRegion("marble");
		mrbl.flip(false, true);
		life = atlas.findRegion("life");
		life.flip(false, true);
		lifeBg = atlas.findRegion("lifebg");
		lifeBg.flip(false, true);
		level = atlas.findRegion("level");
		level.flip(false, true);
		lvl = atlas.findRegion("L");
		lvl.flip(false, true);
		star = atlas.findRegion("star");
		star.flip(false, true);
		pTop = atlas.findRegion("scorepanel");
		pTop.flip(false, true);
		pBot = atlas.findRegion("botpanel");
		pBot.flip(false, true);
		num = new TextureRegion[10];
		for (int i = 0; i < 10; i++) {
			num[i] = atlas.findRegion("" + i);
			num[i].flip(false, true);
		}

		GameMenu.loadAssets(atlas);
		assetsLoaded = true;
	}

	/**
	 * Scales position and size but adds no game offset, so coordinates are relative to the camera
	 * origin rather than the game area.
	 */
	public void drawBG(Texture tx, float x, float y) {
		batcher.draw(tx, (int) (xScale * x), (int) (yScale * y),
				(int) (tx.getWidth() * xScale), (int) (tx.getHeight() * yScale));
	}

	public void drawBG(TextureRegion tr, float x, float y) {
		batcher.draw(tr, (int) (xScale * x), (int) (yScale * y),
				(int) (tr.getRegionWidth() * xScale),
				(int) (tr.getRegionHeight() * yScale));
	}

	/**
	 * Maps game coordinates to the camera by scaling, then offsetting by xGame and yGame;
	 * GameScreen.onClick applies the inverse to touches.
	 */
	public void draw(Texture tx, float x, float y) {
		batcher.draw(tx, xGame + (int) (xScale * x), yGame + (int) (yScale * y),
				(int) (tx.getWidth() * xScale), (int) (tx.getHeight() * yScale));
	}

	public void draw(TextureRegion tr, float x, float y) {
		batcher.draw(tr, xGame + (int) (xScale * x), yGame + (int) (yScale * y),
				(int) (tr.getRegionWidth() * xScale),
				(int) (tr.getRegionHeight() * yScale));
	}

	/**
	 * Every char must be '0' to '9'; digits are laid left to right, x advancing by each digit's
	 * unscaled nWid before the chosen draw method scales it.
	 */
	public void drawNum(char[] ch, float x, float y, boolean bg) {
		int n, len = 0;
		for (int i = 0; i < ch.length; i++) {
			n = ch[i] - '0';
			if (bg) {
				drawBG(num[n], len + x, y);
			} else {
				draw(num[n], len + x, y);
			}
			len += nWid[n];
		}
	}

	public void drawText(String text, float x, float y) {
		font.draw(batcher, text, xGame + (int) (xScale * x), yGame
				+ (int) (yScale * y));
	}

	public void render(float runTime) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		switch (myWorld.getGameState()) {
		case TITLE: {
			batcher.begin();
			// Opaque backgrounds are drawn with blending off, and blending is turned back on
			// before overlays.
			batcher.disableBlending();
			// bgTit is null after disposeTitle, and the title region is then skipped.
			if (bgTit != null)
				draw(title, 0, 0);
			batcher.enableBlending();
			batcher.end();
			// The black rectangle over the game area takes its alpha from the world, fading the
			// title; the ShapeRenderer needs GL blending enabled itself because it draws outside
			// the batch.
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			shapeRenderer.begin(ShapeType.Filled);
			shapeRenderer.setColor(0, 0, 0, myWorld.getAlpha());
			shapeRenderer.rect(xGame, yGame, gameWidth, gameHeight);
			shapeRenderer.end();
			// Loading blocks and runs after the title frame is drawn; the flag limits it to one
			// load.
			if (!assetsLoaded)
				GameRenderer.loadAssets();
		}
			break;
		case MENU: {
			batcher.begin();
			batcher.disableBlending();
			draw(bg, 0, 70);
			draw(mg, 21, 510);
			batcher.enableBlending();
			drawBG(pTop,0,gy);
			// drawBG multiplies y by yScale, so subtracting 66/yScale puts the bottom panel 66
			// camera units above the band's lower edge.
			drawBG(pBot,0,gy+gh-66/yScale);
			// The menu draws into the open batch, so end must come after it.
			myWorld.getMenu().render(this,gy);
			batcher.end();
		}
			break;
		default: {
			batcher.begin();
			batcher.disableBlending();
			draw(bg, 0, 70);
			batcher.enableBlending();
			drawBG(pTop,0,gy);
			drawBG(pBot,0,gy+gh-66/yScale);
			// Hats are drawn grouped by vertical direction -1, 0, 1, so later groups paint over
			// earlier ones; each hat draws shadow, then the marble if it holds it, then itself, so
			// the hat covers the marble.
			for (int i = -1; i <= 1; i++) {
				for (int j = 0; j < 3; j++) {
					if (hats[j].getYDir() == i) {
						int xHat = (int) hats[j].getX();
						int yHat = (int) hats[j].getY();
						draw(hShad, xHat - 3, hats[j].getBaseY() - 53);
						if (marble.getHat() == j) {
							// The offsets sum to xHat + 44, e.g. a hat at x 100 puts the marble at
							// 144.
							draw(mrbl, xHat - 34 + 46 + 32,
									hats[j].getBaseY() - 72);
						}
						draw(hat, xHat, yHat);
					}
				}
			}
			drawBG(lvl, 82, gy+58);
			chNum = myWorld.getLevelStr();
			drawNum(chNum, 82 + 41, gy+58, true);
			// The bonus star and count show only while lives are below 3 and the bonus is
			// positive.
			if(myWorld.getLives()<3 && myWorld.getBonus()>0){
				drawBG(star,250,gy+58);
				chNum=myWorld.getBonusStr();
				drawNum(chNum,250+60,gy+58,true);
			}
			for (int i = 0; i < 3; i++) {
				if (i < myWorld.getLives())
					drawBG(life, i * 50 + 404, gy+55);
				else
					drawBG(lifeBg, i * 50 + 404, gy+55);
				if (myWorld.isLifeBlinking()
						&& (i + 1 == myWorld.getLives())) {
					// Blink phase toggles every 1500 ms of blink time; on odd phases the
					// lost-life slot is redrawn as empty.
					int n = myWorld.getBlinkTime() / 1500;
					if (n % 2 != 0)
						drawBG(lifeBg, i * 50 + 404, gy+55);
				}
			}
			// The level caption and number are centred by their combined width; for level 12 the
			// digits add 23 + 32 = 55 to the caption's width.
			if (myWorld.getGameState() == GameState.READY
					|| myWorld.getGameState() == GameState.SHOW_RESULT) {
				chNum = String.valueOf(myWorld.getNextLevel()).toCharArray();
				int x=level.getRegionWidth()+getWidth(chNum);
				x=( GameScreen.getGameWidth()-x)/2;
				draw(level, x, 210);
				drawNum(chNum, x+level.getRegionWidth(), 210, false);
				drawText("Tap to start", 176 + 32, 260 + 40);
			}
			if (myWorld.getGameState() == GameState.FIND_MARBLE) {
				drawText("Find the Marble!", 166, 280 + 40);
			}
			batcher.end();
		}
		}
	}
	
	/**
	 * Sums nWid over the digits, with the same '0' to '9' rule as drawNum.
	 */
	private int getWidth(char [] ch){
		int w=0,n;
		for (int i = 0; i < ch.length; i++) {
			n = ch[i] - '0';
			w+=nWid[n];
		}
		return w;
	}

	/**
	 * Frees the shared atlas and font, after which every region taken from the atlas is unusable.
	 */
	public static void dispose() {
		atlas.dispose();
		font.dispose();
	}

	public void disposeBatch() {
		batcher.dispose();
		shapeRenderer.dispose();
	}
	
	/**
	 * Nulling the texture is what makes the title scene stop drawing the title region.
	 */
	public static void disposeTitle(){
		bgTit.dispose();
		bgTit = null;
	}
}
