/*
 * Plays a WeChat bind from start to end under Robolectric. installWeChat registers a package with
 * the signature the OpenSDK reads. A tap on the login dialog sends the auth request, and
 * playWeChat answers it by building WXEntryActivity with a response intent. The server answers
 * wx/bind and the rank and withdraw endpoints. The tests then check the screens, toasts, callbacks
 * and stored bind state after each path. Each tap sleeps 600 ms first, to stay clear of the
 * fast-click gap.
 */
package com.valrera.android.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.csj.jf.JFSdk;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valrera.android.SdkTest;
import com.valrera.android.sdk.utils.WxHandler;
import com.valrera.android.sdk.wxapi.WXEntryActivity;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.service.GameDataService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** WeChat bind: the login dialog, WeChat's answer through WXEntryActivity, the screens after it. */
public class WxBindTest extends SdkTest {

    /** WeChat installed with the certificate the OpenSDK checks. */
    static void installWeChat() throws Exception {
        // The signature is read by reflection from the SDK's own class, so the installed package
        // carries exactly the value it compares against.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.tencent.mm";
        pi.signatures = new Signature[]{new Signature((String) sig.get(null))};
        // Once the package is registered in the shadow package manager, the app sees it as
        // installed.
        shadowOf(app().getPackageManager()).installPackage(pi);
    }

