/*
 * Drives one screen that takes a phone number and a verification code for three flows, chosen by
 * the "type" intent extra: registration, password recovery and phone-number change. For
 * registration, a random four-digit code is made on the device and sent by SMS or voice call.
 * getCode signs that request, and sendMessageHandler hands it to SendAsyncTask; on "next" the code
 * the user types is compared on the device. For the other two flows, TopLifeManager requests let
 * the server send and check the code, and handler2, handler3 and handler4 take the replies. A
 * background countdown thread and an SMS content observer post messages back to the UI.
 */
package com.eldero.greenfamily.activity.login;

import Decoder.BASE64Encoder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.greenfamily.Constant;
import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.R;
import com.eldero.greenfamily.activity.BaseActivity;
import com.eldero.greenfamily.logic.TopLifeManager;
import com.eldero.greenfamily.model.ResultModel;
import com.eldero.greenfamily.util.PhoneUtil;
import com.eldero.greenfamily.util.SmsObserver;
import com.eldero.greenfamily.util.ToastUtil;
import com.eldero.greenfamily.util.http.model.HttpUtils;
import com.eldero.greenfamily.util.http.model.JsonHttpResponseHandler;
import com.ndktools.javamd5.core.MD5;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册-第一步
 */
public class RegisterActivity1 extends BaseActivity {
    EditText phone, code;
    /**
     * mHandler acts only on messages with this what value, and it reads msg.obj as the code string
     * to put in the input field.
     */
    public static final int MSG_RECEIVED_CODE = 10;
    /**
     * The values 1 to 3 are the "type" extras this screen understands. With the default 0, no
     * title or button-label case matches. The "next" switch does nothing for 0. The SMS button
     * treats 0 like a phone change, because it only tests for TYP_ChangePwd.
     */
    public static final int TYP_Reg = 1;
    public static final int TYP_ChangePwd = 2;
    public static final int TYP_changePhone = 3;
    private SmsObserver mObserver;
    Button next;
    /**
     * A 60-second timer that rewrites r_code_btu. It is started only when handler2 sees a success
     * reply, so it serves the server-sent code flows, separately from myThread.
     */
    TimeCount timeCount;
    Button codeB;// 验证码
    TextView textView, secret;
    CheckBox checkBox;
    SpannableString msp = null;
    /**
     * Read from the intent in initView and read again before every "next" click, so it always
     * reflects the launching intent.
     */
    private int type;
    private LinearLayout secret_s;
    /**
     * The source of the digits for the codes made on the device.
     */
    private final SecureRandom random = new SecureRandom();

