/*
 * Robolectric tests of the ring tone list, its player footer, the options popup and the set-as
 * flow. setUp registers MediaStoreProvider for MediaStore.AUTHORITY before building the activity,
 * so media rows written by the set-as flow land in its SQLite table. tap() gives the tone's raw
 * resource a fake length of DURATION and clicks its row; idle() moves the main looper clock, which
 * advances playback and any posted progress updates. Tests read the activity's mediaPlayer field
 * directly and most start with tap(TONE), since the footer and options only matter once a tone is
 * chosen.
 */
package com.obnenix.brahmakumarisringtones.activitis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.obnenix.brahmakumarisringtones.R;
import com.obnenix.brahmakumarisringtones.utils.BksRingTonesConstants;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RingTonesListActivityTest {
	/**
	 * Fake length in milliseconds that the player reports for any tapped tone; the lengths shown
	 * in the list, such as 00:35, come from the activity, not from this value.
	 */
	private static final int DURATION = 5000;
	/**
	 * Row index 3, whose title the assertions expect to be "Anand Pradata".
	 */
	private static final int TONE = 3;
	private RingTonesListActivity activity;

	@Before
	public void setUp() {
		// Registered before the activity is built, so every resolver call under
		// MediaStore.AUTHORITY goes to the provider's table.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		activity = Robolectric.buildActivity(RingTonesListActivity.class).setup().get();
	}

	/** Registers the tone's media with the host and taps its row. */
	private void tap(int position) {
		// The row position indexes the raw-file array directly, so list order and array order must
		// agree.
		int raw = BksRingTonesConstants.bksRingTonesRawFilesArray[position];
		// The URI must equal the data source the activity sets; otherwise the shadow player has no
		// media info for it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + raw),
				new ShadowMediaPlayer.MediaInfo(DURATION, 0));
		ListView list = activity.findViewById(R.id.listViewRingTones);
		// Position and id are both the row index.
		list.performItemClick(list, position, position);
	}

	private void idle(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private int stateIcon() {
		// Reports which drawable resource the state button's background was created from, telling
		// the play icon from the pause icon.
		return shadowOf(((ImageView) activity.findViewById(R.id.btnSongState)).getBackground()).getCreatedFromResId();
	}

	private SeekBar seekBar() {
		return activity.findViewById(R.id.seekbarSong);
	}

	@Test
	public void listShowsTitlesLengthsFontAndEndMarkerUnderLastRowOnly() {
		ListView list = activity.findViewById(R.id.listViewRingTones);
		ListAdapter adapter = list.getAdapter();
		assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoading());
		// 85 rows, so the last one is index 84.
		assertEquals(85, adapter.getCount());
		View last = adapter.getView(84, null, list);
		assertEquals("Baba Bula Rahe Hai", ((TextView) last.findViewById(R.id.txtRingTonesListItems)).getText().toString());
		assertEquals("00:35", ((TextView) last.findViewById(R.id.txtSongLength)).getText().toString());
		assertEquals(View.VISIBLE, last.findViewById(R.id.endTextView).getVisibility());
		// Passing the last row as convertView for row 0 reuses it. The end marker must then turn
		// GONE, so the adapter resets the marker on recycled views.
		TextView title = adapter.getView(0, last, list).findViewById(R.id.txtRingTonesListItems);
		assertEquals("Aaj Ka Yuvak Kal Ka Devta", title.getText().toString());
		assertEquals(View.GONE, last.findViewById(R.id.endTextView).getVisibility());
		assertEquals("fonts/Trebuchet.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
	}

	@Test
	public void tappingToneShowsFooterAndPlaysWithProgress() {
		tap(TONE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rLfooter).getVisibility());
		assertEquals("Anand Pradata", ((TextView) activity.findViewById(R.id.txtSongState)).getText().toString());
		assertEquals(R.drawable.pause_ring_tone, stateIcon());
		assertEquals(DURATION, seekBar().getMax());
		// After 2100 ms the seek bar must have followed the player to at least 2000 and sit within
		// 50 ms of its position.
		idle(2100);
		assertTrue(activity.mediaPlayer.isPlaying());
		assertTrue(seekBar().getProgress() >= 2000);
		assertEquals(activity.mediaPlayer.getCurrentPosition(), seekBar().getProgress(), 50);
	}

	@Test
	public void chorusTitlePlaysChorusTone() {
		// Row 49's title carries "(Chorus)", and the player must load merababaaagayachorus.
		tap(49);
		assertEquals("Mera Baba Aagaya(Chorus)", ((TextView) activity.findViewById(R.id.txtSongState)).getText().toString());
		assertEquals(DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + R.raw.merababaaagayachorus),
				shadowOf(activity.mediaPlayer).getDataSource());
	}

	@Test
	public void stateButtonPausesResumesAndReplaysAfterCompletion() {
		tap(TONE);
		idle(1000);
		// While playing, the first click pauses and shows the play icon.
		activity.findViewById(R.id.btnSongState).performClick();
		assertEquals(R.drawable.play_ring_tone, stateIcon());
		int paused = activity.mediaPlayer.getCurrentPosition();
		// Time passes while paused, but the position must not move.
		idle(1000);
		assertFalse(activity.mediaPlayer.isPlaying());
		activity.findViewById(R.id.btnSongState).performClick();
		assertEquals(R.drawable.pause_ring_tone, stateIcon());
		idle(500);
		// Exactly paused + 500, because the second click resumed from the paused position.
		assertEquals(paused + 500, activity.mediaPlayer.getCurrentPosition());
		// Idling a full DURATION runs past the end; completion must restore the play icon.
		idle(DURATION);
		assertEquals(R.drawable.play_ring_tone, stateIcon());
		// After completion, a click restarts playback from the start rather than the end, so the
		// position is under 50.
		activity.findViewById(R.id.btnSongState).performClick();
		assertEquals(R.drawable.pause_ring_tone, stateIcon());
		assertTrue(activity.mediaPlayer.isPlaying());
		assertTrue(activity.mediaPlayer.getCurrentPosition() < 50);
	}

	@Test
	public void seekBarSeeksOnUserDragOnly() {
		tap(TONE);
		// A change flagged fromUser=true seeks the player to 3000; idle(0) runs posted tasks
		// without moving the clock.
		shadowOf(seekBar()).getOnSeekBarChangeListener().onProgressChanged(seekBar(), 3000, true);
		idle(0);
		assertEquals(3000, activity.mediaPlayer.getCurrentPosition());
		// setProgress reports fromUser=false, which must not seek, so the position stays 3000.
		seekBar().setProgress(1000);
		idle(0);
		assertEquals(3000, activity.mediaPlayer.getCurrentPosition());
	}

	@Test
	public void optionsButtonOpensAndClosesPopup() {
		tap(TONE);
		ImageView options = activity.findViewById(R.id.btnSetOptions);
		options.performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.popupView).getVisibility());
		// While the popup is open the list is disabled, the options button shows the close icon
		// and songRL takes the transparent color; a second click reverses all of this.
		assertFalse(activity.findViewById(R.id.listViewRingTones).isEnabled());
		assertEquals(R.drawable.close, shadowOf(options.getDrawable()).getCreatedFromResId());
		assertEquals(activity.getResources().getColor(R.color.TransparentColor),
				((ColorDrawable) activity.findViewById(R.id.songRL).getBackground()).getColor());
		options.performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.popupView).getVisibility());
		assertTrue(activity.findViewById(R.id.listViewRingTones).isEnabled());
		assertEquals(R.drawable.set_options, shadowOf(options.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void rowsSetToneAsRingtoneAlarmAndNotification() throws Exception {
		// Parallel arrays: index i pairs a popup row with its dialog label, the file name written,
		// the MediaStore flag and the system setting key.
		int[] rows = { R.id.liner1, R.id.liner2, R.id.liner3 };
		String[] types = { "Ringtone", "Alarm", "Notification" };
		String[] files = { "myringtone.mp3", "myAlarm.mp3", "myNotification.mp3" };
		String[] flags = { MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_NOTIFICATION };
		String[] settings = { Settings.System.RINGTONE, Settings.System.ALARM_ALERT, Settings.System.NOTIFICATION_SOUND };
		byte[] raw;
		// The tone's raw bytes, for comparison with the copied file.
		try (InputStream in = activity.getResources().openRawResource(BksRingTonesConstants.bksRingTonesRawFilesArray[TONE])) {
			raw = in.readAllBytes();
		}
		ContentResolver resolver = activity.getContentResolver();
		tap(TONE);
		for (int i = 0; i < 3; i++) {
			// Each round opens the popup again before clicking the next row.
			activity.findViewById(R.id.btnSetOptions).performClick();
			activity.findViewById(rows[i]).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Set \"Anand Pradata\" as " + types[i], shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Lets work posted by the confirm button run before the file and rows are checked.
			idle(100);
			File file = new File(Environment.getExternalStorageDirectory(), "myRingtoneFolder/Audio/" + files[i]);
			assertArrayEquals(raw, Files.readAllBytes(file.toPath()));
			// Finds the inserted row by file path with this round's flag set to 1.
			try (Cursor row = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "_id", "title", "artist" },
					"_data=? AND " + flags[i] + "=1", new String[] { file.getAbsolutePath() }, null)) {
				assertTrue(row.moveToFirst());
				assertEquals("Anand Pradata", row.getString(1));
				assertEquals("BK's RingTones", row.getString(2));
				// The setting must hold the path's content URI plus "/" and the row id; row id 1
				// gives ".../1".
				assertEquals(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()) + "/" + row.getLong(0),
						Settings.System.getString(resolver, settings[i]));
			}
			assertEquals("Anand Pradata set as " + types[i], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void cancelChangesNothing() {
		tap(TONE);
		activity.findViewById(R.id.btnSetOptions).performClick();
		activity.findViewById(R.id.liner1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Cancel must leave no copied file and no ringtone setting.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "myRingtoneFolder/Audio/myringtone.mp3").exists());
		assertNull(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
	}

	@Test
	public void upAndBackReleasePlayerAndLeave() {
		tap(TONE);
		// android.R.id.home is the Up button; it must finish the activity and release the player,
		// leaving the shadow in END.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
		// A fresh activity repeats the check for the Back key.
		activity = Robolectric.buildActivity(RingTonesListActivity.class).setup().get();
		tap(TONE);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
	}
}
