/*
 * initSDK only logs here, whereas the real call sets up the SDK.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ShareSDK share service, which no registry here serves: it reaches no
 * platform and only logs the call.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
		Log.i("ShareSDK", "initSDK " + context.getClass().getSimpleName());
	}
}
