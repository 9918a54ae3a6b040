/*
 * Activity that receives calls from an external SDK through an Intent. It checks the caller's
 * token and checksum, then runs the requested command: 1 fetches user info and shows login tips,
 * while 2 and 4 show the payment type fragment. A user who is not logged in is sent to login, and
 * onResume continues the flow afterwards. finishEntry sends a closing response if none was sent
 * yet and then finishes. The static entryTaskId records the task of the current call, so a new
 * call finishes the old task and a stale instance closes itself.
 */
package com.pelnotia.gamebox.opensdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.ActivityStack;
import com.pelnotia.gamebox.base.BaseActivity;
import com.pelnotia.gamebox.base.BaseFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.util.LogUtils;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.opensdk.message.ChecksumUtil;
import com.pelnotia.gamebox.opensdk.message.MessageSender;
import com.pelnotia.gamebox.opensdk.model.BaseResponse;
import com.pelnotia.gamebox.opensdk.auth.SendAuthResp;
import com.pelnotia.gamebox.opensdk.pay.PayResponse;
import com.pelnotia.gamebox.opensdk.util.IntentUtil;
import com.pelnotia.gamebox.opensdk.ui.LoginTipsFragment;
import com.pelnotia.gamebox.opensdk.ui.SelPayTypeFragment;

public class EntryActivity extends BaseActivity {
    private String tag = EntryActivity.class.getSimpleName();

    /**
     * 标识当前于sdk调用请求的命令
     */
    private int command;

    /**
     * 调用sdk时的任务ID
     */
    private static int entryTaskId = -1;
    /**
     * Set once a response has gone back to the caller, so finishEntry does not send another.
     */
    private boolean resultSent;
    /**
     * Set in onCreate so that the first onResume after creation does nothing; only later resumes,
     * such as a return from login, are checked.
     */
    private boolean skipResume;
    /**
     * Non-null once the payment fragment is shown, and it gets the first chance to consume back
     * presses.
     */
    private SelPayTypeFragment payFragment;
    /**
     * True after this activity has sent the user to login. onResume then either shows payment or
     * finishes.
     */
    private boolean waitingLogin;

    /**
     * 处理调用信息
     */
    private int handleIntent(Intent intent) {
        try {
            // Missing extras throw here. The catch below turns this, like any exception, into a
            // result of 0, which the callers treat as a rejected call.
            if (intent != null) LogUtils.info(tag, "" + intent.getExtras().toString());
            // A caller without the token extra that IntentUtil.hasToken checks is rejected with 0.
            if (!IntentUtil.hasToken(intent)) {
                LogUtils.error(tag, "handleIntent fail, intent not from hmbox Arg");
                return 0;
            }

            // 分析SDK调用的参数
            String appId = intent.getStringExtra("_hmmessage_appId");
            int sdkVersion = intent.getIntExtra("_hmmessage_sdkVersion", 0);
            String appPkgName = intent.getStringExtra("_hmmessage_appPackage");
            if (appPkgName == null || appPkgName.length() == 0) {
                LogUtils.info(tag, "invalid argument");
                return 0;
            }

            // 校验SDK调用参数
            byte[] checksumBytes = intent.getByteArrayExtra("_hmmessage_checksum");
            // The checksum is recomputed locally from appId, sdkVersion and the package name, then
            // compared with the bytes the caller sent. A missing checksum fails the check.
            byte[] localChecksum = ChecksumUtil.computeChecksum(appId, sdkVersion, appPkgName);
            if (!checksumMatches(checksumBytes, localChecksum)) {
                LogUtils.info(tag, "checksum fail");
                return 0;
            }

            int cmd = intent.getIntExtra("_hmmessage_command_type", 0);
            switch (cmd) {
                case 1:
                    requestUserInfo();
                    break;
                case 2:
                case 4:
                    // A payment command with no login sets waitingLogin and still returns cmd.
                    // onCreate therefore keeps the activity open, and onResume shows payment after
                    // login.
                    if (!UserManager.isLoggedIn()) {
                        waitingLogin = true;
                        UserManager.gotoLogin();
                    } else {
                        showPayFragment(cmd);
                    }
                    break;
                default:
                    LogUtils.info(tag, "unknown cmd = " + cmd);
                    return 0;
            }

            return cmd;
        } catch (Exception ex) {
            LogUtils.info(tag, "handleIntent fail, ex", ex.getMessage());
        }

        return 0;
    }

    private void showPayFragment(int command) {
        // R.id.content exists once addFragment has run. A second call therefore adds nothing, and
        // showLoginTips uses the same guard, so an instance shows at most one of the two
        // fragments.
        if (findView(R.id.content) != null) return;
        // The payment fragment receives all of the caller's extras as its arguments.
        Bundle args = getIntent().getExtras();
        payFragment = new SelPayTypeFragment();
        payFragment.setPayMode(command);
        payFragment.setArguments(args);
        addFragment(payFragment);
    }

    private void requestUserInfo() {
        if (!UserManager.isLoggedIn()) {
            waitingLogin = true;
            UserManager.gotoLogin();
        } else {
            HttpRequest request = getLoadingHelper();
            request.setPath("user/get_user_info");
            request.setRequestId(1000);
            request.setLoadingView(showLoading());
            // UserInfoCallback then calls either showLoginTips or finishEntry.
            request.execute(new UserInfoCallback(this));
        }
    }

