/*
 * Shows the signed-in user's profile and sends edits to the server. initView asks LoginManager for
 * the profile, and saveUserInfoHandler fills the rows and mirrors each value into the
 * application's userInfo. Name, sex, birthday, city and email edits each set update_key plus one
 * value_ field and then call AccountManager.update. The shared updateInfoHandler reads that pair
 * back to know which row to refresh, so only the latest edit is tracked. A picked photo is scaled,
 * written to a file, Base64-encoded and uploaded; saveHandler then asks for the new head URL,
 * which getHeadHandler loads into the icon.
 */
package com.eldero.greenfamily.activity.account;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.activity.login.RegisterActivity1;
import com.eldero.greenfamily.listener.ResponseI;
import com.eldero.greenfamily.logic.AccountManager;
import com.eldero.greenfamily.logic.LoginManager;
import com.eldero.greenfamily.logic.model.LoginInfo;
import com.eldero.greenfamily.util.FileHelper;
import com.eldero.greenfamily.util.ImageUtil;
import com.eldero.greenfamily.util.StringUtil;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.util.Util;
import com.eldero.greenfamily.util.bitmapfun.ImageCache;
import com.eldero.greenfamily.util.bitmapfun.ImageFetcher;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.eldero.greenfamily.view.SelectSexPopupWindow;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen; it implements ResponseI, and OnSuccess below reads the score part of an upload
 * reply.
 */
public class InformationActivity extends BaseActivity implements ResponseI {
	/**
	 * Request code for the gallery pick; onActivityResult matches on it.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private String value_city = "";// 城市
	private String value_mail = "";// 邮箱
	private String value_info = "";// 简介
	private String value_brith;//生日
	private String value_name = "";//用户名
	/**
	 * Key of the most recent edit sent; updateInfoHandler compares it against AccountManager keys,
	 * and a second edit sent before the first reply overwrites it.
	 */
	private String update_key;// 当前修改的Key
	/**
	 * Holds 1 or 2 as sent by itemsOnClick; getSexString turns it into display text.
	 */
	private int value_sex;// 性别

	private RelativeLayout b_photo;//头像
	private RelativeLayout b_sex;//性别
	private ImageView img_icon;//头像
	private TextView b_invitecode;  //邀请码
	private RelativeLayout b_tel;//电话
	private RelativeLayout b_pwd;//密码
	private RelativeLayout b_name;//用户名
	private RelativeLayout b_brith;//生日
	private RelativeLayout b_city;//城市
	private RelativeLayout b_mail;//邮箱
	/**
	 * Assigned in initData from the application's userInfo, so writes through either reference
	 * reach the same object.
	 */
	private LoginInfo userInfo; // 用户数据
	/**
	 * Created on the first birthday tap, or replaced when the profile reply carries a birthday;
	 * reusing one instance keeps the last picked date.
	 */
	private DatePickerDialog dialog;// 日期选择器
	private Date brith_data;		//生日(日期格式)
	private TextView t_mail;//邮箱
	private TextView t_city; // 城市
	private TextView t_tel; // 电话
	private TextView t_name; // 用户名
	private TextView t_sex; // 性别
	private TextView t_birthday; // 生日
	private TextView t_note; // 简介
	/**
	 * Built anew on each sex tap and closed by itemsOnClick.
	 */
	SelectSexPopupWindow menuWindow; // 自定义的底部弹出菜单框

	/**
	 * 父类的初始化页面
	 */
	@Override
	protected void initView() {
		// Inflates the layout first, because every findViewById below looks inside it.
		addContent(R.layout.activity_information);
		
		b_sex = (RelativeLayout) findViewById(R.id.b_sex);
		b_photo=(RelativeLayout)findViewById(R.id.b_photo);
		b_invitecode=(TextView)findViewById(R.id.b_invitecode);
		b_tel = (RelativeLayout) findViewById(R.id.b_tel);
		b_pwd = (RelativeLayout) findViewById(R.id.b_pwd);
		b_name = (RelativeLayout) findViewById(R.id.b_name);
		b_brith = (RelativeLayout) findViewById(R.id.b_brith);
		b_city = (RelativeLayout) findViewById(R.id.b_city);
		b_mail = (RelativeLayout) findViewById(R.id.b_mail);

		t_tel = (TextView) findViewById(R.id.t_tel);
		t_name = (TextView) findViewById(R.id.t_name);
		t_sex = (TextView) findViewById(R.id.t_sex);
		t_birthday = (TextView) findViewById(R.id.t_birthday);
		t_city = (TextView) findViewById(R.id.t_city);
		t_mail = (TextView) findViewById(R.id.t_mail);
		img_icon = (ImageView) findViewById(R.id.img_icons);
		// A null or empty invitation code is shown as an empty label.
		if (TextUtils.isEmpty(GreenFamilyApplication.getInstance().getSignmodel().getInvitationCode())){
			b_invitecode .setText("");
		}else{
			b_invitecode .setText(GreenFamilyApplication.getInstance().getSignmodel().getInvitationCode());
		}

		// Starts the profile request; the rows are filled later, when saveUserInfoHandler gets the
		// reply.
		getUserData();
		 

	}

