/*
 * Paged list of the user's wallet addresses that also works as a picker. Tapping a row returns its
 * address to the host activity, and a long press offers deletion. The add and edit actions open
 * the edit screen. The overrides build the request for each page, parse its list from the reply
 * and bind each row.
 */
package com.pelnotia.gamebox.ui.coin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.bean.WalletAddressInfo;
import com.pelnotia.gamebox.ui.dialog.TipDialog;

import java.util.List;

/**
 * 类描述：钱包地址管理
 */

public class WalletAddressFragment extends SimpleListFragment<WalletAddressInfo> implements View.OnClickListener {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the request code, reloads the list, but only once the list
        // helper exists.
        if (resultCode == Activity.RESULT_OK && helper != null) {
            onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_address:
            case R.id.tv_add_address:
                // Passes no entry, so the edit screen opens in add mode.
                WalletAddressEditActivity.start(null, 0x1234);
                break;
            default:
                break;
        }
    }

    /**
     * Consumes the long press only when the position has an item. The dialog's right button gets a
     * listener holding that entry and its position.
     */
    @Override
    public boolean onItemLongClick(View view, int position) {
        WalletAddressInfo info = adapter.getItem(position);
        if (info != null) {
            TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
            builder.setContent(R.string.tip_del_wallet_address);
            builder.setRightListener(new DeleteWalletClickListener(this, info, position));
            builder.show();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setOnClick(R.id.btn_add_address, this);
        setOnClick(R.id.tv_add_address, this);
    }

    @Override
    public void onHelperCreated(EmptyStateConfig config) {
        super.onHelperCreated(config);
        // The default ColorDrawable is transparent, so rows are separated by 10 units of empty
        // space.
        config.setDivider(new ColorDrawable(), 10, true, true);
    }

    @Override
    protected List<WalletAddressInfo> requestData(int id, HttpResponse response, okhttp3.Call callback) {
        return response.parseDataList(WalletAddressInfo.class);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The address goes back under the walletAddress extra, which UpLinkActivity reads in
        // onActivityResult. A null item or a missing activity does nothing.
        WalletAddressInfo info = adapter.getItem(position);
        Activity activity = getActivity();
        if (info == null || activity == null) {
            return;
        }
        Intent result = new Intent();
        result.putExtra("walletAddress", info.address);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    @Override
    protected void bindItem(HeaderFooterAdapter.ViewHolder holder, WalletAddressInfo info, int position) {
        holder.bindView(R.id.tv_name, info.name);
        holder.bindView(R.id.tv_address, info.address);
        TextView textView = holder.findView(R.id.tv_edit);
        // The edit view carries its entry as a tag, so the listener can tell which address to
        // edit. A new listener is made on every bind.
        textView.setTag(info);
        textView.setOnClickListener(new WalletAddressClickListener(this));
    }

    @Override
    protected int createRequest(int page, HttpRequest request) {
        request.setPath("user_wallet/lists");
        request.setRequestId(1121);
        // The page number is sent as p, and execute's return value is passed back to the caller.
        request.addParam("p", page);
        return request.execute(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_wallet_adress;
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_wallet_address;
    }
}
