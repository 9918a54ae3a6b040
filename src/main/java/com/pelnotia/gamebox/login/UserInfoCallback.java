/*
 * Handles the reply to the user-info request that UserManager.requestUserInfo sends. A parsed
 * UserInfo is merged into the current user, while a failure is passed to
 * UserManager.handleErrorCode, which may log the user out.
 */
package com.pelnotia.gamebox.login;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.UserInfo;

final class UserInfoCallback implements HttpRequest.RequestListener {
    @Override
    public void onSuccess(int requestId, HttpResponse r, okhttp3.Call cb) {
        UserInfo info = r.parseData(UserInfo.class);
        if (info != null) {
            UserManager.updateUser(info);

            // The flag makes InitScrollRunnable.check run only on the first successful fetch in
            // this process. login also calls it directly.
            if (!UserManager.initialized) {
                UserManager.initialized = true;
                InitScrollRunnable.check();
            }
        }
        // Both paths cancel every request tagged with UserManager.class once this reply has been
        // handled.
        HttpRequest.cancelByTag(UserManager.class);
    }

    @Override
    public void onFailure(int requestId, HttpResponse r, okhttp3.Call cb, Exception error) {
        if (UserManager.handleErrorCode(r.code)) {
            // The toast appears only after handleErrorCode has already logged out and opened the
            // login screen.
            Toaster.showMessageRes(R.string.tip_user_info_outdate);
        }
        HttpRequest.cancelByTag(UserManager.class);
    }
}
