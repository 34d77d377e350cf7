/*
 * Logs under MobclickAgent's tag, among that class's lines.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Stand-in for the Umeng analytics bridge of a WebView: it hands the chrome client to the
 * WebView, logs that, and sends nothing.
 */
public class MobclickAgentJSInterface {

	public MobclickAgentJSInterface(Context context, WebView webView, WebChromeClient client) {
		webView.setWebChromeClient(client);
		Log.i("MobclickAgent", "JSInterface " + context.getClass().getSimpleName());
	}
}
