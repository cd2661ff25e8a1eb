/*
 * Wraps one full-screen video placement of the AnyThink ATInterstitial API. loadRewardAd and
 * preLoad start background loads. showFullVideo shows a ready ad, or else installs a listener with
 * isPlay set and loads, so the load callback performs the show. Every request installs a fresh
 * listener that carries its own AdData and show listener, and each play start queues the next
 * load. Load time is measured through loadStart and reported with load events via
 * UnityNative.OnEvent.
 */
package com.valrera.android.sdk.mediation.topon;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.mediation.AdStatusInfo;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.sdk.mediation.IAdVideoService;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.XSAdSdk;

/**
 * Lazily created singleton wrapping one interstitial placement; the instance and its single
 * listener are shared by every caller, so each setListener call replaces the previous caller's
 * callbacks.
 */
public class ATADFullManager  implements IAdVideoService {
	private ATInterstitial mInterstitialAd;

	private static ATADFullManager adManager;
	public static ATADFullManager getInstance(){
		if(adManager==null)
			adManager=new ATADFullManager();
		return adManager;
	}

	/**
	 * Epoch milliseconds when the currently timed load began, with 0 meaning none. Overlapping
	 * load starts keep the first stamp until a load succeeds or XSAdSdk.isMindError accepts a
	 * failure and clears it.
	 */
	private volatile long loadStart=0;

	/**
	 * The first call creates the ad with a listener that has no show listener, so that load only
	 * reports timing. Later calls reload only when no ad is ready, so a cached ad is kept.
	 */
	public void loadRewardAd(Activity activity, AdData adData){
		if(mInterstitialAd==null){
			mInterstitialAd=new ATInterstitial(activity, getAdId());
			setListener(false,adData,null);
			mInterstitialAd.load();
			onAdLoadStart();
		}else{
			if(!mInterstitialAd.isAdReady()){
				mInterstitialAd.load();
				onAdLoadStart();
			}
		}
	}

	/**
	 * Example: loads start at 1000 and 1500 ms and an ad arrives at 4000 ms. ADLOAD_FULL_TIME
	 * reports 3000, because the second call found loadStart already set. LOAD_START is still sent
	 * for each call.
	 */
	private synchronized void onAdLoadStart() {
		if(loadStart==0) {
			loadStart= System.currentTimeMillis();
		}

		UnityNative.OnEvent(getVideoType()+"_LOAD_START");
	}

	private void setListener(final boolean isPlay, final AdData adData, final XSAdSdk.OnAdShowListner listner){
		mInterstitialAd.setAdListener(new ATInterstitialListener() {
			@Override
			public void onInterstitialAdLoaded() {
				// This completes a deferred show from showFullVideo. The ad is ready now, so the
				// re-entered call takes the ready branch and installs a listener with isPlay
				// false, which stops the show from repeating. If no activity is left, the show is
				// dropped but timing is still reported.
				if(isPlay&& AdVideoHelper.mainActivity.get()!=null){
					showFullVideo(AdVideoHelper.mainActivity.get(),adData,listner);
				}

				UnityNative.OnEvent("ADLOAD_FULL_TIME:"+getAdId()+":"+(System.currentTimeMillis()-loadStart));
				loadStart=0;
				UnityNative.OnEvent(getVideoType()+"_LOAD_OVER");
			}

			@Override
			public void onInterstitialAdLoadFail(AdError adError) {
				if(listner!=null){
					listner.error(adError.getCode(),adData);
				}
				if (XSAdSdk.isMindError(adError.getCode())) {
					loadStart = 0;
				}
			}

			@Override
			public void onInterstitialAdClicked(ATAdInfo atAdInfo) {

			}

			@Override
			public void onInterstitialAdShow(ATAdInfo atAdInfo) {

			}

			// Closing the ad is what reports the reward, always with true. Whether the video
			// finished is recorded separately on adData by onInterstitialAdVideoEnd.
			@Override
			public void onInterstitialAdClose(ATAdInfo atAdInfo) {
				if (listner != null) {
					listner.reward(true, adData);
				}
			}

			// Loads the next ad as soon as this one plays. It also fills adData with the source id
			// and eCPM before startPlay, so the listener receives them.
			@Override
			public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
				AdVideoHelper.getInstance().onVideoPlay(atAdInfo.getEcpm());
				mInterstitialAd.load();
				onAdLoadStart();
				if (listner != null) {
					if(atAdInfo != null) {
						adData.setAdSourceId(atAdInfo.getAdsourceId());
						adData.setPreCpm((float) atAdInfo.getEcpm());
					}
					listner.startPlay(adData);
				}
			}

			@Override
			public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
				if (listner != null && adData != null) {
					adData.setComplete(true);
				}
			}

			@Override
			public void onInterstitialAdVideoError(AdError adError) {
				if (listner != null) {
					listner.error(adError.getCode(), adData);
				}
			}
		});
	}



	public void showFullVideo(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listner){
		if(mInterstitialAd==null){
			mInterstitialAd=new ATInterstitial(activity,getAdId());
		}
		if(mInterstitialAd.isAdReady()){
			setListener(false,adData,listner);
			mInterstitialAd.show(activity);
		}else{
			setListener(true,adData,listner);
			mInterstitialAd.load();
			onAdLoadStart();
			UnityNative.OnEvent(getVideoType()+"_LOAD_SHOW");
		}
	}

	@Override
	public void showVideo(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listner) {
		showFullVideo(activity,adData,listner);
	}

	@Override
	public AdStatusInfo checkAdStatus() {
		if(mInterstitialAd != null) {
			return new AdStatusInfo(mInterstitialAd.checkAdStatus());
		}
		return null;
	}

	@Override
	public void clearPlay() {
		setListener(false,null,null);
	}

	/**
	 * Does nothing until loadRewardAd or showFullVideo has created the ad object. clearPlay runs
	 * first, so neither a pending show nor the old caller is reached by this load.
	 */
	@Override
	public void preLoad() {
		if(mInterstitialAd!=null){
			clearPlay();
			mInterstitialAd.load();
			onAdLoadStart();

		}
	}

	@Override
	public String getVideoType() {
		return "Full1";
	}

	/**
	 * The placement this manager loads; ATADInterstitialManager is this class with the
	 * interstitial placement.
	 */
	protected String getAdId() {
		return ATAdID.getAdID(ATAdID.FULL_VIDEO);
	}
}
