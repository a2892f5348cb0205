/*
 * Holds one hat's home slot position, its current position while moving, and how far it is lifted
 * open. Juggler sets a direction for each swap and calls update with the shared offset. reset
 * returns the hat to its home slot, so after every swap the hats stand in place again and only the
 * marble's slot changes.
 */
package com.landania.marblegaze;

import com.badlogic.gdx.math.Vector2;

public class Hat
{

	public static final int WIDTH = 157;
	public static final int HEIGHT = 113;

	private Vector2 position;
	private int xDir;
	private int yDir;
	private float hatOpenY;
	private Vector2 curPos;

	public Hat(float x, float y)
	{
		position = new Vector2(x, y);
		curPos = new Vector2(x, y);
		hatOpenY = 0;
	}

	public void setDirection(int xDir, int yDir)
	{
		this.xDir = xDir;
		this.yDir = yDir;
		hatOpenY = 0;
	}

	public float getX()
	{
		return curPos.x;
	}

	public float getY()
	{
		// Raises the returned top by the opening lift; getBaseY ignores the lift.
		return curPos.y - hatOpenY;
	}

	public int getBaseY()
	{
		return (int)curPos.y + HEIGHT;
	}

	public int getXDir()
	{
		return xDir;
	}

	public int getYDir()
	{
		return yDir;
	}

	public void reset()
	{
		curPos.set(position);
		xDir = 0;
		yDir = 0;
		hatOpenY = 0;
	}

	public void update(Vector2 dist)
	{
		// A direction of ±1 or ±2 scales the offset, so a hat crossing two slots covers twice the
		// distance in the same time.
		curPos.set(position.x + dist.x * xDir, position.y + dist.y * yDir);
	}

	public void updateOpen(float openY)
	{
		hatOpenY = openY;
		if (hatOpenY > HEIGHT)
			hatOpenY = HEIGHT;
	}

	public void updateClose(float closeY)
	{
		hatOpenY = closeY;
		if (hatOpenY < 0)
			hatOpenY = 0;
	}

}
