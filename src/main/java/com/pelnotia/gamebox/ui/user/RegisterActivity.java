/*
 * Registers a new account with phone, SMS code and password, or, when started with a WeChat token,
 * binds a phone to that WeChat login. onCreate fixes the mode: a wxToken means WeChat mode, and
 * bind-only when a user is already logged in. Sending a code (1006) starts a 60 second lockout
 * and, in WeChat mode, reveals the password box only for a phone the server reports as new.
 * Registering posts to user_phone_register (1007) or wx_register (1015); both replies log the user
 * in and close the screen. onDestroy cancels the code timer.
 */
package com.pelnotia.gamebox.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.BindView;
import com.pelnotia.gamebox.base.common.ViewInjector;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.channel.DeviceUtils;
import com.pelnotia.gamebox.config.AppPrefs;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.common.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends TitleActivity implements View.OnClickListener {
    @BindView(value = R.id.tv_get_checkcode, bindClick = true)
    TextView getCodeButton;
    @BindView(R.id.edt_check_code)
    private EditText codeInput;
    @BindView(R.id.edt_password)
    private EditText passwordInput;

    @BindView(R.id.cb_rule)
    private CheckBox ruleCheckBox;
    @BindView(value = R.id.btn_register, bindClick = true)
    Button registerButton;

    @BindView(R.id.box_password)
    private View passwordBox;
    @BindView(value = R.id.tv_rule, bindClick = true)
    private TextView ruleText;
    @BindView(R.id.edt_phone)
    private EditText phoneInput;

    /**
     * Non-empty only when started through startWithWxToken; it selects WeChat mode and is sent as
     * the token parameter.
     */
    private String wxToken;
    /**
     * isWxBindOnly is set only in WeChat mode and stays false for plain registration.
     */
    private boolean isWxRegister, isWxBindOnly;

    public static void startWithWxToken(String wxToken) {
        Bundle args = new Bundle();
        args.putString("wxToken", wxToken);
        AppUtils.startTopActivity(RegisterActivity.class, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        // Must follow setContentView, since the bound views live in that layout.
        ViewInjector.injectFields(this);

        wxToken = getIntent().getStringExtra("wxToken");
        isWxRegister = AppUtils.isNotEmpty(wxToken);
        if (isWxRegister) {
            isWxBindOnly = UserManager.isLoggedIn();
            // Titles the screen bind WeChat when a user is already logged in, bind phone
            // otherwise.
            titleBar.setTitle(isWxBindOnly ? R.string.bind_wechat : R.string.bind_phone);
        } else {
            titleBar.setTitle(R.string.register);
        }

        if (isWxRegister) {
            // WeChat mode hides the password box until the code reply says the phone is new, and
            // the register button reads Bind.
            passwordBox.setVisibility(View.GONE);
            registerButton.setText(R.string.bind);
        }

        // The rule string is HTML and is rendered as styled text.
        ruleText.setText(Html.fromHtml(getString(R.string.read_app_rule)));
        ruleCheckBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
    }

    @Override
    protected void refreshOnRestart() {
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Set by startCountDown; while true, taps on the code link are ignored.
     */
    boolean isCountingDown;
    private CountDownTimer countDownTimer;

    @Override
    public void onSuccess(int requestId, HttpResponse result, okhttp3.Call callback) {
        super.onSuccess(requestId, result, callback);
        switch (requestId) {
            case 1006:
                Toaster.showMessageRes(R.string.tip_get_check_code_success);
                codeInput.requestFocus();
                // The register button is enabled here only if the agreement box is already ticked.
                if (ruleCheckBox.isChecked()) {
                    registerButton.setEnabled(true);
                }
                startCountDown();
                if (isWxRegister) {
                    // An existphone of 0, which is also the default when the field is missing,
                    // means the phone has no account yet, so the password box is shown. Any other
                    // value keeps the box hidden, and no password is sent.
                    int existPhone = result.getInt("data.existphone", 0);
                    if (existPhone == 0) {
                        passwordBox.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case 1007:
            // Plain registration and WeChat registration share one reply handling.
            case 1015:
                // saveSn gets the reply's data object before parsing. A reply without a parseable
                // user still reaches saveSn but neither logs in nor closes the screen.
                DeviceUtils.saveSn(result.getDataObject());
                UserInfo user = result.parseData(UserInfo.class);
                if (user != null) {
                    UserManager.login(user);
                    // Records when the token was obtained, right after login.
                    AppPrefs.getInstance().setTokenTimestamp(System.currentTimeMillis());
                    // Bind-only mode reports bind success; both registration paths report register
                    // success.
                    Toaster.showMessageRes(isWxBindOnly ? R.string.bind_success : R.string.register_success);
                    finish();
                }
                break;
        }
    }

    public void startCountDown() {
        if (countDownTimer == null) {
            // The timer is built on first use and reused: 60000 ms in 1000 ms ticks, so 60 ticks.
            countDownTimer = new RegisterCountDownTimer(this, 60000, 1000);
        }
        isCountingDown = true;
        getCodeButton.setTextColor(Color.GRAY);
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rule:
                String rule = "";
                // Opens the agreement page in WebViewActivity at an address built by
                // HttpRequest.serverUrl.
                WebViewActivity.openUrl(rule, HttpRequest.serverUrl("https://portal.example/app.php/article/agreement"));
                break;

            // 获取验证码
            case R.id.tv_get_checkcode:
                if (isCountingDown) break;
                String phone = phoneInput.getText().toString();
                // The type is 3 in WeChat mode and 1 for plain registration.
                int type = isWxRegister ? 3 : 1;
                if (DeviceUtils.checkPhone(phone)) {
                    HttpRequest request = getLoadingHelper();
                    request.setPath("user/send_msg");
                    request.setRequestId(1006);
                    request.addParam("phone", phone);
                    request.addParam("type", type);
                    request.execute(this);
                }
                break;

            // 注册
            case R.id.btn_register:
                phone = phoneInput.getText().toString();
                String code = codeInput.getText().toString();
                String password = passwordInput.getText().toString();
                // An invalid phone or code stops here without a request.
                if (!DeviceUtils.checkPhone(phone) || !DeviceUtils.checkCode(code)) {
                    break;
                }

                Map<String, Object> params = new HashMap<>();
                params.put("phone", phone);
                params.put("v_code", code);
                // The password is checked and sent only when its box is visible; WeChat mode hides
                // the box unless the code reply reported existphone 0.
                if (passwordBox.getVisibility() == View.VISIBLE) {
                    // Empty and badly formatted passwords get separate tips.
                    if (password.length() == 0) {
                        Toaster.showMessageRes(R.string.tip_set_login_password);
                        break;
                    }
                    if (!StringUtils.isValidPattern2(password)) {
                        Toaster.showMessageRes(R.string.tip_password_format_err);
                        break;
                    }
                    params.put("password", password);
                }

                // Device details, when available, are added to the same parameters.
                Map<String, Object> deviceInfo = DeviceUtils.getDeviceInfo();
                if (deviceInfo != null) {
                    params.putAll(deviceInfo);
                }
                if (isWxRegister) {
                    HttpRequest request = getLoadingHelper();
                    request.setPath("user/wx_register");
                    request.setRequestId(1015);
                    request.addParams(params);
                    // The WeChat token is sent along with phone, code and any password.
                    request.addParam("token", wxToken);
                    request.execute(this);
                } else {
                    HttpRequest request = getLoadingHelper();
                    request.setPath("user/user_phone_register");
                    request.setRequestId(1007);
                    request.addParams(params);
                    // The default nickname uses the phone's last four characters: 12345678901
                    // gives 8901 inside the phone_user_x string.
                    request.addParam("nickname", getString(R.string.phone_user_x, phone.substring(phone.length() - 4)));
                    request.addParam("sex", 0);
                    request.execute(this);
                }
                break;
        }
    }
}