    final void showLoginTips() {
        if (findView(R.id.content) != null) return;
        addFragment(new LoginTipsFragment());
    }

    @Override
    public void onBackPressed() {
        if (payFragment != null) {
            if (payFragment.interceptBackPress()) return;
        }
        LogUtils.info(tag, "onBackPressed: " + getTaskId());
        finishEntry();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.info(tag, "onCreate");
        // The window flags and the no-title feature are set before super.onCreate and before any
        // content view, because requestWindowFeature must come before content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        skipResume = true;
        if ((command = handleIntent(getIntent())) == 0) {
            finishEntry();
        } else {
            // entryTaskId is static and survives across instances. While an earlier call's task is
            // still recorded, that whole task is finished before this task is recorded.
            if (entryTaskId != -1) {
                LogUtils.info(tag, "clear old entry task: " + getTaskId());
                // 结束上一次任务栈
                ActivityStack.getInstance().finishTask(entryTaskId);
            }

            entryTaskId = getTaskId();
            LogUtils.info(tag, "new entry task: " + getTaskId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.info(tag, "on destory: " + getTaskId());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.info(tag, "onNewIntent");
        super.onNewIntent(intent);
        Intent oldIntent = getIntent();
        // The new intent becomes current before handleIntent runs, because showPayFragment reads
        // getIntent(). If the new intent is rejected, the old one is restored so that replies
        // still go to the earlier caller.
        setIntent(intent);
        int cmd = handleIntent(intent);
        if (cmd == 0) {
            setIntent(oldIntent);
            return;
        }
        command = cmd;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.info(tag, "on onResume");

        if (skipResume) {
            skipResume = false;
            return;
        }

        // A resume in a task other than the recorded one means a newer call took over or the
        // record was cleared, so this instance just finishes.
        if (getTaskId() != entryTaskId) {
            finishEntry();
        } else {
            if (waitingLogin) {
                // If login was abandoned, or the command is 1, the activity finishes. For command
                // 1 with a now logged-in user, finishEntry replies with the token.
                if ((command == 2 || command == 4) && UserManager.isLoggedIn()) {
                    showPayFragment(command);
                } else {
                    finishEntry();
                }
            }
        }
    }

    /**
     * 结束入口界面，sdk接口没有返回处理结果时返回取消错误
     */
    public void finishEntry() {
        // Only the instance in the recorded task sends a response. Sending sets resultSent and
        // clears entryTaskId, so later calls only finish.
        if (!resultSent && getTaskId() == entryTaskId) {
            int command = this.command;
            if (command != 0) {
                resultSent = true;
                entryTaskId = -1;
                LogUtils.infoFormat(tag, "cancel sdk op: %d", command);
                if (this.command == 1) {
                    if (UserManager.isLoggedIn()) {
                        String openId = UserManager.getToken();
                        SendAuthResp resp = new SendAuthResp();
                        resp.baseUrl = HttpRequest.serverUrl("https://portal.example/sdk.php/");
                        // A null or empty token gives errCode -1; otherwise the errCode is 0 and
                        // the token is sent as openId.
                        resp.errCode = TextUtils.isEmpty(openId) ? -1 : 0;
                        resp.openId = openId;
                        MessageSender.sendResponse(this, resp, getIntent());
                    } else {
                        SendAuthResp resp = new SendAuthResp();
                        resp.baseUrl = HttpRequest.serverUrl("https://portal.example/sdk.php/");
                        resp.errCode = -2; // 用户已取消
                        MessageSender.sendResponse(this, resp, getIntent());
                    }
                } else {
                    // Commands 2 and 4 receive an empty PayResponse with errCode -2.
                    BaseResponse resp = new PayResponse(new Bundle());
                    resp.errCode = -2;
                    MessageSender.sendResponse(this, resp, getIntent());
                }

            }
        }

        // Runs on every path, even when nothing is sent.
        finish();
    }

    private boolean checksumMatches(byte[] checksum1, byte[] checksum2) {
        if (checksum1 == null || checksum1.length == 0 || (checksum2 == null || checksum2.length == 0)) {
            LogUtils.info(tag, "checkSumConsistent fail, invalid arguments");
            return false;
        }

        if (checksum1.length != checksum2.length) {
            LogUtils.info(tag, "checkSumConsistent fail, length is different");
            return false;
        }

        // Equal length is already ensured, so any single differing byte fails the comparison.
        for (int i = 0; i < checksum1.length; i++) {
            if (checksum1[i] != checksum2[i]) return false;
        }

        return true;
    }

    private void addFragment(BaseFragment fragment) {
        // Each call builds a new full-screen LinearLayout with the id R.id.content and replaces
        // the whole content view. The show methods check this id.
        LinearLayout linearLayout = new LinearLayout(self);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setId(R.id.content);
        setContentView(linearLayout);

        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content, fragment);
        // commitAllowingStateLoss lets the transaction proceed even after the activity state has
        // been saved, for example when it is called from a network callback.
        ft.commitAllowingStateLoss();
    }


    public void finishWithError(int code, String errMsg) {
        // The error code and message (in extData) are sent first. Marking resultSent and clearing
        // entryTaskId makes the finishEntry call below only finish the activity.
        PayResponse resp = new PayResponse(new Bundle());
        resp.errCode = code;
        resp.extData = errMsg;
        MessageSender.sendResponse(this, resp, getIntent());
        resultSent = true;
        if (getTaskId() == entryTaskId) entryTaskId = -1;
        finishEntry();
    }

}
