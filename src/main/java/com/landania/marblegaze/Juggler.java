/*
 * Animates three hats and a hidden marble. init starts a round of level + 2 swaps, each moving two
 * random hats past each other along an arc, and the marble's slot is updated as each swap ends.
 * The hats return to their home slots after every swap, so the slot index identifies a hat and the
 * marble's current slot is the answer. GameWorld calls update with its state each frame and polls
 * isHatOpened, isHatClosed and isJuggling; opening and closing end with a 2000 ms hold before
 * those flags report done.
 */
package com.landania.marblegaze;

import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class Juggler
{

	private Hat[] hats;
	private float[] hatPosX;
	private float hatPosY;
	private Marble marble;
	private int selectedHat;
	private Vector2 velocity;
	private Vector2 posOffset;
	private final int INIT_VELOCITY = 200;
	private float hatDistX;
	private float yPos;
	private final float maxDistY = 20f;
	private float hatOpenSpeed;
	private int moves;
	/**
	 * Lift of the wrongly picked hat and of the hat holding the marble, from 0 (closed) to
	 * Hat.HEIGHT (open).
	 */
	private float wrongHatPosY;
	private float rightHatPosY;
	/**
	 * Set when a hat finishes opening or closing; isPaused clears it after 2000 ms.
	 */
	private boolean pause;
	private float pauseTime;
	private Random random;
	
	public Juggler()
	{
		float xOffset = 60f;

		// width of each hat slot and the margin centring a hat inside it
		float hatX = (GameScreen.getActiveWidth() - (xOffset * 2f)) / 3f;
		float hatOffset = (hatX - Hat.WIDTH) / 2f;

		hats  = new Hat[3];
		hatPosX = new float[3];
		hatPosY = 490;

		for (int i = 0; i < 3; i++)
		{
			// Slot i starts at the left margin plus i slot widths and is centred, so hatDistX
			// below equals one slot width.
			hatPosX[i] = i * hatX + xOffset + hatOffset;
			hats[i] = new Hat(hatPosX[i], hatPosY);
		}

		hatDistX = hatPosX[1] - hatPosX[0];

		marble = new Marble(hatPosY);

		velocity = new Vector2(INIT_VELOCITY, 0f);
		posOffset = new Vector2(0, 0);
		hatOpenSpeed = 50f;
		pauseTime = 0;
		random = new Random(System.currentTimeMillis());
		// nextInt can be negative, so the abs of the remainder keeps the start slot within 0..2.
		marble.setPos(Math.abs(random.nextInt() % 3));
		marble.setNextHat(marble.getHat());
		marble.setVisible(true);
		selectedHat = marble.getHat();
		rightHatPosY = 0;
		pause = false;
	}

	public void init(int level)
	{
		// Level 1 gives 3 swaps.
		moves = level + 2;
		pause = false;
		pauseTime = 0;
		for (int i = 0; i < 3; i++)
			hats[i].reset();
		rightHatPosY = 0;
		wrongHatPosY = 0;
		// setSpeed takes level - 1, so level 1 runs at the base velocity of 200.
		setSpeed(level - 1);	
		// Drops any pending target left from an earlier round before juggle picks the first pair.
		marble.reset();
		marble.setVisible(false);
		selectedHat = marble.getHat();
		juggle();
	}

	/**
	 * Adds speed band by band: each level step up to 4 adds 25, up to 9 adds 20, up to 21 adds 15,
	 * up to 36 adds 10, and up to 50 adds 5. Example: 5 gives 4*25 + 1*20 = 120, so velocity is
	 * 320. Past 50 the loop ends without a break at 600, which caps velocity at 800.
	 */
	private void setSpeed(int level)
	{
		// speed variants / levels
		int[] lvl = new int[] { 4, 9, 21, 36, 50 };
		int[] spd = new int[] { 25, 20, 15, 10, 5 };

		int speed = 0;
		int pl = 0; // prev level
		for (int i = 0; i < lvl.length; i++)
		{
			if (level <= lvl[i])
			{
				speed += (level - pl) * spd[i];
				break;
			}
			else
			{
				speed += (lvl[i] - pl) * spd[i];
				pl = lvl[i];
			}
		}

		velocity.set(speed + INIT_VELOCITY, 0f);
	}

	private void juggle()
	{
		posOffset.set(0, 0);
		for (int i = 0; i < 3; i++)
			hats[i].reset();

		// Picks two distinct slots; xDir is their signed gap (±1 or ±2), and the two hats get
		// opposite directions so that they trade places, one arcing up and one down.
		int h1 = Math.abs(random.nextInt() % 3);
		int h2;
		do
		{
			h2 = Math.abs(random.nextInt() % 3);
		}
		while (h1 == h2);
		int xDir = h2 - h1;
		int yDir;
		if (random.nextInt() % 2 == 0)
			yDir = 1;
		else
			yDir = -1;
		hats[h1].setDirection(xDir, yDir);
		hats[h2].setDirection(-xDir, -yDir);

		// If the marble is under one of the moving hats, its next slot is the other one; when its
		// hat is not moving, nextHat stays as it is.
		if (marble.getHat() == h1)
			marble.setNextHat(h2);
		else
			if (marble.getHat() == h2)
				marble.setNextHat(h1);
	}

	private void updateJuggle(float delta)
	{
		// x advances at velocity per second, and the swap is done when x reaches one slot width.
		posOffset.mulAdd(velocity, delta);
		if (posOffset.x >= hatDistX)
		{
			posOffset.x = hatDistX;
			moves--;
			// Commits the marble's slot for the finished swap before juggle picks the next pair.
			marble.update();
			if (moves > 0)
				juggle();
			else
				posOffset.set(0, 0);
		}
		// Arc height: y rises linearly to maxDistY at the halfway point and falls back to 0 at the
		// end. Example: at 3/4 of hatDistX, yPos is 30, so y = 20 - 10 = 10.
		yPos = maxDistY * 2f * (posOffset.x / hatDistX);
		if (yPos > maxDistY)
			posOffset.y = maxDistY - (yPos - maxDistY);
		else
			posOffset.y = yPos;
		for (int i = 0; i < 3; i++)
			hats[i].update(posOffset);
	}
	
	private void openWrongHat(float delta)
	{
		if (wrongHatPosY < Hat.HEIGHT && !pause)
		{
			wrongHatPosY += hatOpenSpeed * delta;
			// Adds a quarter of the current lift each frame, so the hat speeds up as it opens.
			wrongHatPosY += wrongHatPosY * .25;
			if (wrongHatPosY >= Hat.HEIGHT)
			{
				wrongHatPosY = Hat.HEIGHT;
				pause = true;
				pauseTime = 0;
			}
			hats[selectedHat].updateOpen(wrongHatPosY);
		}
	}
	
	private void openRightHat(float delta)
	{
		if (rightHatPosY < Hat.HEIGHT && !pause)
		{
			rightHatPosY += hatOpenSpeed * delta;
			rightHatPosY += rightHatPosY * .25;
			if (rightHatPosY >= Hat.HEIGHT)
			{
				rightHatPosY = Hat.HEIGHT;
				pause = true;
				pauseTime = 0;
			}
			hats[marble.getHat()].updateOpen(rightHatPosY);
		}
	}

	private void updateOpenHat(float delta)
	{
		// A wrong pick opens the picked hat first, holds, and then opens the marble's hat; a right
		// pick, or SHOW_MARBLE, opens only the marble's hat.
		if (selectedHat != marble.getHat() && !(wrongHatPosY >= Hat.HEIGHT))
			openWrongHat(delta);
		else
			openRightHat(delta);
	}

	private void updateCloseHat(float delta)
	{
		if (rightHatPosY > 0)
		{
			rightHatPosY -= (hatOpenSpeed * delta) * 2f;
			// Removes half of the remaining lift each frame, so closing slows as the hat nears 0.
			rightHatPosY -= rightHatPosY * .5;
			if (rightHatPosY <= 0)
			{
				rightHatPosY = 0;
				pause = true;
				pauseTime = 0;
			}
			// The wrong hat copies the right hat's lift so that both close together.
			if (selectedHat != marble.getHat())
				wrongHatPosY = rightHatPosY;
		}
		if (selectedHat != marble.getHat())
			hats[selectedHat].updateClose(wrongHatPosY);
		hats[marble.getHat()].updateClose(rightHatPosY);
	}

	public boolean isHatOpened()
	{
		// Both checks require the 2000 ms hold after a hat settles to have finished.
		return rightHatPosY >= Hat.HEIGHT && !pause;
	}

	public boolean isHatClosed()
	{
		return rightHatPosY <= 0 && !pause;
	}

	private boolean isPaused(float delta)
	{
		if (pause)
		{
			pauseTime += delta * 1000f;
			if (pauseTime >= 2000)
			{
				pause = false;
				pauseTime = 0;
			}
		}
		return pause;
	}
	
	public void update(GameWorld.GameState state, float delta)
	{
		switch (state)
		{
			case SHOW_MARBLE:
			case OPEN_HAT:
				if (!isPaused(delta))
					updateOpenHat(delta);
				break;

			case HIDE_MARBLE:
			case CLOSE_HAT:
				if (!isPaused(delta))
					updateCloseHat(delta);
				break;

			case JUGGLE:
				updateJuggle(delta);
				break;
				
			default:
				break;
		}
	}

	public boolean selectHat(int clickX, int clickY)
	{
		if (clickY >= hatPosY && clickY <= hatPosY + Hat.HEIGHT)
		{
			for (int i = 0; i < 3; i++)
			{
				if (clickX >= hatPosX[i] && clickX <= hatPosX[i] + Hat.WIDTH)
				{
					selectedHat = i;
					rightHatPosY = 0;
					wrongHatPosY = 0;
					marble.setVisible(true);
					return true;
				}
			}
		}
		return false;
	}

	public boolean isJuggling()
	{
		return moves > 0;
	}

	public Hat[] getHats()
	{
		return hats;
	}

	public Marble getMarble()
	{
		return marble;
	}

	public int getSelectedHat()
	{
		return selectedHat;
	}

	public boolean isCorrect()
	{
		return (selectedHat == marble.getHat());
	}

}
