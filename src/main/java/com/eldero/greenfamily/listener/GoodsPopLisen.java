package com.eldero.greenfamily.listener;

/**
 * Callbacks of the goods spec/quantity popup (view.SelectGoodsPopupWindow).
 */
public interface GoodsPopLisen {
	/**
	 * The choice was confirmed.
	 * @param num quantity
	 * @param guige ids of the chosen attribute values, comma separated
	 */
	void getGuige(int num, String guige);

	/** the quantity was changed with +/- */
	void getNum(String num);
}
