/*
 * Handles a user-info request made for SelPayTypeFragment: a parsed UserInfo is stored in
 * UserManager and fragment.pay is called again, while a parse or network failure only shows a
 * message.
 */
package com.pelnotia.gamebox.opensdk.ui;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.UserInfo;
import com.pelnotia.gamebox.login.UserManager;

import okhttp3.Call;

class UserInfoCallback implements HttpRequest.RequestListener {
    final SelPayTypeFragment fragment;

    UserInfoCallback(SelPayTypeFragment selPayTypeFragment) {
        fragment = selPayTypeFragment;
    }

    @Override
    public void onSuccess(int i, HttpResponse httpResponse, Call call) {
        // paying is cleared first on both paths, including when parsing yields null.
        fragment.paying = false;
        UserInfo parseData = httpResponse.parseData(UserInfo.class);
        if (parseData == null) {
            Toaster.showMessageRes(R.string.tip_login_refresh_error);
            return;
        }
        // The user is updated before pay runs, so pay reads the refreshed data.
        UserManager.updateUser(parseData);
        fragment.pay();
    }

    @Override
    public void onFailure(int i, HttpResponse httpResponse, Call call, Exception e) {
        this.fragment.paying = false;
        httpResponse.showNetworkError();
    }

}
