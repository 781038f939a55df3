// Stand-in for the Baidu location SDK: the callback that receives each fix on the main thread.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
