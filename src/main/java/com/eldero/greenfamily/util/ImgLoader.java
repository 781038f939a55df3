/*
 * Stores the ListView it is created with in a private field and defines no other behaviour.
 */
package com.eldero.greenfamily.util;

import android.widget.ListView;

/**
 * Image loader bound to the list whose rows show the images (AllProAdapterRight). The rows load
 * their images through Picasso; this keeps the list it serves.
 */
public class ImgLoader {
	private ListView listView;

	public ImgLoader(ListView listView) {
		this.listView = listView;
	}
}
