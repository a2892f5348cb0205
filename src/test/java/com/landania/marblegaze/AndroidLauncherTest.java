/*
 * Robolectric tests of the launcher's MGHandler callbacks, run on an activity that is built but
 * never created. install makes the package manager resolve an intent to a made-up app, and started
 * pops the next activity the launcher asked to start, or null when none is left. The tests cover
 * the share chooser, the store pages, exit and the ad wall dialog.
 */
package com.landania.marblegaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest
{

	private AndroidLauncher launcher;

	@Before
	public void attach()
	{
		// onCreate needs the phone's OpenGL ES, which Robolectric lacks.
		launcher = Robolectric.buildActivity(AndroidLauncher.class).get();
	}

	private void install(Intent intent, String packageName)
	{
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		// Each call adds one more match for the same intent, so repeated installs build a list of
		// apps.
		shadowOf(launcher.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	private Intent started()
	{
		return shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	public void sharesThroughOneChooserOfTheKnownAppsInstalled()
	{
		// Of three apps answering a text send, only two make it into the chooser: Twitter as its
		// main intent and WhatsApp as the one extra, while the notes app is left out.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		install(send, "com.example.notes");
		install(send, "com.whatsapp");
		install(send, "com.twitter.android");
		launcher.shareLink();
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.twitter.android", first.getPackage());
		assertEquals("Play Marble Gaze!", first.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(first.hasExtra(Intent.EXTRA_TEXT));
		Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(1, others.length);
		assertEquals("com.whatsapp", ((Intent) others[0]).getPackage());
		// The chooser is the only activity started.
		assertNull(started());
	}

	@Test
	public void sharesNothingWithoutAKnownApp()
	{
		install(new Intent(Intent.ACTION_SEND).setType("text/plain"), "com.example.notes");
		launcher.shareLink();
		assertNull(started());
	}

	@Test
	public void storePagesAndExit()
	{
		Uri page = Uri.parse("market://details?id=com.landania.marblegaze");
		// Nothing can open the store page before install, so Rate is hidden.
		assertFalse(launcher.canShowAppRateMenu());
		install(new Intent(Intent.ACTION_VIEW, page), "com.example.store");
		assertTrue(launcher.canShowAppRateMenu());
		launcher.rateApp();
		assertEquals(page, started().getData());
		launcher.showApps();
		assertEquals("market://search?q=pub:Landania", started().getDataString());
		launcher.exitGame();
		// finish marks the activity as finishing.
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void adWallShowsUntilClosed()
	{
		// The stub has an ad cached from construction.
		assertTrue(launcher.isAdCached());
		launcher.showAdWall();
		assertTrue(launcher.isAdShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The Close button's listener is delivered through the main looper, so the looper is idled
		// before the flags are read; closing also caches the next ad.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(launcher.isAdShowing());
		assertTrue(launcher.isAdCached());
	}

}
