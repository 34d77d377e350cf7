/*
 * Shows a live countdown to the next 18:00 lesson and the current topic fetched from the server,
 * and opens LessonActivity with that topic when the submit image is tapped. onCreate first counts
 * launches in shared preferences and starts IntroActivity on the first one. A Timer thread and the
 * topic request callbacks never touch views themselves; they post messages to msgHandler, which
 * alone sets the text views and flips httpFinished. The click handler checks httpFinished, so the
 * lesson page opens only once the request has ended, successfully or not, and onDestroy stops the
 * timer.
 */
package com.galnetec.tingting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnetec.tingting.entity.TopicInfo;
import com.galnetec.tingting.httpclient.HttpClientInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainActivity extends Activity {
	private Handler msgHandler;				//Handler object to handle message sent from netThread to UI Thread
	final static int COUNT_DOWN = 1;		//custom msg
	final static int LOAD_HTTP_SUCCESS = 2;	//custom msg
	final static int LOAD_HTTP_FAIL = 3;	//custom msg
	private TextView tvH;
	private TextView tvM;
	private TextView tvS;
	private TextView tvT;
	private Timer timer;
	private TopicInfo topicInfo;
	private GlobalValues gv;
	private SharedPreferences prf;		/* SharePreferences obj contains key of "count", value update to the
											local storage indicating if this is the first time to open this app*/
	
	/* Whether the topic info request has finished. Ensure user can't go to LessonPage prior to the end of http request.  */
	private boolean httpFinished = false;
	
	//used by Umeng analytics Page loading prof analysis
	private final String mPageName = "FirstPortraitPage";
	
	public boolean isHttpFinished() {
		return httpFinished;
	}

	public void setHttpFinished(boolean httpFinished) {
		this.httpFinished = httpFinished;
	}

		
	/**
	 * Lazily creates an empty TopicInfo so callers never get null, even before or after a failed
	 * request; a successful request replaces it through setTopicInfo.
	 */
	public TopicInfo getTopicInfoInstance(){
		if(topicInfo == null)
			topicInfo = new TopicInfo();
		return topicInfo;
	}


	public void setTopicInfo(TopicInfo topicInfo) {
		this.topicInfo = topicInfo;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The cast only works when the manifest declares GlobalValues as the application class;
		// otherwise it throws ClassCastException.
		gv = (GlobalValues)getApplication();
		
		//if this is the first time to open this app, show the intro page.
		prf = getSharedPreferences("count", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
		// A missing key reads as 0, so the first launch stores and sees 1, the next 2, and so on;
		// commit writes synchronously before the check below.
		int count = prf.getInt("count", 0);	
		//count something, and save it ... 
		SharedPreferences.Editor editor = prf.edit();
		count++;//increase the count
		editor.putInt("count", count);
		editor.commit();
		
		// 友盟debug 开关
		MobclickAgent.setDebugMode(true);
		// 友盟调试用
		Log.i("----->", String.valueOf(getDeviceInfo(MainActivity.this)));
		// 友盟采集方式:手动采集,
		MobclickAgent.openActivityDurationTrack(false);
		// 友盟在线参数
		MobclickAgent.updateOnlineConfig(this);
		// finish does not return from onCreate, so the rest of the setup below still runs for this
		// instance.
		if (1 == count) {
			startActivity(new Intent(this, IntroActivity.class));
			finish();
		}// end if
		
		
		// Clears the application-wide flag that NaviMenuActivity sets to true before opening
		// LessonActivity from its share item.
		gv.setMenuIntent(false);
		
		setContentView(R.layout.activity_main);
		ImageView iv = (ImageView) findViewById(R.id.bn_submit);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isHttpFinished() == false){
					Toast.makeText(getApplicationContext(), "哎呀，网络不给力，请亲再等等>_<", Toast.LENGTH_LONG).show();
				}
				else{
					Intent i = new Intent(MainActivity.this, LessonActivity.class);
					TopicInfo ti = getTopicInfoInstance();
					// After a failed request the topic may be the empty instance from
					// getTopicInfoInstance; extras are attached only when it carries a URL.
					if(ti.getTopicurl() != null){
						i.putExtra("topicURL", ti.getTopicurl());
						i.putExtra("imgURL", ti.getImgurl());
						i.putExtra("title", ti.getTitle());
						i.putExtra("desc", ti.getDesc());
						i.putExtra("date", ti.getDate());
						i.putExtra("zan_num", ti.getZan_num());
						i.putExtra("_id", ti.get_id());
					}
					startActivity(i);
				}
			}
		});
		tvT = (TextView)findViewById(R.id.topic);
		tvH = (TextView)findViewById(R.id.hour);
		tvM = (TextView)findViewById(R.id.minute);
		tvS = (TextView)findViewById(R.id.second);
		// Built without a looper argument, so it binds to the main thread running onCreate; it is
		// assigned before the timer and request start because the timer fires at once and both
		// post here.
		msgHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case COUNT_DOWN:
					tvH.setText(msg.getData().getString("hour"));
					tvM.setText(msg.getData().getString("minute"));
					tvS.setText(msg.getData().getString("second"));
					break;
				case LOAD_HTTP_SUCCESS:
					// Success shows "title：desc", while failure below shows only the title of
					// whatever topic instance is held.
					tvT.setText(getTopicInfoInstance().getTitle()+ "："+ getTopicInfoInstance().getDesc());
					setHttpFinished(true);
					break;
				case LOAD_HTTP_FAIL:
					tvT.setText(getTopicInfoInstance().getTitle());
					setHttpFinished(true);
					break;
				}
			}
		};
		//trigger countdown 
		UpdateCountDown();

		/* 
		 * Retrieve topic info from server.
		 * if success, store it via setTopicInfo() and notify msgHandler
		 * */ 
		setHttpFinished(false);
		RetriveTopicInfoFromSvr();
	}

	/**
	 * On success the topic is stored before the message is sent, so the handler reads the new
	 * title; on failure the held topic is left unchanged.
	 */
	private void RetriveTopicInfoFromSvr() {
		HttpClientInterface.GetTopicInfo(new Callback<TopicInfo>() {
			@Override
			public void success(TopicInfo ti, Response response) {
				Toast.makeText(getApplicationContext(), 
						"成功获取课程信息", Toast.LENGTH_SHORT).show();
				setTopicInfo(ti);
				Message msg = new Message();
				msg.what = LOAD_HTTP_SUCCESS;
				msgHandler.sendMessage(msg);
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(getApplicationContext(), 
						"获取课程信息失败，请检查网络后重试。", Toast.LENGTH_SHORT).show();

				Message msg = new Message();
				msg.what = LOAD_HTTP_FAIL;
				msgHandler.sendMessage(msg);
			}
		}); 
	}
	
	private void RetriveSchoolInfoFromEdu3Cloud() {
		HttpClientInterface.GetSchoolInfo(new Callback<HttpClientInterface.Schoolinfo>() {
			// Same application-object cast as in onCreate; it receives the fetched school info for
			// other screens.
			GlobalValues gv = (GlobalValues)getApplicationContext();
			@Override
			public void success(HttpClientInterface.Schoolinfo schoolinfo, Response response) {
				Toast.makeText(getApplicationContext(), 
						"获取信息成功", Toast.LENGTH_SHORT).show();
				gv.setGschoolinfo(schoolinfo);
				// Reads fixed positions 0 to 3 of four lists, so each list must hold at least that
				// many entries or get throws IndexOutOfBoundsException.
				HttpClientInterface.historiesinfo his = schoolinfo.histories.get(0);
				HttpClientInterface.leadersinfo lds = schoolinfo.leaders.get(1);
				HttpClientInterface.instituesinfo ins = schoolinfo.institues.get(2);
				HttpClientInterface.majorsinfo mjs = schoolinfo.majors.get(3);
				try{
					Toast.makeText(getApplicationContext(), his.toString(), 5000);
					Thread.sleep(1000);
					Toast.makeText(getApplicationContext(), lds.toString(), 5000);
					Thread.sleep(1000);
					Toast.makeText(getApplicationContext(), ins.toString(), 5000);
					Thread.sleep(1000);
					Toast.makeText(getApplicationContext(), mjs.toString(), 5000);
				}catch(InterruptedException ite){
					ite.printStackTrace();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(getApplicationContext(), 
						"获取信息失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
				error.printStackTrace();
				Toast.makeText(getApplicationContext(), 
						error.toString(), Toast.LENGTH_LONG).show();
				// A failed school request closes this activity.
				finish();
			}
		}); 
	}
	
	private void TestLogin() {
		HttpClientInterface.Userlogin("user@mail.example","YOUR_PASSWORD",new Callback<HttpClientInterface.LoginResult>() {
			@Override
			public void success(HttpClientInterface.LoginResult lir, Response response) {
				Toast.makeText(getApplicationContext(), lir.toString(), Toast.LENGTH_LONG).show();
			}

			@Override
			public void failure(RetrofitError error) {
				error.toString();
			}
		});
	}
	/* Update countdown timer */
	private void UpdateCountDown() {
		timer = new Timer();
		// Runs on the timer thread every 1000 ms starting at once until onDestroy cancels it; views
		// are touched only via msgHandler.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// Filled in place by TimeToNextLesson as hour, minute, second.
				Integer[] hms = new Integer[3];
				TimeToNextLesson(hms);
				
				Bundle bundle = new Bundle();
				bundle.putString("hour", hms[0].toString());
				bundle.putString("minute", hms[1].toString());
				bundle.putString("second", hms[2].toString());
				Message msg = new Message();
				msg.what = COUNT_DOWN;
				msg.setData(bundle);
				msgHandler.sendMessage(msg);
			}
		}, 0,1000);
	}

	/*  Simple method to calculate the duration to the next 06:00PM. */
	private void TimeToNextLesson(Integer hms[]){
		// Time.setToNow reads the current local wall-clock time, so the countdown follows the
		// device time zone.
		Time t = new Time();
		t.setToNow();
		// From 18:00 on it counts to 18:00 the next day, e.g. 20:30:15 gives 21, 29, 45.
		hms[0] = (t.hour>=18)?(41-t.hour):(17-t.hour);
		// Minutes and seconds both borrow from the next unit, e.g. 17:59:59 gives 0, 0, 1 and
		// 09:00:00 gives 8, 59, 60.
		hms[1] = (59-t.minute);
		hms[2] = 60-t.second;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page end and onPause pair with the page start and onResume calls in onResume, since
		// automatic activity tracking is turned off in onCreate.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer thread so it no longer posts countdown messages after the activity is
		// gone.
		timer.cancel();
	}

	/**
	 * 当前设备信息
	 */
	public static String getDeviceInfo(Context context) {
		try {
			// Builds a JSON string with the Wi-Fi MAC and a device_id that falls back from the
			// telephony id to the MAC and then to ANDROID_ID when each is empty.
			org.json.JSONObject json = new org.json.JSONObject();
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			String device_id = tm.getDeviceId();

			android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
