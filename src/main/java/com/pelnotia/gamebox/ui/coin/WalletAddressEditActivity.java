/*
 * Form for adding a wallet address or editing an existing one, chosen by whether a positive id
 * arrives in the intent. start packs an existing entry into extras, and initViews reads them back
 * to pick titles and prefill fields. The commit button validates input before sending an edit or
 * add request. A successful reply sets RESULT_OK and closes the screen.
 */
package com.pelnotia.gamebox.ui.coin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.bean.WalletAddressInfo;
import com.pelnotia.gamebox.channel.Base58;

public class WalletAddressEditActivity extends TitleActivity implements View.OnClickListener {

    private EditText nameEdit;
    private EditText addressEdit;
    /**
     * Positive for an existing wallet. It is -1 when the intent has no id, and any value of 0 or
     * below means add mode.
     */
    private int walletId;
    /**
     * Values the form opened with. Both are null in add mode, so the unchanged check in onClick
     * never matches there.
     */
    private String originalName;
    private String originalAddress;

    /**
     * A null info starts the screen with no extras, which initViews treats as add mode.
     */
    public static void start(WalletAddressInfo info, int requestCode) {
        Bundle bundle = null;
        if (!(info == null)) {
            bundle = new Bundle();
            bundle.putInt("id", info.id);
            bundle.putString("name", info.name);
            bundle.putString("address", info.address);
        }
        AppUtils.startTopActivityForResult(WalletAddressEditActivity.class, requestCode, bundle);
    }

    private void initViews() {
        nameEdit = findView(R.id.edt_wallet_name);
        addressEdit = findView(R.id.edt_wallet_address);
        Button button = setOnClick(R.id.btn_commit, this);

        // Example: an entry with id 7 opens in edit mode, with the save title and prefilled
        // fields, while no id gives -1 and add mode.
        walletId = getIntent().getIntExtra("id", -1);
        originalName = getIntent().getStringExtra("name");
        originalAddress = getIntent().getStringExtra("address");
        if (walletId > 0) {
            titleBar.setTitle(R.string.edit_wallet_address);
            button.setText(R.string.save);
            nameEdit.setText(originalName);
            addressEdit.setText(originalAddress);
            nameEdit.setSelection(nameEdit.length());
            // The keyboard is shown on the name field only in edit mode.
            UiUtils.showSoftInput(nameEdit);
        } else {
            titleBar.setTitle(R.string.add_wallet_address);
            button.setText(R.string.add);
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard first, since edit mode opened it on the name field.
        UiUtils.hideSoftInput(nameEdit);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The name is trimmed but the address is not, so a leading space fails the 'A' prefix
        // check.
        String name = nameEdit.getText().toString().trim();
        String address = addressEdit.getText().toString();
        if (name.isEmpty()) {
            Toaster.showMessageRes(R.string.tip_input_wallet_name);
            return;
        } else if (address.isEmpty()) {
            Toaster.showMessageRes(R.string.tip_input_wallet_address);
            return;
        }
        // An unchanged name and address closes the screen without a request and without setting
        // RESULT_OK.
        if (name.equals(originalName) && address.equals(originalAddress)) {
            onBackPressed();
            return;
        } else if (!address.startsWith("A")) {
            Toaster.showMessageRes(R.string.tip_wallet_address_startswith_A);
            return;
        } else if (!Base58.isValid(address)) {
            Toaster.showMessageRes(R.string.tip_wallet_address_err);
            return;
        }

        // Edit sends the id with request id 1122. Add leaves the id out and uses 1123. Both
        // replies reach the same onSuccess.
        if (walletId > 0) {
            HttpRequest request = getLoadingHelper();
            request.setPath("user_wallet/edit");
            request.setRequestId(1122);
            request.addParam("id", walletId);
            request.addParam("name", name);
            request.addParam("address", address);
            request.execute(this);
        } else {
            HttpRequest request = getLoadingHelper();
            request.setPath("user_wallet/add");
            request.setRequestId(1123);
            request.addParam("name", name);
            request.addParam("address", address);
            request.execute(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wallet_address_edit);
        initViews();
    }

    /**
     * Treats 1122 and 1123 alike: it shows the server message, reports RESULT_OK and closes
     * through onBackPressed, which also hides the keyboard.
     */
    @Override
    public void onSuccess(int id, HttpResponse response, okhttp3.Call callback) {
        response.showMessage();
        setResult(RESULT_OK);
        onBackPressed();
    }
}
