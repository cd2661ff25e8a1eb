/*
 * Drives the second rewarded-video placement, taken from ATAdID.getReward2AdId, through
 * ATRewardVideoAd and tags its events Reward2. Every load goes through the private loadRewardAd,
 * which attaches fresh user data. showRewardedVideo either shows a ready ad or loads with isPlay
 * set, so the load callback completes the show. A single listener is replaced on each request and
 * holds that caller's AdData and show listener. A play start immediately queues the next load, and
 * loadStart times loads for UnityNative events.
 */
package com.valrera.android.sdk.mediation.topon;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.mediation.AdStatusInfo;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.sdk.mediation.IAdVideoService;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.sdk.utils.UtilsHelper;
import com.valrera.android.xsbusi.XSAdSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ATADRewardManager2 implements IAdVideoService {
	private ATRewardVideoAd mRewardVideoAd;

	private static ATADRewardManager2 adManager;

	/**
	 * Private, so getInstance is the only way to obtain the instance shared by all callers.
	 */
	private ATADRewardManager2() {}

	public static ATADRewardManager2 getInstance() {
		if (adManager == null)
			adManager = new ATADRewardManager2();
		return adManager;
	}

	private volatile long loadStart=0;

	public void loadRewardAd(Activity activity, AdData adData){
		if(mRewardVideoAd==null){
			mRewardVideoAd=new ATRewardVideoAd(activity,ATAdID.getReward2AdId());
			setListener(false,adData,null);
			loadRewardAd();
			onAdLoadStart();
		}else{
			if(!mRewardVideoAd.isAdReady()){
				loadRewardAd();
				onAdLoadStart();
			}
		}
	}

	/**
	 * Sets a fresh local extra before each load. user_id is the phone id, and user_custom_data is
	 * a per-load MD5 of the phone id, time, type and a random UUID. The value for the ad that
	 * plays comes back in onRewardedVideoAdPlayStart.
	 */
	private void loadRewardAd(){
		String userCustomData = UtilsHelper.md5(UnityNative.getPhoneID() + System.currentTimeMillis() + getVideoType() + UUID.randomUUID().toString());
		Map<String,Object> extra=new HashMap<>();
		extra.put("user_id", UnityNative.getPhoneID());
		extra.put("user_custom_data", userCustomData);

		mRewardVideoAd.setLocalExtra(extra);
		mRewardVideoAd.load();
	}
	private synchronized void onAdLoadStart() {
		if(loadStart==0) {
			loadStart= System.currentTimeMillis();
		}

		UnityNative.OnEvent(getVideoType()+"_LOAD_START");
	}
	/**
	 * isPlay is true only when showRewardedVideo found no ready ad. After clearPlay, adData and
	 * listner are null, so the callbacks skip the listener but keep their timing events.
	 */
	private void setListener(final boolean isPlay, final AdData adData, final XSAdSdk.OnAdShowListner listner){
		mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
			@Override
			public void onRewardedVideoAdLoaded() {
				if(isPlay&& AdVideoHelper.mainActivity.get()!=null){
					showRewardedVideo(AdVideoHelper.mainActivity.get(),adData,listner);
				}

				// Elapsed milliseconds since the first unfinished load start; for example,
				// loadStart 2000 and arrival at 5200 gives 3200. It is then reset to 0 so the next
				// load is timed afresh.
				UnityNative.OnEvent("ADLOAD_REWARD_TIME:"+ATAdID.getReward2AdId()+":"+(System.currentTimeMillis()-loadStart));
				loadStart=0;
				UnityNative.OnEvent(getVideoType()+"_LOAD_OVER");
			}

			@Override
			public void onRewardedVideoAdFailed(AdError adError) {
				if(listner!=null){
					listner.error(adError.getCode(),adData);
				}
				if (XSAdSdk.isMindError(adError.getCode())) {
					loadStart = 0;
				}
			}

			@Override
			public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
			}

			@Override
			public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
				if(listner != null  && adData!=null){
					adData.setComplete(true);
				}
			}

			@Override
			public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
				if(listner!=null){
					listner.error(adError.getCode(),adData);
				}
			}

			@Override
			public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
				// Starts the next load as soon as this ad plays, so an ad can be ready for the
				// following show.
				AdVideoHelper.getInstance().onVideoPlay(atAdInfo.getEcpm());
				loadRewardAd();
				onAdLoadStart();
				if(listner!=null){
					if(atAdInfo != null) {
						adData.setAdSourceId(atAdInfo.getAdsourceId());
						adData.setTransId(atAdInfo.getRewardUserCustomData());
						adData.setPreCpm((float) atAdInfo.getEcpm());
					}
					listner.startPlay(adData);
				}
			}

			@Override
			public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
				if(listner!=null){
					listner.reward(true,adData);
				}

			}

			@Override
			public void onReward(ATAdInfo atAdInfo) {

			}
		});
	}

	public void showRewardedVideo(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listner) {
		if(mRewardVideoAd==null){
			mRewardVideoAd=new ATRewardVideoAd(activity,ATAdID.getReward2AdId());
		}
		// A ready ad is shown with this caller's listener. Otherwise the load starts with isPlay
		// true, and LOAD_SHOW marks a show waiting on a load.
		if(mRewardVideoAd.isAdReady()){
			setListener(false,adData,listner);
			mRewardVideoAd.show(activity);
		}else{
			setListener(true,adData,listner);
			loadRewardAd();
			onAdLoadStart();
			UnityNative.OnEvent(getVideoType()+"_LOAD_SHOW");
		}
	}

	@Override
	public void showVideo(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listner) {
		showRewardedVideo(activity,adData,listner);
	}

	@Override
	public AdStatusInfo checkAdStatus() {
		if(mRewardVideoAd != null) {
			return new AdStatusInfo(mRewardVideoAd.checkAdStatus());
		}
		return null;
	}

	@Override
	public void clearPlay() {
		setListener(false,null,null);
	}

	@Override
	public void preLoad() {
		if(mRewardVideoAd!=null){
			clearPlay();
			loadRewardAd();
			onAdLoadStart();

		}
	}

	@Override
	public String getVideoType() {
		return "Reward2";
	}
}
