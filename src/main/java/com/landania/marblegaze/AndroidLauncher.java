package com.landania.marblegaze;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.landania.mshelpers.MGHandler;
import com.landania.stubs.AdNetwork;

/**
 * The activity Android starts: runs MGGame on libGDX's Android backend and answers its MGHandler
 * callbacks, which come from the game's thread.
 */
public class AndroidLauncher extends AndroidApplication implements MGHandler {

	private final AdNetwork adNetwork = new AdNetwork(this);
	private MGGame game;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		game = new MGGame(this);
		initialize(game, new AndroidApplicationConfiguration());
	}

	@Override
	protected void onPause() {
		// The game is told of the pause before the backend's own onPause runs.
		game.onPause();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back never closes the activity by itself; the game decides, and
		// leaves through exitGame.
		game.onClickBack();
	}

	private Intent storeIntent(String query) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query));
	}

	private Intent ratePage() {
		return storeIntent("details?id=" + getPackageName());
	}

	@Override
	public boolean isAdCached() {
		return adNetwork.isCached();
	}

	@Override
	public boolean isAdShowing() {
		return adNetwork.isShowing();
	}

	@Override
	public void showAdWall() {
		runOnUiThread(adNetwork::show);
	}

	@Override
	public void exitGame() {
		finish();
	}

	@Override
	public boolean canShowAppRateMenu() {
		// True only if some installed activity can open the rate page, since starting an intent
		// that nothing resolves throws ActivityNotFoundException.
		return !getPackageManager().queryIntentActivities(ratePage(), 0).isEmpty();
	}

	@Override
	public void rateApp() {
		runOnUiThread(() -> startActivity(ratePage()));
	}

	@Override
	public void shareLink() {
		runOnUiThread(() -> new ShareLink(this).shareLink());
	}

	@Override
	public void showApps() {
		runOnUiThread(() -> startActivity(storeIntent("search?q=pub:Landania")));
	}
}
