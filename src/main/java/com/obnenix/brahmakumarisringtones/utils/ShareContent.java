/*
 * Builds a plain-text share intent with the app name as subject and a store link for the running
 * package. It then hands the intent to the system chooser so the user picks the receiving app.
 */
package com.obnenix.brahmakumarisringtones.utils;

import android.content.Context;
import android.content.Intent;

import com.obnenix.brahmakumarisringtones.R;

public class ShareContent
{

	/**
	 * Opens a chooser to share this package's store page as plain text.
	 */
	public static void shareContent(Context context)
	{
		String APP_PACKAGE_NAME = context.getPackageName();
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + APP_PACKAGE_NAME);
		context.startActivity(Intent.createChooser(shareIntent, "Share using.."));
	}
}
