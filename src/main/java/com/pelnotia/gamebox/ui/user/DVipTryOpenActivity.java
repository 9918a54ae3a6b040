package com.pelnotia.gamebox.ui.user;

import android.os.Bundle;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.ui.common.WebViewActivity;

/**
 * The Diamond VIP trial page (a web page of the backend).
 */
public class DVipTryOpenActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", getString(R.string.dvip));
        getIntent().putExtra("url", HttpRequest.serverUrl("https://gamebox.example/app.php/dia_vip/try_open"));
        super.onCreate(savedInstanceState);
    }
}