	/**
	 * 获取性别字符串
	 * @param sex
	 * @return
	 */
	public String getSexString(int sex) {
		String sexStr = "";
		if (sex == 0) {
			sexStr = "";
		} else if (sex == 1) {
			sexStr = "男";
		} else {
			sexStr = "女";
		}
		return sexStr;
	}
	/**
	 * 设置标题
	 */
	public void initTitleView() {
		setTitleText("个人信息");
		setTitleLeftButton("", R.drawable.f_back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化控件事件
	 */
	@Override
	protected void initData() {
		initTitleView();
		// The fetcher is sized to the full screen and keeps its cache under the name "http".
		fetcher = new ImageFetcher(this, GreenFamilyApplication.getInstance().screenWidth, GreenFamilyApplication.getInstance().screenHeight);
		fetcher.setImageCache(ImageCache.findOrCreateCache(this, "http"));
		userInfo = GreenFamilyApplication.getInstance().userInfo;
		// 性别
		b_sex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup sends its button clicks to itemsOnClick.
				menuWindow = new SelectSexPopupWindow(InformationActivity.this, itemsOnClick);
				//显示窗口
				menuWindow.showAtLocation((View) InformationActivity.this.findViewById(R.id.linear_main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
			}
		});
		//修改密码按钮
		b_pwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(InformationActivity.this, ChangePwdActivity.class);
				startActivity(intent);
			}
		});
		//修改手机号按钮
		b_tel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(InformationActivity.this, RegisterActivity1.class);
				// Reuses the registration screen in phone-change mode; it is started without
				// asking for a result.
				intent.putExtra("type", RegisterActivity1.TYP_changePhone);
				startActivity(intent);
			}
		});
		//生日按钮
		b_brith.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds a dialog seeded with today only when the profile reply has not already
				// built one.
				if (dialog == null) {
					Calendar c = Calendar.getInstance();
					dialog = new DatePickerDialog(InformationActivity.this, mDateSetListener,
							c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				}
				dialog.show();
			}
		});
		//城市按钮
		b_city.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(InformationActivity.this, ChooseProvinceActivity.class);
				// Request code 0 is not checked on return; onActivityResult recognises the city by
				// result code 40.
				startActivityForResult(intent, 0);
			}
		});
		
		//姓名按钮
		b_name.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				// This local dialog hides the date-picker field of the same name.
				final Dialog dialog = new Dialog(InformationActivity.this, R.style.AlertDialog);
				dialog.setContentView(R.layout.submitdialog);
				
				TextView notify_confirm = (TextView) dialog.findViewById(R.id.notify_confirm);
				TextView notify_cancel = (TextView) dialog.findViewById(R.id.notify_cancel);
				final EditText notify_content = (EditText) dialog.findViewById(R.id.notify_content);
				// Starts from the name currently shown.
				notify_content.setText(t_name.getText());
				
				notify_confirm.setOnClickListener(new OnClickListener() {
					@Override public void onClick(View v) {
						String name=notify_content.getText().toString();
						// Only an empty string is refused; a name of spaces is sent as is.
						if (name.length()==0) {
							Toast.makeText(InformationActivity.this.getApplicationContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
						}else {
							// Key and value are stored before the request because
							// updateInfoHandler reads them when the reply arrives.
							update_key = AccountManager.name_key;
							value_name = name;
							AccountManager.getInstance().update(InformationActivity.this,
									GreenFamilyApplication.getInstance().userInfo.getUserId(),
									userInfo.getPWD(), AccountManager.name_key, name,
									updateInfoHandler);
							// Closes at once, before the server answers; a failure shows a toast
							// and leaves the old name on screen.
							dialog.dismiss();
						}
					}
				});

				notify_cancel.setOnClickListener(new OnClickListener() {
					@Override public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		
		//邮箱按钮
		b_mail.setOnClickListener(new OnClickListener() {
			// A new EditText is made on each tap and kept here so the positive button can read it.
			private EditText edit;
            @Override
            public void onClick(View v) {
                edit= new EditText(InformationActivity.this);
                edit.setText(t_mail.getText());
                new AlertDialog.Builder(InformationActivity.this)
                        .setTitle("请输入邮箱")
                        .setView(edit)
                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        String email=edit.getText().toString();
                                						if (email.length()==0) {
                                							Toast.makeText(InformationActivity.this.getApplicationContext(), "邮箱不能为空", Toast.LENGTH_SHORT).show();
                                						}else {
                                							// Util.checkEmail decides the format; a failed check
                                							// only shows a toast and sends nothing.
                                							if (Util.checkEmail(email)) {
    															update_key = AccountManager.email_key;
    															value_mail = email;
                                                                AccountManager.getInstance().update(InformationActivity.this,
                                                                		GreenFamilyApplication.getInstance().userInfo.getUserId(),
                                                                        userInfo.getPWD(), AccountManager.email_key, email,
                                                                        updateInfoHandler);
    														} else {
    															Toast.makeText(InformationActivity.this.getApplicationContext(), "邮箱格式不对", Toast.LENGTH_SHORT).show();
    														}
                                						}
                                                    }
                                                }).setNegativeButton("取消", null).show();
         }
     });
		
		b_photo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doPickPhotoFromGallery();
				
			}
		});
		
	}

	/**
	 * 获取用户信息
	 */
	public void getUserData() {
		// The reply goes to saveUserInfoHandler, which fills the rows.
		LoginManager.getInstance().recordLoginMsg(this, saveUserInfoHandler);
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
				case R.id.btn_pick_male:
					update_key = AccountManager.sex_key;
					value_sex = 1;
					AccountManager
							.getInstance()
							.update(InformationActivity.this,
									GreenFamilyApplication.getInstance().userInfo
											.getUserId(), userInfo.getPWD(),
									AccountManager.sex_key, "1",
									updateInfoHandler);
					break;
				case R.id.btn_take_female:
					update_key = AccountManager.sex_key;
					value_sex = 2;
					AccountManager
							.getInstance()
							.update(InformationActivity.this,
									GreenFamilyApplication.getInstance().userInfo
											.getUserId(), userInfo.getPWD(),
									AccountManager.sex_key, "2",
									updateInfoHandler);
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Opens any app that returns an image; if none is installed, a long toast is shown instead.
	 */
	protected void doPickPhotoFromGallery() {
		try {
			final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
			
		} catch (final ActivityNotFoundException e) {
			Toast.makeText(this, "photoPickerNotFoundText1", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 通过此方法可以获取将要跳转到图片编辑界面的intent对象，将此intent传给startActivityForResult()即可
	 * @return 用来跳转到图片剪辑页面的intent
	 */
	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Sends the birthday, formatted by StringUtil.getBrithDateString, to the server; the row
	 * changes only after updateInfoHandler sees a success reply.
	 */
	private void updateDisplay() {
		if (null != brith_data) {
			update_key = AccountManager.brith_key;
			value_brith=StringUtil.getBrithDateString(brith_data);
			AccountManager.getInstance().update(InformationActivity.this,
					GreenFamilyApplication.getInstance().userInfo.getUserId(),
					userInfo.getPWD(), AccountManager.brith_key,
					value_brith, updateInfoHandler);
		}
	}

	/**
	 * monthOfYear is zero-based like Calendar, so picking 5 March 2000 arrives as (2000, 2, 5) and
	 * goes into c.set unchanged.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Calendar c = Calendar.getInstance();
			// Only the date is set, so brith_data keeps the current time of day.
			c.set(year, monthOfYear, dayOfMonth);
			brith_data = c.getTime();
			updateDisplay(); 

		}

	};

	private Bitmap headPhoto;
	Bitmap myBitmap;
	/**
	 * Keeps the last written file path; sendPost uploads whatever file this points at.
	 */
	String head_img = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches on result code 40 whatever the request code, and reads extras from data without
		// a null check.
		if (40 == resultCode) {// 城市
			String city = data.getExtras().getString("city");
			update_key = AccountManager.city_key;
			value_city = city;
			AccountManager.getInstance().update(InformationActivity.this,
					GreenFamilyApplication.getInstance().userInfo.getUserId(),
					userInfo.getPWD(), AccountManager.city_key,
					city + "", updateInfoHandler);
		}
		// This branch ignores resultCode and is skipped only when data is null.
		if (PHOTO_PICKED_WITH_DATA == requestCode) {
			if (data != null) {
				try {
					ContentResolver contentResolver=getContentResolver();
					Uri uri = data.getData();
					InputStream inputStream = contentResolver.openInputStream(uri);
					// The helper receives screen height and then width.
					myBitmap = ImageUtil.compressImageFrombyte(inputStream,
							GreenFamilyApplication.getInstance().screenHeight, GreenFamilyApplication.getInstance().screenWidth);
					// The local image is shown before the save and upload; getHeadHandler later
					// replaces it with the server copy.
					img_icon.setImageBitmap(myBitmap);

					if (null != myBitmap) {
						head_img = GreenFamilyApplication.getInstance().getImagePath() + "headImg.png";
						// Writes the bitmap to headImg.png under the application image path, and
						// sendPost reads that file back.
						FileHelper.cpAssets(myBitmap, head_img);
					}
					sendPost();
				} catch (Exception e) {
					if(e!=null){
						e.printStackTrace();
					 }	
				}
			}
		}
	}

	/**
	 * Does nothing while head_img is null; otherwise encodes the file and uploads it with
	 * saveHandler. The toast shows when the request is issued, not when it finishes.
	 */
	public void sendPost() {
		if (head_img != null) {
			String enToStr = imgToBase64(head_img, "png");
			AccountManager.getInstance().setHeadImg(InformationActivity.this,
					GreenFamilyApplication.getInstance().userInfo.getUserId(),
					enToStr, saveHandler);
			ToastUtil.showLongToast("头像正在上传");
		}
	}

	/**
	 * 将图片文件转换成Base64字符串
	 */
	public static String imgToBase64(String imgPath, String imgFormat) {
		Bitmap bitmap = null;
		if (imgPath != null && imgPath.length() > 0) {
			bitmap = readBitmap(imgPath);
		}
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			byte[] imgBytes = out.toByteArray();
			// Base64.DEFAULT inserts line breaks into long output.
			return Base64.encodeToString(imgBytes, Base64.DEFAULT);
		} catch (Exception e) {
			return null;
		} finally {
			// Closing a ByteArrayOutputStream a second time has no effect, so the repeat in the
			// finally block is harmless.
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private static Bitmap readBitmap(String imgPath) {
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeFile(imgPath);
		} catch (Exception e) {
			return null;
		}
		return bitmap;
	}

	// 上传头像
	JsonHttpResponseHandler saveHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			AccountManager.getInstance().closeDialog();
			System.out.println("saveHandler == " + json);
			try {
				if (json.has("code") && json.getInt("code") == 1000) {
					AccountManager.getInstance().getHead(
							InformationActivity.this,
							GreenFamilyApplication.getInstance().userInfo
									.getUserId(), getHeadHandler);
				} else {

					Toast.makeText(InformationActivity.this.getApplicationContext(),
							json.getString("msg"), Toast.LENGTH_SHORT).show();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			AccountManager.getInstance().closeDialog();
			Toast.makeText(InformationActivity.this.getApplicationContext(),
					"修改头像失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			AccountManager.getInstance().closeDialog();
			Toast.makeText(InformationActivity.this.getApplicationContext(),
					"修改头像失败", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			AccountManager.getInstance().closeDialog();
			Toast.makeText(InformationActivity.this.getApplicationContext(),
					"修改头像失败", Toast.LENGTH_SHORT).show();
		}
	};

	private ImageFetcher fetcher;

	/**
	 * Main-thread handler; message 385 requests the head image through getHeadHandler.
	 */
	class EventHandler extends Handler {
		public EventHandler(Looper mainLooper) {
			super(mainLooper);
		}

		public EventHandler() {

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case 385:
					AccountManager.getInstance().getHead(InformationActivity.this, GreenFamilyApplication.getInstance().userInfo.getUserId(), getHeadHandler);
					break;

				default:
					break;
			}
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the activity, which
	 * is the main thread.
	 */
	public EventHandler handler = new EventHandler();

	/************************************ 处理用户数据 ********************************************/
	// 初始化，设置用户信息
	JsonHttpResponseHandler saveUserInfoHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			LoginManager.getInstance().closeDialog();
			if (GreenFamilyApplication.getInstance().isShowLog()) {
				Log.e("saveHandler", json.toString());
			}
			try {
				if (json.has("code") && json.getInt("code") == 1000) {
					JSONObject data = json.getJSONObject("data");
					if (data.has("birthday")) {
						// The raw string is shown first; if it parses as epoch milliseconds, it is
						// replaced by the formatted date.
						t_birthday.setText(data.getString("birthday"));
						try {
							// For example "946684800000" parses and is reformatted, while
							// "1990-01-01" throws, so the raw text stays and the picker opens on
							// today.
							brith_data = new Date(Long.parseLong(data.getString("birthday")));//设置临时生日
							t_birthday.setText(StringUtil.getBrithDateString(brith_data));
						} catch (Exception e) {
							brith_data = new Date();//设置临时生日
						}
						Calendar c = Calendar.getInstance();
						c.setTime(brith_data);
						//初始化日期选择器显示的时间
						int mYear = c.get(Calendar.YEAR);
						int mMonth = c.get(Calendar.MONTH);
						int mDay = c.get(Calendar.DAY_OF_MONTH);

						// The date picker is seeded here from the server birthday when the profile
						// reply contains "birthday"; otherwise the first tap builds it with today.
						dialog = new DatePickerDialog(InformationActivity.this,
								mDateSetListener, mYear, mMonth, mDay);

						// Stores the raw server string, not the formatted one.
						GreenFamilyApplication.getInstance().userInfo.setBirthday(data.getString("birthday"), InformationActivity.this);
					}
					if (data.has("sex")) {
						String sexStr = "";
						try {
							// For example "2" gives "女"; a value that is not a number leaves the
							// row empty.
							int sex = Integer.parseInt(data.getString("sex"));
							sexStr = getSexString(sex);
						} catch (Exception e) {
							e.printStackTrace();
						}
						t_sex.setText(sexStr);
						GreenFamilyApplication.getInstance().userInfo.setSex(data.getString("sex"), InformationActivity.this);
					}
					if (data.has("phone")) {
						t_tel.setText(data.getString("phone"));
						// The phone number is stored as the user name.
						GreenFamilyApplication.getInstance().userInfo.setUserName(data.getString("phone"), InformationActivity.this);
					}
					if (data.has("nickname")) {
						t_name.setText(data.getString("nickname"));
						GreenFamilyApplication.getInstance().userInfo.setNickname(data.getString("nickname"), InformationActivity.this);
					}
					if (data.has("city")) {
						t_city.setText(data.getString("city"));
						GreenFamilyApplication.getInstance().userInfo.setCity(data.getString("city"), InformationActivity.this);
					}
					if (data.has("user_id")) {
						// A non-numeric id throws NumberFormatException, which the JSONException
						// catch below does not cover.
						GreenFamilyApplication.getInstance().userInfo.setUserId(Integer.valueOf(data.getString("user_id")), InformationActivity.this);
					}
					if (data.has("email")) {
						t_mail.setText(data.getString("email"));
						GreenFamilyApplication.getInstance().userInfo.setEmail(data.getString("email") != null ? data
								.getString("email") : "", InformationActivity.this);
					}
					if (data.has("photo")) {
						// Loads through the fetcher created in initData.
						fetcher.loadImage(data.getString("photo"), img_icon);
						GreenFamilyApplication.getInstance().userInfo.setHeadImg(data.getString("photo"), InformationActivity.this);
					}

				} else {
					// Any code other than 1000 shows the server message.
					ToastUtil.showLongToast(json.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			ToastUtil.showLongToast(R.string.login_tome_out_toast);
			LoginManager.getInstance().closeDialog();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			if (GreenFamilyApplication.getInstance().isShowLog()) {
				Log.e("saveHandler_onFailureJSONObject", errorResponse
						.toString());
			}
			LoginManager.getInstance().closeDialog();
			if (errorResponse.has("status")) {
				try {
					JSONObject status = errorResponse.getJSONObject("status");
					if (status.has("code") && status.getInt("code") == 403) {// 该账户验证错误
						ToastUtil.showLongToast(errorResponse.getString("msg"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else {
				try {
					ToastUtil.showLongToast(errorResponse.getString("msg"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			if (GreenFamilyApplication.getInstance().isShowLog()) {
				Log.e("saveHandler_onFailureJSONArray", errorResponse
						.toString());
			}
		}
	};
	
	// 获取头像
	JsonHttpResponseHandler getHeadHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			AccountManager.getInstance().closeDialog();
			System.out.println("getHeadHandler :　json == " + json);
			try {
				if (json.has("code") && json.getInt("code") == 1000) {
					if (json.has("data")) {
						JSONObject data = json.getJSONObject("data");
						if (data.has("photo")) {
							userInfo.setHeadImg(data.getString("photo"), InformationActivity.this);

						Picasso.with(InformationActivity.this).load(data.getString("photo")).into(img_icon);
							
							Toast.makeText(InformationActivity.this.getApplicationContext(), "头像上传成功", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(InformationActivity.this.getApplicationContext(),
							json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			AccountManager.getInstance().closeDialog();
			Toast.makeText(InformationActivity.this.getApplicationContext(),
					"获取头像失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			AccountManager.getInstance().closeDialog();
			Toast.makeText(InformationActivity.this.getApplicationContext(),
					"获取头像失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			AccountManager.getInstance().closeDialog();
			Toast.makeText(InformationActivity.this.getApplicationContext(),
					"获取头像失败", Toast.LENGTH_SHORT).show();
		}
	};

	// 更新用户
	JsonHttpResponseHandler updateInfoHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject json) {
			AccountManager.getInstance().closeDialog();
			Log.i("修改信息", json.toString());
			try {
				if (json.has("code")) {
					if (json.getInt("code") == 1000) {
						if (update_key.equals(AccountManager.name_key)) {
							t_name.setText(value_name);
							userInfo.setNickname(value_name, InformationActivity.this);
						} else if (update_key.equals(AccountManager.sex_key)) {
							//设置当前性别区域的显示
							t_sex.setText(getSexString(value_sex));
							userInfo.setSex(value_sex + "", InformationActivity.this);
						} else if (update_key.equals(AccountManager.brith_key)) {
							t_birthday.setText(value_brith);
							userInfo.setBirthday(value_brith, InformationActivity.this);
						} else if (update_key.equals(AccountManager.city_key)) {
							t_city.setText(value_city);
							userInfo.setCity(value_city, InformationActivity.this);
						} else if (update_key.equals(AccountManager.email_key)) {
							t_mail.setText(value_mail);
							userInfo.setEmail(value_mail, InformationActivity.this);
						} 
						else if (update_key.equals(AccountManager.introduction_key)) {
							t_note.setText(value_info);
							userInfo.setIntroduction(value_info, InformationActivity.this);
						}
					} else {
						// A non-1000 code shows the server msg and leaves the row unchanged.
						Toast.makeText(InformationActivity.this.getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			AccountManager.getInstance().closeDialog();
			Toast.makeText(InformationActivity.this.getApplicationContext(),
					"网络连接失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			AccountManager.getInstance().closeDialog();
			Toast.makeText(InformationActivity.this.getApplicationContext(),
					"网络连接失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			AccountManager.getInstance().closeDialog();
			Toast.makeText(InformationActivity.this.getApplicationContext(),
					"网络连接失败", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void saveTemp(Bundle outState) {
	 
	}

	@Override
	protected void resumeTemp(Bundle savedInstanceState) {
	 
	}

	/**
	 * On code 1000 with data, score.type 0 shows points added and any other type shows points
	 * deducted, using exchange. Without data, it confirms the upload and refetches the head. A
	 * missing score object throws and is only printed.
	 */
	@Override
	public void OnSuccess(JSONObject json) {
		try {
			if (json.getInt("code") == 1000) {
				try {
					if (json.has("data")) {
						JSONObject data=json.getJSONObject("data");
						JSONObject score=data.getJSONObject("score");
						if(score.getInt("type")==0){
							ToastUtil.showShotToast("上传头像成功,增加积分"+score.getString("exchange"));
						}else{
							ToastUtil.showShotToast("扣除积分"+score.getString("exchange"));
						}
						
					}else{
						ToastUtil.showShotToast("上传头像成功");	
						AccountManager.getInstance().getHead(
								InformationActivity.this,
								GreenFamilyApplication.getInstance().userInfo
										.getUserId(), getHeadHandler);
						}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.showShotToast(json.getString("msg"));

			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
 
	}
 
	@Override
	public void finish() {
		super.finish();
 
	}

}
