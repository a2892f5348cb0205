package com.landania.marblegaze;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;

/**
 * Passes touches to the screen in screen pixels. Escape is the desktop's Back; the phone's Back
 * reaches the game through the launcher's onBackPressed.
 */
public class InputHandler extends InputAdapter {

	private GameScreen screen;

	public InputHandler(GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		screen.onClick(screenX, screenY);
		// Every touch counts as handled, even one that hits no button.
		return true;
	}

	@Override
	public boolean keyDown(int keycode) {
		// Other keys return false so libGDX treats them as unhandled.
		if (keycode != Keys.ESCAPE)
			return false;
		screen.getWorld().onClickBack();
		return true;
	}
}
