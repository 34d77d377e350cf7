/*
 * Shows a topic's page in a WebView, lets the user share it, and records shared topics as
 * favorites. The topic arrives as intent extras, which loadUrlInIntent copies into a fresh
 * TopicInfo before loading its URL. Each resume either opens the share sheet, when the navigation
 * menu set the application's menu flag, or reloads the page if a newer intent carries a different
 * topic URL. When the share object reports the topic shared, the topic is added to the shared
 * favorite list and the whole list is written to the file FavoriteActivity reads.
 */
package com.galnetec.tingting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.galnetec.tingting.entity.TopicInfo;
import com.galnetec.tingting.util.SerializableList;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class LessonActivity extends Activity {

	private WebView webview;
	private String url;
	OnekeyShare oks;
	private Intent lastIntent;
	private final String mPageName = "MeiRiYiLianPage";
	private GlobalValues gv;

	private TopicInfo topicInfo;

	/**
	 * Creates the topic on first use, whereas getTopicInfo returns null until a topic has been
	 * loaded; showShare and AppendFavorite check for that null.
	 */
	public TopicInfo getTopicInfoInstance() {

		if (topicInfo == null) {

			topicInfo = new TopicInfo();
		}

		return topicInfo;
	}

	public TopicInfo getTopicInfo() {

		return topicInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_lesson);

		gv = (GlobalValues) getApplicationContext();

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LessonActivity.this.startActivity(new Intent(
						LessonActivity.this, NaviMenuActivity.class));
			}

		});

		webview = (WebView) findViewById(R.id.webview);

		new MobclickAgentJSInterface(this,
				webview, new WebChromeClient());

		loadUrlInIntent();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this);

		if (oks == null) {
			// add share ui
			ShareSDK.initSDK(this);
			oks = new OnekeyShare();
		}

		// The menu flag is consumed here so the share sheet opens once per request.
		if (gv.isMenuIntent()) {
			gv.setMenuIntent(false);
			showShare(getTopicInfo());
		} else {

			// Compares the current intent, which onNewIntent may have replaced, with the last one
			// loaded; the page reloads only when both carry extras and the topic URL differs.
			if (lastIntent == null) {
				loadUrlInIntent();
			} else {

				Bundle newbundle = this.getIntent().getExtras();
				Bundle lastdbundle = this.lastIntent.getExtras();
				if( newbundle != null ){
				
					String newURL = newbundle.getString("topicURL");
					
					if (newURL != null && lastdbundle != null
							&& !newURL.equals(lastdbundle.getString("topicURL"))) {
						
						loadUrlInIntent();
					}
				}	
			}
		}

		// 检查是否有分享
		if (oks.isTopicShared()) {

			AppendFavorite();
			SaveFavoListToFile();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent in onResume would still return the first intent and a new
		// topic would never be loaded.
		setIntent(intent);

	}

	private void loadUrlInIntent() {

		Intent intent = this.getIntent();

		Bundle bundle = intent.getExtras();

		if (bundle != null) {
			// A new object, so a topic already in the favorite list keeps its data.
			topicInfo = new TopicInfo();
			url = bundle.getString("topicURL");
			getTopicInfoInstance().setTopicurl(url);
			getTopicInfoInstance().setImgurl(bundle.getString("imgURL"));
			getTopicInfoInstance().setTitle(bundle.getString("title"));
			getTopicInfoInstance().setDesc(bundle.getString("desc"));
			getTopicInfoInstance().setDate(bundle.getString("date"));
			getTopicInfoInstance().setZan_num(bundle.getString("zan_num"));
			getTopicInfoInstance().set_id(bundle.getString("_id"));
			lastIntent = intent;
		}

		// When the intent has no extras, url keeps its previous value and that page is loaded
		// again.
		webview.loadUrl(url);

		webview.getSettings().setJavaScriptEnabled(true);
	}

	private void showShare(TopicInfo ti) {

		if (ti != null) {
			ShareSDK.initSDK(this);

			oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();

			// 分享时Notification的图标和文字
			oks.setNotification(R.drawable.ic_launcher,
					getString(R.string.app_name));
			// title标题
			oks.setTitle(getString(R.string.share_title));
			// titleUrl是标题的网络链接
			oks.setTitleUrl(ti.getTopicurl());
			// text是分享文本
			String shareText = new StringBuilder(getString(R.string.comment))
					.append("  \"").append(ti.getTitle()).append(" ")
					.append(ti.getDesc()).toString();

			oks.setText(shareText);
			// imageUrl是图片的网络路径
			oks.setImageUrl(ti.getImgurl());

			oks.setUrl(ti.getTopicurl());
			oks.setComment(shareText);
			oks.setSite(getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl("http://www.studio.example");
			oks.show(this);
		}
	}

	/**
	 * The favorite-added flag is set even when no topic is held, so FavoriteActivity rebuilds its
	 * list on its next resume.
	 */
	private void AppendFavorite() {

		if (getTopicInfo() != null) {
			gv.addItemToListFavoriteTopics(getTopicInfo());
		}
		
		gv.setFavoAdded(true);
	}

	/*
	 * 存储收藏清单
	 */
	private void SaveFavoListToFile() {

		try {

			File path = new File(gv.getInstallPath());
			File file;
			SerializableList<TopicInfo> sl;
			FileOutputStream fos;
			ObjectOutputStream oos;

			// 确认文件目录是否存在
			if (!path.exists()) {
				if (!path.mkdir()) {
					Toast.makeText(this, "话题收藏失败, 需要提升权限。", Toast.LENGTH_LONG).show();
					return;
				}
			}

			// 确认收藏清单是否存在
			file = new File(gv.getInstallPath(), gv.getFavoListFile());
			if (!file.exists()) {
				file.createNewFile();
			}

			// The stream overwrites the file, so each save replaces it with the full current list;
			// every class written must pass FavoriteActivity's class filter to be read back.
			fos = new FileOutputStream(file);
			try {

				oos = new ObjectOutputStream(fos);

				sl = gv.getListFavoriteTopics();

				oos.writeObject(sl);
				// Closing the object stream flushes it and closes the file stream.
				oos.close();
			} finally {
				// Closes the file stream also when writing failed.
				fos.close();
			}

		} catch (IOException ioe) {
			// Any I/O failure is reported with a toast instead of propagating out of onResume.
			ioe.printStackTrace();
			Toast.makeText(this, "话题收藏失败", Toast.LENGTH_LONG).show();
		}
	}
}
