/*
 * Shows an advertisement image as a dialog that the back key and outside touches can't close.
 * onCreate parses the JSON string given to newInstance for its "image" URL and keeps the whole
 * string. A tap on the image passes that string unchanged to PushActionActivity.dispatch and
 * closes the dialog; the close icon only dismisses.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseDialogFragment;
import com.pelnotia.gamebox.base.view.VImageView;
import com.pelnotia.gamebox.ui.common.PushActionActivity;

import org.json.JSONObject;

public class AdDialog extends BaseDialogFragment implements View.OnClickListener {

    private String jsonData;
    private String imageUrl;

    /**
     * jsonData must be a JSON object holding an "image" string; otherwise the dialog dismisses
     * itself in onCreate.
     */
    public static AdDialog newInstance(String jsonData) {
        Bundle bundle = new Bundle();
        bundle.putString("jsonData", jsonData);
        AdDialog dialog = new AdDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A parse failure or a missing "image" key throws JSONException, so it ends up in the
        // catch, which calls dismiss().
        try {
            if (getArguments() != null) {
                jsonData = getArguments().getString("jsonData");
                JSONObject json = new JSONObject(jsonData);
                imageUrl = json.getString("image");
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_ad, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // With back and outside touches turned off, only the two icons can close the dialog.
        setCancelable(false);
        setOnClick(R.id.iv_close, this);
        VImageView imgView = (VImageView) setOnClick(R.id.iv_img, this);
        // noinspection ConstantConditions
        imgView.loadUrl(imageUrl);
    }

    @Override
    public void onClick(View v) {
        // Clicks from both views arrive here; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_img:
                // The raw JSON goes to dispatch, not just the image URL.
                PushActionActivity.dispatch(jsonData);
                dismiss();
                break;
        }
    }
}
