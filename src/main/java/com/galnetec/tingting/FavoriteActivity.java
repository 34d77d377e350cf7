/*
 * Shows the saved favorite topics and opens a chosen one in LessonActivity. On creation it reads
 * the favorite file from the install directory through an object stream that resolves only allowed
 * classes, and stores the list in the shared application object. It then builds either the empty
 * layout or the list. On resume it rebuilds the list only when the application's favorite-added
 * flag is set, which LessonActivity does after adding a topic, and then clears that flag.
 */
package com.galnetec.tingting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.galnetec.tingting.entity.TopicInfo;
import com.galnetec.tingting.util.SerializableList;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.List;

public class FavoriteActivity extends Activity {

	private ListView topicListView;

	private BaseAdapter baseAdapter;

	private GlobalValues gv;

	private final String mPageName = "WoDeShouCangPage";

	/**
	 * Platform classes the favorite file may contain besides classes in the app's own package; any
	 * other class name makes reading the file fail.
	 */
	private static final List<String> FAVO_LIST_JAVA_CLASSES = Arrays.asList(
			"java.lang.Object", "java.lang.String", "java.lang.Number",
			"java.lang.Integer", "java.lang.Long", "java.lang.Boolean",
			"java.util.ArrayList", "java.util.LinkedList");

	/**
	 * Decides whether a serialized class name may be loaded. Leading '[' marks of array names are
	 * stripped: a single letter left means a primitive array, as in "[I", and
	 * "[Ljava.lang.String;" becomes "java.lang.String" before the package and list checks.
	 */
	private static boolean isFavoListClass(String name) {
		boolean isArray = false;
		while (name.startsWith("[")) {
			name = name.substring(1);
			isArray = true;
		}
		if (isArray) {
			if (name.length() == 1) {
				return true;
			}
			if (name.startsWith("L") && name.endsWith(";")) {
				name = name.substring(1, name.length() - 1);
			}
		}
		return name.startsWith("com.galnetec.tingting.")
				|| FAVO_LIST_JAVA_CLASSES.contains(name);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gv = (GlobalValues) getApplicationContext();

		setContentView(R.layout.activity_favorite);

		// Any IOException, including the InvalidClassException thrown for a rejected class, or a
		// missing class closes the activity.
		try {

			InitFavotiteList();

		} catch (IOException ioe) {
			ioe.printStackTrace();
			finish();
		} catch (ClassNotFoundException cne) {
			cne.printStackTrace();
			finish();
		}
		
		// This sets the content view again, and the back and menu listeners on the views it shows.
		UpdateFavoList();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		
		// Rebuilds once per addition rather than on every resume, because the flag is cleared
		// right after.
		if( gv.isFavoAdded()){
			
			UpdateFavoList();
			gv.setFavoAdded(false);
		}
	}

	private void InitFavotiteList() throws IOException, ClassNotFoundException {

		File path = new File(gv.getInstallPath());
		File file;
		SerializableList<TopicInfo> sl;
		FileInputStream fis;
		ObjectInputStream ois;

		// Nothing is read and no directory is created unless this root exists; the favorites then
		// stay as the application already holds them.
		File root = new File("/mnt/sdcard");

		// 确认根目录是否存在
		if (root.exists()) {

			// 确认文件目录是否存在
			if (!path.exists()) {
				if (!path.mkdir()) {
					Toast.makeText(this, "创建目录失败", Toast.LENGTH_LONG).show();
					return;
				}
			}

			// 确认收藏清单是否存在
			file = new File(gv.getInstallPath(), gv.getFavoListFile());
			if (file.exists()) {

				fis = new FileInputStream(file);
				try {

					ois = new ObjectInputStream(fis) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc)
								throws IOException, ClassNotFoundException {
							if (!isFavoListClass(desc.getName())) {
								throw new InvalidClassException(desc.getName(),
										"unexpected class in favorite list");
							}
							return super.resolveClass(desc);
						}
					};

					// The cast is unchecked; whatever object passed the class filter replaces the
					// shared favorites.
					sl = (SerializableList<TopicInfo>) ois.readObject();

					gv.setListFavoriteTopics(sl);
				} finally {
					// Closes the file also when reading failed.
					fis.close();
				}
			}
		}
	}
	
	private void UpdateFavoList(){
	
		// getListFavoriteTopics creates an empty list on first use, so this size check does not
		// see null.
		if( gv.getListFavoriteTopics().size() == 0 ){
			
			setContentView(R.layout.activity_favorite_empty);
		}
		else{
			
			setContentView(R.layout.activity_favorite);
			
			topicListView = (ListView) findViewById(R.id.favorite_list);
			FavariteListItemAdapter fAdapter = new FavariteListItemAdapter(gv.getListFavoriteTopics(), this);
			topicListView.setAdapter(fAdapter);	
			
			topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(FavoriteActivity.this,
							LessonActivity.class);
	
					// The position indexes the shared list directly, so it matches the adapter's
					// order; the extra keys are the ones LessonActivity.loadUrlInIntent reads.
					TopicInfo ti = gv.getListFavoriteTopics().get(position);
	
					if (ti != null) {
						intent.putExtra("topicURL", ti.getTopicurl());
						intent.putExtra("imgURL", ti.getImgurl());
						intent.putExtra("title", ti.getTitle());
						intent.putExtra("desc", ti.getDesc());
						intent.putExtra("date", ti.getDate());
						intent.putExtra("zan_num", ti.getZan_num());
						intent.putExtra("_id", ti.get_id());
					}
	
					startActivity(intent);
				}
			});
		}

		// Both layouts must contain the back and menu views, because these lookups run after
		// either branch.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				FavoriteActivity.this.startActivity(new Intent(
						FavoriteActivity.this, NaviMenuActivity.class));
			}

		});
	}

}
