/*
 * Holds state shared across activities as the application object, which activities obtain by
 * casting getApplicationContext(). It keeps the current URL, school info, two one-shot flags
 * passed between activities, the install directory and file name of the favorite list, and the
 * favorite list itself.
 */
package com.galnetec.tingting;

import android.app.Application;

import com.galnetec.tingting.entity.TopicInfo;
import com.galnetec.tingting.httpclient.HttpClientInterface;
import com.galnetec.tingting.util.SerializableList;

public class GlobalValues extends Application {

	private String url; // 当前显示内容的URL
	private HttpClientInterface.Schoolinfo gschoolinfo; // 所在学校的信息

	private boolean menuIntent;

	private boolean favoAdded;

	private final String installPath = "/mnt/sdcard/galnetec";

	private final String favoListFile = "ttfavotp";

	// 收藏清单
	private static SerializableList<TopicInfo> listFavoriteTopics;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setFavoAdded(boolean favoAdded) {
		this.favoAdded = favoAdded;
	}
	
	public boolean isFavoAdded() {
		return favoAdded;
	}

	public String getInstallPath() {
		return installPath;
	}

	public String getFavoListFile() {
		return favoListFile;
	}

	public void setMenuIntent(boolean menuIntent) {
		this.menuIntent = menuIntent;
	}

	public boolean isMenuIntent() {
		return this.menuIntent;
	}

	/*
	 * 设置收藏清单实例
	 */
	public void setListFavoriteTopics(SerializableList<TopicInfo> sl) {

		// The list field is static, so a replacement set here is seen by every later
		// getListFavoriteTopics call from any activity.
		listFavoriteTopics = sl;
	}

	/*
	 * 获得收藏清单实例
	 */
	public SerializableList<TopicInfo> getListFavoriteTopics() {

		// The static list stays null until it is set or first requested here.
		if (listFavoriteTopics == null) {

			listFavoriteTopics = new SerializableList<TopicInfo>();
		}

		return listFavoriteTopics;
	}

	/**
	 * Returns early when a listed topic has the same topic URL, so a topic is not appended twice;
	 * getTopicurl is called on listed entries, which therefore need a non-null topic URL.
	 */
	public void addItemToListFavoriteTopics(TopicInfo ti) {
		TopicInfo listNode;
		boolean topicExist = false;

		if (listFavoriteTopics == null) {
			listFavoriteTopics = new SerializableList<TopicInfo>();
		}

		for (int i = 0; i < listFavoriteTopics.size(); ++i) {

			listNode = listFavoriteTopics.get(i);

			if (listNode == null) {
				listFavoriteTopics.add(i, ti);
				break;
			}

			if (listNode.getTopicurl().equals(ti.getTopicurl())) {
				topicExist = true;
				return;
			}
		}

		if (!topicExist) {

			listFavoriteTopics.add(ti);
		}
	}

	/*
	 * 设置学校的信息
	 */
	public void setGschoolinfo(HttpClientInterface.Schoolinfo schoolinfo) {
		this.gschoolinfo = schoolinfo;
	}

	/*
	 * 获取学校信息
	 */
	public HttpClientInterface.Schoolinfo getGschoolinfo() {
		return this.gschoolinfo;
	}
}
