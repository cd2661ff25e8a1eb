/*
 * One method that shows an interstitial ad for the given AdData in the activity, with a listener
 * passed along.
 */
package com.valrera.android.sdk.mediation;

import android.app.Activity;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

/**
 * The interstitial placement that XSAdSdk.showInsertionDelay shows.
 */
public interface IAdInterService {

    void showInter(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listner);
}
