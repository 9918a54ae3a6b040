/*
 * Sends an invite request for one contact when its row button is clicked, looking the contact up
 * by the button's position tag and passing the reply to InviteCallback.
 */
package com.pelnotia.gamebox.ui.adapter;

import android.view.View;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.bean.ContactInfo;

class ContactClickListener implements View.OnClickListener {

    final ContactAdapter adapter;

    ContactClickListener(ContactAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The tag is the row position set in ContactAdapter.bindItem. It has to be an Integer for
        // this cast.
        int pos = (Integer) view.getTag();
        ContactInfo contact = adapter.getItems().get(pos);
        // A missing contact or an empty phone sends nothing; the phone goes out as the
        // linkman_list parameter, and the callback gets the position so it can refresh that row.
        if (contact == null || AppUtils.isEmpty(contact.phone)) {
            return;
        }
        HttpRequest request = HttpRequest.create();
        request.setPath("Landing/send_msg");
        request.setRequestId(1131);
        request.addParam("linkman_list", contact.phone);
        request.setAutoShowView(true);
        request.execute(new InviteCallback(this, contact, pos));
    }
}
