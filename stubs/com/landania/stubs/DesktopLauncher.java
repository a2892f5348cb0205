package com.landania.stubs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.landania.marblegaze.MGGame;
import com.landania.mshelpers.MGHandler;

/**
 * Stand-in for the phone: runs MGGame in a portrait window on libGDX's desktop backend. Its
 * MGHandler stands in for the phone's callbacks: there is no ad network, and share, rate and more
 * apps only print what was asked.
 */
public class DesktopLauncher implements MGHandler {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Marble Gaze");
		config.setWindowedMode(480, 720);
		new Lwjgl3Application(new MGGame(new DesktopLauncher()), config);
	}

	@Override
	public boolean isAdCached() {
		return false;
	}

	@Override
	public boolean isAdShowing() {
		return false;
	}

	@Override
	public void showAdWall() {
		System.out.println("Asked to show the ad wall; no ad network here");
	}

	@Override
	public void exitGame() {
		Gdx.app.exit();
	}

	@Override
	public boolean canShowAppRateMenu() {
		return true;
	}

	@Override
	public void rateApp() {
		System.out.println("Asked to rate the app");
	}

	@Override
	public void shareLink() {
		System.out.println("Asked to share the link");
	}

	@Override
	public void showApps() {
		System.out.println("Asked to show more apps");
	}
}
