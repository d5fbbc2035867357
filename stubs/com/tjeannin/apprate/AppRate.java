/*
 * Replacement for com.tjeannin.apprate.AppRate, which no registry reached here serves: only the
 * members that MainActivity calls, written from those calls.
 */
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

/**
 * Counts launches and, once enough launches and days have passed, asks the user to rate the app
 * until the user rates it or declines.
 */
public class AppRate implements DialogInterface.OnClickListener {

	private static final String PREFS = "apprate_prefs";
	private static final String LAUNCH_COUNT = "launch_count";
	private static final String FIRST_LAUNCH = "date_firstlaunch";
	private static final String DONT_SHOW = "dont_show_again";
	private static final long DAY_MS = 24L * 60 * 60 * 1000;

	private final Activity hostActivity;
	private final SharedPreferences preferences;
	private long minLaunchesUntilPrompt;
	private long minDaysUntilPrompt;

	public AppRate(Activity hostActivity) {
		this.hostActivity = hostActivity;
		preferences = hostActivity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
	}

	public AppRate setMinLaunchesUntilPrompt(long minLaunchesUntilPrompt) {
		this.minLaunchesUntilPrompt = minLaunchesUntilPrompt;
		return this;
	}

	public AppRate setMinDaysUntilPrompt(long minDaysUntilPrompt) {
		this.minDaysUntilPrompt = minDaysUntilPrompt;
		return this;
	}

	/** Counts this launch and shows the prompt when it is due. */
	public void init() {
		if (preferences.getBoolean(DONT_SHOW, false))
			return;
		long now = System.currentTimeMillis();
		long launches = preferences.getLong(LAUNCH_COUNT, 0) + 1;
		long firstLaunch = preferences.getLong(FIRST_LAUNCH, now);
		preferences.edit().putLong(LAUNCH_COUNT, launches).putLong(FIRST_LAUNCH, firstLaunch).apply();
		if (launches >= minLaunchesUntilPrompt && now - firstLaunch >= minDaysUntilPrompt * DAY_MS) {
			CharSequence appName = hostActivity.getApplicationInfo().loadLabel(hostActivity.getPackageManager());
			new AlertDialog.Builder(hostActivity)
					.setTitle("Rate " + appName)
					.setMessage("If you enjoy " + appName + ", please take a moment to rate it.")
					.setPositiveButton("Rate it", this)
					.setNeutralButton("Later", this)
					.setNegativeButton("No, thanks", this)
					.show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			try {
				hostActivity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + hostActivity.getPackageName())));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(hostActivity, "No store app is installed", Toast.LENGTH_LONG).show();
			}
		}
		// later asks again at a later launch; rate and no thanks end the asking
		if (which != DialogInterface.BUTTON_NEUTRAL)
			preferences.edit().putBoolean(DONT_SHOW, true).apply();
		dialog.dismiss();
	}
}
