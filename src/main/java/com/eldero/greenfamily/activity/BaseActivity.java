/*
 * Abstract base for the app's activities: it fixes portrait orientation, installs the shared
 * base_activity layout with a title bar and a content area, then calls subclass hooks in a fixed
 * order. On a restore the application is re-initialised and resumeTemp runs before any view
 * exists. Then save, initTitle, initView and initData run, so the title helpers and addContent
 * work from initView onward. Clicks on the title text and the right button reach this class's
 * onClick, which forwards them to overridable hooks. Helpers also set a ListView's height to the
 * summed height of its items.
 */
package com.eldero.greenfamily.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.util.SharePre;

public abstract class BaseActivity extends FragmentActivity implements OnClickListener {
	/**
	 * Static, so the inflater built from the first activity to reach onCreate is shared by every
	 * later subclass.
	 */
	public static LayoutInflater inflater;
	private ImageView back;
	private ImageButton edit1;
	private TextView edit2;
	private LinearLayout edit1Lay, edit2Lay;
	private TextView titleTv,leftTv,leftTva,edit1Tv,edit2Tv;
	private View title;

	private LinearLayout contentLayout;
private LinearLayout titleLayout;
	public SharePre share;
	private int temp_back = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		share = SharePre.getInstance(this);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Only on a restore. resumeTemp runs before setContentView, so subclasses can restore
		// plain fields there but no views exist yet.
		if (savedInstanceState != null) {
			GreenFamilyApplication.getInstance().init(this, null);
			resumeTemp(savedInstanceState);
		}
		// Window features must be requested before setContentView; Android throws if the order is
		// reversed.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base_activity);
		if (inflater == null) {
			inflater = LayoutInflater.from(this);
		}
		
		// save gets the bundle as given, which is null on a first launch.
		save(savedInstanceState);
		// initTitle must come before initView because the title setters use the views it looks up.
		initTitle();
		initView();
		initData();
	}
	public void save(Bundle savedInstanceState) {

	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// saveTemp writes into the same bundle as the framework's view state, and onCreate later
		// hands that bundle to resumeTemp.
		saveTemp(outState);
	}

	protected abstract void saveTemp(Bundle outState);

	protected abstract void resumeTemp(Bundle savedInstanceState);

	protected abstract void initView();

	protected abstract void initData();
	
	/**
	 * Routes clicks on the title text and on the right-button container to this activity's
	 * onClick.
	 */
	protected void initTitle() {
		title = findViewById(R.id.title);
		back = (ImageView) title.findViewById(R.id.btn_left);
		edit2 = (TextView) title.findViewById(R.id.btn_right2);
		edit2Lay = (LinearLayout) title.findViewById(R.id.btn_right2Lay);
		edit2Tv = (TextView) title.findViewById(R.id.btn_right2Tv);
		edit2Lay.setOnClickListener(this);
		titleTv = (TextView) title.findViewById(R.id.t_title);
		leftTv = (TextView) title.findViewById(R.id.tv_left);
		leftTva = (TextView) title.findViewById(R.id.tv_left_a);
		titleLayout = (LinearLayout) title.findViewById(R.id.title_linear);
		titleTv.setOnClickListener(this);
	
	}
public LinearLayout getTitleLayout() {
	return titleLayout;
}

