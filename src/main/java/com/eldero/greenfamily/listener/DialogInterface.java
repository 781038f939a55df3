package com.eldero.greenfamily.listener;

/**
 * Buttons of the app's confirm dialog (util.MyDialog).
 */
public interface DialogInterface {
	/** the confirm button was pressed */
	void confirm();

	/** the cancel button was pressed */
	void cancle();
}
