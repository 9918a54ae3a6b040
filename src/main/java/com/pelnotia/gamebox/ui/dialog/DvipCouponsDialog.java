/*
 * Lets the user pick one discount from a list shown in a full-width bottom sheet 280 dp tall. The
 * discounts come in through newInstance. The inner CouponAdapter checks the tapped row, or, before
 * any tap, the discounts flagged isSelected, and it stores the tapped position in selectedIndex.
 * The OK button turns that position into a flagged discount and passes it to the listener. The
 * close icon leaves every flag as it was, and so does OK without a new tap or without a listener.
 */
package com.pelnotia.gamebox.ui.dialog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseDialogFragment;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.bean.DVipInfo;

import java.util.ArrayList;

public class DvipCouponsDialog extends BaseDialogFragment implements View.OnClickListener {

    private ArrayList<DVipInfo.Discount> discounts;
    private OnCouponSelectListener listener;
    /**
     * -1 means nothing has been tapped since the dialog opened or last closed; any other value is
     * a position in discounts.
     */
    private int selectedIndex = -1;
    /**
     * The discount flagged by this dialog's last OK, kept across reopenings of the same instance.
     */
    private DVipInfo.Discount selectedDiscount;

    public static DvipCouponsDialog newInstance(ArrayList<DVipInfo.Discount> discounts) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("discounts", discounts);
        DvipCouponsDialog dialog = new DvipCouponsDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-title full-screen style; applyWindowLayout then sets the real size and the bottom
        // position.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle_fullscreen);
        Bundle b = getArguments();
        if (b != null) {
            discounts = b.getParcelableArrayList("discounts");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_dvip_coupons, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        setCancelable(false);
        setOnClick(R.id.iv_close, this);
        setOnClick(R.id.btn_ok, this);
        RecyclerView rv = (RecyclerView) findView(R.id.rcv_coupon);
        CouponAdapter adapter = new CouponAdapter();
        adapter.setItems(discounts);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
    }

    @Override
    public void applyWindowLayout(Window window) {
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = UiUtils.dp2px(280.0F);
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Dropping the tap means that a later bind shows the isSelected flags again.
                selectedIndex = -1;
                dismiss();
                break;
            case R.id.btn_ok:
                // 未重新选择时保持原有选择
                if (listener != null && selectedIndex != -1) {
                    // Clears the flag of the discount this dialog chose last and of any that arrived
                    // flagged, so none stays flagged next to the new one. If no listener is set,
                    // the pick is dropped.
                    if (selectedDiscount != null) {
                        selectedDiscount.isSelected = false;
                    }
                    for (DVipInfo.Discount d : discounts) {
                        d.isSelected = false;
                    }
                    // selectedIndex is a list position, so it indexes discounts directly; for
                    // example, tapping the third row gives index 2.
                    selectedDiscount = discounts.get(selectedIndex);
                    selectedDiscount.isSelected = true;
                    listener.onCouponSelected(selectedDiscount);
                }
                // Reset so that reopening this instance starts from the flags and not from the old
                // tap.
                selectedIndex = -1;
                dismiss();
                break;
        }
    }

    public DvipCouponsDialog setOnCouponSelectListener(OnCouponSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnCouponSelectListener {

        /**
         * 优惠券已选择
         *
         * @param discount 优惠券信息
         */
        void onCouponSelected(DVipInfo.Discount discount);
    }

    public class CouponAdapter extends HeaderFooterAdapter<DVipInfo.Discount> {

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.item_dvip_coupon;
        }

        @Override
        public void bindItem(HeaderFooterAdapter.ViewHolder holder, DVipInfo.Discount t, int position) {
            // While a row is tapped, only that position shows as checked. Before any tap the
            // stored flags decide, so every flagged discount shows as checked.
            CheckedTextView tv = (CheckedTextView) holder.bindView(R.id.tv_coupon, t.title);
            if (selectedIndex != -1) {
                tv.setChecked(selectedIndex == position);
            } else {
                tv.setChecked(t.isSelected);
            }
            // The tag carries the bound position to the click listener.
            tv.setTag(position);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = (int) v.getTag();
                    // Tapping the row already chosen does nothing; a different row refreshes all
                    // rows so that the old check clears.
                    if (selectedIndex != i) {
                        selectedIndex = i;
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
