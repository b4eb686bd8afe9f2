/*
 * Robolectric tests of the main screen, each run against a fresh MainActivity. click() taps a
 * button and returns the intent the shadow activity recorded as started, and each test asserts on
 * that intent's action, data, type or extras. install() registers fake apps that answer text/html
 * sends, which the feedback chooser draws on. count() tallies the ad SDK's log lines under the
 * "Ads" tag.
 */
package com.obnenix.brahmakumarisringtones.activitis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.obnenix.brahmakumarisringtones.R;
import com.obnenix.brahmakumarisringtones.utils.AppLinkConstants;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Replaced in setUp, so no test sees another test's activity.
	 */
	private MainActivity activity;

	@Before
	public void setUp() {
		// setup() runs create, start and resume, so views are inflated and ad loading has begun
		// before any test body runs.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * getNextStartedActivity consumes the recorded intent and returns null when nothing was
	 * started, so each click only sees its own start.
	 */
	private Intent click(int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Registers an installed app whose activity answers ACTION_SEND of text/html. */
	private void install(String packageName) {
		// The activity name is derived from the package, so com.example.notes gets
		// com.example.notes.Send, giving each fake app a distinct component and a label equal to
		// its package.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Send";
		info.nonLocalizedLabel = packageName;
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/html"), info);
	}

	/**
	 * Matches by prefix, so a message with trailing detail still counts.
	 */
	private static long count(String message) {
		return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith(message)).count();
	}

	@Test
	public void startsWithTenButtonsAndOpensRingTones() {
		// All ten ids must resolve to Button views; only the ring tone button's target is checked
		// here.
		int[] ids = { R.id.btnRingTone, R.id.btnRateUs, R.id.btnFeedback, R.id.btnShare, R.id.btnBksBestFriend,
				R.id.btnThoughtFortheDay, R.id.btnBksDict, R.id.btnBabaYaadHai, R.id.btnWallPaper, R.id.btnBkLogoGame };
		for (int id : ids) {
			assertTrue(activity.findViewById(id) instanceof Button);
		}
		assertEquals(RingTonesListActivity.class.getName(), click(R.id.btnRingTone).getComponent().getClassName());
	}

	@Test
	public void rateUsOpensMarketPage() {
		Intent intent = click(R.id.btnRateUs);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The market URI carries the package name literally.
		assertEquals(Uri.parse("market://details?id=com.obnenix.brahmakumarisringtones"), intent.getData());
	}

	@Test
	public void feedbackOffersEmailAndChosenApps() {
		// The assertions below expect the email intent to be pinned to com.android.email, with
		// gmail and twitter offered as extra choices in that order. com.example.notes is expected
		// not to appear.
		install("com.google.android.gm");
		install("com.twitter.android");
		install("com.android.email");
		install("com.example.notes");
		Intent chooser = click(R.id.btnFeedback);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Give feedback using..", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", email.getType());
		assertEquals("com.android.email", email.getPackage());
		String[] address = email.getStringArrayExtra(Intent.EXTRA_EMAIL);
		String subject = email.getStringExtra(Intent.EXTRA_SUBJECT);
		// Only the subject's prefix is fixed; the text after "ver.1.0-" is not asserted.
		assertTrue(subject.startsWith("Feedback on BK's RingTones - ver.1.0-"));
		Parcelable[] extras = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(2, extras.length);
		Intent gmail = (Intent) extras[0];
		assertEquals("com.google.android.gm", gmail.getComponent().getPackageName());
		// The gmail copy must carry the same recipients and subject as the main email intent.
		assertArrayEquals(address, gmail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(subject, gmail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("com.twitter.android", ((Intent) extras[1]).getComponent().getPackageName());
	}

	@Test
	public void shareOffersStoreLink() {
		Intent chooser = click(R.id.btnShare);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals("BK's RingTones", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The store link is the Play details URL followed by the package name.
		assertEquals("https://play.google.com/store/apps/details?id=com.obnenix.brahmakumarisringtones",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void appLinkButtonsOpenTheirLinksInOrder() {
		int[] ids = { R.id.btnBksBestFriend, R.id.btnThoughtFortheDay, R.id.btnBksDict, R.id.btnBabaYaadHai,
				R.id.btnWallPaper, R.id.btnBkLogoGame };
		for (int i = 0; i < ids.length; i++) {
			// Button i must open appLinks[i], so reordering either the ids or the array breaks
			// this test.
			assertEquals(Uri.parse(AppLinkConstants.appLinks[i]), click(ids[i]).getData());
		}
	}

	@Test
	public void appLinkWithNoHandlerDoesNothing() {
		// With activity checking on, starting an intent that no installed app resolves throws
		// ActivityNotFoundException. The null result and the unfinished activity show the click
		// handler absorbs that failure.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertNull(click(R.id.btnBksBestFriend));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void adsRequestBannerAndInterstitialAndSurviveFailedLoads() throws InterruptedException {
		AdView adView = activity.findViewById(R.id.adView);
		// Two ad requests are expected, matching the test name's banner and interstitial.
		assertTrue(adView.isLoading());
		assertEquals(2, count("Starting ad request."));
		// The SDK's threads post the timeout and the outcome to the main looper, whose clock the test moves.
		// Earlier tests' ads log here too, so wait on this banner; small steps stop short of its refresh.
		for (int i = 0; i < 600 && adView.isLoading(); i++) {
			// The real sleep gives the SDK threads time to post work, and idling then runs it; 600
			// rounds cap the wait at about 30 seconds of sleep.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertFalse(adView.isLoading());
		// The test passes as long as at least one load failed and the activity stayed open,
		// whichever ad it was.
		assertTrue(count("Failed to load ad") >= 1);
		assertFalse(activity.isFinishing());
	}
}
