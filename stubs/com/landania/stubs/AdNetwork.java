package com.landania.stubs;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the phone's ad network: an ad is cached as soon as it loads, which here is at once;
 * showing it opens a plain dialog, and closing that loads the next ad.
 */
public class AdNetwork {

	private final Activity activity;
	private volatile boolean cached;
	private volatile boolean showing;

	public AdNetwork(Activity activity) {
		this.activity = activity;
		cached = true;
	}

	public boolean isCached() {
		return cached;
	}

	public boolean isShowing() {
		return showing;
	}

	/** Call on the UI thread. */
	public void show() {
		if (!cached || showing)
			return;
		cached = false;
		showing = true;
		new AlertDialog.Builder(activity).setMessage("Ad").setCancelable(false)
				.setPositiveButton("Close", (dialog, which) -> {
					showing = false;
					cached = true;
				}).show();
	}
}
