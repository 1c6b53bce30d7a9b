/*
 * Stand-in for Facebook Audience Network's banner: an empty view of the banner's height. A load
 * answers later on the main looper: onError when the placement ID is empty, onAdLoaded otherwise.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
    /** The error that a request with no placement ID fails with. */
    static final AdError NO_PLACEMENT = new AdError(1002, "No placement ID");

    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || adListener == null) return;
                if (placementId == null || placementId.isEmpty()) adListener.onError(AdView.this, NO_PLACEMENT);
                else adListener.onAdLoaded(AdView.this);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                Math.round(adSize.height * getResources().getDisplayMetrics().density));
    }

    public void destroy() {
        destroyed = true;
    }
}
