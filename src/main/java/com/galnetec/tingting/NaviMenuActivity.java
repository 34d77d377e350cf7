/*
 * A full-screen menu whose three blank areas simply close it, while every other item opens its
 * target screen and then finishes, so the menu is never left on the back stack. Only the share
 * item touches shared state: it sets the application-wide menu flag to true before opening
 * LessonActivity, the same flag MainActivity resets to false on create.
 */
package com.galnetec.tingting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class NaviMenuActivity extends Activity{
	private GlobalValues gv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navimenu);
		// The cast requires GlobalValues to be the application class declared in the manifest.
		gv = (GlobalValues)getApplicationContext();
		//set floating blank and navi menu activitys
		findViewById(R.id.item_blank_1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		findViewById(R.id.item_blank_2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		findViewById(R.id.item_blank_3).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		findViewById(R.id.item_about).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(NaviMenuActivity.this, AboutActivity.class));
				finish();
			}
		});
		findViewById(R.id.item_share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Set before startActivity so the flag already holds true when LessonActivity is
				// created from here.
				gv.setMenuIntent(true);
				startActivity(new Intent(NaviMenuActivity.this, LessonActivity.class));
				finish();		
			}
		});
		findViewById(R.id.item_suggest).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(NaviMenuActivity.this, SuggestActivity.class));
				finish();
			}
		});
		findViewById(R.id.item_favorite).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(NaviMenuActivity.this, FavoriteActivity.class));
				finish();
			}
		});
		findViewById(R.id.item_intro).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(NaviMenuActivity.this, IntroActivity.class));
				finish();
			}
		});	
	}
}
