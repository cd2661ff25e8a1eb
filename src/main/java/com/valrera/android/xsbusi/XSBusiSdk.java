/*
 * Static pass-throughs that the game's screens call. Config values come from InitConfigService,
 * counts from RedPacketService, the balance from GameDataService, user state from WxHandler, and
 * rank lists and balance sync from RankService and WithdrawServiceV5. Each call looks up its
 * service through ServiceManager at call time, so nothing is cached here. Asynchronous calls hand
 * their callback straight to the owning service. The only computing done here is the balance
 * conversion and the channel prefix test.
 */
package com.valrera.android.xsbusi;

import com.valrera.android.sdk.utils.ChannelTools;
import com.valrera.android.sdk.utils.WxHandler;
import com.valrera.android.xsbusi.bridge.android.RankConfigCallback;
import com.valrera.android.xsbusi.bridge.android.SyncUserAmountCallback;
import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.RankService;
import com.valrera.android.xsbusi.service.RedPacketService;
import com.valrera.android.xsbusi.service.WithdrawServiceV5;
import com.valrera.android.xsbusi.utils.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Facade for the screens: each value comes from the service that owns it.
 */
public class XSBusiSdk {

    public static int get2048RewardCount() {
        return ServiceManager.getService(InitConfigService.class).get2048RewardCount();
    }

    public static String get2048RewardAmount() {
        return ServiceManager.getService(InitConfigService.class).get2048RewardAmount();
    }

    public static int get2048RewardLoginDay() {
        return ServiceManager.getService(InitConfigService.class).get2048RewardLoginDay();
    }

    public static int get2048RewardDGRed() {
        return ServiceManager.getService(InitConfigService.class).get2048RewardDGRed();
    }

    public static boolean hasRank() {
        return ServiceManager.getService(InitConfigService.class).hasRank();
    }

    public static int get2048Count() {
        return ServiceManager.getService(RedPacketService.class).get2048Count();
    }

    public static int get2048GameDays() {
        return ServiceManager.getService(RedPacketService.class).get2048GameDays();
    }

    public static int getDG2048RedCount() {
        return ServiceManager.getService(RedPacketService.class).getDG2048RedCount();
    }

    public static int getRealTag() {
        return ServiceManager.getService(RedPacketService.class).getRealTag();
    }

    public static String getRankAm() {
        return ServiceManager.getService(RedPacketService.class).getRankAm();
    }

    /**
     * The red bean balance, in hundredths of a yuan.
     */
    public static String getUserAmount() {
        return ServiceManager.getService(GameDataService.class).getRedAmount();
    }

    /**
     * The balance in yuan, e.g. "1250" gives "12.50".
     */
    public static String getWithdrawAmount() {
        // Trace: "1250" gives 1250.0, movePointLeft(2) gives 12.5, and setScale gives "12.50";
        // "1999.9" gives 19.999 and then "19.99", because RoundingMode.DOWN truncates so the shown
        // yuan never exceed the stored balance.
        return BigDecimal.valueOf(Utils.getDoubleValue(getUserAmount()))
                .movePointLeft(2).setScale(2, RoundingMode.DOWN).toPlainString();
    }

    public static String getUserIcon() {
        return WxHandler.getInstance().getUserIcon();
    }

    public static String getUserNickName() {
        return WxHandler.getInstance().getUserNickName();
    }

    public static boolean isWxBind() {
        return WxHandler.getInstance().isBind();
    }

    public static void wxBind(WxHandler.WXLoginResultCallback callback) {
        WxHandler.getInstance().bind(callback);
    }

    public static boolean isCooChannel() {
        String channel = ChannelTools.getChannel();
        // A null channel counts as not matching; the prefix test is case-sensitive, so "coo_01"
        // matches and "Coo01" does not.
        return channel != null && channel.startsWith("coo");
    }

    public static void syncUserAmount(SyncUserAmountCallback callback) {
        ServiceManager.getService(WithdrawServiceV5.class).syncUserAmount(callback);
    }

    public static void getTodayRankList(RankConfigCallback callback) {
        ServiceManager.getService(RankService.class).getTodayRankList(callback);
    }

    public static void getYesterdayRankList(RankConfigCallback callback) {
        ServiceManager.getService(RankService.class).getYesterdayRankList(callback);
    }
}
