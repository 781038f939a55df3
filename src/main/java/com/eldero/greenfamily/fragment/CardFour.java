/*
 * Reuses CardThree, changing only presentType and listType.
 */
package com.eldero.greenfamily.fragment;

/**
 * 卡券包界面---获赠记录：CardThree的赠送记录（type "s"）对应的收到记录（type "r"），显示赠送方和获赠时间
 */
public class CardFour extends CardThree {
	public CardFour() {
		presentType = "r";
		listType = 3;
	}
}
