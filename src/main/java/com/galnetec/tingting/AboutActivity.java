/*
 * Shows the about layout and closes on a tap of the back view. It reports to MobclickAgent in a
 * fixed order: page start then session resume on resume, and page end before session pause on
 * pause, so the page's span lies inside the session's.
 */
package com.galnetec.tingting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * About page: the app's name, and a back view that closes it.
 */
public class AboutActivity extends Activity {

	private final String mPageName = "GuanYuWoMenPage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
}
