package com.obnenix.brahmakumarisringtones.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RateMyApplication
{

	/**
	 * Opens the market details page for this package; throws if no app can handle the market
	 * scheme.
	 */
	public static void rateMyApplication(Context context)
	{
		String APP_PACKAGE_NAME =  context.getPackageName();
        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+APP_PACKAGE_NAME));
        context.startActivity(rateAppIntent);
	}
}
