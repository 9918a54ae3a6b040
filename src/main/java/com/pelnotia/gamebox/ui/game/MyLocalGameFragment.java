/*
 * Shows the games the server matches among the user's installed apps. On view creation it collects
 * the package names of the non-system installed apps, posts them to my_install_game and fills the
 * list from the response. The fragment is its own request listener and also its own retry and
 * empty-click handler, so tapping either state runs the whole load again. Each row's open button
 * gets a LocalGameClickListener, with the item set as the button's tag.
 */
package com.pelnotia.gamebox.ui.game;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.AppHolder;
import com.pelnotia.gamebox.base.BaseFragment;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.ResUtils;
import com.pelnotia.gamebox.bean.LocalAppInfo;

import java.util.List;

import org.json.JSONArray;

import okhttp3.Call;

/**
 * <p><b>Package</b> com.pelnotia.gamebox.ui.game </p>
 * <p><b>Classname</b> MyLocalGameFragment </p>
 * <p><b>Description</b> 本地游戏 </p>
 */
public class MyLocalGameFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in onViewCreated. onClick checks it for null before reloading.
     */
    private EmptyStateConfig listState;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_recycleview;
    }

    /**
     * Builds a JSON array of the installed package names whose FLAG_SYSTEM bit is clear. For
     * example, two user apps among fifty installed give a two-element array. An exception during
     * the query returns whatever names were added so far, possibly none.
     */
    public JSONArray getUserPackageNames() {
        PackageManager packageManager = AppHolder.getApplication().getPackageManager();
        final JSONArray pcklists = new JSONArray();
        try {
            // Flag 0 asks for basic package info with no optional sections.
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
            for (int i=0; i<installedPackages.size(); i++) {
                PackageInfo packageInfo = installedPackages.get(i);
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    pcklists.put(packageInfo.packageName);
                }
            }
        } catch (Exception e) {

        }
        return pcklists;
    }

    private void loadInstalledGames() {
        // Shows the loading state first. onSuccess or onFailure later replaces it.
        listState.showLoading();

        HttpRequest request = getLoadingHelper();
        request.setPath("game/my_install_game");
        request.setRequestId(1011);
        // The whole package list goes as one JSON array parameter.
        request.addParam("pcklists", getUserPackageNames());
        // Passing this fragment routes the result to onSuccess and onFailure below.
        request.execute(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listState = new EmptyStateConfig(findView(R.id.simple_rcv_root));
        listState.setLayoutManager(new LinearLayoutManager(getContext()));
        listState.setEmptyText(R.string.tip_install_empty);
        // Retry and empty-state taps both go to onClick, which reloads.
        listState.setRetryListener(this);
        listState.setEmptyClickListener(this);
        loadInstalledGames();
    }

    @Override
    public void onClick(View view) {
        if (listState == null)
            return;
        loadInstalledGames();
    }

    @Override
    public void onSuccess(int reqId, HttpResponse response, Call callback) {
        List<LocalAppInfo> list = response.parseDataList(LocalAppInfo.class);
        // A null or empty list shows the empty state instead of an empty adapter.
        if (AppUtils.isNotEmpty(list)) {
            // Each successful load builds and installs a new adapter.
            HeaderFooterAdapter adapter = new LocalGameAdapter();
            adapter.setItems(list);

            listState.setAdapter(adapter);
            listState.showContent();
        } else {
            listState.showEmpty();
        }
    }

    @Override
    public void onFailure(int reqId, HttpResponse response, Call callback, Exception e) {
        // Base handling runs first, then the error state with its retry action is shown.
        super.onFailure(reqId, response, callback, e);
        listState.showError();
    }

    public class LocalGameAdapter extends HeaderFooterAdapter<LocalAppInfo> {

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.item_game;
        }

        @Override
        public void bindItem(ViewHolder holder, LocalAppInfo item, int position) {
            holder.bindView(R.id.iv_icon, item.icon);
            holder.bindView(R.id.tv_name, item.name);
            holder.bindView(R.id.tv_scores, String.valueOf(item.game_score));

            Button btn = (Button) holder.findView(R.id.btn_open);
            btn.setText(R.string.open);
            btn.setTag(item);
            btn.setBackgroundResource(R.drawable.white_hcrect_fshape);
            btn.setTextColor(ResUtils.getColor(R.color.color_main));
            // Binds a new listener on each bind and gives it the adapter. The item is carried on
            // the button tag set above.
            btn.setOnClickListener(new LocalGameClickListener(this));
        }
    }
}
