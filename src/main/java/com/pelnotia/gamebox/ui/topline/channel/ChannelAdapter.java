package com.pelnotia.gamebox.ui.topline.channel;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.bean.ChannelTabInfo;
import com.pelnotia.gamebox.ui.topline.channel.popup.ChannelMoveListener;
import com.pelnotia.gamebox.ui.topline.channel.popup.DragStateListener;

import java.util.List;

/**
 * One channel grid of the channel panel. The subscribed grid opens a channel on tap, removes it
 * with its delete mark and reorders by long-press drag; the other grid adds a channel on tap.
 * The recommend tab (id -1) is fixed: it can be neither moved nor removed.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> implements ChannelMoveListener {
    private final List<ChannelTabInfo> channels;
    private final boolean subscribed;
    private final ChannelManagerView managerView;
    private ItemTouchHelper touchHelper;

    public ChannelAdapter(List<ChannelTabInfo> channels, boolean subscribed, ChannelManagerView managerView) {
        this.channels = channels;
        this.subscribed = subscribed;
        this.managerView = managerView;
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        holder.channel = channels.get(position);
        holder.nameView.setText(holder.channel.name);
        holder.deleteView.setVisibility(subscribed && !holder.isFixed() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        ChannelTabInfo channel = channels.remove(fromPosition);
        channels.add(toPosition, channel);
        notifyItemMoved(fromPosition, toPosition);
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder implements DragStateListener, View.OnClickListener, View.OnLongClickListener {
        ChannelTabInfo channel;
        final TextView nameView;
        final View deleteView;

        ChannelViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            deleteView = itemView.findViewById(R.id.tv_delete);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            deleteView.setOnClickListener(this);
        }

        public boolean isFixed() {
            return channel != null && channel.id == ChannelTabInfo.TAB_RECOMMEND_ID;
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            if (!subscribed) {
                managerView.subscribe(position);
            } else if (v == deleteView) {
                managerView.unsubscribe(position);
            } else {
                managerView.openChannel(v, position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (!subscribed || isFixed() || touchHelper == null) return false;
            touchHelper.startDrag(this);
            return true;
        }

        @Override
        public void onDragStarted() {
            itemView.setAlpha(0.6f);
        }

        @Override
        public void onDragFinished() {
            itemView.setAlpha(1f);
        }
    }

    /**
     * What the panel needs from its owner: the two channel lists, and the news of closing, of a
     * channel tapped and of the edited lists.
     */
    public interface ChannelDataListener {
        List<ChannelTabInfo> getSubscribedChannels();

        List<ChannelTabInfo> getUnsubscribedChannels();

        void onChannelClick(View view, boolean isSubscribeStateChanged, int changedChannel);

        void onChannelDataChanged(boolean stateChange, List<ChannelTabInfo> tempSubscribedChannels, List<ChannelTabInfo> tempUnSubscribedChannels);

        void onClosePanel(boolean subscribeStateChanged);
    }
}
