package com.pelnotia.gamebox.ui.redpacket;

import android.view.View;

/**
 * Reads a packet position from the clicked view's tag and passes it to openPacket on the adapter's
 * activity.
 */
class TagClickListener implements View.OnClickListener {
    final DismantlRedEnvelopeActivity.PacketAdapter adapter;

    TagClickListener(DismantlRedEnvelopeActivity.PacketAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag must hold an Integer; any other type makes this cast throw.
        int position = (int) v.getTag();
        adapter.activity.openPacket(position);
    }
}
