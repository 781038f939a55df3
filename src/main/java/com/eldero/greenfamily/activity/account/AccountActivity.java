/*
 * Drives the account home tab. It shows the user's name, avatar, level, points, experience bar and
 * coupon count, lets the user check in, and sends taps to shop and account screens. onCreate
 * builds the views, fills them from the application-wide login info and asks MyHomeImpl for sign
 * info, whose result comes back through updateHandler into UpdateData. A separate request fetches
 * VIP cards. The first active card places a pulsing badge and sets the header background. A user
 * id of 0 means logged out, and most taps then lead to the login prompt.
 */
package com.eldero.greenfamily.activity.account;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.shop.CardActivity;
import com.eldero.greenfamily.activity.shop.CouponsActivity;
import com.eldero.greenfamily.activity.shop.IntegralMallActivity;
import com.eldero.greenfamily.activity.shop.IntegralMall_OrderListActivity;
import com.eldero.greenfamily.activity.shop.LocationActivity;
import com.eldero.greenfamily.activity.shop.SpellGroupOrderActivity;
import com.eldero.greenfamily.activity.shop.TryEatFreeActivity;
import com.eldero.greenfamily.logic.SignModel;
import com.eldero.greenfamily.logic.model.LoginInfo;
import com.eldero.greenfamily.model.CardUseModel;
import com.eldero.greenfamily.util.HttpRequstUtil;
import com.eldero.greenfamily.util.LoginUtil;
import com.eldero.greenfamily.util.MD5Util;
import com.eldero.greenfamily.util.MyHomeImpl;
import com.eldero.greenfamily.util.ProgressBar;
import com.eldero.greenfamily.util.TimeUtil;
import com.eldero.greenfamily.view.RoundImageView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: (主页面)
 * @ClassName: AccountActivity.java
 */
public class AccountActivity extends Activity implements View.OnClickListener {

