/*
 * Activity WeChat opens to return results: onCreate passes the intent to an IWXAPI, which calls
 * onReq or onResp. Auth answers are handed to WxHandler, and the activity finishes in every case.
 */
package com.valrera.android.sdk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valrera.android.sdk.utils.WxHandler;

/**
 * WeChat starts this activity with its answer to the auth request; the answer goes to WxHandler.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent returns false when the intent is not one WeChat's API handles; finishing
        // then keeps an empty activity from staying open.
        if (!WXAPIFactory.createWXAPI(this, WxHandler.WX_APP_ID, true).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WxHandler.getInstance().onAuthResp(resp);
        finish();
    }
}
