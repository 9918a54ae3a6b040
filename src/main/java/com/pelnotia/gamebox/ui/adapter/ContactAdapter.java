/*
 * Binds a contact row: the avatar (the default picture when there is no bitmap), name, phone, a
 * check box and an invite button whose look follows the contact's status. Status 0 means the
 * contact can be invited, 2 shows the joined text, and any other non-zero value shows the invited
 * text, with the button disabled in both of those cases. Each button carries its row position as a
 * tag for ContactClickListener, which sends the invite.
 */
package com.pelnotia.gamebox.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.bean.ContactInfo;

public class ContactAdapter extends HeaderFooterAdapter<ContactInfo> {

    @Override
    public void bindItem(ViewHolder holder, ContactInfo data, int pos) {
        // 头像
        ImageView imageView = (ImageView) holder.findView(R.id.img_head);
        Bitmap head = data.head;
        if (head == null) {
            imageView.setImageResource(R.drawable.ic_default_avatar);
        } else {
            imageView.setImageBitmap(head);
        }
        holder.bindView(R.id.tv_name, data.name);
        holder.bindView(R.id.tv_phone, data.phone);

        CheckBox checkBox = (CheckBox) holder.findView(R.id.cb_choose);
        // Only status 0 gets the checkable selector; other statuses get the ic_check_false_enabled
        // drawable instead, though isSelected is still applied below.
        if (data.status == 0) {
            checkBox.setButtonDrawable(R.drawable.cb_check_selector);
        } else {
            checkBox.setButtonDrawable(R.drawable.ic_check_false_enabled);
        }
        checkBox.setChecked(data.isSelected);

        Button button = (Button) holder.findView(R.id.btn_action);
        // For example, status 2 disables the button with the joined text, and status 1 or 3
        // disables it with the invited text.
        if (data.status != 0) {
            button.setEnabled(false);
            button.setBackgroundResource(R.drawable.white_hcrect_fshape);
            button.setTextColor(Color.parseColor("#ff833b"));
            button.setText(2 == data.status ? R.string.joined : R.string.invited);
        } else {
            button.setEnabled(true);
            button.setBackgroundResource(R.drawable.red_to_orange_hcrect_selector);
            button.setText(R.string.invite);
            button.setTextColor(Color.parseColor("#FFFFFF"));
        }
        // The tag must be an Integer because ContactClickListener unboxes it, and a new click
        // listener is attached on every bind.
        button.setTag(pos);
        button.setOnClickListener(new ContactClickListener(this));
    }

    @Override
    public int getItemLayout(int i) {
        return R.layout.item_contact;
    }
}
