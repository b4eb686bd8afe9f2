/*
 * Lists the ringtones and plays a tapped one with a seek bar and a play/pause button. It can also
 * save the current selection as the device ringtone, alarm or notification sound. A list tap
 * stores the raw resource id and title in selectedSong and selectedSongName, restarts playback
 * through playAudio and marks the state as playing. The play button then moves
 * mediaPlayerStateEnum between playing, paused and complete, and updatePlayerState redraws the
 * button icon from that state. The options button toggles a popup whose three rows each ask for
 * confirmation before setSelectedSongAsRingtone copies the resource to external storage and
 * registers it with MediaStore and the system settings. A Handler-driven task keeps the seek bar
 * in step with playback until killMediaPlayer removes it and releases the player.
 */
package com.obnenix.brahmakumarisringtones.activitis;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obnenix.brahmakumarisringtones.R;
import com.obnenix.brahmakumarisringtones.adapters.RingTonesListAdapter;
import com.obnenix.brahmakumarisringtones.utils.BksRingTonesConstants;
import com.obnenix.brahmakumarisringtones.utils.MediaPlayerStateEnum;
import com.obnenix.brahmakumarisringtones.utils.OptionsStateEnum;
import com.obnenix.brahmakumarisringtones.utils.SetupTypeEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RingTonesListActivity extends ActionBarActivity implements
		View.OnClickListener {
	/**
	 * Raw resource id of the tapped tone, reused when replaying after completion and when building
	 * the android.resource URI for copying.
	 */
	int selectedSong;
	String selectedSongName;
	/**
	 * True while the options popup is open; onClick uses it to decide whether the options button
	 * opens or closes the popup.
	 */
	boolean isPopup;
	MediaPlayerStateEnum mediaPlayerStateEnum;

	ListView listViewRingTones;
	ImageView btnSetOptions;
	RelativeLayout popupView;
	/**
	 * Position in milliseconds saved on pause and sought back to on resume.
	 */
	int playbackPosition = 0;
	/**
	 * Current player; replaced on each list tap after the old one is released, and null until the
	 * first tap.
	 */
	MediaPlayer mediaPlayer;
	RelativeLayout rLayoutSeek;
	OptionsStateEnum optionsStateEnum;

	RelativeLayout optionsMenuRL, rLfooter, songRL;
	ImageView btnSongState;
	TextView txtSongState;
	private SeekBar seekbarAudio;
	int timeElapsed = 0;
	String rawFileName;
	/**
	 * Created in initViews on the UI thread, so the progress task it posts runs on that thread and
	 * may update the seek bar.
	 */
	Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ring_tones);
		initAds();
		setupActionbar();
		initViews();
	}

	private void initAds() {
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(
						"2459D79D5497E6793D1CC3319AFF846E")
				.build();
		adView.loadAd(adRequest);
	}

	private void initViews() {

		mHandler = new Handler();

		rLayoutSeek = (RelativeLayout) findViewById(R.id.rLayoutSeek);
		popupView = (RelativeLayout) findViewById(R.id.popupView);

		seekbarAudio = (SeekBar) findViewById(R.id.seekbarSong);

		btnSetOptions = (ImageView) findViewById(R.id.btnSetOptions);
		btnSongState = (ImageView) findViewById(R.id.btnSongState);
		txtSongState = (TextView) findViewById(R.id.txtSongState);
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				getString(R.string.lato_regular_font));
		txtSongState.setTypeface(typeface);
		rLfooter = (RelativeLayout) findViewById(R.id.rLfooter);
		songRL = (RelativeLayout) findViewById(R.id.songRL);
		btnSetOptions.setOnClickListener(this);
		btnSongState.setOnClickListener(this);

		optionsMenuRL = (RelativeLayout) findViewById(R.id.optionsMenuRL);
		listViewRingTones = (ListView) findViewById(R.id.listViewRingTones);

		RingTonesListAdapter adapter = new RingTonesListAdapter(this,
				BksRingTonesConstants.bksRingTonesArray,
				BksRingTonesConstants.songLengthArray);
		listViewRingTones.setAdapter(adapter);
		listViewRingTones.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The tapped position indexes parallel arrays: bksRingTonesRawFilesArray gives the
				// resource to play and bksRingTonesArray the title, the same array handed to the
				// adapter. They must stay the same length and order.
				selectedSong = BksRingTonesConstants.bksRingTonesRawFilesArray[position];
				selectedSongName = BksRingTonesConstants.bksRingTonesArray[position];
				playAudio(selectedSong);

				// The seek bar's max is the duration in milliseconds, set in playAudio, so a
				// dragged progress value is a millisecond position. On a 30000 ms tone, dragging
				// to the middle gives progress 15000 and seekTo(15000). Progress set by the update
				// task arrives with fromUser false and is ignored.
				seekbarAudio
						.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {
							}

							@Override
							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {
								if (fromUser) {
									mediaPlayer.seekTo(progress);
								}
							}
						});
				rLfooter.setVisibility(View.VISIBLE);
				txtSongState.setText(selectedSongName);
				mediaPlayerStateEnum = MediaPlayerStateEnum.STATE_PLAYING;
				updatePlayerState();

			}
		});

	}

	/**
	 * Releases any previous player and stops its progress task first, then creates and starts a
	 * new player for the given resource id.
	 */
	private void playAudio(int selectedSong) {
		killMediaPlayer();
		mediaPlayer = MediaPlayer.create(RingTonesListActivity.this,
				selectedSong);
		mediaPlayer.start();
		seekbarAudio.refreshDrawableState();
		seekbarAudio.setMax(mediaPlayer.getDuration());
		// Schedules the first seek bar update 100 ms after playback starts; the task then
		// reschedules itself.
		updateProgressBar();
		// When playback ends naturally the state becomes complete, so the button shows play and
		// the next tap restarts the tone from the beginning through playAudio.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mediaPlayerStateEnum = MediaPlayerStateEnum.STATE_COMPLETE;
				updatePlayerState();
			}
		});
	}

	/**
	 * Only the icon changes here; the player itself is driven by performAudioState and playAudio.
	 * Paused and complete both show the play icon, and playing shows pause.
	 */
	protected void updatePlayerState() {
		switch (mediaPlayerStateEnum) {
		case STATE_PAUSE:
			btnSongState.setBackgroundResource(R.drawable.play_ring_tone);
			break;
		case STATE_PLAYING:
			btnSongState.setBackgroundResource(R.drawable.pause_ring_tone);
			break;
		case STATE_COMPLETE:
			btnSongState.setBackgroundResource(R.drawable.play_ring_tone);
			seekbarAudio.refreshDrawableState();
			break;
		default:
			break;

		}

	}

	private void setupActionbar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.after_arrow_48);
		actionBar.setDisplayShowHomeEnabled(false);
		ColorDrawable color = new ColorDrawable(Color.parseColor("#3EC9F6"));
		actionBar.setBackgroundDrawable(color);
		actionBar.setTitle("Choose RingTones");

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		// The up arrow enabled in setupActionbar arrives as android.R.id.home; the player is
		// released before finishing so playback stops with the screen.
		case android.R.id.home:
			killMediaPlayer();
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSongState:
			performAudioState();
			break;
		case R.id.btnSetOptions:
			if (isPopup) {
				closePopUpView();
			} else {
				launchPopUpView();
			}
			break;
		// The three popup rows get this listener only in launchPopUpView, so these cases run only
		// after the popup has been opened. Row 1 sets the ringtone, row 2 the alarm and row 3 the
		// notification sound. The title also fills the dialog text and the result toast.
		case R.id.liner1:
			closePopUpView();
			SetupTypeEnum setupTypeEnum = SetupTypeEnum.RING_TONE;
			String title = "Ringtone";
			showDialogToConfirmRingtone(setupTypeEnum, title);
			popupView.setVisibility(View.GONE);
			break;
		case R.id.liner2:
			closePopUpView();
			setupTypeEnum = SetupTypeEnum.ALARM;
			title = "Alarm";
			showDialogToConfirmRingtone(setupTypeEnum, title);
			popupView.setVisibility(View.GONE);
			break;
		case R.id.liner3:
			closePopUpView();
			setupTypeEnum = SetupTypeEnum.NOTIFICATION;
			title = "Notification";
			showDialogToConfirmRingtone(setupTypeEnum, title);
			popupView.setVisibility(View.GONE);
			break;

		default:
			break;

		}

	}

	/**
	 * Restores the list, icon and background that launchPopUpView changed and clears isPopup, so
	 * the next options tap opens the popup again.
	 */
	private void closePopUpView() {
		listViewRingTones.setEnabled(true);
		popupView.setVisibility(View.GONE);
		btnSetOptions.setImageResource(R.drawable.set_options);
		songRL.setBackgroundColor(Color.TRANSPARENT);
		isPopup = false;

	}

	@SuppressWarnings("deprecation")
	public void launchPopUpView() {
		isPopup = true;
		btnSetOptions.setImageResource(R.drawable.close);
		popupView.setVisibility(View.VISIBLE);
		// Disables the list while the popup is open so a tap behind it cannot change the selected
		// song.
		listViewRingTones.setEnabled(false);
		songRL.setBackgroundColor(getResources().getColor(
				R.color.TransparentColor));
		LinearLayout l1 = (LinearLayout) popupView.findViewById(R.id.liner1);
		LinearLayout l2 = (LinearLayout) popupView.findViewById(R.id.liner2);
		LinearLayout l3 = (LinearLayout) popupView.findViewById(R.id.liner3);
		l1.setOnClickListener(this);
		l2.setOnClickListener(this);
		l3.setOnClickListener(this);
	}

	/**
	 * Pausing saves the current position first, and resuming seeks back to it, starts the player
	 * and moves the seek bar there. In the pause and playing cases the state flips even if the
	 * player check fails, so the icon toggles on each tap. Complete recreates the player from
	 * selectedSong and plays from the start.
	 */
	private void performAudioState() {
		switch (mediaPlayerStateEnum) {
		case STATE_PAUSE:
			if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
				mediaPlayer.seekTo(playbackPosition);
				mediaPlayer.start();
				timeElapsed = mediaPlayer.getCurrentPosition();
				seekbarAudio.setProgress(timeElapsed);
			}
			mediaPlayerStateEnum = MediaPlayerStateEnum.STATE_PLAYING;
			updatePlayerState();
			break;
		case STATE_PLAYING:
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				playbackPosition = mediaPlayer.getCurrentPosition();
				mediaPlayer.pause();
			}
			mediaPlayerStateEnum = MediaPlayerStateEnum.STATE_PAUSE;
			updatePlayerState();
			break;
		case STATE_COMPLETE:
			playAudio(selectedSong);
			mediaPlayerStateEnum = MediaPlayerStateEnum.STATE_PLAYING;
			updatePlayerState();
			break;

		default:
			break;
		}

	}

	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Moves the seek bar to the current playback position once a second.
	 * */
	private Runnable mUpdateTimeTask = new Runnable() {
		// The first run comes 100 ms after playAudio, and each run reposts itself, so the loop
		// lasts until killMediaPlayer removes it. Because it reads mediaPlayer, the callback is
		// removed before the player is released.
		public void run() {

			seekbarAudio.setProgress(mediaPlayer.getCurrentPosition());
			mHandler.postDelayed(this, 1000);
		}
	};

	private void showDialogToConfirmRingtone(
			final SetupTypeEnum setupTypeEnum, final String title) {
		// OK applies the setting and shows a success or failure toast based on the boolean result;
		// Cancel only dismisses.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage("Set " + "\"" + selectedSongName + "\""
				+ " as " + title);
		alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						boolean isSet = setSelectedSongAsRingtone(setupTypeEnum);
						Toast.makeText(RingTonesListActivity.this,
								selectedSongName + (isSet ? " set as " : " could not be set as ") + title,
								Toast.LENGTH_LONG).show();
					}
				});
		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Copies the selected raw resource to a fixed file on external storage, registers it in
	 * MediaStore, and makes it the system default for the chosen type. Returns false if a step fails.
	 */
	protected boolean setSelectedSongAsRingtone(SetupTypeEnum setupTypeEnum) {
		// Each type writes to its own fixed file name, so choosing a new tone of the same type
		// overwrites the earlier copy; two ringtone choices both end up in myringtone.mp3 under
		// this folder.
		File f = null;
		String filePath = "/myRingtoneFolder/Audio/";
		File folder = new File(Environment.getExternalStorageDirectory(),
				filePath);
		if (!folder.exists()) {
			// mkdirs also creates any missing parent directories of the folder.
			folder.mkdirs();
		}
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + filePath;
		switch (setupTypeEnum) {
		case RING_TONE:
			f = new File(path + "/myringtone.mp3");
			break;
		case ALARM:
			f = new File(path + "/myAlarm.mp3");
			break;
		case NOTIFICATION:
			f = new File(path + "/myNotification.mp3");
			break;
		default:
			break;
		}

		// An android.resource URI whose last segment is a numeric resource id addresses that raw
		// resource, which lets the content resolver open it as a file descriptor.
		Uri mUri = Uri.parse("android.resource://" + getPackageName() + "/"
				+ selectedSong);

		ContentResolver mCr = getContentResolver();
		AssetFileDescriptor soundFile = null;

		try {
			soundFile = mCr.openAssetFileDescriptor(mUri, "r");
		} catch (FileNotFoundException e1) {
		}

		// Copy the raw resource out to external storage
		try (FileInputStream fis = soundFile.createInputStream();
				FileOutputStream fos = new FileOutputStream(f)) {

			// Copies in 1024-byte chunks, writing only the count read. A 2500-byte tone reads
			// 1024, 1024 and 452 bytes, then -1 ends the loop. Try-with-resources closes both
			// streams even when a read or write fails.
			byte[] readData = new byte[1024];
			int i = fis.read(readData);

			while (i != -1) {
				fos.write(readData, 0, i);
				i = fis.read(readData);
			}
		} catch (IOException io) {
			return false;
		}

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, selectedSongName);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		// Read after the copy, so the size is that of the written file.
		values.put(MediaStore.MediaColumns.SIZE, f.length());
		values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
		values.put(MediaStore.Audio.Media.IS_MUSIC, true);

		Uri uri = MediaStore.Audio.Media.getContentUriForPath(f
				.getAbsolutePath());
		// Removes any MediaStore row already pointing at this path before inserting, so repeated
		// choices of the same type do not leave several rows for one file.
		mCr.delete(uri, MediaStore.MediaColumns.DATA + "=\""
				+ f.getAbsolutePath() + "\"", null);
		Uri newUri = null;
		// Each case flags the row with its type, inserts it, and points both the RingtoneManager
		// default and the matching Settings.System key at the new content URI; any throwable in
		// these steps makes the method return false.
		switch (setupTypeEnum) {
		case RING_TONE:
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			try {
				newUri = mCr.insert(uri, values);

				RingtoneManager.setActualDefaultRingtoneUri(this,
						RingtoneManager.TYPE_RINGTONE, newUri);
				Settings.System.putString(mCr, Settings.System.RINGTONE,
						newUri.toString());
			} catch (Throwable t) {
				return false;
			}

			break;
		case ALARM:
			values.put(MediaStore.Audio.Media.IS_ALARM, true);
			try {
				newUri = mCr.insert(uri, values);

				RingtoneManager.setActualDefaultRingtoneUri(this,
						RingtoneManager.TYPE_ALARM, newUri);
				Settings.System.putString(mCr, Settings.System.ALARM_ALERT,
						newUri.toString());
			} catch (Throwable t) {
				return false;
			}

			break;
		case NOTIFICATION:
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			try {
				newUri = mCr.insert(uri, values);
				RingtoneManager.setActualDefaultRingtoneUri(this,
						RingtoneManager.TYPE_NOTIFICATION, newUri);
				Settings.System.putString(mCr,
						Settings.System.NOTIFICATION_SOUND, newUri.toString());
			} catch (Throwable t) {
				return false;
			}

			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Acts only when a player exists, and removes the progress task before releasing so the task
	 * cannot read a released player.
	 */
	private void killMediaPlayer() {
		if (mediaPlayer != null) {
			try {
				mHandler.removeCallbacks(mUpdateTimeTask);
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		killMediaPlayer();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		killMediaPlayer();
		super.onBackPressed();
	}
}