public void setTitleLayout(View view,RelativeLayout.LayoutParams layoutParams) {
	if(layoutParams==null)
		this.titleLayout.addView(view);
	else
		this.titleLayout.addView(view,layoutParams);
}

	/**
	 * Both hooks are empty here; a subclass that overrides onClick must call super to keep this
	 * routing.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.t_title:
			setonRight2();
			break;
		case R.id.btn_right2Lay:
			setSaoyisao();
			break;
		default:
			break;
		}
	}
public void setSaoyisao(){
	
	}
	public void setonRight2() {

	}

	/**
	 * A null text hides the back image. Any non-null text shows it, and only non-blank text also
	 * fills leftTv and shows leftTva. A negative imageResId keeps the layout's image. With a null
	 * listener both the image and leftTv finish the activity, so ("", -1, null) gives a plain back
	 * arrow that closes the screen.
	 */
	protected void setTitleLeftButton(String text,int imageResId, OnClickListener listener) {
		if (text == null) {
			back.setVisibility(View.GONE);
		} else {
			back.setVisibility(View.VISIBLE);
			if (!text.trim().equals("")) {
				back.setVisibility(View.VISIBLE);
				leftTv.setText(text);
				leftTva.setVisibility(View.VISIBLE);
				back.setVisibility(View.VISIBLE);
			}
			if (imageResId >= 0) {
				back.setImageResource(imageResId);
			}
			if (listener != null) {
				back.setOnClickListener(listener);
				leftTv.setOnClickListener(listener);
			} else {
				back.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				leftTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}
	}

	public TextView getTitleRightButton2() {
		edit2Lay.setVisibility(View.VISIBLE);
		edit2Tv.setVisibility(View.VISIBLE);
		return edit2Tv;
	}

	protected void setTitleRightButton2(String text, int imageResId) {
		// The button hides only when there is neither text nor a positive id: (null, 0) hides it,
		// while ("", a positive id) shows a textless button with that background. Text with id 0
		// passes the check below, and setBackgroundResource(0) removes the background.
		if (text == null && imageResId <= 0) {
			edit2Lay.setVisibility(View.GONE);
		} else {
			edit2Lay.setVisibility(View.VISIBLE);
			edit2Lay.setOnClickListener(this);
			if (text != null && !text.trim().equals("")) {
				edit2Tv.setVisibility(View.VISIBLE);
				edit2Tv.setText(text);
			} else {
				edit2Tv.setVisibility(View.GONE);
			}
			if (imageResId >= 0) {
				edit2Lay.setBackgroundResource(imageResId);
			}
		}
	}

	protected void setTitleText(String text) {
		// A null text hides the whole title bar, not only the label; a later non-null call shows
		// it again.
		if (text == null) {
			title.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.VISIBLE);
			titleTv.setText(text);
		}
	}
	/**
	 * 设置标题字体大小
	 */
	protected void setTitleSize(int size) {		
			titleTv.setTextSize(size);
	}

	protected void setTitleWeizhi() {
		// The cast requires titleTv to sit in a RelativeLayout. The left margin is a quarter of
		// the screen width plus 30 px, e.g. 1080 / 4 + 30 = 300. The other margins reuse the
		// view's current top + 8, right and bottom, which are 0 before the first layout pass.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
		layoutParams.setMargins(GreenFamilyApplication.screenWidth/4+30, titleTv.getTop()+8, titleTv.getRight(), titleTv.getBottom());
		titleTv.setLayoutParams(layoutParams);
	}

	protected void setTitleBackground(int id) {
		if (id >= 0)
			titleTv.setBackgroundResource(id);
	}

	protected ImageView getLeftButton() {
		return back;
	}

	protected ImageButton getRightButton1() {
		return edit1;
	}

	protected TextView getRightmageButton2() {
		return edit2;
	}
	
	protected TextView getRightButton2() {
		// Returns titleTv, the view setTitleText writes to.
		return titleTv;
	}
	
	/**
	 * Switches the right slot to text mode: shows the label and its container and hides edit2.
	 */
	protected TextView getTextView() {
		edit2Tv.setVisibility(View.VISIBLE);
		edit2Lay.setVisibility(View.VISIBLE);
		edit2.setVisibility(View.GONE);
		return edit2Tv;
	}

	protected void addContent(int layoutId) {
		LinearLayout LL=(LinearLayout) findViewById(R.id.content);
		LinearLayout content = new LinearLayout(this);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		content.setLayoutParams(layoutParams);
		// With the new LinearLayout as root, inflate attaches the layout to it and returns that
		// wrapper. Each call appends one more full-size wrapper to R.id.content.
		View view=View.inflate(this, layoutId, content);
		LL.addView(view);
	}

	public void showTip(final String str) {
		// Posting through runOnUiThread lets background threads call this.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, str, Toast.LENGTH_LONG).show();
			}
		});
	}
