package bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_new1;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.base.TTBaseAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an internal class of the GroMore SDK (not served by any registry; the name is the
 * SDK's obfuscated one): the loader behind one ad unit, held in GMRewardAd's field "b". A load runs
 * on the main looper for GMMediationAdSdk.loadMillis, then fills or fails as the GMMediationAdSdk
 * settings say. u() lists the loaded ads (GMADRewardManager2.checkECPM reads it by reflection).
 */
public class c {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final List<TTBaseAd> loadedAds = new ArrayList<>();

    public c(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void load(Callback callback) {
        handler.postDelayed(() -> {
            if (!GMMediationAdSdk.configLoadSuccess()) {
                callback.onFail(new AdError(-1, "sdk not initialized"));
            } else if (GMMediationAdSdk.fill) {
                loadedAds.add(new TTBaseAd(new GMAdEcpmInfo(GMMediationAdSdk.preEcpmOf(adUnitId),
                        GMMediationAdSdk.reqBiddingType, GMMediationAdSdk.adNetworkRitId)));
                callback.onLoad();
            } else {
                callback.onFail(new AdError(GMMediationAdSdk.errorCode, "no fill"));
            }
        }, GMMediationAdSdk.loadMillis);
    }

    public List<TTBaseAd> u() {
        return loadedAds;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        loadedAds.clear();
    }

    public interface Callback {
        void onLoad();

        void onFail(AdError error);
    }
}
