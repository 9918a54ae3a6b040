/*
 * Listener for the user-info request that EntryActivity makes for command 1. A parsed user is
 * stored through UserManager, and the activity shows its login tips. A null parse or any failure
 * closes the entry through finishEntry, which replies to the SDK caller.
 */
package com.pelnotia.gamebox.opensdk;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.login.UserManager;

import okhttp3.Call;

class UserInfoCallback implements HttpRequest.RequestListener {
    final EntryActivity activity;

    UserInfoCallback(EntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, Call callback) {
        UserInfo user = response.parseData(UserInfo.class);
        if (user == null) {
            activity.finishEntry();
        } else {
            UserManager.updateUser(user);
            activity.showLoginTips();
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, Call callback, Exception ex) {
        activity.finishEntry();
    }
}
