/*
 * Handles the invite request's reply for one contact row. On success it sets the contact to status
 * 1 and unselected, refreshes that row through the ContactAdapter held by the click listener, and
 * shows a success toast; on failure the response shows its network error.
 */
package com.pelnotia.gamebox.ui.adapter;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.ContactInfo;

class InviteCallback implements HttpRequest.RequestListener {

    final ContactClickListener adapter;
    final ContactInfo contact;
    final int position;

    InviteCallback(ContactClickListener adapter, ContactInfo contact, int position) {
        this.adapter = adapter;
        this.contact = contact;
        this.position = position;
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, okhttp3.Call callback) {
        // Status 1 makes the next bind show the disabled invited button and the non-checkable box.
        contact.status = 1;
        contact.isSelected = false;
        adapter.adapter.notifyItemChanged(position);
        Toaster.showMessageRes(R.string.tip_invite_success);
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, okhttp3.Call callback, Exception e) {
        response.showNetworkError();
    }
}
