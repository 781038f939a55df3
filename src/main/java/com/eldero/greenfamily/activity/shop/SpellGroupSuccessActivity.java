/*
 * Shows the detail screen for one group-buy order. initView builds a ListView with an inflated
 * header and footer. initData reads GroupNo and SaleStatus from the launching Intent, styles the
 * screen for that status and requests the order from the server. ParsingJson turns the reply into
 * a GroupCreateOrderModel, and UpdateView uses that model to fill the product details, the member
 * avatar grid and a countdown. Timethread counts down on a background thread and posts hour,
 * minute and second strings to timeHandler, which writes them to the views on the main thread. The
 * SaleStatus field is shared by the status styling, the countdown handler and the share-button
 * logic; onDestroy cancels the tagged request, stops the thread and drops pending messages.
 */
package com.eldero.greenfamily.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.eldero.greenfamily.Constant;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.adapter.GroupSuccessAdpater;
import com.eldero.greenfamily.model.Goods;
import com.eldero.greenfamily.model.GroupCreateOrderModel;
import com.eldero.greenfamily.model.GroupOrderModel;
import com.eldero.greenfamily.util.HttpRequstUtil;
import com.eldero.greenfamily.util.LoginUtil;
import com.eldero.greenfamily.util.MD5Util;
import com.eldero.greenfamily.util.MyGridView;
import com.eldero.greenfamily.util.ObservableScrollView;
import com.eldero.greenfamily.util.ShareUtil;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpellGroupSuccessActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView group_success_good_img,iv_group_status;
	private TextView success_good_name, group_success_dec, group_success_people;
	private TextView group_success_price, group_success_label;
	private MyGridView group_success_gridview;
	private ListView successListView;
	private TextView group_success_more;
	/**
	 * Renders peopleList, which holds avatar URLs or "0" placeholders, in the header grid.
	 */
	private GridViewAdapter gAdapter;

	private GroupSuccessAdpater successAdpater;
	private List<String> lists;

	private View head, foot;
	private Goods goods;//商品
	
	private int goodId = 0; // 商品ID
	private TextView group_success_h, group_success_m, group_success_s;
	/**
	 * Shown while the group is still open; hidden for status "1" or "2" and when the countdown
	 * reaches zero.
	 */
	private RelativeLayout ll;//开团还差多少人
	private TextView success_mgroup_more, success_mgroup_share,group_success_title;
	private RelativeLayout group_success_rel, relativeLayout1,group_success_head_rl;
	/**
	 * Holds "-1", "0", "1", "2" or "3". The Intent extra replaces this default, ParsingJson may
	 * recompute it, and timeHandler sets "2" when time runs out.
	 */
	private String SaleStatus="-1";//开团状态
	private String GroupNo;//团单号
	private ObservableScrollView group_success_scrollview;
	/**
	 * Backing list of successAdpater; ParsingJson appends the parsed orders and then notifies the
	 * adapter.
	 */
	private List<GroupOrderModel> mList; // 团单 详细列表
	private LinearLayout line_l, line_l1;
	private TextView group_success_isok;
	private ImageView iv_status;
	private LinearLayout group_line_rela;

	/**
	 * The same list object is handed to gAdapter, so UpdateView clears and refills it in place
	 * rather than replacing it.
	 */
	private List<String> peopleList;
	private GroupCreateOrderModel model;
	
	/**
	 * Set true only by a reply whose code is 1000; sharing for status "0" is skipped while it is
	 * false.
	 */
	private boolean IsSuccess = false;//判断拼团信息是否返回正常
	/**
	 * Kept so that onDestroy can stop the countdown loop.
	 */
	private Timethread timeThread;//倒计时线程

	@Override
	protected void initView() {
		addContent(R.layout.activity_group_success);
		setTitle();
		// Header and footer are inflated without a parent and attached to the list below, so their
		// child views are found through head and foot. success_mgroup_more, success_mgroup_share,
		// relativeLayout1 and the list itself come from the activity layout.
		head = LayoutInflater.from(this).inflate(R.layout.group_success_head,
				null);
		foot = LayoutInflater.from(this).inflate(R.layout.group_success_foot,
				null);
		line_l = (LinearLayout) foot.findViewById(R.id.line_l);
		line_l1 = (LinearLayout) foot.findViewById(R.id.line_l1);

		group_success_good_img = (ImageView) head
				.findViewById(R.id.group_success_good_img);
		group_success_good_img.setOnClickListener(this);
		success_good_name = (TextView) head.findViewById(R.id.success_good_name);
		group_success_dec = (TextView) head.findViewById(R.id.group_success_dec);
		group_success_people = (TextView) head
				.findViewById(R.id.group_success_people);
		group_success_price = (TextView) head
				.findViewById(R.id.group_success_price);
		group_success_more = (TextView) head
				.findViewById(R.id.group_success_more);
		group_success_more.setOnClickListener(this);
		group_success_gridview = (MyGridView) head
				.findViewById(R.id.group_success_gridview);
		group_success_label = (TextView) head
				.findViewById(R.id.group_success_label);
		iv_status = (ImageView) head.findViewById(R.id.group_success_status);
		group_success_h = (TextView) head.findViewById(R.id.group_success_h);
		group_success_m = (TextView) head.findViewById(R.id.group_success_m);
		group_success_s = (TextView) head.findViewById(R.id.group_success_s);
		success_mgroup_more = (TextView) findViewById(R.id.success_mgroup_more);
		success_mgroup_share = (TextView) findViewById(R.id.success_mgroup_share);
		group_success_rel = (RelativeLayout) head
				.findViewById(R.id.group_success_rel);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		group_success_head_rl = (RelativeLayout) head  .findViewById(R.id.group_success_head_rl);
		ll = (RelativeLayout) head .findViewById(R.id.ll);
		group_success_isok = (TextView) head
				.findViewById(R.id.group_success_isok);
		iv_group_status= (ImageView) head.findViewById(R.id.group_success_iv);
		group_success_title=(TextView) head.findViewById(R.id.group_success_title);
        group_line_rela=(LinearLayout) foot .findViewById(R.id.group_line_rela);
		successListView = (ListView) findViewById(R.id.group_success_list);
		// Header and footer are attached here, before initData calls setAdapter on the list.
		successListView.addHeaderView(head);
		successListView.addFooterView(foot);
		
	     group_line_rela.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The footer row opens IntegralMall_RulesActivity with Type 2.
				Intent intent=new Intent(SpellGroupSuccessActivity.this,IntegralMall_RulesActivity.class);
				intent.putExtra("Type",2);
				startActivity(intent);
			}
		});
      

		success_mgroup_share.setOnClickListener(this);

		success_mgroup_more.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		peopleList = new ArrayList<String>();
		mList = new ArrayList<GroupOrderModel>();

		// GroupNo is sent with the request; SaleStatus chooses the first styling and may be null
		// if the extra is absent.
		GroupNo=getIntent().getStringExtra("GroupNo");
		SaleStatus=getIntent().getStringExtra("SaleStatus");
		
		// Styles the views from the Intent status before any reply arrives. ParsingJson can
		// restyle them once the user's own order is found.
		initViewBySaleStatus();
		
		// 获取商品团单信息
		getGroupInfo(GroupNo);
		// ParsingJson uses successAdpater and UpdateView uses gAdapter, which are both assigned
		// after the request is issued. The reply must therefore be handled after initData returns.
		gAdapter = new GridViewAdapter(this, peopleList);
		group_success_gridview.setAdapter(gAdapter);

		successAdpater = new GroupSuccessAdpater(mList, this);

		successListView.setAdapter(successAdpater);
	}

	/**
	 * Maps each status to texts and images: "-1" open, "0" waiting for members with a share
	 * prompt, "1" succeeded, "2" failed, "3" open to join. An empty or null value, or any other
	 * value, leaves the views as they are. Only "1" swaps the footer rows line_l and line_l1.
	 */
	private void initViewBySaleStatus() {
		if (TextUtils.isEmpty(SaleStatus))
		{
		
		}
		else if (SaleStatus.equals("-1"))
		{
			group_success_isok.setText(R.string.group_open);
			iv_status.setBackgroundResource(R.drawable.group_waiting);
			group_success_label.setVisibility(View.VISIBLE);
			ll.setVisibility(View.VISIBLE);
		}
		else if (SaleStatus.equals("0"))
		{
			group_success_isok.setText(R.string.group_ing);
			iv_status.setBackgroundResource(R.drawable.group_waiting);
			group_success_label.setVisibility(View.VISIBLE);
			group_success_title.setText(R.string.group_title_warting);
			iv_group_status.setBackgroundResource(R.drawable.icon_wait);
			success_mgroup_share.setText("赶紧邀请好友一起抢购吧");
			ll.setVisibility(View.VISIBLE);
		}
		else if (SaleStatus.equals("1"))
		{
			group_success_isok.setText(R.string.group_success);
			iv_status.setBackgroundResource(R.drawable.group_success);
			group_success_label.setVisibility(View.INVISIBLE);
			group_success_title.setText(R.string.group_title_success);
			iv_group_status.setBackgroundResource(R.drawable.isselected);
			success_mgroup_share.setText("我也开个团,点此回商品列表");
			line_l1.setVisibility(View.VISIBLE);
			line_l.setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
		}
		else if (SaleStatus.equals("2"))
		{
			group_success_isok.setText(R.string.group_faile);
			iv_status.setBackgroundResource(R.drawable.group_fail);
			group_success_label.setVisibility(View.INVISIBLE);
			group_success_title.setText(R.string.group_title_fail);
			iv_group_status.setBackgroundResource(R.drawable.icon_fail);
			success_mgroup_share.setText("重新开个团,点此回商品列表");
			ll.setVisibility(View.GONE);
		}
		else if (SaleStatus.equals("3"))
		{
			group_success_isok.setText(R.string.group_ing);
			iv_status.setBackgroundResource(R.drawable.group_waiting);
			group_success_label.setVisibility(View.VISIBLE);
			group_success_title.setText("");
			iv_group_status.setBackgroundResource(R.drawable.icon_wait);
			success_mgroup_share.setText("马上参团");
			ll.setVisibility(View.VISIBLE);
		}
	}

	// 启动倒计时
	public void timeVoid(long TimeUtc) {
		// Each call starts a new thread; the field keeps only the latest one.
		timeThread = new Timethread(TimeUtc);
		timeThread.start();
	}

	// 计算时间差
	public String countTime(String date1, String date2) {
		// Slashes become dashes so both slash- and dash-separated dates fit the one pattern. The
		// method returns date1 minus date2 in milliseconds as a decimal string; for example, an
		// end time 90 seconds after the server time gives "90000", which UpdateView parses back to
		// a long.
		String time1 = date1.replace("/", "-");
		String time2 = date2.replace("/", "-");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = null;
		Date d2 = null;
		try {
			d1 = sdf.parse(time1);
			d2 = sdf.parse(time2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long distanceTime = d1.getTime() - d2.getTime();
		return new StringBuilder(String.valueOf(distanceTime)).toString();
	}

	// 开拼团倒计时
	public void dealTime(long difftime) {
		StringBuffer returnString = new StringBuffer();
		// hours is the total count of hours, not reduced modulo 24. Minutes and seconds are what
		// remain after removing the whole hours and then the whole minutes. Example: 3,725,000 ms
		// gives hours 1, minutes (3,725,000 − 3,600,000) / 60,000 = 2, and seconds (125,000 −
		// 120,000) / 1000 = 5, which format to "01", "02" and "05".
		long days = difftime / (1000 * 24 * 60 * 60);
		long hours = difftime / (1000 * 60 * 60);
		long minutes = (difftime - hours * 60 * 60 * 1000) / (1000 * 60);
		long second = (difftime - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000;
		String dayStr = String.valueOf(days);
		String hoursStr = timeStrFormat(String.valueOf(hours));
		String minutesStr = timeStrFormat(String.valueOf(minutes));
		String secondStr = timeStrFormat(String.valueOf(second));
		returnString.append(hoursStr).append("时").append(minutesStr)
				.append("分").append(secondStr).append("秒");

		Bundle bundle = new Bundle();
		// Zero or negative parts are sent as "00", so a count that has passed zero still displays
		// 00:00:00.
		if (Integer.valueOf(hoursStr) <= 0) {
			bundle.putString("H", "00");
		} else {
			bundle.putString("H", hoursStr);
		}
		if (Integer.valueOf(minutesStr) <= 0) {
			bundle.putString("M", "00");
		} else {
			bundle.putString("M", minutesStr);
		}
		if (Integer.valueOf(secondStr) <= 0) {
			bundle.putString("S", "00");
		} else {
			bundle.putString("S", secondStr);
		}
		// This runs on Timethread, so the values are sent to timeHandler instead of being written
		// to the views here.
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = bundle;
		timeHandler.sendMessage(msg);
	}

	/**
	 * Left-pads a one-character string with "0", so "5" becomes "05"; longer strings such as "12"
	 * or "123" are returned unchanged.
	 */
	private String timeStrFormat(String timeStr) {
		switch (timeStr.length()) {
		case 1:
			timeStr = "0" + timeStr;
			break;
		}
		return timeStr;
	}

	/**
	 * Created when the activity is constructed, so its messages are handled on the main thread,
	 * where views may be changed.
	 */
	Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle bundle = (Bundle) msg.obj;
				// When all three parts are "00", only the SaleStatus field and ll change; the
				// other status views keep their styling.
				if(bundle.getString("H").equals("00")&&bundle.getString("M").equals("00")&&bundle.getString("S").equals("00"))
				{
					SaleStatus="2";
					ll.setVisibility(View.GONE);
				}
				group_success_h.setText(bundle.getString("H"));
				group_success_m.setText(bundle.getString("M"));
				group_success_s.setText(bundle.getString("S"));
				break;
			}
		};
	};

	/**
	 * 获取团单信息
	 */
	private void getGroupInfo(String GroupNo) {
		// Posts GroupNo together with an MD5 token built from fixed text and GroupNo. The
		// "getGroupInfo" tag lets onDestroy cancel the request.
		StringBuffer url = new StringBuffer();
		url.append("http://203.0.113.10:8082/api/");
		url.append("Mall/GetGroupSaleByNo");

		JSONObject params = new JSONObject();
		try {
			params.put("GroupNo", GroupNo);
			params.put("token", MD5Util.encryption("getgroupsalebyno"
					+ ".groupsale.mall.lsjygf" + "." + GroupNo));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new HttpRequstUtil(url.toString(), params, "getGroupInfo") {
			@Override
			public void onMySuccess(JSONObject result) {
				ParsingJson(result);
			}

			// An error reply is ignored, so the screen keeps the styling chosen from the Intent
			// status.
			@Override
			public void onMyFailure(VolleyError arg0) {
			}

		};
	}

	// 解析数据
	private void ParsingJson(JSONObject result) {
		try {
			// A new model is created for each reply. Code 1000 fills the model and the views; any
			// other code shows the server's msg text as a toast.
			model=new GroupCreateOrderModel();
			//解析拼团单信息
			JSONObject object=result.optJSONObject("data");
			//判断拼团单信息是否存在异常
			if(result.getInt("code")==1000)
			{
				IsSuccess = true;
				model.setGroupNo(object.getString("GroupNo"));
				model.setGroupOrderNo(object.getString("GroupOrderNo"));
				model.setTotalNum(object.getString("TotalNum"));
				model.setExtShopID(object.getString("ExtShopID"));
				model.setProductID(object.getString("ProductID"));
				model.setProduct(object.getString("Product"));
				model.setEndTime(object.getString("EndTime"));
				model.setSalePrice(object.getString("SalePrice"));
				model.setActNum(object.getString("ActNum"));
				model.setGroupOrderModels(object.getJSONArray("Orders"));
				
				model.CreateGoodModel(object.getJSONObject("Product"));
				
				UpdateView(model);
			}
			else
			{
				IsSuccess = false;
				ToastUtil.showShotToast(result.getString("msg"));
			}
			
			//判断团单 开团
			for(int i=0;i<model.getGroupOrderModels().size();i++)
			{
				if(GreenFamilyApplication.getInstance().userInfo.userId==model.getGroupOrderModels().get(i).getUser_Id())
				{
					 SaleStatus=(Integer.parseInt(model.getTotalNum())-Integer.parseInt(model.getActNum())==0?"1":"0");
				          initViewBySaleStatus();
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This copy sits outside the try, so it runs whether or not parsing threw, and it adds
		// orders to whatever mList already holds.
		for (int i = 0; i < model.getGroupOrderModels().size(); i++) {
			mList.add(model.getGroupOrderModels().get(i));
		}
		successAdpater.notifyDataSetChanged();
	}

	/**
	 * 数据动态展示
	 * 
	 */
	private void UpdateView(GroupCreateOrderModel model) {
		goods = model.getGood();
		// goodId becomes positive here, which enables the product-image click in onClick.
		goodId = goods.id;

			//开拼团倒计时
		if(!TextUtils.isEmpty(goods.getServerTime())&&!TextUtils.isEmpty(model.getEndTime()))
		{
			long StartDateTimeUtc =Long.parseLong(countTime(model.getEndTime(), goods.getServerTime()));
			timeVoid(StartDateTimeUtc);
		}
	
		// 商品图片和名字
		if (!TextUtils.isEmpty(goods.imgPath))
		{
			Picasso.with(this).load(goods.imgPath).into(group_success_good_img);
		}
		success_good_name.setText(goods.name);
		// 详情
		group_success_dec.setText(goods.integral);
		// 人数
		group_success_people.setText(new StringBuilder(String.valueOf(model.getTotalNum())).append("人团").toString());
		// 团价格
		group_success_price.setText("￥" + model.getSalePrice());
		// 团数量
		group_success_label.setText("还差"
				+ String.valueOf((Integer.valueOf(model.getTotalNum()) - Integer.valueOf(model.getActNum())))
				+ "位参团人员，快去分享吧！");
		
        //头像显示
		int SetNum=1;
		if(TextUtils.isEmpty(model.getTotalNum()))
		{
		}
		else
		{
			SetNum=Integer.valueOf(model.getTotalNum());
		}
		
		peopleList.clear();
		for(int i=0;i<SetNum;i++)
		{
			if(i<model.getGroupOrderModels().size())
			{
				if(!TextUtils.isEmpty(model.getGroupOrderModels().get(i).getHeadImgUrl()))
				{
					peopleList.add(model.getGroupOrderModels().get(i).getHeadImgUrl());
				}
				else
				{
					peopleList.add("0");
				}
			}
			else
				peopleList.add("0");
		
		}
		
		// Fewer than five slots are laid out in a single row that is a fifth of the screen per
		// slot, so 3 slots on a 1080-pixel screen give 216 × 3 = 648 pixels. Five or more slots
		// use five columns and keep the existing width.
		if(peopleList.size()>0&&peopleList.size()<5)
		{
			group_success_gridview.setNumColumns(peopleList.size());
			int width = GreenFamilyApplication.screenWidth/5 * peopleList.size();  
	        ViewGroup.LayoutParams params = group_success_gridview.getLayoutParams();  
	        params.width = width;     
	        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	        group_success_gridview.setLayoutParams(params);  
		}
		else if(peopleList.size()>=5)
		{
			group_success_gridview.setNumColumns(5);
		}
		gAdapter.notifyDataSetChanged();
	
	}

	/**
	 * Binds each string in lists to an avatar cell, where lists is the peopleList instance passed
	 * in from initData.
	 */
	class GridViewAdapter extends BaseAdapter {

		List<String> lists;
		LayoutInflater inflater;

		Context context;

		public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {

		}

		public ViewGroup.LayoutParams getLayoutParams() {
			return null;

		}

		public GridViewAdapter(Context context, List<String> li) {

			this.lists = li;
			this.context = context;
			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			Holder holder;
			// Inflated cells keep their child views in a Holder tag, so recycled cells skip the
			// lookups.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(
						R.layout.activity_group_success_gridview_item, null);
				holder.success_gridview_img=(RoundImageView) convertView
						.findViewById(R.id.success_gridview_img);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.success_gridview_iv);
				convertView.setTag(holder);
			} else {

				holder = (Holder) convertView.getTag();
			}
			// A URL is loaded with the default head image as the error fallback, and "0" shows the
			// default head image directly. An empty string leaves whatever image the recycled cell
			// already shows.
			if(!TextUtils.isEmpty(lists.get(position)))
			{	
				if(!lists.get(position).equals("0"))
				{
					Picasso.with(SpellGroupSuccessActivity.this).load(lists.get(position)).error(R.drawable.no_login_head).into(holder.success_gridview_img);
				}
				else
				{
					Picasso.with(SpellGroupSuccessActivity.this).load(R.drawable.no_login_head).into(holder.success_gridview_img);
				}
			}

			// Only the first two cells get a badge, red and then yellow. The badge's visibility is
			// set on every bind because cells are recycled between positions.
			if (position == 0) {
				holder.iv.setBackgroundResource(R.drawable.red);
				holder.iv.setVisibility(View.VISIBLE);
			} else if (position == 1) {
				holder.iv.setBackgroundResource(R.drawable.yellow);
				holder.iv.setVisibility(View.VISIBLE);
			} else {
				holder.iv.setVisibility(View.GONE);
			}

			return convertView;
		}

		class Holder {
			RoundImageView success_gridview_img;
			ImageView iv;
		}
	}

	/**
	 * Counts down remaining milliseconds in one-second steps and reports each step through
	 * dealTime.
	 */
	class Timethread extends Thread {
		/**
		 * Volatile so that onDestroy's write from the main thread is seen by the loop.
		 */
		private volatile boolean start = true;
		private long time;

		public Timethread(long timeUtc) {
			time = timeUtc;
		}

		public void run() {
			while (start) {
				// One second is subtracted before the first report, so a start of 3000 ms shows 2,
				// 1 and 0 seconds. The report at or below zero is still sent after start becomes
				// false, which lets timeHandler see "00" for every part.
				time = time - 1000;
				if (time <= 0) {
					start = false;
				}
				dealTime(time);
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void setTitle() {
		setTitleText("团单详情");// 设置标题
		setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's handling runs first, before the ids specific to this screen.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.success_mgroup_more:// 团成员页面
			Intent intent = new Intent();
			intent.setClass(SpellGroupSuccessActivity.this,
					SpellGroupOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.group_success_more:

			break;
		case R.id.success_mgroup_share:// 分享团

			//如果是成功或失败的拼团，分享按钮，点击返回拼团商品列表
			if (SaleStatus.equals("1")|| SaleStatus.equals("2"))
			{
				Intent intent2 = new Intent();
				intent2.setClass(SpellGroupSuccessActivity.this,
						SpellGroupOrderActivity.class);
				startActivity(intent2);
			}

			//参团等待人员，分享按钮，点击分享拼团

			else if(SaleStatus.equals("0"))
			{
					// Sharing needs a parsed model. The Constant group fields are assigned before
					// GroupShare is called with GroupNo, and the missing-member count is computed
					// as in UpdateView.
					if(IsSuccess){
				Constant.GROUP_IMAGE = model.getGood().imgPath;
				Constant.GROUP_CONTENT = "[还差"
						+ String.valueOf((Integer.valueOf(model.getTotalNum()) - Integer.valueOf(model.getActNum())))
						+ "人]绿色家园爱拼团，新鲜水果好吃不贵，一起拼团一起优惠";
				Constant.GROUP_TITLE = "我参加了绿色家园拼团" + model.getGood().name
						+ model.getGood().getGroupPrice() + "元 "+ model.getGood().ShortDescription;
				
				
				ShareUtil shareUtil = new ShareUtil();
				shareUtil.GroupShare(SpellGroupSuccessActivity.this,GroupNo);
			
					}
			}
			
			//可以马上参团
			else if (this.SaleStatus.equals("3"))
			{
				// A user id of 0 sends the user to login instead of joining.
				if (GreenFamilyApplication.getInstance().userInfo.getUserId() == 0) {
					LoginUtil.notLogins(this);
					break;
				}

				if (model != null) {
					// Opens SpellGroupCountActivity with TYPE "CT" and the product, price and
					// GroupNo taken from the parsed model. Statuses "-1" and any other value do
					// nothing on this button.
					Intent intentm = new Intent(SpellGroupSuccessActivity.this,SpellGroupCountActivity.class);
					intentm.putExtra("Img", this.model.getGood().imgPath);
					intentm.putExtra("Name", this.model.getGood().getName());
					intentm.putExtra("Price", this.model.getSalePrice());
					intentm.putExtra("GoodId", this.model.getGood().goods_id);
					intentm.putExtra("TYPE", "CT");
					intentm.putExtra("GroupNo", this.model.getGroupNo());
					startActivity(intentm);
				}

			}
			
			break;
			
		case R.id.group_success_good_img:  //点击商品图片
			Intent intentn = new Intent();
			// goodId stays 0 until UpdateView runs, so clicks before a successful reply do
			// nothing.
			if (goodId > 0)
			{
				intentn.putExtra("goodId", String.valueOf(goodId));
				intentn.setClass(this,SpellGroupActivity.class);
				startActivity(intentn);
			}
			
			break;
		}
	}

	@Override
	protected void saveTemp(Bundle bundle) {

	}

	@Override
	protected void resumeTemp(Bundle bundle) {

	}

	@Override
	protected void onDestroy() {
		// Cancel the specific request from the queue.
		super.onDestroy();
		// Cancels the pending order request, ends the countdown loop and removes queued countdown
		// messages, so no update reaches the views after the activity is destroyed.
		GreenFamilyApplication.getRequestQueue().cancelAll("getGroupInfo");
		if (timeThread != null) {
			timeThread.start = false;
			timeThread.interrupt();
		}
		timeHandler.removeCallbacksAndMessages(null);

	}
}
