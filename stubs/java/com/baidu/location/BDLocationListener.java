// Stand-in for the Baidu location SDK's BDLocationListener (the SDK is not served): receives
// LocationClient's fixes on the main thread.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String hotSpotMessage, int hotSpotState);
}
