/*
 * Callbacks for the stages of one load item (start, progress, end and failure), each passing the
 * item concerned.
 */
package com.eldero.greenfamily.listener;

import com.eldero.greenfamily.logic.model.LoadItem;

/**
 * Progress of one download or upload (LoadItem).
 */
public interface OnLoadListener {
	void onStartLoad(LoadItem loadItem);

	void onLoading(LoadItem loadItem);

	void onEndLoad(LoadItem loadItem);

	void onFailureLoad(LoadItem loadItem);
}
