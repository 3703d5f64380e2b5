/*
 * Builds a BaseWebView through each of its five constructors and checks that each one still loads
 * content.
 */
package com.king.common.base;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseWebViewTest {

    @Test
    public void everyConstructorGivesAWebViewThatLoads() {
        Context context = RuntimeEnvironment.getApplication();
        BaseWebView[] views = {new BaseWebView(context), new BaseWebView(context, null),
                new BaseWebView(context, null, 0), new BaseWebView(context, null, 0, 0),
                new BaseWebView(context, null, 0, false)};
        for (BaseWebView view : views) {
            view.loadData("<p>hello</p>", "text/html", "utf-8");
            // Robolectric's shadow records the last loadData call, so this shows the data reached
            // the WebView unchanged.
            assertEquals("<p>hello</p>", shadowOf(view).getLastLoadData().data);
        }
    }
}
