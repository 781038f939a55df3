/*
 * Reads and sets the checked state of RadioGroup children by position or by label text; every
 * child of the group is cast to RadioButton.
 */
package com.eldero.greenfamily.util;

import android.widget.RadioButton;
import android.widget.RadioGroup;

public class RadioButtonSelectUitl {

	/**
	 * Returns the text of the first checked child, or "" when none is checked or the group has no
	 * children.
	 */
	public static String getSelect(RadioGroup id) {
		String str="";
		 int num = id.getChildCount();
		 for(int i =0;i<num;i++){
			RadioButton rb = (RadioButton) id.getChildAt(i);
			if(rb.isChecked()){
				str = rb.getText().toString();
				break;
			}
		}
		 return str;
	}
	public static void setOneCheck(RadioGroup rg){
		((RadioButton)rg.getChildAt(0)).setChecked(true);
	}
	public static void setTwoCheck(RadioGroup rg){
		((RadioButton)rg.getChildAt(1)).setChecked(true);
	}
	/**
	 * Splits str on commas and checks the first child, in child order, whose text equals any
	 * piece, then stops. Example: with "A,B" and children B then A, child B at index 0 matches on
	 * "B" and is checked; A is never reached.
	 */
	public static void setCheck(String str,RadioGroup rb){
		String[] strs = str.split(",");
		for(int i=0;i<rb.getChildCount();i++){
			for(int j=0;j<strs.length;j++){
				if(((RadioButton)rb.getChildAt(i)).getText().toString().equals(strs[j])){
					((RadioButton)rb.getChildAt(i)).setChecked(true);
					return;
				}
			}
		}
	}
}
