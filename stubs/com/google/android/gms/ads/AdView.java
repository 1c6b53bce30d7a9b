/*
 * Stand-in for Google Mobile Ads' banner: an empty view of the banner's height. A load answers
 * later on the main looper: onAdFailedToLoad when the ad unit ID is empty, onAdLoaded otherwise.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    /** The code that a request with no ad unit ID fails with. */
    static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdSize adSize = AdSize.SMART_BANNER;
    private String adUnitId = "";
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || adListener == null) return;
                if (adUnitId == null || adUnitId.isEmpty()) adListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                else adListener.onAdLoaded();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                Math.round(adSize.height * getResources().getDisplayMetrics().density));
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }
}
