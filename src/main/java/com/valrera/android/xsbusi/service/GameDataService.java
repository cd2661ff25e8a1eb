package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.database.DataCenter;

/**
 * Keeps the user's red bean balance as the server last reported it.
 */
public class GameDataService {
    /**
     * The balance is stored as the text it was given, so no number rounding happens on the way in
     * or out.
     */
    private static final String KEY_RED_AMOUNT = "user_red_amount";

    public void updateRedAmount(String amount) {
        DataCenter.putString(KEY_RED_AMOUNT, amount);
    }

    public String getRedAmount() {
        // "0" is the fallback before any balance is stored, so parsing the result gives zero
        // rather than failing.
        return DataCenter.getString(KEY_RED_AMOUNT, "0");
    }
}
