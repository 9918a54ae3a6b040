/*
 * Runs a multi-step phone login screen. The phone number is first sent to the server as request
 * 1127, and the reply's data.password flag picks the next panel. It is either a password panel,
 * submitted as request 1002, or a verification-code panel (1128) followed by a set-password panel
 * (1129). WeChat login sends an auth request through the SDK, takes the response from the event
 * bus in wxLoginRet and posts its code as request 1014. Every request reports back to onSuccess or
 * onFailure by request id, and the login ids store the user and close the screen. currentStep
 * records which panel is shown, so the back key can slide back to the first panel instead of
 * leaving.
 */
package com.pelnotia.gamebox.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AnimationUtils2;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.channel.DeviceUtils;
import com.pelnotia.gamebox.config.AppPrefs;
import com.pelnotia.gamebox.event.UserEvent;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.dialog.TipDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends TitleActivity implements View.OnClickListener {
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText checkCodeInput;
    private EditText setPwdInput;
    TextView getCodeText;
    private Button loginButton;
    private LinearLayout phoneBox;
    LinearLayout passwordBox;
    private LinearLayout wechatBox;
    private LinearLayout checkCodeBox;
    private LinearLayout setPwdBox;
    private RelativeLayout checkPhoneBox;
    ImageView pwdToggle;

    /**
     * currentStep only takes these four values. STATE_PHONE marks the password panel shown after
     * the phone check succeeded, not the phone entry itself.
     */
    private final int STATE_LOGIN = 0;
    private final int STATE_PHONE = 1;
    private final int STATE_CHECK_CODE = 2;
    private final int STATE_SET_PWD = 3;
    private int currentStep = STATE_LOGIN;

    private CountDownTimer countDownTimer;
    /**
     * Set to true when the countdown starts and cleared by resetLoginView. While it is true,
     * sendForgetCode returns before building a request, so the get-code link cannot send a second
     * code during the wait.
     */
    boolean codeSending;
    /**
     * Taken from data.token in the code-check reply (1128), or empty when that field is absent,
     * and sent back with the new password in setFirstPassword.
     */
    private String token;
    private boolean pwdVisible = false;

    /**
     * Pre-fills the account under the "account" extra. initViews then disables the phone field and
     * hides the WeChat and register options, so this entry only allows logging in to that number.
     */
    public static void launch(String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("account", phone);
        AppUtils.startTopActivity(LoginActivity.class, bundle);
    }

    @Override
    protected void refreshOnRestart() {
    }

    private void initViews() {
        phoneInput = (EditText) findView(R.id.edt_phone);
        passwordInput = (EditText) findView(R.id.edt_password);
        checkPhoneBox = (RelativeLayout) findView(R.id.box_check_phone);
        phoneBox = (LinearLayout) findView(R.id.ll_phone);
        passwordBox = (LinearLayout) findView(R.id.ll_pwd);
        pwdToggle = (ImageView) setOnClick(R.id.img_pwd_action, this);
        wechatBox = (LinearLayout) findView(R.id.box_wechat_login);

        checkCodeBox = (LinearLayout) findView(R.id.box_check_code);
        setPwdBox = (LinearLayout) findView(R.id.box_set_pwd);
        setPwdInput = (EditText) findView(R.id.edt_set_password);
        setOnClick(R.id.btn_set_and_login, this);

        checkCodeInput = (EditText) findView(R.id.edt_check_code);
        getCodeText = (TextView) setOnClick(R.id.tv_get_checkcode, this);
        setOnClick(R.id.tv_checkcode_not_get, this);

        setOnClick(R.id.img_next_phone, this);
        setOnClick(R.id.img_next_code, this);

        setOnClick(R.id.tv_forget_pw, this);
        setOnClick(R.id.tv_reg, this);
        loginButton = (Button) setOnClick(R.id.btn_login, this);
        setOnClick(R.id.iv_wechat, this);

        passwordInput.addTextChangedListener(new LoginInputWatcher(this));

        // Reads the extra put there by launch. When AppUtils.isNotEmpty rejects it, the phone
        // field stays editable and the WeChat and register options stay visible.
        String account = getIntent().getStringExtra("account");
        if (AppUtils.isNotEmpty(account)) {
            phoneInput.setText(account);
            phoneInput.setEnabled(false);
            wechatBox.setVisibility(View.GONE);
            invisibleView(R.id.tv_reg);
        }
    }

    private void login() {
        String phone = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        // A number rejected by DeviceUtils.checkPhone ends here without any request being sent.
        if (!DeviceUtils.checkPhone(phone))
            return;

        if (password.length() == 0) {
            Toaster.showMessageRes(R.string.tip_input_password);
            return;
        }
        // The account, the password and the device info map travel together as request 1002, whose
        // reply is handled with the other login ids in onSuccess.
        HttpRequest request = getLoadingHelper();
        request.setPath("user/user_login");
        request.setRequestId(1002);
        request.addParam("account", phone);
        request.addParam("password", password);
        request.addParams(DeviceUtils.getDeviceInfo());
        request.setLoadingView(showLoading());
        request.execute(this);
    }

    private void checkPhoneNumber() {
        String phone = phoneInput.getText().toString();
        if (!DeviceUtils.checkPhone(phone))
            return;

        // The reply to 1127 decides in onSuccess whether the password panel or the code panel
        // comes next.
        HttpRequest request = getLoadingHelper();
        request.setPath("user/checkNumber");
        request.setRequestId(1127);
        request.addParam("phone", phone);
        request.setLoadingView(showLoading());
        request.execute(this);
    }

    private void checkAdvCode() {
        String code = checkCodeInput.getText().toString();
        // The code is validated before the phone, and both checks must pass before request 1128 is
        // built.
        if (!DeviceUtils.checkCode(code)) {
            return;
        }
        String phone = phoneInput.getText().toString();
        if (!DeviceUtils.checkPhone(phone)) {
            return;
        }
        HttpRequest request = getLoadingHelper();
        request.setPath("user/advCodeCheck");
        request.setRequestId(1128);
        request.addParam("phone", phone);
        request.addParam("v_code", code);
        request.execute(this);
    }

    private void sendForgetCode() {
        String phone = phoneInput.getText().toString();
        if (!DeviceUtils.checkPhone(phone))
            return;

        // Blocks repeat sends while the countdown from a previous successful send is still marked
        // as running.
        if (codeSending)
            return;

        HttpRequest request = getLoadingHelper();
        request.setPath("user/forget_send_msg");
        request.setRequestId(1003);
        request.addParam("account", phone);
        request.execute(this);
    }

    private void setFirstPassword() {
        String phone = phoneInput.getText().toString();
        // The new password is trimmed here, unlike in login(), so leading and trailing spaces
        // never reach the format check or the server.
        String password = setPwdInput.getText().toString().trim();
        if (password.length() == 0) {
            Toaster.showMessageRes(R.string.tip_set_password);
            return;
        }
        if (!StringUtils.isValidPattern2(password)) {
            Toaster.showMessageRes(R.string.tip_password_format_err);
            return;
        }
        // Sends the phone together with the token saved from step 1128. A successful reply is
        // treated as a full login in onSuccess.
        HttpRequest request = getLoadingHelper();
        request.setPath("user/advFirstPassword");
        request.setRequestId(1129);
        request.addParam("phone", phone);
        request.addParam("token", token);
        request.addParam("password", password);
        request.execute(this);
    }

    @Subscribe
    public void handleUserEvent(UserEvent msg) {
        // A user event with code 1 closes this screen only when UserManager reports that a user is
        // logged in.
        switch (msg.code) {
            case 1:
                if (UserManager.isLoggedIn()) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Outside STATE_LOGIN the back key does not leave the screen; it slides the panels back to
        // the first step.
        if (currentStep == STATE_LOGIN) {
            super.onBackPressed();
        } else {
            resetLoginView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_pwd_action:
                togglePasswordVisible();
                break;

            case R.id.img_next_code:
                checkAdvCode();
                break;

            case R.id.img_next_phone:
                checkPhoneNumber();
                break;

            case R.id.tv_forget_pw:
                // Opens password reset with whatever phone is typed, trimmed. It may be empty.
                ModifyPasswordActivity.startWithPhone(R.string.reset_password, phoneInput.getText().toString().trim());
                break;

            case R.id.btn_login:
                login();
                break;

            case R.id.tv_reg:
                AppUtils.startTopActivity(RegisterActivity.class);
                break;

            case R.id.tv_get_checkcode:
                sendForgetCode();
                break;

            case R.id.iv_wechat:
                loginWithWechat();
                break;

            case R.id.btn_set_and_login:
                setFirstPassword();
                break;

            case R.id.tv_checkcode_not_get:
                TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
                builder.setTitle(R.string.title_check_code_not_get);
                builder.setContent(R.string.reason_for_check_not_get);
                builder.setGravity(Gravity.START);
                builder.setLeftText("");
                builder.setRightText(R.string.confirm);
                builder.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        titleBar.setTitle(R.string.login);
        initViews();
        // Registration is what lets handleUserEvent and wxLoginRet receive events.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks no longer run once the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxLoginRet(SendAuth.Resp resp) {
        // An errCode of 0 is success in the WeChat SDK. Any other result, such as a cancelled or
        // denied auth, is ignored without a message.
        if (resp.errCode == 0) {
            HttpRequest request = getLoadingHelper();
            request.setPath("user/wechat_login");
            request.setRequestId(1014);
            request.setLoadingView(showLoading());
            request.addParam("code", resp.code);
            request.addParams(DeviceUtils.getDeviceInfo());
            request.execute(this);
        }
    }

    private void loginWithWechat() {
        String appId = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
        // Without the WeChat app installed, a toast is shown and no auth request is sent.
        if (!api.isWXAppInstalled()) {
            Toaster.showMessageRes(R.string.tip_wechat_not_install);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state value is this fixed prefix plus the current time in milliseconds.
        req.state = "com.pelnotia.gamebox.wechat.login_" + System.currentTimeMillis();
        api.sendReq(req);
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, Call callback, Exception e) {
        // The token is read before the id check. Only a WeChat login (1014) failing with server
        // code 2034 and a non-empty data.token opens registration with that token and closes this
        // screen. Every other failure goes to the base handling.
        String refId = response.getString("data.token", null);
        if (requestId == 1014 && response.code == 2034 && AppUtils.isNotEmpty(refId)) {
            RegisterActivity.startWithWxToken(refId);
            finish();
        } else {
            super.onFailure(requestId, response, callback, e);
        }
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, Call callback) {
        switch (requestId) {
            case 1002:
            case 1014:
            case 1129:
                // Password login, WeChat login and set-password share this path. The sn is saved
                // from the data object before parsing, and a null UserInfo leaves the screen open
                // with no message.
                DeviceUtils.saveSn(response.getDataObject());
                UserInfo info = response.parseData(UserInfo.class);
                if (info != null) {
                    UserManager.login(info);
                    // The token timestamp is recorded at the moment of login, after
                    // UserManager.login has stored the user.
                    AppPrefs.getInstance().setTokenTimestamp(System.currentTimeMillis());
                    Toaster.showMessageRes(R.string.login_success);
                    finish();
                }
                break;

            // After a code is sent, the not-received link appears and the 60-second countdown
            // starts, which blocks further sends.
            case 1003:
                Toaster.showMessageRes(R.string.tip_get_check_code_success);
                showView(R.id.tv_checkcode_not_get);
                startCountDown();
                break;

            case 1127:
                // A data.password of 1 opens the password panel. A missing field (read as 0) or
                // any other value opens the code panel; for example, 0 leads to showCheckCodeStep.
                if (1 == response.getInt("data.password", 0)) {
                    showPasswordStep();
                } else {
                    showCheckCodeStep();
                }
                break;

            case 1128:
                token = response.getString("data.token", "");
                showSetPasswordStep();
                break;
        }
    }

    /**
     * Replaces the phone and WeChat boxes with the password box and login button, and sets
     * STATE_PHONE so the back key can undo it.
     */
    private void showPasswordStep() {
        showView(R.id.tv_forget_pw);
        invisibleView(R.id.tv_reg);

        AnimationUtils2.hide(phoneBox, R.anim.slide_left_out);
        AnimationUtils2.show(passwordBox, R.anim.slide_right_in);

        AnimationUtils2.hide(wechatBox, R.anim.slide_left_out);
        AnimationUtils2.show(loginButton, R.anim.slide_right_in);
        passwordInput.requestFocus();
        currentStep = STATE_PHONE;
    }

    /**
     * Slides out the whole phone-check box, not only the phone field, and shows the code box.
     */
    private void showCheckCodeStep() {
        AnimationUtils2.hide(checkPhoneBox, R.anim.slide_left_out);
        AnimationUtils2.show(checkCodeBox, R.anim.slide_right_in);
        currentStep = STATE_CHECK_CODE;
    }

    private void showSetPasswordStep() {
        AnimationUtils2.hide(checkCodeBox, R.anim.slide_left_out);
        AnimationUtils2.show(setPwdBox, R.anim.slide_right_in);
        currentStep = STATE_SET_PWD;
    }

    /**
     * The timer is built once and reused on later sends: 60000 ms in total with a tick every 1000
     * ms, about 60 ticks. The grey colour marks the link as inactive.
     */
    private void startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new LoginCountDownTimer(this, 60000L, 1000L);
        }
        codeSending = true;
        getCodeText.setTextColor(Color.parseColor("#8a8a8a"));
        countDownTimer.start();
    }

    /**
     * Undoes whichever step is showing and always ends in STATE_LOGIN. After launch(phone) the
     * phone field is disabled, so the register link and the WeChat box stay hidden here too.
     */
    private void resetLoginView() {
        switch (currentStep) {
            case STATE_PHONE:
                if (phoneInput.isEnabled()) {
                    showView(R.id.tv_reg);
                }
                invisibleView(R.id.tv_forget_pw);

                AnimationUtils2.hide(passwordBox, R.anim.slide_right_out, 0L, new LoginAnimationEndListener(this));
                AnimationUtils2.show(phoneBox, R.anim.slide_left_in);

                AnimationUtils2.hide(loginButton, R.anim.slide_right_out);
                if (phoneInput.isEnabled()) {
                    AnimationUtils2.show(wechatBox, R.anim.slide_left_in);
                }
                pwdVisible = false;
                // Restores masked input, clears the typed password and resets the icon, so a
                // second visit starts hidden and empty.
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordInput.setText("");
                pwdToggle.setImageResource(R.drawable.ic_pwd_hide);
                break;

            case STATE_CHECK_CODE:
            case STATE_SET_PWD:
                AnimationUtils2.show(checkPhoneBox, R.anim.slide_left_in);
                if (STATE_CHECK_CODE == currentStep) {
                    AnimationUtils2.hide(checkCodeBox, R.anim.slide_right_out);
                } else {
                    AnimationUtils2.hide(setPwdBox, R.anim.slide_right_out);
                    setPwdInput.setText("");
                }
                // Cancelling the timer and clearing codeSending lets a new code be requested at
                // once. The link text and its orange colour are restored even if no timer ever
                // existed.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    codeSending = false;
                }
                getCodeText.setText(R.string.get_check_code);
                getCodeText.setTextColor(Color.parseColor("#ff833b"));
                checkCodeInput.setText("");
                hideView(R.id.tv_checkcode_not_get);
                break;
        }
        currentStep = STATE_LOGIN;
    }

    private void togglePasswordVisible() {
        if (pwdVisible) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            pwdToggle.setImageResource(R.drawable.ic_pwd_hide);
            pwdVisible = false;
        } else {
            // The visible state sets only the visible-password variation. The hidden state sets
            // the text class with the password variation.
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            pwdToggle.setImageResource(R.drawable.ic_pwd_show);
            pwdVisible = true;
        }
        // Moves the caret to the end of the text after each input type change.
        passwordInput.setSelection(passwordInput.length());
    }
}
