package com.obnenix.brahmakumarisringtones.utils;

/**
 * Store page links; the same app link appears twice in the list.
 */
public class AppLinkConstants 
{
	public static String[] appLinks={
		
		//Chit Chat With Maharathis project 
		"https://play.google.com/store/apps/details?id=com.obnenix.chitchatwithmaharathis",
		//Thoughts For The Day
		"https://play.google.com/store/apps/details?id=com.obnenix.thoughtfortheday",
		
		//BKs Dictionary
		"https://play.google.com/store/apps/details?id=com.obnenix.bkhintoengdictionary",
		
		// Baba Ya Adhar
		"https://play.google.com/store/apps/details?id=com.obnenix.babayaadhai",
		
		
		//BK's Wallpapers
		"https://play.google.com/store/apps/details?id=com.obnenix.brahmakumariswallpaper",
		
		//baba yaa adhar
		"https://play.google.com/store/apps/details?id=com.obnenix.babayaadhai"
		
	};

}
