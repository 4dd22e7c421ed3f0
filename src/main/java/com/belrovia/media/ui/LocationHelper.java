/*
 * Starts Baidu location updates as soon as it is constructed and passes fixes to the Context that
 * created it. That Context must implement LocationCallback because startLocating casts it. The
 * receiver forwards each fix to the callback and then stops the client.
 */
package com.belrovia.media.ui;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {
	public LocationClient client;
	public LocationCallback callback;

	public interface LocationCallback {
		public void getLocation(BDLocation location);
	}

	public void stop() {
		client.stop();
	}

	public LocationHelper(Context context) {
		startLocating(context);
	}

	public void startLocating(Context context) {
		receiver = new LocationReceiver();

		Log.e("address-----22222", "启动定位功能: ");

		// Throws ClassCastException if the context does not implement LocationCallback.
		callback = (LocationCallback) context;

		client = new LocationClient(context);
		client.registerLocationListener(receiver);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Requests a fix every 2000 ms until stop() or the receiver stops the client.
		option.setScanSpan(2000);
		client.setLocOption(option);
		client.start();
	}

	public LocationReceiver receiver;

	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			callback.getLocation(location);
			if (!location.equals(null)) {
				client.stop();
			}
		}

		@Override
		public void onConnectHotSpotMessage(String hotSpotMessage, int hotSpotState) {

		}

	}

}
