package bykvm_19do.bykvm_19do.bykvm_if122.bykvm_try19;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.base.TTBaseAd;

/**
 * Stand-in for an internal class of the GroMore SDK (not served by any registry; the name is the
 * SDK's obfuscated one): a(ad, z) gives the eCPM info of a loaded ad. The flag is not used here.
 */
public class p {

    public static GMAdEcpmInfo a(TTBaseAd ad, boolean z) {
        return ad.getEcpmInfo();
    }
}
