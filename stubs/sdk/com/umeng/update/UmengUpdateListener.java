// Stand-in for the umeng update SDK: receives the result of an update check (1 = no update).
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
