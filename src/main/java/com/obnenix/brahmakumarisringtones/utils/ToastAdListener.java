package com.obnenix.brahmakumarisringtones.utils;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

//This class is used for Adlistener
public class ToastAdListener extends AdListener
{
	private Context mContext;
	
	public ToastAdListener(Context context) 
	{
		mContext=context;
	}

	@Override
	public void onAdLoaded() 
	{
		//Code to be executed when an ad finishes loading.
	}

	/**
	 * Every known error code falls through to an empty branch, so failures are silently ignored.
	 */
	@Override
	public void onAdFailedToLoad(int errorCode)
	{
		//Code to be executed when an ad request fails.
		switch(errorCode)
		{
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			break;
			
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
			break;
			
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
             break;
			
             case AdRequest.ERROR_CODE_NO_FILL:
			break;
		}

	}

	@Override
	public void onAdOpened() {
		// Code to be executed when the ad is displayed.
	}
	
	@Override
	public void onAdLeftApplication() {
		// Code to be executed when the user has left the app.
	}	
	
	@Override
	public void onAdClosed()
	{
		System.out.println("ads colsed from toastAdListener");
	  }

}
