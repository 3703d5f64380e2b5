/*
 * Builds WebViews through a context that, on Android 5.x only, is a fresh configuration context
 * rather than the caller's. Every constructor variant passes through the same getFixedContext
 * step; on other versions the caller's context is used unchanged.
 */
package com.king.common.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(getFixedContext(context));
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(getFixedContext(context), attrs, defStyleAttr, privateBrowsing);
    }

    private static Context getFixedContext(Context context) {
        // Matches API 21 and 22 only (LOLLIPOP up to but not including M);
        // createConfigurationContext with an empty Configuration returns a context derived from
        // the caller's with no configuration overrides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { //5.x才有
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
