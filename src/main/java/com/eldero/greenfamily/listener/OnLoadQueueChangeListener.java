/*
 * Callbacks for a load queue when an item is added, stopped or deleted, each passing that item.
 */
package com.eldero.greenfamily.listener;

import com.eldero.greenfamily.logic.model.LoadItem;

/**
 * Changes of a download/upload queue (DownLoadManager, UpLoadManager).
 */
public interface OnLoadQueueChangeListener {
	void onAddItem(LoadItem loadItem);

	void onStopItem(LoadItem loadItem);

	void onDeleteItem(LoadItem loadItem);
}
