/*
 * Shows three variants of the "not logged in, log in now?" prompt, each sending the user toward
 * login on confirm. notLogin shows a system AlertDialog and, on confirm, relaunches the app's own
 * launch activity after passing false to the application's changehasInit. notLogins and noLogin
 * first write AUTO_ISCHECK=false into the "userInfo" preferences. notLogins then opens
 * LoginParentActivity through a NotiDialog. noLogin sets the application's isPay flag and then
 * opens OtherLoginActivity through a MyDialog.
 */
package com.eldero.greenfamily.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.activity.login.LoginParentActivity;
import com.eldero.greenfamily.activity.login.OtherLoginActivity;
import com.eldero.greenfamily.view.NotiDialog;

public class LoginUtil {

	/**
	 * Holds the dialog most recently built by notLogin; the other two methods never assign it.
	 */
	public  static AlertDialog alertDialog;
	
	public static void notLogin(final Context context)
	{
		alertDialog =new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("您还没有登录，是否现在登录").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The launch intent comes from the package manager, so this restarts at
						// whatever activity the manifest marks as launcher; CLEAR_TOP removes
						// activities stacked above it if it is already in the task.
						Intent i = context.getPackageManager()
								.getLaunchIntentForPackage(
										context.getPackageName());
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The application flag is changed before startActivity, so the launched
						// activity already sees it as false.
						GreenFamilyApplication.getInstance().changehasInit(false);
						context.startActivity(i);
						
					}
				}).setNegativeButton("取消",null).show();
	}
	/**
	 * 未登录, 请先登录
	 */
	public static void notLogins(final Context context) {
		String tips = "您还没有登录，是否现在登录";
		final NotiDialog dialog = new NotiDialog(context, tips);
		dialog.show();
		dialog.setTitleStr("温馨提示");
		dialog.setOkButtonText("确定");
		dialog.setCancelButtonText("取消");
		// Only the negative listener calls dismiss; the positive listener just starts the login
		// activity.
		dialog.setPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Writing false to AUTO_ISCHECK before the login screen opens means that screen
				// reads the flag already cleared.
				editor.putBoolean("AUTO_ISCHECK", false).commit();// 提交
				editor.commit();
				Intent intent = new Intent();
				intent.setClass(context, LoginParentActivity.class);// 直接进入父亲登陆界面
				context.startActivity(intent);

			}
		}).setNegativeListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}


	public static void noLogin(final Context context) {

		MyDialog dialog = new MyDialog(context, "温馨提示", "您还没有登录，是否现在登录?",
				new com.eldero.greenfamily.listener.DialogInterface() {

					
					@Override
					public void confirm() {
						SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putBoolean("AUTO_ISCHECK", false).commit();// 提交
						editor.commit();
						// isPay is set on the application singleton before OtherLoginActivity
						// starts, so that activity can read it on creation.
						GreenFamilyApplication.getInstance().isPay = true;
						Intent intent = new Intent();
						intent.setClass(context, OtherLoginActivity.class);
						context.startActivity(intent);
					}

					// Cancel has an empty body: no preference is written and no activity is
					// started.
					@Override
					public void cancle() {

					}
				});
		dialog.show();
	}

}