/**
 * Measures each item with measure(0, 0), which leaves width and height unconstrained, sums the
 * heights and adds a divider between each pair: three 100 px items with a 2 px divider give 300 +
 * 2 * 2 = 304. The 10 px top and bottom margins need MarginLayoutParams on the list. Returns the
 * height set, or 0 and no change without an adapter.
 */
public int setListViewHigh(ListView listView){
	ListAdapter listAdapter=listView.getAdapter(); 
	if(listAdapter!=null)
	{
	int totalHeight=0;
	int size=listAdapter.getCount();
	for(int i=0;i<size;i++){
		View listItem =listAdapter.getView(i, null, listView);
		listItem.measure(0, 0);
		
		totalHeight+=listItem.getMeasuredHeight();
		
	}
	
	ViewGroup.LayoutParams params =listView.getLayoutParams();
	
	if(size==0)
	{
		params.height=totalHeight;
	}
	else
	params.height=totalHeight+ (listView.getDividerHeight()*( listAdapter.getCount()-1));
	MarginLayoutParams mp=(MarginLayoutParams)params;
	mp.setMargins(0,10,0,10);
	listView.setLayoutParams(params);
	return params.height;

}
	return 0;
}
/**
 * Same sum with 3 px extra per item and no margins or return value: three 100 px items and a 2 px
 * divider give 309 + 4 = 313.
 */
public void setListViewHeightBasedOnChildren(ListView listView) {  
    // 获取ListView对应的Adapter  
    ListAdapter listAdapter = listView.getAdapter();   
    if (listAdapter == null) {  
        return;  
    }  
  
    int totalHeight = 0;  
    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
        View listItem = listAdapter.getView(i, null, listView);  
        listItem.measure(0, 0); // 计算子项View 的宽高  
        totalHeight += listItem.getMeasuredHeight()+3; // 统计所有子项的总高度  
    }  
  
    ViewGroup.LayoutParams params = listView.getLayoutParams();  
    params.height = totalHeight  
            + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
    // listView.getDividerHeight()获取子项间分隔符占用的高度  
    // params.height最后得到整个ListView完整显示需要的高度  
    listView.setLayoutParams(params);  
}
/**
 * Counts at most maxSize items: five 100 px items, maxSize 3 and a 2 px divider give 300 + 4 =
 * 304. If the cap leaves 0 items while the adapter has some, only the first item is measured,
 * giving one item's height with no dividers.
 */
public int setListViewHigh(ListView listView,int maxSize){
	ListAdapter listAdapter=listView.getAdapter(); 
	if(listAdapter!=null)
	{
	int totalHeight=0;
	int size=listAdapter.getCount();
	if(size>maxSize)
	{
	size=maxSize;
	}
	for(int i=0;i<size;i++){
		View listItem =listAdapter.getView(i, null, listView);
		listItem.measure(0, 0);
		
		totalHeight+=listItem.getMeasuredHeight();
		
	}
	
	ViewGroup.LayoutParams params =listView.getLayoutParams();
	
	if(size==0)
	{if(listAdapter.getCount()>0){View listItem =listAdapter.getView(0, null, listView);
	listItem.measure(0, 0);
	
	totalHeight+=listItem.getMeasuredHeight();}
	
		params.height=totalHeight;
	}
	else
	params.height=totalHeight+ (listView.getDividerHeight()*( size-1));
	MarginLayoutParams mp=(MarginLayoutParams)params;
	mp.setMargins(0,10,0,10);
	listView.setLayoutParams(params);
	return params.height;

}
	return 0;
}
	public void showLoginDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).setPositiveButton("登录", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});

	}

	@Override
	protected void onDestroy() {
		setContentView(R.layout.view_null);
		
		super.onDestroy();
	}
}
