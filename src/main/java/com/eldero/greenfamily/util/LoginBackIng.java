/*
 * Builds, in the constructor, a two-button dialog asking a guest to log in; callers show the
 * public dialog field. Both buttons dismiss it, and confirm also calls the application's
 * saftyExit.
 */
package com.eldero.greenfamily.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.eldero.greenfamily.GreenFamilyApplication;

public   class LoginBackIng {
	AlertDialog.Builder builder;
	public  AlertDialog dialog;

	public LoginBackIng(Context context) {
		builder=new AlertDialog.Builder(context);
		builder.setTitle("提示").setMessage("您还没有登录，是否现在登录?");
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Dismisses through the outer field, which is assigned by create at the
						// end of the constructor.
						LoginBackIng.this.dialog.dismiss();

					}
				});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						LoginBackIng.this.dialog.dismiss();
						GreenFamilyApplication.getInstance().saftyExit();

					}
				});
		// This second setTitle replaces the title set earlier, so only this one is shown.
		builder.setTitle("游客请登录");
		dialog=builder.create();
	}
	
	
}
