/*
 * Steps through PAGES in one ImageView, with page holding the index of the picture shown. Each tap
 * moves page forward and either shows the next picture or starts MainActivity and finishes. The
 * analytics calls pair up as in AboutActivity.
 */
package com.galnetec.tingting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

/**
 * Intro: shows the intro pages one after another, a tap moving on; the tap after the last page
 * opens the start screen and closes the intro.
 */
public class IntroActivity extends Activity {

	private static final int[] PAGES = { R.drawable.intro1, R.drawable.intro2, R.drawable.intro3 };

	private int page = 0;

	private final String mPageName = "YinDaoPage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);

		final ImageView iv = (ImageView) findViewById(R.id.view_image);
		iv.setImageResource(PAGES[page]);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The increment comes before the test, so with three pages the first two taps show
				// pages 1 and 2. The third tap makes page 3, which fails the test, so PAGES is
				// never indexed past its end.
				if (++page < PAGES.length) {
					iv.setImageResource(PAGES[page]);
				} else {
					startActivity(new Intent(IntroActivity.this, MainActivity.class));
					finish();
				}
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
