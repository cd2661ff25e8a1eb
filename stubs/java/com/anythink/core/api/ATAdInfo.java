package com.anythink.core.api;

/**
 * Stand-in for the TopOn SDK's ATAdInfo (not served by any registry): what is known of one loaded
 * ad. Abstract like the real class; the stand-in ad formats fill in their own.
 */
public abstract class ATAdInfo {

    public abstract double getEcpm();

    public abstract String getAdsourceId();

    /** The "user_custom_data" local extra the ad was loaded with. */
    public abstract String getRewardUserCustomData();
}
