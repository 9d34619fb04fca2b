/*
 * Stand-in for Google's app-install native ad view, not the real library: a FrameLayout that can
 * be a layout root and keeps the view set as its call-to-action.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {

    private View callToActionView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stored; the real view wires ad clicks to it.
     */
    public void setCallToActionView(View view) {
        callToActionView = view;
    }
}
