/*
 * Builds the settings screen: initView inflates the layout, sets the title bar and wires each row
 * (plain-text toggle, about, cache clearing, login or logout, feedback, update check, messages) to
 * its own listener. The toggle state is kept both in the application singleton's displayFlag and
 * in the share store under "isDisplay". Login status comes from the singleton's userInfo, where
 * user id 0 means nobody is logged in. Logout clears auto-login, drops push registration, resets
 * the id and moves to the other-login screen.
 */
package com.eldero.greenfamily.activity.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.baidu.android.pushservice.PushManager;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.activity.login.OtherLoginActivity;
import com.eldero.greenfamily.util.CommentDialog;
import com.eldero.greenfamily.util.FileHelper;
import com.eldero.greenfamily.util.LoginUtil;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.util.bitmapfun.ImageCache;
import com.eldero.greenfamily.util.bitmapfun.ImageFetcher;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;

public class SettingActivity extends BaseActivity {

	/**
	 * Shared application request queue, passed to the feedback dialog.
	 */
	private RequestQueue queue;
	private RelativeLayout about;
	private RelativeLayout comment;
	private RelativeLayout update;
	private RelativeLayout clearcache;
	private Button exitButton;
	private RelativeLayout message;
	private ProgressBar progressBar;
	private Dialog dialog;
	private CheckBox textdisplay;
	/**
	 * The "userInfo" preferences file; this screen only writes its auto-login flag, on logout.
	 */
	private SharedPreferences sharedPreferences;

	private CheckBox isPush;
	/**
	 * Rebuilt on every cache-clear tap just to reach the image cache named "http".
	 */
	private ImageFetcher fetcher;
	
	@Override
	protected void initView() {
		addContent(R.layout.activity_setting);
		sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		initTitleView();
		
		queue = GreenFamilyApplication.getRequestQueue();
		
		textdisplay = (CheckBox)findViewById(R.id.txtCheck);
		
		// Starts from the stored "isDisplay" value, false if absent; the listener is attached
		// afterwards, so this initial setChecked shows no toast and writes nothing back.
		textdisplay.setChecked(share.getBoolean("isDisplay", false));
		textdisplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked)
					ToastUtil.showShotToast("纯文本显示");
				else
					ToastUtil.showShotToast("取消纯文本显示");
				// Each change sets the running application's displayFlag and stores the same
				// value, so the two stay equal.
				GreenFamilyApplication.getInstance().displayFlag = isChecked;
				share.setBoolean("isDisplay", isChecked);
			}
		});
		
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		about = (RelativeLayout)findViewById(R.id.about);
		about.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this , AboutActivity.class);
				startActivity(intent);
			}
		});
		
		clearcache = (RelativeLayout)findViewById(R.id.clearcache);
		clearcache.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				progressBar.setVisibility(View.VISIBLE);
				
				// The spinner and success toast run on a fixed 2000 ms timer, independent of how
				// long the deletions below take or whether they succeed.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						ToastUtil.showShotToast("清理缓存成功");
					}
				}, 2000);
				
				// Empties the image, mp4 and sound directories the application reports, then
				// clears the fetcher's image caches.
				FileHelper.delAllFile(GreenFamilyApplication.getInstance().getImagePath());
				FileHelper.delAllFile(GreenFamilyApplication.getInstance().getMp4Path());
				FileHelper.delAllFile(GreenFamilyApplication.getInstance().getSoundPath());
				
				fetcher = new ImageFetcher(SettingActivity.this, 
						GreenFamilyApplication.getInstance().screenWidth, 
						GreenFamilyApplication.getInstance().screenHeight);
				
				fetcher.setImageCache(ImageCache.findOrCreateCache(
						SettingActivity.this, "http"));
				fetcher.getImageCache().clearCaches();
			}
		});
		
		exitButton = (Button)findViewById(R.id.exitlogin);
		// The label is chosen once here, with user id 0 meaning logged out; either way the click
		// below runs the same logout sequence and ends on the login screen.
		if(GreenFamilyApplication.getInstance().userInfo.getUserId() == 0){
			exitButton.setText(R.string.login_btn);
		}else{
			exitButton.setText(R.string.account_setting_quite);
		}
		exitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("AUTO_ISCHECK", false).commit();
				editor.commit();
				
				// The push tag is the user id as text and must be read before the id is reset to 0
				// further down; with the order reversed, the tag removed would be "0" instead of,
				// say, "42".
				ArrayList<String> list = new ArrayList<String>();
				list.add(String.valueOf(GreenFamilyApplication.getInstance().userInfo.getUserId()));
	            PushManager.delTags(SettingActivity.this, list);
	            PushManager.unbind(SettingActivity.this);
				Intent i = new Intent();
				i.setClass(SettingActivity.this, OtherLoginActivity.class);
				GreenFamilyApplication.getInstance().changehasInit(false);
				GreenFamilyApplication.getInstance().userInfo.setUserId(0,SettingActivity.this);
				startActivity(i);
				SettingActivity.this.finish();
			}
		});
		
		comment = (RelativeLayout)findViewById(R.id.comment);
        comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the feedback dialog with the "-1" arguments and the "SysTag" request tag,
				// sharing the application queue.
				CommentDialog.CreateDialog(SettingActivity.this,"系统评论","-1","-1",queue,"SysTag",null);
			}
		});
        
        update = (RelativeLayout)findViewById(R.id.update);
        update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Allows the update check on any network, requests the check now, and registers
				// the listener that reports its result.
				UmengUpdateAgent.setUpdateOnlyWifi(false);
		        UmengUpdateAgent.forceUpdate(SettingActivity.this);
		        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
		            @Override
		            public void onUpdateReturned(int updateStatus,
		                    UpdateResponse updateInfo) {
		                // Only statuses 0 and 1 give feedback; any other status returns without a
		                // dialog or toast.
		                switch (updateStatus) {
		                case 0: // has update
		                    UmengUpdateAgent.showUpdateDialog(SettingActivity.this,
		                            updateInfo);
		                    break;
		                case 1: // has no update
		                    Toast.makeText(SettingActivity.this, "暂无更新", Toast.LENGTH_SHORT)
		                            .show();
		                    break;
		                
		                }
		            }
		        });
			}
		});
        
        message = (RelativeLayout)findViewById(R.id.message);
        message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A user id of 0 routes to the not-logged-in handling instead of opening the
				// message list.
				if(GreenFamilyApplication.getInstance().userInfo.getUserId() == 0){
					LoginUtil.notLogins(SettingActivity.this);
				}
				else{
					Intent mintent = new Intent();
					mintent.setClass(SettingActivity.this,MessageActivity.class);
					startActivity(mintent);
				}
			}
		});
	}

	@Override
	protected void initData() {
		
	}
	
	public void initTitleView() {
		setTitleText("我的设置");
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores tab index 4 in the "TabHost" preferences before closing, for whichever
				// screen reads that key.
				SharedPreferences setgetTabPref = getSharedPreferences("TabHost",
						Context.MODE_PRIVATE);
				setgetTabPref.edit().putInt("tab", 4).commit();
				finish();
				
			}
		});

	}

	/**
	 * No state is saved or restored; initView rebuilds everything from preferences and the
	 * application singleton.
	 */
	@Override
	protected void saveTemp(Bundle bundle) {
		
	}

	@Override
	protected void resumeTemp(Bundle bundle) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