    @Override
    protected void initView() {
        addContent(R.layout.activity_register);
        secret_s = (LinearLayout) findViewById(R.id.secret_s);
        phone = (EditText) findViewById(R.id.r_phone);
        textView = (TextView) findViewById(R.id.showtext);
        next = (Button) findViewById(R.id.r_next);
        secret = (TextView) findViewById(R.id.secret);
        checkBox = (CheckBox) findViewById(R.id.checkbox_s);
        r_code_edi = (EditText) findViewById(R.id.r_code_edi);
        // The SMS observer is registered only above API 15. On older devices mObserver stays null,
        // which is why onDestroy checks for null before unregistering.
        if (Build.VERSION.SDK_INT > 15) {
            mObserver = new SmsObserver(this, mHandler);
            Uri uri1 = Uri.parse("content://sms");
            getContentResolver().registerContentObserver(uri1, true, mObserver);
        }
        r_code_btu = (Button) findViewById(R.id.r_code_btu);
        r_say_btu = (Button) findViewById(R.id.r_say_btu);
        r_say_btu.setOnClickListener(this);
        r_code_btu.setOnClickListener(this);
        msp = new SpannableString("我已阅读《用户隐私协议》");
        // Offsets 5 to 11 cover the six characters inside the book-title brackets, so only the
        // agreement name turns blue and underlined. The brackets and the leading phrase stay
        // plain.
        msp.setSpan(new ForegroundColorSpan(Color.BLUE), 5, 11,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new UnderlineSpan(), 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        secret.setText(msp);
        secret.setClickable(true);
        // The whole TextView is the click target, and it opens the agreement screen no matter
        // where it is tapped.
        secret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RegisterActivity1.this, UserSecretActivity.class);
                startActivity(intent);

            }
        });

        // 是用户点击TextView中的超链接，即text部分
        secret.setMovementMethod(LinkMovementMethod.getInstance());

        // The first switch sets the title before initTitleView adds the back button. The second
        // switch sets the label of the "next" button. Only registration shows the agreement row,
        // because only that flow checks checkBox.
        type = getIntent().getIntExtra("type", 0);

        switch (type) {
            case TYP_Reg:
                setTitleText("注册");
                break;
            case TYP_ChangePwd:
                setTitleText("忘记密码");
                break;
            case TYP_changePhone:
                setTitleText(" 修改手机号码");
                phone.setHint(R.string.change_phone);
                break;
        }
        initTitleView();
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case TYP_Reg:
                secret_s.setVisibility(View.VISIBLE);
                next.setText(getString(R.string.next));
                break;
            case TYP_ChangePwd:
                next.setText(getString(R.string.next));
                break;
            case TYP_changePhone:
                next.setText(getString(R.string.sure));
                break;
        }
        next.setOnClickListener(this);
        // Built here but not started. handler2 starts it once a code request succeeds.
        timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
    }

    @Override
    protected void initData() {
    }

    public void initTitleView() {

        setTitleLeftButton("", R.drawable.f_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RegisterActivity1.this.finish();
            }
        });
    }

    @Override
    protected void saveTemp(Bundle instanceState) {
    }

    @Override
    protected void resumeTemp(Bundle instanceState) {
    }

    private JSONObject requestData(String phone) {
        JSONObject params = new JSONObject();

        try {
            params.put("phone", phone);
            TopLifeManager.getInstance().request(this, params, "User/GetCode", "获取验证码", handler2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Asks the server to send a password-recovery code to the phone. The reply goes to handler2,
     * which starts the timer or shows the error. Callers ignore the returned params.
     */
    private JSONObject requestData1(String phone) {
        JSONObject params = new JSONObject();

        try {
            params.put("phone", phone);
            TopLifeManager.getInstance().request(this, params, "User/passwordRecover", "获取验证码", handler2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Sends the phone and the typed code for server checking in the password-recovery flow. On
     * success, handler3 opens RetrieveActivity with the phone.
     */
    private JSONObject requestData1(String phone, String code) {
        JSONObject params = new JSONObject();

        try {
            params.put("phone", phone);
            params.put("validation_code", code);
            TopLifeManager.getInstance().request(this, params, "User/RegisterOne", "修改密码", handler3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Requests a code for a phone change. old_phone is filled from the logged-in user's name, and
     * the reply is handled by handler2, the same as for recovery.
     */
    private JSONObject requestData2(String phone, String oldphone) {
        JSONObject params = new JSONObject();

        try {
            params.put("phone", phone);
            params.put("old_phone", GreenFamilyApplication.getInstance().userInfo.getUserName());
            TopLifeManager.getInstance().request(this, params, "User/passwordRecover", "获取验证码", handler2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Closes any open dialog first and then submits the new phone, the code and the old phone.
     * handler4 sends the user back to login on success.
     */
    private JSONObject requestData1(String phone, String code, String oldphone) {
        JSONObject params = new JSONObject();
        TopLifeManager.getInstance().closeDialog();

        try {
            params.put("phone", phone);
            params.put("validation_code", code);
            params.put("old_phone", oldphone);
            TopLifeManager.getInstance().request(this, params, "User/RegisterOne", "修改手机号码", handler4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int code, JSONObject response) {
            TopLifeManager.getInstance().closeDialog();
            ResultModel resultModel = TopLifeManager.getInstance().getResult(response);
            if (GreenFamilyApplication.getInstance().isShowLog()) {
                Log.i("注册提交验证码和手机号", response.toString());
            }
            if (resultModel.getResult()) {
                Intent intent = new Intent();
                intent.setClass(RegisterActivity1.this, RegisterActivity2.class);
                intent.putExtra("phone", phone.getText().toString());
                startActivity(intent);
            } else {
                ToastUtil.showLongToast(R.string.register_err_toast);
            }

        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            if (GreenFamilyApplication.getInstance().isShowLog()) {
                Log.e("RegisterActivity1_loginHandler_onFailureJSONObject", errorResponse.toString());
            }

            TopLifeManager.getInstance().closeDialog();
            if (errorResponse.has("status")) {
                try {
                    JSONObject status = errorResponse.getJSONObject("status");
                    if (status.has("code") && status.getInt("code") == 403) {
                        ToastUtil.showLongToast(errorResponse.getString("msg"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    };


    /**
     * Dispatches on the top-level "code" field. 1103 shows a fixed error toast. 1000 starts
     * timeCount and shows the "sent to" notice built around the current phone text. Any other
     * value shows the server's msg. A reply with no "code" key gets the timeout toast.
     */
    JsonHttpResponseHandler handler2 = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int code, JSONObject response) {
            TopLifeManager.getInstance().closeDialog();

            if (GreenFamilyApplication.getInstance().isShowLog()) {
                Log.i("获取验证码", response.toString());
            }

            if (response.has("code")) {
                try {
                    int code1 = response.getInt("code");
                    if (code1 == 1103) {
                        ToastUtil.showLongToast(R.string.get_code_err);
                    } else if (code1 == 1000) {
                        timeCount.start();
                        textView.setText(getString(R.string.show_text1) + phone.getText().toString() + getString(R.string.show_text2));
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showShotToast(response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showLongToast(R.string.login_tome_out_toast);
            }

        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            if (GreenFamilyApplication.getInstance().isShowLog()) {
                TopLifeManager.getInstance().closeDialog();
            }
            // Only a nested status.code of 403 gives the user feedback, using the top-level msg.
            // Every other failure is dropped silently, apart from the stack trace if parsing
            // fails.
            if (errorResponse.has("status")) {
                try {
                    JSONObject status = errorResponse.getJSONObject("status");
                    if (status.has("code") && status.getInt("code") == 403) {
                        ToastUtil.showLongToast(errorResponse.getString("msg"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    };

    /**
     * Handles the reply to the recovery code check. getResult decides success. On success, the
     * phone text as it is now (not trimmed) is passed to RetrieveActivity.
     */
    JsonHttpResponseHandler handler3 = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int code, JSONObject response) {
            TopLifeManager.getInstance().closeDialog();
            ResultModel resultModel = TopLifeManager.getInstance().getResult(response);
            if (GreenFamilyApplication.getInstance().isShowLog()) {
                Log.e("忘记密码提交验证码和手机号", response.toString());
            }
            if (resultModel.getResult()) {
                Intent intent = new Intent();
                intent.setClass(RegisterActivity1.this, RetrieveActivity.class);
                intent.putExtra("phone", phone.getText().toString());
                startActivity(intent);
            } else {
                ToastUtil.showLongToast(R.string.register_err_toast);
            }

        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            if (GreenFamilyApplication.getInstance().isShowLog()) {
                Log.e("RegisterActivity1_loginHandler_onFailureJSONObject", errorResponse.toString());
            }
            TopLifeManager.getInstance().closeDialog();
            if (errorResponse.has("status")) {
                try {
                    JSONObject status = errorResponse.getJSONObject("status");
                    if (status.has("code") && status.getInt("code") == 403) {
                        ToastUtil.showLongToast(errorResponse.getString("msg"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    };

    /**
     * Handles the reply to the phone-change check. On success it opens the login screen and
     * finishes this one, so the user has to sign in again.
     */
    JsonHttpResponseHandler handler4 = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int code, JSONObject response) {

            TopLifeManager.getInstance().closeDialog();
            ResultModel resultModel = TopLifeManager.getInstance().getResult(response);
            if (GreenFamilyApplication.getInstance().isShowLog()) {
                Log.e("修改手机号码提交验证码和手机号", response.toString());
            }
            if (resultModel.getResult()) {
                ToastUtil.showShotToast("手机号码修改成功，请重新登录!");
                Intent intent = new Intent();
                intent.setClass(RegisterActivity1.this, LoginParentActivity.class);
                startActivity(intent);
                finish();
            } else {
                ToastUtil.showLongToast(R.string.register_err_toast);
            }

        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            if (GreenFamilyApplication.getInstance().isShowLog()) {
                Log.e("RegisterActivity1_loginHandler_onFailureJSONObject", errorResponse.toString());
            }

            TopLifeManager.getInstance().closeDialog();
            if (errorResponse.has("status")) {
                try {
                    JSONObject status = errorResponse.getJSONObject("status");
                    if (status.has("code") && status.getInt("code") == 403) {
                        ToastUtil.showLongToast(errorResponse.getString("msg"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    };

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Moving the cursor to code.length() puts it after the filled-in code, so further
            // typing appends to the code.
            if (msg.what == MSG_RECEIVED_CODE) {
                String code = (String) msg.obj;
                r_code_edi.setText(code);
                r_code_edi.setSelection(code.length());
            }
        }
    };
    /**
     * The message protocol on the main thread. 1 starts the HTTP send with the Bundle built by
     * getCode. 2 starts the countdown thread. 3 shows the seconds left and locks both buttons. 4
     * unlocks them. Cases 3 and 4 act on the button that matches sendType at the time the message
     * is handled.
     */
    Handler sendMessageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle data;
            switch (msg.what) {

                case 1:
                    data = new Bundle();
                    data = msg.getData();
                    new SendAsyncTask(data.getString("uString").toString(), data.getString("parmsString1"), data.getString("Authorization")).execute();

                    break;
                case 2:
                    new Thread(new myThread()).start();
                    break;
                case 3:
                    // Both buttons are disabled for the whole countdown, so sendType cannot change
                    // before message 4 arrives.
                    if (sendType.equals("DX")) {
                        r_code_btu.setBackgroundResource(R.drawable.code_wait);
                        r_code_btu.setEnabled(false);
                        r_say_btu.setEnabled(false);
                        r_code_btu.setText(msg.obj + "秒后重新获取");
                    } else if (sendType.equals("YY")) {
                        r_say_btu.setBackgroundResource(R.drawable.code_wait);
                        r_say_btu.setEnabled(false);
                        r_code_btu.setEnabled(false);
                        r_say_btu.setText(msg.obj + "秒后重新获取");
                    }
                    break;
                case 4:
                    if (sendType.equals("DX")) {
                        r_code_btu.setBackgroundResource(R.drawable.code_ok);
                        r_code_btu.setEnabled(true);
                        r_say_btu.setEnabled(true);
                        r_code_btu.setText("重新获取");
                        r_code_btu.setOnClickListener(RegisterActivity1.this);
                    } else if (sendType.equals("YY")) {
                        r_say_btu.setBackgroundResource(R.drawable.code_ok);
                        r_say_btu.setEnabled(true);
                        r_code_btu.setEnabled(true);
                        r_say_btu.setText("重新获取");
                        r_say_btu.setOnClickListener(RegisterActivity1.this);
                    }
                    //打开限制
                    break;

                default:
                    break;
            }
        }
    };
    private Button r_say_btu;
    Button r_code_btu;
    EditText r_code_edi;
    String Authorization;
    String uString;
    String parmsString1;
    /**
     * "YY" means voice and "DX" means SMS. The starting value "send" matches neither, so messages
     * 3 and 4 change nothing until a send button has been pressed.
     */
    private String sendType = "send";// 验证码发送类型【短信，电话】
    /**
     * The code made on the device for registration. Every press of a send button resets it to ""
     * first, so a code from an earlier request stops matching.
     */
    String codeString;
    /**
     * The number as it was when the code was requested. "next" requires the current number to
     * equal it, so editing the number afterwards makes the code invalid.
     */
    private String temp_phone;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.r_say_btu:
                sendType = "YY";
                codeString = "";
                final String str = phone.getText().toString();
                temp_phone = str;
                if (!str.equals("")) {

                    if (judgePhone()) {

                        // Each nextInt(10) adds one digit from 0 to 9, so the result always has
                        // four characters. For example, the digits 0, 7, 3 and 9 give "0739", and
                        // the leading zero is kept because this is string concatenation.
                        for (int i = 0; i < 4; i++) {
                            codeString += random.nextInt(10);
                        }
                        // The "5" wait time goes into the SMS template data only. The voice branch
                        // of getCode does not use it.
                        getCode("YY", str, codeString, "5");

                        // The 120-second lockout starts as soon as the request is queued, whatever
                        // SendAsyncTask later reports.
                        Message sendmeMessage = Message.obtain();
                        sendmeMessage.what = 2;
                        sendMessageHandler.sendMessage(sendmeMessage);
                    } else {
                        ToastUtil.showLongToast("请先输入正确的手机号");
                    }

                } else {
                    ToastUtil.showLongToast("请先输入手机号");
                }

                break;
            case R.id.r_code_btu:
                sendType = "DX";
                codeString = "";
                final String codeString1 = phone.getText().toString();
                temp_phone = codeString1;
                if (!codeString1.equals("")) {
                    if (judgePhone()) {
                        // Recovery and phone change let the server generate and send the code.
                        // break leaves the switch, so no local code is made and myThread is not
                        // started. handler2 starts timeCount instead.
                        if (type != TYP_Reg) {// 找回密码、修改手机号：验证码由服务器发送并校验
                            if (type == TYP_ChangePwd) {
                                requestData1(codeString1);
                            } else {
                                requestData2(codeString1, GreenFamilyApplication.getInstance().userInfo.getUserName());
                            }
                            break;
                        }
                        for (int i = 0; i < 4; i++) {
                            codeString += random.nextInt(10);
                        }
                        getCode("DX", codeString1, codeString, "5");

                        Message sendmeMessage = Message.obtain();
                        sendmeMessage.what = 2;
                        sendMessageHandler.sendMessage(sendmeMessage);
                    } else {
                        ToastUtil.showLongToast("请先输入正确的手机号");
                    }
                } else {
                    ToastUtil.showLongToast("请先输入手机号");
                }

                break;
            case R.id.r_next:
                // judgePhone shows its own toast when the number is rejected, and then nothing
                // else happens.
                if (judgePhone()) {
                    type = getIntent().getIntExtra("type", 0);
                    switch (type) {
                        case TYP_Reg:
                            if (checkBox.isChecked()) {
                                // An empty code stops the step here. Because of this, the initial
                                // empty codeString can never be matched by the comparison below.
                                if (r_code_edi.getText().toString().equals("") || r_code_edi.getText() == null) {
                                    ToastUtil.showLongToast("请输入验证码!");
                                    return;
                                }
                                // Both the code and the phone must match the values saved when the
                                // code was sent. Phone text differing only by whitespace fails,
                                // because neither side is trimmed here.
                                if (r_code_edi.getText().toString().equals(codeString) && phone.getText().toString().equals(temp_phone)) {
                                    Intent intent = new Intent();
                                    intent.setClass(RegisterActivity1.this, RegisterActivity2.class);
                                    intent.putExtra("phone", phone.getText().toString());
                                    startActivity(intent);

                                } else {
                                    ToastUtil.showLongToast("您输入的验证码有误,请重新输入!");
                                }
                            } else {
                                ToastUtil.showLongToast("请先同意用户隐私协议");
                            }

                            break;
                        case TYP_ChangePwd:
                            // Both values are trimmed and sent to the server, which does the check
                            // for this flow.
                            requestData1(phone.getText().toString().trim(), r_code_edi.getText().toString().trim());
                            break;
                        case TYP_changePhone:
                            requestData1(phone.getText().toString().trim(), r_code_edi.getText().toString().trim(), GreenFamilyApplication.getInstance().userInfo.getUserName());
                            break;
                    }// 注册
                }
                break;

            default:
                break;
        }
    }

    //获取验证码
    @SuppressLint("SimpleDateFormat")
    public void getCode(String type, String iphone, String codeString, String waitTime) {
        String uID = Constant.ACCOUNT_SID;
        String token = Constant.AUTH_TOKEN;
        String appId = Constant.CODE_APPID;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = formatter.format(new Date());
        String SigParameter = uID + token + time;
        MD5 getMD5 = new MD5();
        SigParameter = getMD5.getMD5ofStr(SigParameter);

        Authorization = uID + ":" + time;
        BASE64Encoder base64Encoder = new BASE64Encoder();
        Authorization = base64Encoder.encode(Authorization.getBytes());

        // 录音验证码语音提示通知:语音文件名
        if (type.equals("YY")) {
            uString = Constant.CODE_URL + "2013-12-26/Accounts/" + uID
                    + "/Calls/VoiceVerify?sig=" + SigParameter;
            // 参数设置
            parmsString1 = "{\"appId\":\""
                    + appId
                    + "\""
                    + ",\"verifyCode\":\""
                    + codeString
                    + "\""
                    + ",\"playTimes\":\"2\",\"to\":"
                    + "\""
                    + iphone
                    + "\""
                    + ",\"displayNum\":\"4000000000\",\"welcomePrompt\":\"huanying.wav\",\"maxCallTime\":\"60\"}";

            // 短信模板id
        } else if (type.equals("DX")) {
            uString = Constant.CODE_URL + "2013-12-26/Accounts/" + uID
                    + "/SMS/TemplateSMS?sig=" + SigParameter;
            // 参数设置
            parmsString1 = "{" + "\"to\":" + "\"" + iphone + "\""
                    + ",\"appId\":" + "\"" + appId + "\""
                    + ",\"templateId\":\"34439\""
                    + ",\"datas\":[" + "\"" + codeString + "\"" + ",\""
                    + waitTime + "\"" + "]}";
        }
        // The Bundle keys must match the names case 1 of sendMessageHandler reads back.
        Bundle data = new Bundle();
        data.putString("uString", uString);
        data.putString("parmsString1", parmsString1);
        data.putString("Authorization", Authorization);
        Message sendmeMessage = Message.obtain();
        sendmeMessage.setData(data);
        sendmeMessage.what = 1;
        sendMessageHandler.sendMessage(sendmeMessage);

    }

    /**
     * Copies the three strings when it is built, so a later getCode call that overwrites the
     * activity fields cannot change a request that is already running.
     */
    private class SendAsyncTask extends AsyncTask<String, Void, String> {
        private String uString;
        private String parmsString1;
        private String Authorization;

        public SendAsyncTask(String uStrings, String parmsStrings1, String AuthorizationS) {
            uString = uStrings;
            parmsString1 = parmsStrings1;
            Authorization = AuthorizationS;

        }

        @Override
        protected String doInBackground(String... params) {

            new HttpUtils();
            // Runs off the main thread. A null result is turned into "" so onPostExecute always
            // receives a string.
            String result = HttpUtils.sendPost(uString, parmsString1, Authorization);

            if (result == null) {
                result = "";
            }


            return result;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);

            Log.e("TGA", "短信验证回调---->>" + msg);
            try {
                // An empty or non-JSON reply throws JSONException, which is only printed, so the
                // user sees no toast. Otherwise the service's statusMsg is shown as it is.
                JSONObject jsonObject = new JSONObject(msg);
                Toast.makeText(RegisterActivity1.this, String.valueOf(jsonObject.get("statusMsg")), Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts down from 120 on its own thread. It posts message 3 with s = 120, 119, … 1, about one
     * second apart, and then message 4. The loop only exits when s reaches 0, and an interrupted
     * sleep does not end it early.
     */
    private class myThread implements Runnable {
        int s = 120;

        @Override
        public void run() {


            while (s > 0) {
                Message msg = Message.obtain();
                // s is boxed into an Integer, and case 3 turns it into text by concatenation.
                msg.obj = s;
                msg.what = 3;
                sendMessageHandler.sendMessage(msg);
                s--;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (s == 0) {
                Message msg = Message.obtain();
                msg.what = 4;//表示打开输入限制
                sendMessageHandler.sendMessage(msg);
            }

        }
    }

    /**
     * Trims the text and lets PhoneUtil.isMobileNO decide. On rejection it shows its own toast and
     * returns false.
     */
    private boolean judgePhone() {
        boolean result = true;
        String str = phone.getText().toString().trim();
        if (!PhoneUtil.isMobileNO(str)) {
            ToastUtil.showLongToast("请输入正确的电话号码！");
            return false;
        }
        return result;
    }

    private boolean judgeCode() {
        boolean result = false;
        String str = code.getText().toString().trim();
        if (str == null || "".equals(str)) {
            ToastUtil.showLongToast("请输入验证码");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Only clickability of r_code_btu is changed, not enabled state. onTick shows whole seconds by
     * integer division, so 59500 ms shows "59秒".
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            r_code_btu.setText("重新验证");
            r_code_btu.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            r_code_btu.setClickable(false);
            r_code_btu.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one in onPause so the analytics library pairs the start and
        // end of this page.
        MobclickAgent.onPageStart("RegisterActivity1"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RegisterActivity1");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer added in initView. Clearing the field keeps a second call from
        // unregistering it again.
        if (mObserver != null) {
            getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

}
