/*
 * Lists the user's unopened red packets page by page and runs the opening sequence for one of them
 * in an overlay. Request 1047 loads pages. When the launch intent names a packet number, the first
 * page reply that contains it opens that packet automatically. openPacket shows the overlay, and a
 * stamp tap starts the spin and posts a task that runs one second later. A 1048 reply then hides
 * that row's button and splits the envelope halves apart, while a 1048 failure with code 2075
 * marks the packet out of date. The opening flag, currentIndex and currentPacket carry state
 * across these steps, and hideOpenBox tears the overlay down and cancels pending work.
 */
package com.pelnotia.gamebox.ui.redpacket;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.TitleActivity;
import com.pelnotia.gamebox.base.common.EmptyStateConfig;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.ResUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.base.view.VImageView;
import com.pelnotia.gamebox.bean.DismantlRedPacketInfo;
import com.pelnotia.gamebox.channel.QrCodeHandler;
import com.pelnotia.gamebox.config.AppPrefs;
import com.pelnotia.gamebox.third.AnalyticsEvents;
import com.pelnotia.gamebox.ui.common.WebViewActivity;
import com.pelnotia.gamebox.ui.dialog.TransparentPopupWindow;

import java.util.List;

import okhttp3.Call;

/**
 * 未拆开的红包列表
 */
public class DismantlRedEnvelopeActivity extends TitleActivity implements View.OnClickListener, EmptyStateConfig.LoadListener {
    View openBox;
    ImageView topHalf;
    ImageView bottomHalf;
    ImageView stampView;
    ImageView closeButton;
    TextView infoText;

    /**
     * Drives the overlay's pop-in from 0.5 to 1.25 and back to 1, with each update going to a
     * listener built with this activity.
     */
    private ValueAnimator scaleAnimator;
    private ObjectAnimator rotateAnimator;
    /**
     * Stops a second spin from starting. It is cleared by hideOpenBox and by both outcomes of
     * request 1048.
     */
    private boolean opening = false;
    private Runnable openTask;
    /**
     * The packet shown in the overlay. currentIndex is its index in getItems(), or -1 when no open
     * is pending.
     */
    DismantlRedPacketInfo currentPacket;
    private int currentIndex = -1;

    private PacketAdapter packetAdapter;
    private EmptyStateConfig listHelper;
    private int page;
    /**
     * Packet number to open automatically. It is set to null once found, so the packet opens only
     * once.
     */
    private String needOpenNo;
    /**
     * Inflated once and reattached as the adapter header on every first-page load, which is why
     * the list code adds 1 to a data index to get an adapter position.
     */
    private View headerView;
    private PopupWindow morePopup;


    private void initAnimators() {
        scaleAnimator = ValueAnimator.ofFloat(0.5f, 1.25f, 1f);
        scaleAnimator.setInterpolator(new LinearInterpolator());
        scaleAnimator.setDuration(500L);
        scaleAnimator.addUpdateListener(new DismantlScaleListener(this));

        // 3600 degrees over 10 seconds is ten turns, 360 degrees per second, restarting until
        // cancelled.
        rotateAnimator = ObjectAnimator.ofFloat(stampView, View.ROTATION_Y, new float[]{0, 3600.0f});
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setDuration(10000L);
        rotateAnimator.setInterpolator(new LinearInterpolator());
    }

    private void initViews() {
        titleBar.setTitle(R.string.red_pack);
        titleBar.setRightIcon(R.drawable.ic_more_options);
        titleBar.setRightClickListener(this);

        setOnClick(R.id.btn_send_redpack, this);
        setOnClick(R.id.btn_rec_redpack, this);

        openBox = findView(R.id.box_open_redpacket);
        topHalf = (ImageView) findView(R.id.iv_redpacket_top);
        bottomHalf = (ImageView) findView(R.id.iv_redpacket_bottom);
        closeButton = (ImageView) setOnClick(R.id.img_close, this);
        stampView = (ImageView) setOnClick(R.id.iv_stamp, this);
        infoText = (TextView) findView(R.id.tv_redpacket_info);

        listHelper = new EmptyStateConfig(findView(R.id.simple_rcv_root));
        listHelper.setLayoutManager(new LinearLayoutManager(this));
        packetAdapter = new PacketAdapter();
        listHelper.setAdapter(packetAdapter);
        listHelper.getRecyclerView().setBackgroundResource(R.drawable.white_r4_shape);
        listHelper.setRefreshEnabled(true);
        listHelper.setLoadMoreEnabled(true);
        listHelper.setEmptyIcon(R.drawable.ic_redpacket_empty);
        listHelper.setEmptyText(R.string.red_envelope_dismantling_empty);
        listHelper.setEmptyClickListener(this);
        listHelper.setLoadListener(this);
        listHelper.showLoading();

        // Inflated against the container with attach set to false, so it gets layout params there
        // but is added only as the adapter header.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_wait_open_head, listHelper.getContainer(), false);

        initAnimators();

        loadPackets(1);
    }

