/*
 * Shows the system notices as a list that can be pulled to refresh. On start it loads the stored
 * SysMsgMoldel rows ordered by msgTime and keeps those for which TimeUtil.countTime gives a
 * negative value. It then asks the server for messages from the newest kept time onward, appends
 * them, rewrites the whole table and refreshes the adapter. notice_list is the one list shared by
 * the adapter, both handlers and the database writer. Tapping a row marks it read and shows its
 * HTML in a WebView; Back either returns to the list or closes the activity.
 */
package com.eldero.greenfamily.activity.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.eldero.greenfamily.ConstantMD5;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.model.SysMsgMoldel;
import com.eldero.greenfamily.util.HttpRequstUtil;
import com.eldero.greenfamily.util.MessageImpl;
import com.eldero.greenfamily.util.ReFlashListView;
import com.eldero.greenfamily.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class message_notice extends Fragment implements ReFlashListView.IReflashListener {
	private FragmentManager manager;
	private ReFlashListView message_notice_listview;
	private MessageActivity activity;
	private NoticeAdapter noticeAdapter;
	private GreenFamilyApplication  myApplication;
	private List<SysMsgMoldel> notice_list;
	private RequestQueue volleyQueue;
	/**
	 * 1 while the list is showing, 2 while a message's content is showing; UsePage branches on it.
	 */
	private int usePage=1;
	private LinearLayout linear_msg;
	private WebView tv_msginfo;
	private MessageImpl impl;
	private LinearLayout linear_main;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates the layout; InitView looks up the views later, since it needs getView() to
		// be non-null.
		View view =inflater.inflate(R.layout.activity_message_notice, container,false);
		return view;
	}
	
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the host activity to be a MessageActivity.
		activity = (MessageActivity) getActivity();
		volleyQueue= GreenFamilyApplication.getRequestQueue();
		// InitData runs before InitView, so the database read and the server request start before
		// the list views and the adapter are set up.
		InitData();
		InitView();
	}
	 private void InitView() {
		 noticeAdapter = new NoticeAdapter(activity,notice_list);
			message_notice_listview=(ReFlashListView)activity.findViewById(R.id.message_notice_listview);	
			message_notice_listview.setInterface(this);
			message_notice_listview.setAdapter(noticeAdapter);
			message_notice_listview.setOnItemClickListener(listener);
			
			tv_msginfo=(WebView)getView().findViewById(R.id.msg_info);
			linear_msg=(LinearLayout)getView().findViewById(R.id.msg_linear);
			linear_main=(LinearLayout)getView().findViewById(R.id.msg_main);
			// The root layout must be focusable in touch mode, or Back key events never reach
			// backlistener.
			linear_main.setFocusable(true);
			linear_main.setFocusableInTouchMode(true);
			linear_main.setOnKeyListener(backlistener);
	}
	private void InitData() {
			myApplication=(GreenFamilyApplication)getActivity().getApplication();
			notice_list =new ArrayList<>();
	     manager = getActivity().getSupportFragmentManager();
		 readDBData();
	}
	private void readDBData() {
		try {
			// Sorting by msgTime ascending makes the last kept entry the newest one, which getData
			// sends as startDate.
			List<SysMsgMoldel> temp_list=	new Select().from(SysMsgMoldel.class).orderBy("msgTime").execute();
			notice_list.clear();
			
			for (int i = 0; i < temp_list.size(); i++) {
			  long nowTime = TimeUtil.countTime(TimeUtil.countTime(), temp_list.get(i).getMsgTime());
				if (nowTime<0) {
					notice_list.add(temp_list.get(i));
				} 
			}
			
			    // If the query throws, the catch below skips the request entirely.
			    getData();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	private void writeDBData(){
		// Clears the table and saves a new copy of every entry, so the stored rows always match
		// notice_list, read flags included.
		new  Delete().from(SysMsgMoldel.class).execute();
		Log.e("TGA", "中间"+notice_list.size());
		for (int i = 0; i < notice_list.size(); i++) {
			SysMsgMoldel  moldel=new SysMsgMoldel();
			moldel.setMsgContent(notice_list.get(i).getMsgContent());
			moldel.setMsgIsRead(notice_list.get(i).isMsgIsRead());
			moldel.setMsgTime(notice_list.get(i).getMsgTime());
			moldel.setMsgTitle(notice_list.get(i).getMsgTitle());
            moldel.save();
		}
		
	}
	//请求系统消息
		private void getData() {
			String url="http://203.0.113.10:8082/api/User/GetSysMsg";
			JSONObject params=new JSONObject();
			try {
				if (notice_list.size()>0) {
					params.put("startDate", notice_list.get(notice_list.size()-1).getMsgTime());
				} else {
					// With nothing stored, an empty startDate is sent.
					params.put("startDate","");
				}
				params.put("endData", "");
				params.put("token", ConstantMD5.getSysMsg);
				params.put("user_id", myApplication.userInfo.userId);
				// A failed request is ignored, so the list stays as it was loaded from the
				// database.
				new HttpRequstUtil(url, params,"GetSysMsg") {
					@Override
					public void onMySuccess(JSONObject result) {
						Log.e("TGA", result.toString());
						AnalyticalJson(result);
					}
					@Override
					public void onMyFailure(VolleyError error) {
					}
				};
			} catch (JSONException e) {
				e.printStackTrace();
			}  
		}
		private void AnalyticalJson(JSONObject result) {
			try {
				// A reply without a "data" array throws here and is caught, so nothing is added or
				// saved.
				JSONArray array=result.getJSONArray("data");
				Log.e("TGA", "diyici"+notice_list.size());
				for (int i = 0; i < array.length(); i++) {
					SysMsgMoldel  moldel=new SysMsgMoldel();
					moldel.setMsgContent(array.getJSONObject(i).getString("msgContent"));
					moldel.setMsgTime(array.getJSONObject(i).getString("msgTime"));
					moldel.setMsgTitle(array.getJSONObject(i).getString("msgTitle"));
					// Messages from the server always start unread.
					moldel.setMsgIsRead(false);
					notice_list.add(moldel);

				}
				
				// Only the last two entries are compared, and only when there are more than three.
				// With titles A,B,C,D,D the final D is dropped, leaving four; with A,B,B nothing
				// is removed.
				if (notice_list.size()>3) {
					if (notice_list.get(notice_list.size()-1).getMsgTitle().toString().equals(notice_list.get(notice_list.size()-2).getMsgTitle())) {
						notice_list.remove(notice_list.size()-1);
					}
				}
				
				writeDBData();
				Message msg=Message.obtain();
				msg.obj=notice_list;
				msg.what=1;
				// Runs the handler directly on the calling thread. msg.obj is notice_list itself,
				// so case 1 reassigns the field to the same list.
				updateHandler.handleMessage(msg);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	/**
	 * 下拉刷新监听
	 */
	@Override
	public void onReflash() {
		// No new request is made: after 2000 ms the adapter is only notified and the refresh
		// indicator is closed.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateHandler.sendEmptyMessage(2);
				message_notice_listview.reflashComplete();
			}
		}, 2000);
	}

	@Override
	public void onDestroy() {
	super.onDestroy();
	volleyQueue.cancelAll("tag_notice");
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Message msg=Message.obtain();
			// List positions are one ahead of notice_list indices, so the row at position 1 is
			// index 0.
			msg.obj=position-1;
			msg.what=1;
			notice_list.get(position-1).setMsgIsRead(true);
			// The read flag is saved before the content is shown.
			writeDBData();
			handler.sendMessage(msg);
		}

	};
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// msg.obj holds the notice_list index set by the item click listener.
			int pos=(int)msg.obj;
			usePage=2;
			linear_msg.setVisibility(View.VISIBLE);
			message_notice_listview.setVisibility(View.GONE);
			tv_msginfo.getSettings().setDefaultTextEncodingName("UTF-8");
			tv_msginfo.loadData(notice_list.get(pos).getMsgContent(), "text/html;charset=utf-8", "UTF-8");
			
		};
	};
	//更新数据
		 @SuppressLint("HandlerLeak")
		Handler updateHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// what 1 swaps in a new list and redraws; what 2 only redraws with the current
				// data.
				case 1:
					notice_list = (List<SysMsgMoldel>) msg.obj;
					noticeAdapter.notifyDataSetChanged();
					break;
				case 2:
					noticeAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			};
		};
	    private View.OnKeyListener backlistener =new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isKey = false;
				// Only the key-down event is handled, so one press of Back does not run UsePage
				// twice.
				if (event.getAction()==KeyEvent.ACTION_DOWN) {
					if (keyCode==KeyEvent.KEYCODE_BACK) {
						UsePage();
						isKey=true;
					}
				}
				return isKey;
			}
		};
	    public void UsePage(){
	    	if (usePage==1) {
	    		// From the list, it stores tab 4 under "TabHost" and then finishes the activity.
	    		// From a message, it redraws the list and switches back to it.
	    		activity.getSharedPreferences("TabHost", Activity.MODE_PRIVATE).edit().putInt("tab", 4).commit();
				getActivity().finish();
			}else {
				noticeAdapter.notifyDataSetChanged();
				usePage=1;
				linear_msg.setVisibility(View.GONE);
				message_notice_listview.setVisibility(View.VISIBLE);
			}
	    }
	    		
}
