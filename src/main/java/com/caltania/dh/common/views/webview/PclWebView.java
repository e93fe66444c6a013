/*
 * A WebView whose layout-inflation constructor, once the superclass has built the view, sets the
 * context's language again to the code LocaleManager reports for that same context.
 */
package com.caltania.dh.common.views.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.caltania.dh.common.managers.LocaleManager;

public class PclWebView extends WebView {

    public PclWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LocaleManager.setLanguage(getContext(), LocaleManager.getLanguageCode(getContext()));
    }
}