    private void startOpenAnimation() {
        // The stamp spins at once. The delayed task is kept in openTask so hideOpenBox can remove
        // it before it runs.
        rotateAnimator.start();
        openTask = new OpenRedPacketTask(this);
        stampView.postDelayed(openTask, 1000L);
    }

    private void loadPackets(int page) {
        // 1047
        this.page = page;
        HttpRequest request = getLoadingHelper();
        request.setPath("red_packet/wait_open_lists");
        request.setRequestId(1047);
        request.addParam("p", page);
        request.execute(this);
    }

    /**
     * 展示红包拆开框
     */
    final void openPacket(int position) {
        // position indexes getItems(), and the packet is kept for the stamp click and for the
        // detail screen.
        currentIndex = position;
        currentPacket = packetAdapter.getItems().get(currentIndex);

        // Clears the translations and rotations left by an earlier dismantle or spin, so the
        // envelope appears whole again.
        topHalf.setTranslationY(0f);
        bottomHalf.setTranslationY(0f);
        stampView.setRotationY(0f);
        closeButton.setRotationY(0f);

        openBox.setVisibility(View.VISIBLE);
        stampView.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);

        // An out-of-date packet shows a notice and the look-detail stamp; tapping the stamp then
        // opens the details instead of spinning.
        if (!currentPacket.isOutOfDate) {
            infoText.setText(ResUtils.getFormattedString(R.string.x_send_redpacket_toyou_x, currentPacket.name, currentPacket.number, currentPacket.message));
            stampView.setImageResource(R.drawable.ic_redpacket_stamp);
        } else {
            infoText.setText(getString(R.string.red_packet_out_of_date));
            stampView.setImageResource(R.drawable.ic_redpacket_look_detail);
        }

