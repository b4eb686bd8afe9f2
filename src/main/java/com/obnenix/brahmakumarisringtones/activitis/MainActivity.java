/*
 * Home screen that shows a banner ad, preloads an interstitial ad and sends every button tap
 * through one listener. onCreate sets the layout before the init helpers run, because each helper
 * looks its views up by id. onClick switches on the tapped view's id. Four buttons open the
 * ringtone list, rating, feedback email or sharing. Six link buttons each pass a fixed index into
 * the link table, and the address there is opened with whatever app handles it.
 */
package com.obnenix.brahmakumarisringtones.activitis;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obnenix.brahmakumarisringtones.R;
import com.obnenix.brahmakumarisringtones.utils.AppLinkConstants;
import com.obnenix.brahmakumarisringtones.utils.EmailFeedBack;
import com.obnenix.brahmakumarisringtones.utils.InterstitialAdsUtil;
import com.obnenix.brahmakumarisringtones.utils.RateMyApplication;
import com.obnenix.brahmakumarisringtones.utils.ShareContent;

public class MainActivity extends ActionBarActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initAds();
		loadInterstitialAds();
		initViews();
		appLinkInitViews();
	}
	
	/**
	 * Registers this activity as the listener for the six link buttons; onClick maps them to link
	 * indexes 0 to 5 in the order declared here.
	 */
	private void appLinkInitViews() {
		Button btnBksBestFriend = (Button)findViewById(R.id.btnBksBestFriend);
		Button btnThoughtFortheDay = (Button)findViewById(R.id.btnThoughtFortheDay);
		Button btnBksDict = (Button)findViewById(R.id.btnBksDict);
		Button btnBabaYaadHai = (Button)findViewById(R.id.btnBabaYaadHai);
		Button btnWallPaper = (Button)findViewById(R.id.btnWallPaper);
		Button btnBkLogoGame = (Button)findViewById(R.id.btnBkLogoGame);
		
		btnBksBestFriend.setOnClickListener(this);
		btnThoughtFortheDay.setOnClickListener(this);
		btnBksDict.setOnClickListener(this);
		btnBabaYaadHai.setOnClickListener(this);
		btnWallPaper.setOnClickListener(this);
		btnBkLogoGame.setOnClickListener(this);
	}
	
	private void initAds() {
		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(
						"2459D79D5497E6793D1CC3319AFF846E")
				.build();
		adView.loadAd(adRequest);
	}

	private void loadInterstitialAds() {
		InterstitialAdsUtil interstitalAd = new InterstitialAdsUtil(this);
		interstitalAd.loadInterstitalAd();
	}

	private void initViews() {
		Button btnRingTone = (Button) findViewById(R.id.btnRingTone);
		Button btnRateus = (Button) findViewById(R.id.btnRateUs);
		Button btnFeedback = (Button) findViewById(R.id.btnFeedback);
		Button btnShare = (Button) findViewById(R.id.btnShare);
		btnRingTone.setOnClickListener(this);
		btnRateus.setOnClickListener(this);
		btnFeedback.setOnClickListener(this);
		btnShare.setOnClickListener(this);
	}

	/**
	 * Looks up the address by index in AppLinkConstants.appLinks, so the table's order must match
	 * the indexes passed in onClick. For example, the dictionary button passes 2 and opens the
	 * third entry. If no installed app can handle the ACTION_VIEW intent, the
	 * ActivityNotFoundException is caught and the tap has no visible effect.
	 */
	private void launchPlayStoreApplication(int position) {
		String url = AppLinkConstants.appLinks[position];
		try {
		    Intent i = new Intent(Intent.ACTION_VIEW);
		    i.setData(Uri.parse(url));
		    startActivity(i);
		} catch(ActivityNotFoundException ex) {
		   
		}
		
	}

	@Override
	public void onClick(View view) {
		// Only the ten buttons wired in initViews and appLinkInitViews reach here; any other id
		// falls through without effect.
		switch (view.getId()) {
		case R.id.btnRingTone:
			launchRingTonesActivity();
			break;
		case R.id.btnRateUs:
			RateMyApplication.rateMyApplication(MainActivity.this);
			break;
		case R.id.btnFeedback:
			EmailFeedBack.emailFeedBack(MainActivity.this);
			break;
		case R.id.btnShare:
			ShareContent.shareContent(MainActivity.this);
			break;
		case R.id.btnBksBestFriend:
			launchPlayStoreApplication(0);
			break;	
		case R.id.btnThoughtFortheDay:
			launchPlayStoreApplication(1);
			break;
		case R.id.btnBksDict:
			launchPlayStoreApplication(2);
			break;
		case R.id.btnBabaYaadHai:
			launchPlayStoreApplication(3);
			break;
		case R.id.btnWallPaper:
			launchPlayStoreApplication(4);
			break;
		case R.id.btnBkLogoGame:
			launchPlayStoreApplication(5);
			break;
		
		}
	}

	

	/**
	 * Opens the ringtone list on top of this screen without finishing it, so going back returns
	 * here.
	 */
	private void launchRingTonesActivity() {
		Intent intent = new Intent(MainActivity.this,
				RingTonesListActivity.class);
		startActivity(intent);

	}

}