    /** Waits for the auth request sent to WeChat and plays WeChat's answer (code AUTHCODE). */
    static void playWeChat() {
        // peekNextStartedActivity leaves the intent queued. The await polls until the auth start,
        // whose component is in the com.tencent.mm package, shows up.
        await(() -> String.valueOf(shadowOf(app()).peekNextStartedActivity()).contains("com.tencent.mm/"));
        // Taken off the queue so later checks of started activities do not see it.
        shadowOf(app()).getNextStartedActivity();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "AUTHCODE";
        Bundle b = new Bundle();
        // The response's own fields go into the bundle. The extras below carry the token, message
        // content, version, package, command type and checksum alongside them.
        resp.toBundle(b);
        String content = "weixin://sendresp";
        Intent i = new Intent().putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 638058496)
                .putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("_wxapi_command_type", resp.getType())
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 638058496, "com.tencent.mm"));
        // An entry activity that is finishing right after create is taken as the answer handed
        // over.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, i).create().get().isFinishing());
    }

    /** A user's tap on a ScaleClicker view, clear of the previous tap's fast-click gap. */
    static void tap(View v) throws InterruptedException {
        // 600 ms keeps this tap out of the fast-click window of the previous one.
        Thread.sleep(600);
        v.performClick();
    }

    static void tapLogin() throws InterruptedException {
        // Reads the newest dialog at call time, so it acts on whichever login dialog is showing.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_login));
    }

    @Test
    public void bindFromRankShowsUsersRow() throws Exception {
        installWeChat();
        startGame();
        await(XSBusiSdk::hasRank);
        // isVxed false makes the rank screen show the bind prompt instead of the user's own row.
        server.answer("dg/ga/active", "{\"code\":\"0\",\"data\":{\"actives\":[],\"isVxed\":false}}");
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        View bindPrompt = rank.findViewById(R.id.ll_wxBind);
        await(() -> bindPrompt.getVisibility() == View.VISIBLE);
        assertNotEquals(View.VISIBLE, rank.findViewById(R.id.myRankView).getVisibility());
        bindPrompt.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This click leaves the privacy box unchecked, as the toast below shows, so login must
        // refuse and start nothing.
        dialog.findViewById(R.id.cb_privacy).performClick();
        tapLogin();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请勾选阅读隐私政策及用户协议后进行微信登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // The second click checks the box again.
        dialog.findViewById(R.id.cb_privacy).performClick();
        // The rank fetch made after the bind reports the user as bound, at rank 5 with 77 points;
        // the row below shows these.
        server.answer("dg/ga/active", "{\"code\":\"0\",\"data\":{\"actives\":[],\"isVxed\":true,\"myNum\":5,\"myPoint\":\"77\"}}");
        tapLogin();
        playWeChat();
        await(() -> !dialog.isShowing());
        // The code AUTHCODE from playWeChat is what the SDK posts to wx/bind.
        assertTrue(server.received("wx/bind").get(0).contains("AUTHCODE"));
        await(() -> rank.findViewById(R.id.myRankView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bindPrompt.getVisibility());
        // No nickname comes from the server, so the row shows the default user name.
        assertEquals("微信用户", ((TextView) rank.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("77", ((TextView) rank.findViewById(R.id.tv_active)).getText().toString());
    }

    @Test
    public void bindErrorsReachCallback() throws Exception {
        // Records each callback in order, with "success" standing for a success call.
        List<String> errors = new ArrayList<>();
        WxHandler.WXLoginResultCallback cb = new WxHandler.WXLoginResultCallback() {
            public void onWxBindError(String msg) {
                errors.add(msg);
            }

            public void onWxBindSuccess() {
                errors.add("success");
            }
        };
        // This first call comes before installWeChat, so no WeChat is found and the callback gets
        // the install prompt.
        XSBusiSdk.wxBind(cb);
        installWeChat();
        // The server refuses the bind with 2001, and its msg reaches the callback as the second
        // entry.
        server.answer("wx/bind", "{\"code\":\"2001\",\"msg\":\"该微信已绑定其他账号\"}");
        XSBusiSdk.wxBind(cb);
        playWeChat();
        await(() -> errors.size() == 2);
        XSBusiSdk.wxBind(cb);
        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancel response goes straight to the handler, with no round trip through WeChat.
        WxHandler.getInstance().onAuthResp(cancel);
        await(() -> errors.size() == 3);
        assertEquals("[请先安装微信, 该微信已绑定其他账号, 授权已取消]", errors.toString());
        // None of the three calls left the user bound.
        assertFalse(XSBusiSdk.isWxBind());
    }

    @Test
    public void jfHomeTapGoesOnAfterBindAndWalletSyncsOnReturn() throws Exception {
        installWeChat();
        startGame();
        // 40 hundredths clears the 0.3元 minimum, so the withdraw tap reaches the bind check and
        // opens the login dialog.
        ServiceManager.getService(GameDataService.class).updateRedAmount("40");
        JFSdk.lastPage = null;
        ActivityController<WithdrawActivity> c = Robolectric.buildActivity(WithdrawActivity.class).setup();
        tap(c.get().findViewById(R.id.iv_withdraw));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        server.answer("wx/bind", "{\"code\":\"2001\",\"msg\":\"该微信已绑定其他账号\"}");
        tapLogin();
        playWeChat();
        await(() -> "该微信已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        // Back closes the login dialog left open after the failed bind.
        ShadowDialog.getLatestDialog().onBackPressed();

        // The bind started again from 积分中心 goes on to the wallet's home page.
        server.answersFrom(new File("stubs/answers"));
        // The answers loaded from the files let the next bind succeed; the jfHome tap opens the
        // login dialog again.
        tap(c.get().findViewById(R.id.jfHome));
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        tapLogin();
        playWeChat();
        // After the bind succeeds, the jfHome action goes on and opens the wallet's home page.
        await(() -> JFSdk.PAGE_HOME.equals(JFSdk.lastPage));

        // Back from the wallet: the balance is synced and shown.
        server.answer("dg/tt/withdraw/infos", "{\"code\":\"0\",\"data\":{\"userRedBean\":\"990\"}}");
        // Pause and resume stand for coming back from the wallet; the resume syncs the withdraw
        // infos, and 990 is shown as 9.90元.
        c.pause().resume();
        TextView amount = c.get().findViewById(R.id.tv_withdraw_amount);
        await(() -> amount.getText().toString().equals("9.90元"));
        // The sync also logs the new amount as an event.
        assertTrue(AppLog.events.stream().anyMatch(e -> e[0].equals("JFAMOUNT:990")));

        // After a restart the bind is read from storage: the withdraw tap opens the wallet at once.
        Field instance = WxHandler.class.getDeclaredField("instance");
        // Clearing the singleton makes the next getInstance build a fresh handler, so the bind
        // state must come from storage.
        instance.setAccessible(true);
        instance.set(null, null);
        // A new withdraw screen; the stored bind lets the tap go straight to the wallet.
        tap(Robolectric.buildActivity(WithdrawActivity.class).setup().get().findViewById(R.id.iv_withdraw));
        await(() -> JFSdk.PAGE_WITHDRAW.equals(JFSdk.lastPage));
    }
}