        scaleAnimator.start();
    }

    /**
     * 去拆开的红包详情
     */
    private void openDetail() {
        // Shows the details for the packet in the overlay, then closes the overlay.
        RedpacketDetailActivity.launch(currentPacket.no, 2);
        hideOpenBox();
    }

    private boolean hideOpenBox() {
        // Returns whether the overlay was open, so a back press first closes the overlay and only
        // finishes the screen when nothing was open. Hiding also stops the spin, removes the
        // pending task and clears opening.
        boolean result = openBox.getVisibility() == View.VISIBLE;
        if (result) {
            openBox.setVisibility(View.GONE);
            stampView.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            rotateAnimator.cancel();
            stampView.removeCallbacks(openTask);
            opening = false;
        }
        return result;
    }

    @Override
    public void onRefresh() {
        loadPackets(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QrCodeHandler.handleScanResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!hideOpenBox()) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send_redpack: { //跳转发送红包界面
                // Sending is blocked with a toast until the stored preferences report the user as
                // verified.
                if (!AppPrefs.getInstance().isVerified()) {
                    Toaster.showMessageRes(R.string.tip_is_not_authentic_phone_for_redpacket);
                    return;
                }
                AppUtils.startTopActivity(SendRedPacketActivity.class);
            }
            break;
            // Runs on into the next case after dismissing the popup, so the popup item and the
            // page button both open the receive QR screen.
            case R.id.tv_rec_redpacket: {
                morePopup.dismiss();
                // 继续执行下面的分支
            }
            case R.id.btn_rec_redpack: {
                //收红包二维码
                AppUtils.startTopActivity(RedpacketQrcodeActivity.class);
                break;
            }
            case R.id.box_empty:
                onRefresh();
                break;

            case R.id.img_close:
                hideOpenBox();
                break;

            case R.id.iv_stamp: {
                DismantlRedPacketInfo info = currentPacket;
                // An out-of-date packet goes straight to its details. Otherwise the spin starts
                // only when none is running, so repeated taps do not stack delayed tasks.
                if (info != null && info.isOutOfDate) {
                    openDetail();
                    return;
                }
                if (!opening) {
                    opening = true;
                    startOpenAnimation();
                }
            }
            break;

            case R.id.tv_help_center: {
                WebViewActivity.openUrl(getString(R.string.help_center), HttpRequest.serverUrl("https://redpacket-help.example/app.php/HelpCenter/get_faq_list"));
                morePopup.dismiss();
            }
            break;

            case R.id.tv_redpacket_record: {
                AppUtils.startTopActivity(RedPacketRecordActivity.class);
                morePopup.dismiss();
            }
            break;

            case R.id.tv_scan: {
                QrCodeHandler.startScan(this);
                AnalyticsEvents.reportScanQrcode("红包页面菜单");
                morePopup.dismiss();
            }
            break;

            case R.id.tv_title_right: {
                // The popup is built on the first tap and then reused, and its four items route
                // back to this onClick.
                if (morePopup == null) {
                    View contentView = LayoutInflater.from(self).inflate(R.layout.pop_redpacket_more_options, contentLayout, false);

                    contentView.findViewById(R.id.tv_help_center).setOnClickListener(this);
                    contentView.findViewById(R.id.tv_redpacket_record).setOnClickListener(this);
                    contentView.findViewById(R.id.tv_scan).setOnClickListener(this);
                    contentView.findViewById(R.id.tv_rec_redpacket).setOnClickListener(this);
                    morePopup = new TransparentPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                morePopup.showAsDropDown(titleBar.rightText);
            }
            break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dismantl_red_packet);
        needOpenNo = getIntent().getStringExtra("needOpen");
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch that reaches this existing instance replaces the target number and reloads
        // from page 1, so the search runs again on fresh data.
        needOpenNo = intent.getStringExtra("needOpen");
        loadPackets(1);
    }

    /**
     * 重新进入需要打开一个没有拆开的新红包
     */
    public static void startByRedPacketNo(String needOpen) {
        Bundle bundle = new Bundle();
        bundle.putString("needOpen", needOpen);
        AppUtils.startTopActivity(DismantlRedEnvelopeActivity.class, bundle);
    }

    @Override
    public void onPageChange(int page) {
        loadPackets(page);
    }

    /**
     * 红包拆开动画
     */
    private void dismantleAnimation(DismantlRedPacketInfo redPacketInfo) {
        // Hides the overlay controls, slides the top half up by its own bottom edge and the bottom
        // half past the screen's lower edge, and posts a task on the box after 200 ms. The end
        // listener on the top half receives the parsed packet.
        rotateAnimator.cancel();
        stampView.setVisibility(View.GONE);
        infoText.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        topHalf.animate().translationY(-topHalf.getBottom()).setListener(new DismantlEndListener(this, redPacketInfo)).start();
        bottomHalf.animate().translationY(UiUtils.screenHeight - bottomHalf.getTop()).start();
        openBox.postDelayed(new HideViewTask(this), 200L);
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, Call callback) {
        if (1047 == requestId) {
            List<DismantlRedPacketInfo> list = response.parseList("data.red_packet_list", DismantlRedPacketInfo.class);
            // On the first page the paging state is reset. An empty reply shows the empty view and
            // returns before the adapter is cleared.
            if (1 == page) {
                listHelper.reset();
                if (AppUtils.isEmpty(list)) {
                    listHelper.setRefreshing(false);
                    listHelper.showEmpty();
                    return;
                }
                packetAdapter.clear();
                // The header is set after clearing, so every refresh shows the header above fresh
                // rows.
                packetAdapter.setHeaderView(headerView);
            }

            packetAdapter.addAll(list);
            listHelper.showContent();
            listHelper.setRefreshing(false);
            // A page shorter than the server's 10 rows is treated as the last one. For example, a
            // reply of 7 items stops paging.
            if (AppUtils.sizeOf(list) < 10) {
                listHelper.setLoadMoreEnabled(false);
            }

            // 检查是否是需要拆开的新红包
            if (AppUtils.isNotEmpty(needOpenNo)) {
                // Only the page just returned is searched, and the first match is opened once; the
                // page's rows are the last ones in the adapter.
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    if (needOpenNo.equals(list.get(i).no)) {
                        needOpenNo = null;
                        // Converts the match to an index in the whole list. For example, with 20
                        // items after a 10-item page is appended and a match at i = 3, the index
                        // is 20 - 10 + 3 = 13.
                        openPacket(packetAdapter.getItems().size() - size + i);
                        break;
                    }
                }
            }

        } else if (1048 == requestId) {
            // The spin is stopped and opening cleared before any early return, so the stamp can be
            // tapped again.
            rotateAnimator.cancel();
            stampView.setRotationY(0f);
            opening = false;
            if (null == packetAdapter) return;
            if (packetAdapter.getDataCount() == 0) {
                listHelper.showEmpty();
                return;
            }
            // currentIndex has to still point at a loaded row; adding 1 skips the header to reach
            // the adapter position.
            if (currentIndex < 0 || currentIndex > packetAdapter.getItems().size() - 1) return;
            packetAdapter.getItems().get(currentIndex).btnVisible = false;
            packetAdapter.notifyItemChanged(currentIndex + 1);
            DismantlRedPacketInfo data = response.parseData(DismantlRedPacketInfo.class);
            dismantleAnimation(data);
            opening = false;
            currentIndex = -1;
        }
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, Call callback, Exception e) {
        if (1047 == requestId) {
            // A failed first page shows the error view only when no rows are loaded, and a network
            // message over the existing rows otherwise. A failed later page just stops further
            // paging.
            if (1 == page) {
                listHelper.setRefreshing(false);

                if (null == packetAdapter) return;

                if (packetAdapter.getDataCount() == 0) {
                    listHelper.showError();
                } else {
                    response.showNetworkError();
                }
            } else {
                listHelper.setLoadMoreEnabled(false);
            }
        } else if (1048 == requestId) {
            response.showNetworkError();
            rotateAnimator.cancel();
            stampView.setRotationY(0f);
            opening = false;
            // On code 2075 the row is marked out of date and the overlay is hidden directly rather
            // than through hideOpenBox. The spin and the opening flag were already reset above.
            if (2075 == response.getCode()) {
                if (null == packetAdapter || packetAdapter.getDataCount() == 0) return;
                if (currentIndex < 0 || currentIndex > packetAdapter.getItems().size() - 1) return;
                packetAdapter.getItems().get(currentIndex).isOutOfDate = true;
                packetAdapter.notifyItemChanged(currentIndex + 1);
                currentIndex = -1;

                if (openBox.getVisibility() == View.VISIBLE) {
                    openBox.setVisibility(View.GONE);
                    stampView.setVisibility(View.GONE);
                    infoText.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                }
            }
        }
    }


    public class PacketAdapter extends HeaderFooterAdapter<DismantlRedPacketInfo> {
        final DismantlRedEnvelopeActivity activity = DismantlRedEnvelopeActivity.this;

        @Override
        public void bindItem(ViewHolder holder, DismantlRedPacketInfo data, int position) {
            TextView textView = (TextView) holder.findView(R.id.tv_title);
            textView.setText(data.remark);
            //幸运红包
            if (2 == data.packet_type) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_red_packet_luckly, 0);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            holder.bindView(R.id.tv_time, data.send_time);
            ((VImageView) holder.findView(R.id.img_avatar)).loadUrl(data.icon);
            Button button = (Button) holder.findView(R.id.btn_dismantling);
            // The bound position is stored as the button's tag for its click listener, which is
            // built with this adapter.
            button.setTag(position);
            // btnVisible is set to false after a successful 1048 reply, which removes the open
            // button from that row.
            if (data.btnVisible) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }

            button.setOnClickListener(new TagClickListener(this));
        }

        @Override
        public int getItemLayout(int position) {
            return R.layout.item_dismantl_red_packet;
        }
    }
}
