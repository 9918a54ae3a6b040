/*
 * Shows the full-screen channel manager popup under an anchor view and keeps the fragment's
 * channel list in step with the user's edits. A tap on the bound toggle view opens or closes the
 * window, building it on first use. The manager view then pulls the subscribed and unsubscribed
 * lists through the ChannelDataListener methods, pushes edits back through onChannelDataChanged,
 * and closes the panel through onChannelClick or onClosePanel. The firstOpen and subscribeChanged
 * fields are shared with PopupDismissListener, which decides on dismissal whether to save and
 * whether to notify the ChannelPopupListener.
 */
package com.pelnotia.gamebox.ui.topline.channel.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.ChannelTabInfo;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.dialog.TransparentPopupWindow;
import com.pelnotia.gamebox.ui.topline.TopLineFragment;
import com.pelnotia.gamebox.ui.topline.channel.ChannelAdapter;
import com.pelnotia.gamebox.ui.topline.channel.ChannelManagerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelPopup<T extends ChannelTabInfo> implements ChannelAdapter.ChannelDataListener, View.OnClickListener {

    private Context context;

    private PopupWindow popupWindow = null;

    private View anchorView;
    /**
     * 记住用户是点开"管理"后返回的(true)还是点击item时返回的
     */
    boolean firstOpen = true;

    /**
     * 记住用户订阅状态是否有修改
     */
    boolean subscribeChanged;

    ChannelPopupListener listener;

    /**
     * 频道管理视图
     */
    private ChannelManagerView managerView;

    private TopLineFragment fragment;

    /**
     * 触发频道管理弹出窗口的视图
     */
    View toggleView;

    /**
     * Maps each channel name to the fragment's own ChannelTabInfo object and is filled by
     * collectTabs, so onChannelDataChanged can set flags on the originals. A later tab with an
     * equal name replaces the earlier one.
     */
    private Map<String, ChannelTabInfo> tabsByName = new HashMap<>();

    public ChannelPopup(Context context, ChannelPopupListener listener, View anchorView, TopLineFragment fragment) {
        this.listener = listener;
        this.context = context;
        this.anchorView = anchorView;
        this.fragment = fragment;
    }

    private void showPopup() {
        // The window is built once and reused until onClosePanel nulls it. A tap while it is
        // showing dismisses it, so the toggle view works as an open/close switch.
        if (null == popupWindow) {
            //初始化弹窗
            View contentView = LayoutInflater.from(context).inflate(R.layout.pop_channel_view, null);
            popupWindow = new TransparentPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //动画
            popupWindow.setAnimationStyle(R.style.channel_pop_window_anim_style);
            //回调
            managerView = (ChannelManagerView) contentView.findViewById(R.id.cmv);
            // Registering this object lets the manager view fetch its lists from here and report
            // changes back.
            managerView.setDataChangeListener(this);
            //事件
            popupWindow.setOnDismissListener(new PopupDismissListener(this));
        } else if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        popupWindow.showAsDropDown(anchorView);
    }

    @Override
    public List<ChannelTabInfo> getUnsubscribedChannels() {
        return collectTabs(false);
    }

    @Override
    public void onClick(View v) {
        // When the fragment holds exactly one channel, it reloads the channel types instead of
        // opening the panel.
        if(fragment!=null&&1==fragment.getAllChannels().size()){
            fragment.loadChannelTypes();
        }else {
            // A true result here shows the not-logged-in tip and leaves the panel closed.
            if(UserManager.checkLoginOrRedirect()){
                Toaster.showMessageRes(R.string.tip_unlogin);
                return;
            }
            showPopup();
        }
    }

    /**
     * Filters the fragment's channels to those with isSubscribe 1; returns null when the fragment
     * or its list is absent.
     */
    private List<ChannelTabInfo> getSubscribedTabs(){
        if(fragment!=null&&fragment.getAllChannels()!=null){
            List<ChannelTabInfo> data=fragment.getAllChannels();
            List<ChannelTabInfo> list=new ArrayList<>();
            for (ChannelTabInfo bean:data){
                if(1==bean.isSubscribe){
                    list.add(bean);
                }
            }
            return list;
        }else {
            return null;
        }
    }

    /**
     * Same filter with isSubscribe 0; channels with any value other than 0 or 1 fall into neither
     * list.
     */
    private List<ChannelTabInfo> getUnsubscribedTabs(){
        if(fragment!=null&&fragment.getAllChannels()!=null){
            List<ChannelTabInfo> data=fragment.getAllChannels();
            List<ChannelTabInfo> list=new ArrayList<>();
            for (ChannelTabInfo bean:data){
                if(0==bean.isSubscribe){
                    list.add(bean);
                }
            }
            return list;
        }else {
            return null;
        }
    }

    /**
     * 让数据中心同步最新的订阅/未订阅列表
     */
    final void syncSubscribeState() {
        // Without a built manager view there is nothing to save, so subscribeChanged keeps its
        // current value.
        if (managerView != null) {
            managerView.saveChannels();
            subscribeChanged = managerView.isChannelChanged();
        }
    }

    @Override
    public List<ChannelTabInfo> getSubscribedChannels() {
        return collectTabs(true);
    }

    /**
     * Copies the chosen filtered list and records every tab in tabsByName along the way, so a
     * fetch must happen before onChannelDataChanged can find any tab by name.
     */
    private List<ChannelTabInfo> collectTabs(boolean isSubscribe) {
        List<ChannelTabInfo> tabItemData = new ArrayList<>();
        for (ChannelTabInfo tabInfo : isSubscribe ? getSubscribedTabs():getUnsubscribedTabs()) {
            tabItemData.add(tabInfo);
            tabsByName.put(tabInfo.name, tabInfo);
        }
        return tabItemData;
    }


    @Override
    public void onChannelClick(View view, boolean isSubscribeStateChanged, int changedChannel) {
        // The panel closes first, carrying the change flag; the listener then hears about the
        // clicked channel, and a changedChannel of -1 skips that call.
        onClosePanel(isSubscribeStateChanged);
        if (changedChannel != -1) {
            listener.onChannelChanged(isSubscribeStateChanged, changedChannel);
        }
    }

    public void bindToggleView(View view) {
        toggleView = view;
        view.setOnClickListener(this);
    }

    @Override
    public void onChannelDataChanged(boolean stateChange, List<ChannelTabInfo> tempSubscribedChannels, List<ChannelTabInfo> tempUnSubscribedChannels) {
        boolean publishUpdate = stateChange;
        if (publishUpdate) {
            List<ChannelTabInfo> updates = new ArrayList<>();
            for (ChannelTabInfo tempSubscribe : tempSubscribedChannels) {
                // Flags are written to the original objects found by name; a name that collectTabs
                // never recorded is skipped.
                ChannelTabInfo tab = tabsByName.get(tempSubscribe.name);
                if (tab != null) {
                    tab.isSubscribe=1;
                    updates.add(tab);
                }
            }
            for (ChannelTabInfo tempUnSubscribe : tempUnSubscribedChannels) {
                ChannelTabInfo tab = tabsByName.get(tempUnSubscribe.name);
                if (tab != null) {
                    tab.isSubscribe=0;
                    updates.add(tab);
                }
            }
            if(fragment!=null&&fragment.getAllChannels()!=null){
                // The fragment's list is refilled in place, subscribed first and then
                // unsubscribed. For example, with A(1), B(0), C(1) and B moved up, the lists [A,
                // C, B] and [] leave the fragment list as A, C, B.
                fragment.getAllChannels().clear();
                fragment.getAllChannels().addAll(tempSubscribedChannels);
                fragment.getAllChannels().addAll(tempUnSubscribedChannels);
            }
        }
    }

    /**
     * Clearing firstOpen before dismissing tells PopupDismissListener that the close came from the
     * panel itself, so it keeps the flag stored here instead of saving through the manager view.
     */
    @Override
    public void onClosePanel(boolean subscribeStateChanged) {
        // 关闭面板
        firstOpen = false;
        if (null != popupWindow) {
            // 保存用户更改标志，然后关闭窗口
            this.subscribeChanged = subscribeStateChanged;
            popupWindow.dismiss();
            // Nulling the window makes the next showPopup inflate a fresh popup and manager view.
            popupWindow = null;
        }
    }

    /**
     * Receives the panel's results: onPanelDismissed after a dismissal with subscribeChanged set,
     * and onChannelChanged from onChannelClick.
     */
    public interface ChannelPopupListener {
        /**
         * 面板关闭时的事件
         */
        void onPanelDismissed();

        /**
         * 频道被点击时的事件
         *
         * @param isSubscribeStateChanged 用户是否更改了订阅状态，布尔型
         * @param targetChannelPosition   用户点击的目标频道
         */
        void onChannelChanged(boolean isSubscribeStateChanged, int targetChannelPosition);
    }

}
