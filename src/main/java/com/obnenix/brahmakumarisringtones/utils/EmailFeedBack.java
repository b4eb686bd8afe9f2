/*
 * Opens a chooser for sending feedback. The subject joins the version string with the device
 * manufacturer, model and SDK level. Activities that answer a text/html send are collected. One
 * whose package name contains "android.email" becomes the target of the base email intent. Those
 * whose package name contains one of four other fragments are each wrapped as an explicit
 * LabeledIntent and added to the chooser as extra entries.
 */
package com.obnenix.brahmakumarisringtones.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.obnenix.brahmakumarisringtones.R;

import java.util.ArrayList;
import java.util.List;

public class EmailFeedBack 
{
	/**
	 * Recipient list, placed in EXTRA_EMAIL of both the base intent and the intent for packages
	 * containing "android.gm".
	 */
	static String[] emailIds={"feedback@support.example"};

	public static void emailFeedBack(Context context)
	{
		// For example, "Feedback on BK's RingTones - ver.<version>-<manufacturer>-<model>-<sdk>".
		String subject = "Feedback on BK's RingTones" + " - ver." + context.getResources().getString(R.string.version_name) + "-"+Build.MANUFACTURER+"-"+Build.MODEL+"-"+Build.VERSION.SDK_INT;

		Intent emailIntent = new Intent();
		emailIntent.setAction(Intent.ACTION_SEND);

		emailIntent.putExtra(Intent.EXTRA_EMAIL, emailIds);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

		emailIntent.setType("message/rfc822");

		PackageManager pm = context.getPackageManager();
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/html");

		Intent openInChooser = Intent.createChooser(emailIntent, "Give feedback using..");

		// The query runs on the text/html intent rather than on emailIntent, so candidates are the
		// activities that answer that type.
		List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
		List<LabeledIntent> intentList = new ArrayList<>();
		for (int i = 0; i < resInfo.size(); i++) {
			// Repackage each matching app as a LabeledIntent for the chooser
			ResolveInfo ri = resInfo.get(i);
			String packageName = ri.activityInfo.packageName;
			// These are substring tests on the package name; the if-else chain means only the
			// first matching fragment applies to a package.
			if(packageName.contains("android.email")) {
				emailIntent.setPackage(packageName);
			} else if(packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("mms") || packageName.contains("android.gm")) {
				Intent intent = new Intent();
				// An explicit component makes each chooser entry launch exactly the resolved
				// activity.
				intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				if(packageName.contains("twitter")) {
					intent.putExtra(Intent.EXTRA_TEXT, "");
				} else if(packageName.contains("facebook")) {
					intent.putExtra(Intent.EXTRA_TEXT, "");
				} else if(packageName.contains("mms")) {
					intent.putExtra(Intent.EXTRA_TEXT, "");
				} else if(packageName.contains("android.gm")) {
					// This branch replaces the text/plain type set above with message/rfc822 and
					// adds recipients and the subject.
					intent.putExtra(Intent.EXTRA_EMAIL, emailIds);
					intent.putExtra(Intent.EXTRA_SUBJECT, subject);
					intent.setType("message/rfc822");
				}

				// Label and icon come from the resolve info, so each entry appears under the app's
				// own name and icon.
				intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
			}
		}
		LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);

		// These entries are offered in addition to the apps that match emailIntent's
		// message/rfc822 type.
		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
		context.startActivity(openInChooser);

	}
}
