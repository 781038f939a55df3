package com.eldero.greenfamily.view.fresh;

import android.view.View;

/**
 * 包含 {@link ListView#setEmptyView(View)}的方法，以便帮助确定
 * 在当前的 Android 版本中检测 Adapter Views 的 Empty  状态的最优方法
 *
 */
public interface EmptyViewMethodAccessor {

	/**
	 * 如果底层的 AdapterView 中有A setEmptyView(View)  方法，则调用它
	 * <p/>
	 * 如果没有，可以调用 setEmptyViewInternal，然后 AdapterView 内部使用 setEmptyViewInternal 来调用准确的方法
	 */
	void setEmptyView(View emptyView);

	/**
	 * 处理 AdapterviewInternal 的封装
	 */
	void setEmptyViewInternal(View emptyView);

}
