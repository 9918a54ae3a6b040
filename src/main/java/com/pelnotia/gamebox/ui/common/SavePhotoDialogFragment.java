/*
 * Shows a save or cancel dialog for a photo and reports a save choice to a listener set by the
 * caller. Both buttons dismiss the dialog, but only the save button calls onSave, and only when a
 * listener has been set.
 */
package com.pelnotia.gamebox.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseDialogFragment;

public class SavePhotoDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private OnSaveListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_save_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setOnClick(R.id.btn_save, this);
        setOnClick(R.id.btn_cancel, this);
    }

    public interface OnSaveListener {
        void onSave();
    }

    public void setListener(OnSaveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, the save button just closes the dialog.
        if (R.id.btn_save == v.getId() && listener != null) {
            listener.onSave();
        }
        dismiss();
    }
}
