/*
 * Click handler on a favorite item that finds the item's data position from the clicked view's tag
 * and opens a confirmation dialog. The request itself waits for the dialog's right button.
 */
package com.pelnotia.gamebox.ui.game;

import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.ui.dialog.TipDialog;

class CancelCollectClickListener implements View.OnClickListener {
    final FavorityGameFragment fragment;

    CancelCollectClickListener(FavorityGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The view's tag must be the row's ViewHolder. The data position is fixed here and reused
        // unchanged when the user confirms.
        final int position = fragment.adapter.getDataPosition((HeaderFooterAdapter.ViewHolder) view.getTag());
        TipDialog.TipDialogBuilder builder = TipDialog.newBuilder();
        builder.setContent(R.string.tip_cancel_collection);
        builder.setRightListener(new CancelCollectConfirmListener(this, position));
        builder.show();
    }
}
