/*
 * Loads an interstitial ad and shows it as soon as it loads. Each loadInterstitalAd call builds a
 * new ad with the unit id from resources and a request that registers two test devices. The
 * listener calls ToastAdListener's callbacks first.
 */
package com.obnenix.brahmakumarisringtones.utils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obnenix.brahmakumarisringtones.R;

public class InterstitialAdsUtil 
{
	public static String testDeviceId="BFF503BE3F08964D4A5E0060F9ADB608";
	
	public static String testDeviceId2="C4509B4BAD4B117E782D2FEE4C559EB4";
	
	Context mContext;
	
	private InterstitialAd mInterstitial;
	
	public InterstitialAdsUtil(Context context) {
		mContext=context;
	}
	
	public void loadInterstitalAd()
    {
		// Each call replaces the ad in the field, so the listener checks whichever instance is
		// current.
		mInterstitial = new InterstitialAd(mContext);
		mInterstitial.setAdUnitId(mContext.getResources().getString(R.string.ad_unit_id_interstitial));
		
		AdRequest adRequest = new AdRequest.Builder()
																	   .addTestDevice(testDeviceId)
																	   .addTestDevice(testDeviceId2)
																	   .build();
		mInterstitial.loadAd(adRequest);
		
		mInterstitial.setAdListener(new ToastAdListener(mContext)
		{
			@Override
			public void onAdLoaded() 
			{
				super.onAdLoaded();
				// The ad is shown only if it reports that it is loaded.
				if(mInterstitial.isLoaded())
				{
					mInterstitial.show();
				}
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode)
			{
			           super.onAdFailedToLoad(errorCode);
			}
		});
    }
}
