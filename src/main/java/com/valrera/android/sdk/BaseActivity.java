/*
 * Base for the SDK's activities: onCreate sets the layout a subclass names, then runs initView
 * before initData, so data setup can rely on the views. It also owns a dimmed loading overlay. The
 * overlay is added to the window's content frame on first show and reused afterwards. A
 * main-thread handler delays showing it, so callers pair showLoadingDelay with cancelLoadingShow.
 * Toasts go through SafeToast, and request base data comes from HttpRequestHelper.
 */
package com.valrera.android.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.xsbusi.network.HttpRequestHelper;

import org.json.JSONObject;

public abstract class BaseActivity extends Activity {

    /**
     * Milliseconds showLoadingDelay waits before the overlay appears; work that ends within half a
     * second never shows it.
     */
    private static final long LOADING_DELAY = 500;

    protected Handler handler = new Handler(Looper.getMainLooper());

    private View loadingView;
    /**
     * One fixed Runnable instance, so removeCallbacks can find and drop the very post that
     * showLoadingDelay queued.
     */
    private final Runnable showLoadingRunnable = this::showLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initView();
        initData();
    }

    protected abstract int getLayoutResId();

    protected void initView() {
    }

    protected abstract void initData();

    protected void showLoading() {
        if (loadingView == null) {
            FrameLayout overlay = new FrameLayout(this);
            overlay.setBackgroundColor(Color.parseColor("#66000000"));
            // A clickable overlay swallows the touches, so the page below can't be used meanwhile.
            overlay.setClickable(true);
            overlay.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ViewGroup content = findViewById(android.R.id.content);
            content.addView(overlay, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            loadingView = overlay;
        }
        loadingView.setVisibility(View.VISIBLE);
        // Keeps the overlay above views that were added to the content frame after it was created.
        loadingView.bringToFront();
    }

    protected void hideLoading() {
        if (loadingView != null) {
            // GONE keeps the overlay attached for reuse by the next showLoading rather than
            // removing it.
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading indicator only if the work is not over within a short delay, so quick
     * answers don't flash it.
     */
    protected void showLoadingDelay() {
        // Dropping the earlier post first means repeated calls restart the 500 ms wait instead of
        // queueing several shows.
        handler.removeCallbacks(showLoadingRunnable);
        handler.postDelayed(showLoadingRunnable, LOADING_DELAY);
    }

    /**
     * Safe from any thread: request callbacks call it off the main thread.
     */
    protected void cancelLoadingShow() {
        handler.removeCallbacks(showLoadingRunnable);
        runOnUiThread(this::hideLoading);
    }

    protected void showToast(String msg) {
        SafeToast.show(this, msg, Toast.LENGTH_SHORT);
    }

    protected JSONObject getRequestBaseData() {
        return HttpRequestHelper.getBaseData();
    }
}
