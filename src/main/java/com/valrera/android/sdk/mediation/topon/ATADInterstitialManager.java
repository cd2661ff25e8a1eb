/*
 * Single instance of ATADFullManager bound to the TopOn interstitial placement id from ATAdID, so
 * interstitials load and show through the full-screen video path. showInter forwards to
 * showFullVideo, and "Inter1" is its video type.
 */
package com.valrera.android.sdk.mediation.topon;

import android.app.Activity;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.mediation.IAdInterService;
import com.valrera.android.xsbusi.XSAdSdk;

/**
 * The TopOn interstitial placement: ATADFullManager's loading and showing on the interstitial
 * placement id.
 */
public class ATADInterstitialManager extends ATADFullManager implements IAdInterService {

	private static ATADInterstitialManager adManager;

	public static ATADInterstitialManager getInstance(){
		// Made on the first call and then reused.
		if(adManager==null)
			adManager=new ATADInterstitialManager();
		return adManager;
	}

	@Override
	public void showInter(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listner) {
		showFullVideo(activity,adData,listner);
	}

	@Override
	protected String getAdId() {
		return ATAdID.getAdID(ATAdID.INTERSTITIAL);
	}

	@Override
	public String getVideoType() {
		return "Inter1";
	}
}