    private TextView me_id;// 用户名
    private TextView me_qiandao;// 签到
    private TextView me_yaoqingma;// 邀请码
    private TextView me_paiming;// 经验排名
    private TextView me_lv_label;// 等级名称
    private TextView me_keyongjifen;// 可用积分
    private TextView me_more;// 更多积分
    private ProgressBar me_progressBar;// 积分条
    private TextView me_dizhiguanli;
    private TextView me_wodemianfeiling;
    private TextView me_wodexiaoxi;
    private TextView me_wodeshichi;
    private TextView me_wodeyouhuiquan;
    private TextView me_wodeyouhuiquan_num;
    private TextView me_wodeshezhi;
    private RelativeLayout me_scroll_layout;
    private ScrollView me_scrollview;
    private RoundImageView img_head;
    private LinearLayout me_img_head;
    private ImageView me_identity_right;
    private ImageView me_identity_left;
    // 正在变大变小的图片
    private ObjectAnimator animator;
    private ImageView me_topbackgroup;
    /**
     * Time in ms of the last back press that showed the exit hint. Starting at 0 makes the first
     * press always only warn.
     */
    private long exitTime = 0;
    /**
     * Reference to the application-wide login info, taken in initData. onActivityResult reads the
     * nickname and avatar from it after the profile screen returns.
     */
    private LoginInfo userInfo;
    private LayoutInflater inflater;
    /**
     * Custom toast layout, inflated once in initView. Its reward text view is filled just before
     * the toast is shown.
     */
    private View me_view;
    private TextView me_toast_title;
    private TextView me_toast_jifen;
    private TextView me_toast_day;
    /**
     * Reused toast for the check-in reward. updateHandler sets its points text before each show.
     */
    private Toast toast;
    private MyHomeImpl myHomeImpl;
    /**
     * Active VIP cards from the last GetCustomerVIPCard response. Only the first entry drives the
     * badge and the header image.
     */
    private List<CardUseModel> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        initView();
        initData();
        // The list is created before getData runs, so analysisJson always has a list to clear and
        // fill.
        mList = new ArrayList<CardUseModel>();
        getData();
    }

    private void initData() {
        myHomeImpl = new MyHomeImpl();
        userInfo = GreenFamilyApplication.getInstance().userInfo;
        // User id 0 is the logged-out state. Placeholders replace every stat, and the name and
        // check-in views stay enabled so a tap leads to the login prompt.
        if (GreenFamilyApplication.getInstance().userInfo.getUserId() == 0) {
            Picasso.with(this).load(R.drawable.account_default)
                    .into(img_head);
            me_id.setEnabled(true);
            me_id.setText("点击登录");
            me_qiandao.setEnabled(true);
            me_qiandao.setBackgroundResource(R.drawable.me_circle);
            me_qiandao.setText("签到");
            me_qiandao.setTextColor(Color.WHITE);
            me_yaoqingma.setText("");
            me_lv_label.setText("暂无等级");
            me_paiming.setText("");
            me_keyongjifen.setText("");
            me_progressBar.setMax(0);
            me_progressBar.setProgress(0);
            me_wodeyouhuiquan_num.setVisibility(View.GONE);
        } else {
            // Logged in: the name view is disabled so it no longer opens login, and getSignInfo
            // fetches the level, points and coupon data.
            me_id.setText("ID: " + userInfo.getNickname());
            me_id.setEnabled(false);
            Picasso.with(this).load(userInfo.getHeadImg())
                    .placeholder(R.drawable.me_img_bg).into(img_head);
            getSignInfo();
        }
    }

    /**
     * 获取个人信息
     */
    private void getSignInfo() {
        JSONObject params = new JSONObject();
        try {
            // The user id is sent as a string, the same way the check-in request in onClick sends
            // it.
            params.put("user_id",
                    String.valueOf(GreenFamilyApplication.getInstance().userInfo.userId));
            // The result is posted to updateHandler, which renders it through UpdateData on the
            // main thread.
            myHomeImpl.getSignInfo(this, GreenFamilyApplication
                    .getRequestQueue(), params, updateHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("CutPasteId")
    private void initView() {
        me_id = (TextView) findViewById(R.id.me_id);
        me_scroll_layout = (RelativeLayout) findViewById(R.id.me_scroll_layout);
        me_identity_right = (ImageView) findViewById(R.id.me_title_right);
        me_identity_left = (ImageView) findViewById(R.id.me_title_left);
        me_qiandao = (TextView) findViewById(R.id.me_qiandao);
        me_paiming = (TextView) findViewById(R.id.me_paiming);
        me_topbackgroup = (ImageView) findViewById(R.id.me_topbackgroup);
        me_more = (TextView) findViewById(R.id.me_more);
        me_lv_label = (TextView) findViewById(R.id.me_lv);
        me_keyongjifen = (TextView) findViewById(R.id.me_keyongjifen);
        me_yaoqingma = (TextView) findViewById(R.id.me_yaoqingma);
        me_dizhiguanli = (TextView) findViewById(R.id.me_dizhiguanli);
        me_wodemianfeiling = (TextView) findViewById(R.id.me_wodemianfeiling);
        me_wodexiaoxi = (TextView) findViewById(R.id.me_wodexiaoxi);
        me_wodeshichi = (TextView) findViewById(R.id.me_wodeshichi);
        me_wodeyouhuiquan = (TextView) findViewById(R.id.me_wodeyouhuiquan);
        me_wodeyouhuiquan_num = (TextView) findViewById(R.id.me_wodeyouhuiquan_num);
        me_wodeshezhi = (TextView) findViewById(R.id.me_wodeshezhi);
        me_progressBar = (ProgressBar) findViewById(R.id.me_progressBar);
        // A maximum of 0 keeps the bar empty until sign info supplies the full experience value.
        me_progressBar.setMax(0);

        img_head = (RoundImageView) findViewById(R.id.me_img);
        me_img_head = (LinearLayout) findViewById(R.id.me_img_head);
        inflater = getLayoutInflater();
        // Inflated without a parent because the view belongs to the toast, not to this screen's
        // hierarchy.
        me_view = inflater.inflate(R.layout.activity_account_toast, null);
        me_toast_title = (TextView) me_view.findViewById(R.id.me_toast_title);
        me_toast_jifen = (TextView) me_view.findViewById(R.id.me_toast_jifen);
        me_toast_day = (TextView) me_view.findViewById(R.id.me_toast_day);

        toast = new Toast(getApplicationContext());
        // Centered, then shifted by offsets of 12 and 40 pixels.
        toast.setGravity(Gravity.CENTER, 12, 40);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(me_view);
        me_more.setOnClickListener(this);
        me_id.setOnClickListener(this);
        me_img_head.setOnClickListener(this);
        me_qiandao.setOnClickListener(this);
        me_dizhiguanli.setOnClickListener(this);
        me_wodemianfeiling.setOnClickListener(this);
        me_wodeshichi.setOnClickListener(this);
        me_wodeyouhuiquan.setOnClickListener(this);
        me_wodexiaoxi.setOnClickListener(this);
        me_wodeshezhi.setOnClickListener(this);
    }

    /**
     * Pulses a badge in an endless ping-pong. State 1 scales from 0.8 to 1.2 while fading from
     * half to full alpha, and state 2 reverses it, each over 1000 ms. Each end listener starts the
     * other state. Only the latest animator is kept in the field, so onPause can strip its
     * listeners and cancel it to break the loop, and onResume can restart on its target.
     */
    private void setIdentityAnima(final int index, final View view) {
        switch (index) {
            case 1:
                PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", 0.5f, 1f);
                PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.2f);
                PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.2f);
                animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhZ);
                animator.setDuration(1000);

                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Growing finished, so start shrinking. Together with the listener in case
                        // 2, this forms the loop.
                        setIdentityAnima(2, view);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                break;
            case 2:
                PropertyValuesHolder pvhX2 = PropertyValuesHolder.ofFloat("alpha", 1f, 0.5f);
                PropertyValuesHolder pvhY2 = PropertyValuesHolder.ofFloat("scaleX", 1.2f, 0.8f);
                PropertyValuesHolder pvhZ2 = PropertyValuesHolder.ofFloat("scaleY", 1.2f, 0.8f);

                animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX2, pvhY2, pvhZ2);
                animator.setDuration(1000);

                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setIdentityAnima(1, view);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                break;
        }
        // Runs for both states. Each call replaces the field with a fresh animator before starting
        // it.
        animator.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // 1001 is the request code used when opening InformationActivity. The header is refreshed
        // from userInfo whatever the result code, so edits made there show at once.
        if (1001 == requestCode) {
            me_id.setText("ID: " + userInfo.getNickname());
            me_id.setEnabled(false);
            Picasso.with(this).load(userInfo.getHeadImg())
                    .into(img_head);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("HandlerLeak")
    Handler updateHandler = new Handler() {

        // Both message codes render the model through UpdateData. Code 1 also shows the reward
        // toast when the model carries new points. For example, a value of 5 reads "积分+5".
        public void handleMessage(Message msg) {
            SignModel signModel = new SignModel();
            switch (msg.what) {
                case 0:
                    signModel = (SignModel) msg.obj;
                    UpdateData(signModel);
                    break;
                case 1:
                    signModel = (SignModel) msg.obj;
                    UpdateData(signModel);
                    if (!TextUtils.isEmpty(signModel.getNewRewardPoints())) {
                        me_toast_jifen.setText("积分+"
                                + signModel.getNewRewardPoints());
                        toast.show();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * The check-in button state comes from the application-wide sign model, not the one passed in.
     * isSigned is parsed to an int: 1 or more disables the button in green, and below 1 re-enables
     * it. If that model is null, the button is left as it was. The other fields come from
     * signModel, with a fixed default for each empty string.
     */
    private void UpdateData(SignModel signModel) {
        if (GreenFamilyApplication.getInstance().getSignmodel() != null && Integer
                .valueOf(GreenFamilyApplication.getInstance().getSignmodel()
                        .getIsSigned()) >= 1) {
            me_qiandao.setEnabled(false);
            me_qiandao.setBackgroundResource(R.drawable.me_circle_lv);
            me_qiandao.setText("已签到");
            me_qiandao.setTextColor(Color.rgb(107, 159, 63));
            me_qiandao.setAlpha(0.7f);
        } else if (GreenFamilyApplication.getInstance().getSignmodel() != null && Integer
                .valueOf(GreenFamilyApplication.getInstance().getSignmodel()
                        .getIsSigned()) < 1) {
            me_qiandao.setEnabled(true);
            me_qiandao.setBackgroundResource(R.drawable.me_circle);
            me_qiandao.setText("签到");
            me_qiandao.setTextColor(Color.WHITE);
        }

        if (TextUtils.isEmpty(signModel.getInvitationCode())) {
            me_yaoqingma.setText("");
        } else {
            me_yaoqingma.setText(signModel.getInvitationCode());
        }
        if (TextUtils.isEmpty(signModel.getLevelName())) {
            me_lv_label.setText("暂无等级");
        } else {
            me_lv_label.setText(signModel.getLevelName());
        }
        if (TextUtils.isEmpty(signModel.getExperienceNo())) {
            me_paiming.setText("0");
        } else {
            me_paiming.setText(signModel.getExperienceNo());
        }
        if (TextUtils.isEmpty(signModel.getRewardPoints())) {
            me_keyongjifen.setText("0");
        } else {
            me_keyongjifen.setText(signModel.getRewardPoints());
        }
        if (TextUtils.isEmpty(signModel.getFullExperience())) {
            // With no full value, a maximum of 99999 makes any experience look like a sliver. With
            // full 1000 and experience 500, the bar fills half.
            me_progressBar.setMax(99999);
        } else {
            me_progressBar
                    .setMax(Integer.valueOf(signModel.getFullExperience()));
        }
        if (TextUtils.isEmpty(signModel.getExperience())) {
            me_progressBar.setProgress(0);
        } else {
            me_progressBar.setProgress(Integer.valueOf(signModel.getExperience()));
        }
        // 优惠券数量
        if (TextUtils.isEmpty(signModel.getCouponNum()) || signModel.getCouponNum().equals("0")) {
            me_wodeyouhuiquan_num.setVisibility(View.GONE);
        } else {
            me_wodeyouhuiquan_num.setVisibility(View.VISIBLE);
            me_wodeyouhuiquan_num.setText(signModel.getCouponNum());
        }
    }

    // 获取信息
    private void getData() {
        JSONObject params = new JSONObject();
        try {
            // 请求时间
            params.put("ask_time", TimeUtil.getNowTimeNoType());
            // 用户id
            params.put("user_id", userInfo.userId);
            // MD5加密
            params.put("token", MD5Util.encryption("getcustomervipcard.user.lsjygf." + userInfo.userId));
            // Builds the endpoint from the server base and the GetCustomerVIPCard path.
            StringBuffer buffer = new StringBuffer();
            buffer.append("http://203.0.113.10:8082/api/");
            buffer.append("User/GetCustomerVIPCard");
            // The instance is never stored. On success the JSON goes to analysisJson. Failures are
            // ignored, leaving the badge and header as they were.
            new HttpRequstUtil(buffer.toString(), params, "GetCustomerVIPCard") {

                @Override
                public void onMySuccess(JSONObject result) {
                    analysisJson(result);
                }

                @Override
                public void onMyFailure(VolleyError result) {

                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses each element of the data array with Gson and keeps only cards whose cardFlag is 1.
     * The first kept card decides the badge: markPosition RT shows the right badge and LT the
     * left, while any other value changes neither. Its background image then fills the header. An
     * empty result leaves the views untouched. A missing data array throws JSONException, which is
     * only logged.
     */
    private void analysisJson(JSONObject result) {
        try {
            // Clearing first keeps a repeated response from stacking duplicate cards.
            mList.clear();
            JSONArray array = result.getJSONArray("data");
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                CardUseModel itemModel = gson.fromJson(jsonObject.toString(), CardUseModel.class);
                // 筛选出有效的Card
                if (itemModel.getCardFlag() == 1) {
                    mList.add(itemModel);
                }
            }
            if (mList.size() > 0) {
                if (mList.get(0).getMarkPosition().equals("RT")) {
                    me_identity_left.setVisibility(View.GONE);
                    me_identity_right.setVisibility(View.VISIBLE);
                    // The click listener is attached only here, so a badge opens the card screen
                    // only after a card is shown.
                    me_identity_right.setOnClickListener(this);
                    Picasso.with(this).load(mList.get(0).getMarkImg()).into(me_identity_right);
                    setIdentityAnima(1, me_identity_right);
                } else if (mList.get(0).getMarkPosition().equals("LT")) {
                    me_identity_left.setVisibility(View.VISIBLE);
                    me_identity_right.setVisibility(View.GONE);
                    me_identity_left.setOnClickListener(this);
                    // The left badge mirrors the right branch: the opposite badge is hidden, this
                    // one gets the mark image, and its pulse starts.
                    Picasso.with(this).load(mList.get(0).getMarkImg()).into(me_identity_left);
                    setIdentityAnima(1, me_identity_left);
                }

                //顶部背景图片
                Picasso.with(this).load(mList.get(0).getBackGroundImg()).into(me_topbackgroup);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
        // would otherwise start the opposite state and keep pulsing while paused.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {

        // Gated items check for user id 0 first and show the login prompt instead of the screen.
        // The points mall and settings open without login.
        switch (v.getId()) {
            case R.id.me_img_head:
                if (GreenFamilyApplication.getInstance().userInfo.getUserId() == 0) {
                    LoginUtil.notLogins(this);
                } else {
                    Intent intentp = new Intent();
                    intentp.setClass(this, InformationActivity.class);
                    startActivityForResult(intentp, 1001);
                }
                break;
            // Both badge positions open the same card screen.
            case R.id.me_title_right:// 会员卡
            case R.id.me_title_left:
                startActivity(new Intent(this, CardActivity.class));
                break;
            // me_id is disabled while logged in, so this tap only happens in the logged-out state.
            case R.id.me_id:
                LoginUtil.notLogins(this);
                break;
            case R.id.me_qiandao:
                if (GreenFamilyApplication.getInstance().userInfo.getUserId() == 0) {
                    LoginUtil.notLogins(this);
                } else {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("user_id",
                                String.valueOf(GreenFamilyApplication.getInstance().userInfo.userId));
                        // Check-in request. Its response goes through updateHandler, which
                        // refreshes the panel and may show the reward toast.
                        myHomeImpl.SignSend(this, GreenFamilyApplication
                                .getRequestQueue(), params,
                                updateHandler);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.me_more:
                // Declared in this case but in scope for the later cases of the switch, which each
                // assign it before use.
                Intent intent = new Intent();
                intent.setClass(this, IntegralMallActivity.class);
                startActivity(intent);
                break;
            case R.id.me_dizhiguanli:
                if (GreenFamilyApplication.getInstance().userInfo.getUserId() == 0) {
                    LoginUtil.notLogins(this);
                } else {
                    intent = new Intent();
                    intent.putExtra("INITSTART", 0);
                    intent.setClass(this, LocationActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.me_wodemianfeiling:
                if (GreenFamilyApplication.getInstance().userInfo.getUserId() == 0) {
                    LoginUtil.notLogins(this);
                } else {
                    intent = new Intent();
                    intent.putExtra("INITSTART", 0);
                    intent.setClass(this, IntegralMall_OrderListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.me_wodeyouhuiquan:
                if (GreenFamilyApplication.getInstance().userInfo.getUserId() == 0) {
                    LoginUtil.notLogins(this);
                } else {
                    intent = new Intent();
                    // The coupon screen receives the numeric user id as an extra named user_id.
                    intent.putExtra("user_id", GreenFamilyApplication.getInstance().userInfo.getUserId());
                    intent.setClass(this, CouponsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.me_wodexiaoxi:
                if (GreenFamilyApplication.getInstance().userInfo.getUserId() == 0) {
                    LoginUtil.notLogins(this);
                } else {
                    intent = new Intent();
                    intent.putExtra("setTab", 0);
                    intent.setClass(this, SpellGroupOrderActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.me_wodeshichi:
                if (GreenFamilyApplication.getInstance().userInfo.getUserId() == 0) {
                    LoginUtil.notLogins(this);
                } else {
                    intent = new Intent();
                    intent.setClass(this, TryEatFreeActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
                break;
            case R.id.me_wodeshezhi:
                intent = new Intent();
                intent.setClass(this, SettingActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
        }
    }

    /**
     * Saves tab 4 in the TabHost preferences. It then rebuilds the views and reloads user data, so
     * a login or logout on another screen shows on return. getData is not repeated, so cards are
     * fetched only in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getSharedPreferences("TabHost", MODE_PRIVATE).edit()
                .putInt("tab", 4).commit();
        initView();
        initData();
        if (animator != null) {
            // Restarts the pulse stopped in onPause on the view the last animator targeted. Before
            // any card arrives, the field is null and nothing starts.
            setIdentityAnima(1, (View) animator.getTarget());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a press counts, so holding the key does not trigger an exit.
        // Presses at 0 and 1500 ms exit. Presses at 0 and 2500 ms only warn again, because the gap
        // exceeds 2000 ms.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // 判断2次点击事件时间
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                String app_name = this.getResources().getString(
                        R.string.app_name);
                Toast.makeText(AccountActivity.this, "再按一次返回键退出" + app_name,
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                this.finish();
                // After finishing, the home screen is brought forward so the app leaves the
                // foreground.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            }
            // Returning true consumes the key, so the default back handling does not also close
            // the activity on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
