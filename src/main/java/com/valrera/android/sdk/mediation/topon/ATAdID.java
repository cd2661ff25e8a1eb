/*
 * Resolves ad placement ids. getAdID reads the channel from ChannelTools and returns a per-channel
 * override from the static maps when one is present, or else the built-in id for the type. The
 * get*AdId helpers return built-in ids without the channel lookup.
 */
package com.valrera.android.sdk.mediation.topon;

import com.valrera.android.sdk.utils.ChannelTools;

import java.util.HashMap;

public class ATAdID {

    public static final String APPID = "YOUR_APP_ID";
    public static final String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * Type keys for getAdID. They are matched with equals, so they must be passed exactly.
     */
    public static final String REWARD_VIDEO = "reward_video"; //激励视频
    public static final String INTERSTITIAL = "interstitial"; //插屏广告
    public static final String NATIVE_AD = "native"; //原生广告
    public static final String BANNER_AD = "banner"; //BANNER广告
    public static final String FULL_VIDEO = "full_video"; //全屏视频


    private static final String REWARD_PLACEMENTID = "b635a97ef702c6";
    private static final String REWARD_PLACEMENTID2 = "b635a97efdc7a9";
    private static final String INTERSTITIAL_PLACEMENTID = "b635a97f0be3cb";
    private static final String NATIVE_PLACEMENTID = "b6221b270ef682";
    private static final String BANNER_PLACEMENTID = "b6221b271eda6d";
    private static final String FULL_PLACEMENTID = "b635a97f053bb3";
    /**
     * Public, and not resolved by getAdID, which has no splash type.
     */
    public static final String SPLASH_PLACEMENTID ="b635a97f133638";
    // Per-channel overrides of the default placement ids
    public static HashMap<String,String> hashMapFull=new HashMap<>();
    /**
     * getAdID reads this map for the reward, interstitial, native and banner types. hashMapFull is
     * read only for full_video.
     */
    public static HashMap<String,String> hashMapReward=new HashMap<>();

    public static void init() {
    }

    /**
     * Example: if hashMapFull maps the current channel to some id, getAdID(FULL_VIDEO) returns
     * that id. For an unmapped channel, or one with a null value stored, it returns
     * FULL_PLACEMENTID. A null adType throws from equals.
     */
    public static String getAdID(String adType) {
        String channel = ChannelTools.getChannel();
        if (adType.equals(FULL_VIDEO)) {
            if(hashMapFull.get(channel)==null){
                return FULL_PLACEMENTID;
            }else{
                return hashMapFull.get(channel);
            }
        } else if (adType.equals(REWARD_VIDEO)) {
            if(hashMapReward.get(channel)==null){
                return REWARD_PLACEMENTID;
            }else{
                return hashMapReward.get(channel);
            }
        }else if (adType.equals(INTERSTITIAL)) {
            if(hashMapReward.get(channel)==null){
                return INTERSTITIAL_PLACEMENTID;
            }else{
                return hashMapReward.get(channel);
            }
        }else if (adType.equals(NATIVE_AD)) {
            if(hashMapReward.get(channel)==null){
                return NATIVE_PLACEMENTID;
            }else{
                return hashMapReward.get(channel);
            }
        }else if (adType.equals(BANNER_AD)) {
            if(hashMapReward.get(channel)==null){
                return BANNER_PLACEMENTID;
            }else{
                return hashMapReward.get(channel);
            }
        }

        // Any type other than the five keys above gives null.
        return null;
    }

    public static String getRewardAdId(){
        return REWARD_PLACEMENTID;
    }

    public static String getReward2AdId(){
        return REWARD_PLACEMENTID2;
    }

    public static String getInterAdId(){
        return INTERSTITIAL_PLACEMENTID;
    }
}
