/*
 * Wraps the first rewarded-video placement of the AnyThink ATRewardVideoAd API, always using
 * ATAdID.getRewardAdId rather than the channel lookup. Loads go through the private loadRewardAd,
 * which tags each request with user data. showRewardedVideo shows a ready ad, or loads with isPlay
 * set so the load callback shows it. Each request replaces the single listener, so only the latest
 * caller gets callbacks. Each play start queues the next load, while loadStart times loads for
 * UnityNative events.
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

public class ATADRewardManager implements IAdVideoService {
	private ATRewardVideoAd mRewardVideoAd;

	private static ATADRewardManager adManager;

	public static ATADRewardManager getInstance() {
		if (adManager == null)
			adManager = new ATADRewardManager();
		return adManager;
	}

	/**
	 * 0 means no load is being timed. onAdLoadStart sets it only when it is 0, and it is cleared
	 * on load success or on a failure that XSAdSdk.isMindError accepts.
	 */
	private volatile long loadStart=0;

	/**
	 * The first call creates the ad with a listener that lacks a show listener, so that load only
	 * reports timing. Later calls reload only when no ad is ready.
	 */
	public void loadRewardAd(Activity activity, AdData adData){
		if(mRewardVideoAd==null){
			mRewardVideoAd=new ATRewardVideoAd(activity,ATAdID.getRewardAdId());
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

	private void loadRewardAd(){
		// An MD5 of the phone id, the time, the video type and a random UUID, so every load
		// carries a distinct value. onRewardedVideoAdPlayStart reads it back through
		// getRewardUserCustomData into adData's transId.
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

	private void setListener(final boolean isPlay, final AdData adData, final XSAdSdk.OnAdShowListner listner){
		mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
			@Override
			public void onRewardedVideoAdLoaded() {
				// Completes a show that found no ready ad. The re-entered call sees isAdReady true
				// and installs a non-playing listener, so the show happens once.
				if(isPlay&& AdVideoHelper.mainActivity.get()!=null){
					showRewardedVideo(AdVideoHelper.mainActivity.get(),adData,listner);
				}

				UnityNative.OnEvent("ADLOAD_REWARD_TIME:"+ATAdID.getRewardAdId()+":"+(System.currentTimeMillis()-loadStart));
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
				if(listner != null && adData!=null){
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
				// The reward is granted on close, always with true, and onReward below is empty.
				// Completion is tracked separately by onRewardedVideoAdPlayEnd through adData.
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
			mRewardVideoAd=new ATRewardVideoAd(activity,ATAdID.getRewardAdId());
		}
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

	/**
	 * Detaches the current caller. Later callbacks carry null AdData and a null listener, so they
	 * only report events.
	 */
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
		return "Reward1";
	}
}
