/*
 * Tracks which hat slot holds the marble, a pending slot set while a swap is running, and whether
 * the marble is shown; update commits the pending slot, and reset cancels it by copying the
 * current one.
 */
package com.landania.marblegaze;

public class Marble
{

	private int curHat;
	private float yPos;
	private int nextHat;
	private boolean visible;

	public Marble(float yPos)
	{
		this.yPos = yPos;
		visible = false;
		curHat = 0;
		nextHat = 0;
	}

	public void setPos(int pos)
	{
		curHat = pos;
	}

	public void setNextHat(int pos)
	{
		nextHat = pos;
	}

	public void reset()
	{
		nextHat = curHat;
	}

	public int getHat()
	{
		return curHat;
	}

	public int getNextHat()
	{
		return nextHat;
	}

	public float getY()
	{
		return yPos;
	}

	public void update()
	{
		curHat = nextHat;
	}

	public void setVisible(boolean v)
	{
		visible = v;
	}

	public boolean isVisible()
	{
		return visible;
	}

}
