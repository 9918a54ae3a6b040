package com.pelnotia.gamebox.ui.topline.channel;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.bean.ChannelTabInfo;
import com.pelnotia.gamebox.ui.topline.channel.popup.ChannelDragCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel panel: the subscribed channels above the others. Edits stay here until saveChannels
 * hands both lists to the listener.
 */
public class ChannelManagerView extends LinearLayout implements View.OnClickListener {
    private ChannelAdapter.ChannelDataListener listener;
    private List<ChannelTabInfo> subscribed = new ArrayList<>();
    private List<ChannelTabInfo> unsubscribed = new ArrayList<>();
    private ChannelAdapter subscribedAdapter;
    private ChannelAdapter unsubscribedAdapter;
    /**
     * Subscribed ids in order when the panel was filled; a different order or set is a change.
     */
    private List<Integer> startIds = new ArrayList<>();

    public ChannelManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataChangeListener(ChannelAdapter.ChannelDataListener listener) {
        this.listener = listener;
        subscribed.addAll(listener.getSubscribedChannels());
        unsubscribed.addAll(listener.getUnsubscribedChannels());
        startIds = idsOf(subscribed);

        RecyclerView subscribedView = (RecyclerView) findViewById(R.id.rcv_my_channel);
        subscribedView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        subscribedAdapter = new ChannelAdapter(subscribed, true, this);
        subscribedView.setAdapter(subscribedAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ChannelDragCallback());
        touchHelper.attachToRecyclerView(subscribedView);
        subscribedAdapter.setTouchHelper(touchHelper);

        RecyclerView unsubscribedView = (RecyclerView) findViewById(R.id.rcv_other_channel);
        unsubscribedView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        unsubscribedAdapter = new ChannelAdapter(unsubscribed, false, this);
        unsubscribedView.setAdapter(unsubscribedAdapter);

        findViewById(R.id.tv_done).setOnClickListener(this);
    }

    public boolean isChannelChanged() {
        return !idsOf(subscribed).equals(startIds);
    }

    public void saveChannels() {
        if (listener != null) {
            listener.onChannelDataChanged(isChannelChanged(), subscribed, unsubscribed);
        }
    }

    final void subscribe(int position) {
        subscribed.add(unsubscribed.remove(position));
        unsubscribedAdapter.notifyItemRemoved(position);
        subscribedAdapter.notifyItemInserted(subscribed.size() - 1);
    }

    final void unsubscribe(int position) {
        unsubscribed.add(0, subscribed.remove(position));
        subscribedAdapter.notifyItemRemoved(position);
        unsubscribedAdapter.notifyItemInserted(0);
    }

    final void openChannel(View view, int position) {
        saveChannels();
        listener.onChannelClick(view, isChannelChanged(), position);
    }

    @Override
    public void onClick(View v) {
        saveChannels();
        listener.onClosePanel(isChannelChanged());
    }

    private static List<Integer> idsOf(List<ChannelTabInfo> channels) {
        List<Integer> ids = new ArrayList<>();
        for (ChannelTabInfo channel : channels) {
            ids.add(channel.id);
        }
        return ids;
    }
}
