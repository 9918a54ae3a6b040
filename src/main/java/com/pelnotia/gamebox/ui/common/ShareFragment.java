/*
 * Full-screen dialog that shares a ShareInfo to a social platform through ShareSDK. ShareBuilder
 * packs the ShareInfo into the arguments under "shareInfo", and onCreate reads it back.
 * onViewCreated wires the platform buttons, and a click runs share(), which fills ShareSDK
 * parameters by share type, shows the loading box and registers this fragment as the platform's
 * listener. onComplete, onCancel and onError each finish in exit(). In direct-share mode the
 * platform panel stays hidden and SharePlatformSelector is posted instead.
 */
package com.pelnotia.gamebox.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseDialogFragment;
import com.pelnotia.gamebox.base.util.AnimationUtils2;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.LogUtils;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.base.util.UiUtils;
import com.pelnotia.gamebox.bean.ShareInfo;

import java.util.HashMap;

public class ShareFragment extends BaseDialogFragment implements View.OnClickListener, PlatformActionListener {
    private static final String TAG = "ShareFragment";
    private View boxShare;
    private View boxLoading;
    /**
     * Set only from the arguments in onCreate; it stays null when the fragment has no arguments,
     * and share() then does nothing.
     */
    ShareInfo shareInfo;
    /**
     * Optional; it is notified only after a successful share.
     */
    private ShareCallback callback;

    /**
     * Only the text, image and webpage types set content; any other shareType leaves params
     * holding just the type.
     */
    void share(String platform) {
        if (shareInfo == null) {
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(shareInfo.shareType);
        switch (shareInfo.shareType) {
            case Platform.SHARE_TEXT:
                params.setText(shareInfo.text);
                break;
            case Platform.SHARE_IMAGE:
                params.setImagePath(shareInfo.imagePath);
                break;
            case Platform.SHARE_WEBPAGE:
                // An image URL is passed only when it starts with "http", so a local path or an
                // empty value is dropped and the webpage is shared without a thumbnail.
                if (AppUtils.isNotEmpty(shareInfo.imageUrl) && shareInfo.imageUrl.startsWith("http")) {
                    params.setImageUrl(shareInfo.imageUrl);
                }
                params.setTitleUrl(shareInfo.url);
                params.setUrl(shareInfo.url);
                params.setTitle(shareInfo.title);
                params.setText(shareInfo.text);
        }
        Platform platformInstance = ShareSDK.getPlatform(platform);
        // The loading box stays visible until onResume hides it, for example when the user comes
        // back to this screen after the platform UI.
        setLoading(true);
        // The listener must be set before share() so the platform's result callbacks reach this
        // fragment.
        platformInstance.setPlatformActionListener(this);
        platformInstance.share(params);
    }

    /**
     * Collects fields into one ShareInfo. setShareInfo replaces that object, so setters called
     * before it are lost and setters called after it write into the supplied object.
     */
    public static class ShareBuilder {
        private ShareInfo shareInfo;

        public ShareBuilder() {
            shareInfo = new ShareInfo();
        }

        public ShareBuilder setDirectShare(boolean directShare) {
            shareInfo.isDirectShare = directShare;
            return this;
        }

        public ShareBuilder setImageUrl(String imageUrl) {
            shareInfo.imageUrl = imageUrl;
            return this;
        }

        public ShareBuilder setText(String text) {
            shareInfo.text = text;
            return this;
        }

        public ShareBuilder setTitle(String title) {
            shareInfo.title = title;
            return this;
        }

        public ShareBuilder setUrl(String url) {
            shareInfo.url = url;
            return this;
        }

        public ShareBuilder setImagePath(String imagePath) {
            shareInfo.imagePath = imagePath;
            return this;
        }

        public void show() {
            build().showSelf();
        }

        public ShareBuilder setShareInfo(ShareInfo shareInfo) {
            this.shareInfo = shareInfo;
            return this;
        }

        public ShareBuilder setShareType(int shareType) {
            this.shareInfo.shareType = shareType;
            return this;
        }

        public ShareFragment build() {
            ShareFragment fragment = new ShareFragment();
            Bundle args = new Bundle();
            // onCreate reads the info back from this same key.
            args.putParcelable("shareInfo", shareInfo);
            fragment.setArguments(args);
            return fragment;
        }
    }

    public static ShareBuilder builder() {
        return new ShareBuilder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_share, container, false);
    }

    /**
     * A direct share never showed the panel, so it is dismissed at once; otherwise the panel
     * slides out with ShareAnimationListener attached.
     */
    private void exit() {
        if (shareInfo != null && shareInfo.isDirectShare) {
            dismissAllowingStateLoss();
        } else {
            AnimationUtils2.hide(boxShare, R.anim.slide_bottom_out, new ShareAnimationListener(this));
        }
    }

    /**
     * The panel is hidden, and SharePlatformSelector is posted to the view's queue so it runs
     * later on the UI thread rather than during view creation.
     */
    private void prepareDirectShare() {
        boxShare.setVisibility(View.GONE);
        boxShare.post(new SharePlatformSelector(this));
    }

    protected void setLoading(boolean isLoading) {
        // boxLoading is null until onViewCreated finds it.
        if (boxLoading != null) {
            boxLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    public ShareFragment setCallback(ShareCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setOnClick(R.id.btn_cancel, this);
        setOnClick(R.id.mask, this);
        boxShare = findView(R.id.box_share);
        boxLoading = findView(R.id.box_loading);

        setOnClick(R.id.tv_wechat, this);
        setOnClick(R.id.tv_moment, this);
        setOnClick(R.id.tv_qq, this);
        setOnClick(R.id.tv_weibo, this);
        setOnClick(R.id.tv_qzone, this);

        // The copy-link entry applies only to webpage shares, which carry a url.
        if (shareInfo.shareType == Platform.SHARE_WEBPAGE) {
            findView(R.id.tv_link).setVisibility(View.VISIBLE);
            setOnClick(R.id.tv_link, this);
        } else {
            findView(R.id.tv_link).setVisibility(View.GONE);
        }

        if (shareInfo.isDirectShare) {
            prepareDirectShare();
        }
    }

    @Override
    public void onResume() {
        setLoading(false);
        super.onResume();
    }

    /**
     * Always consumes the back press and closes through exit(), so the host never handles it.
     */
    @Override
    public boolean handleBackPressed() {
        exit();
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The slide-in animation runs only for the normal panel; direct shares keep it hidden.
        if (!shareInfo.isDirectShare) {
            AnimationUtils2.show(boxShare, R.anim.slide_bottom_in, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.DialogStyle_fullscreen);
        Bundle args = getArguments();
        if (args != null) {
            shareInfo = args.getParcelable("shareInfo");
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel and the mask both close the dialog; each platform button passes its ShareSDK
        // platform name to share().
        switch (v.getId()) {
            case R.id.btn_cancel:
            case R.id.mask:
                exit();
                break;
            case R.id.tv_wechat:
                share(Wechat.NAME);
                break;
            case R.id.tv_moment:
                share(WechatMoments.NAME);
                break;
            case R.id.tv_qq:
                share(QQ.NAME);
                break;
            case R.id.tv_weibo:
                share(SinaWeibo.NAME);
                break;
            case R.id.tv_qzone:
                share(QZone.NAME);
                break;
            case R.id.tv_link:
                // Copies the url and leaves the dialog open.
                StringUtils.copyToClipboard(shareInfo.url);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        LogUtils.log(TAG, platform.getName() + " onCancel");
        exit();
    }

    /**
     * Only a successful share triggers the callback; cancel and error just close the dialog.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> data) {
        LogUtils.log(TAG, platform.getName() + " onComplete");
        Toaster.showMessageRes(R.string.share_success);
        if (callback != null) {
            callback.onShared();
        }
        exit();
    }

    @Override
    public void onError(Platform platform, int i, Throwable ex) {
        LogUtils.logError(TAG, platform.getName(), ex);
        // A missing WeChat client gets its own message; every other failure shows the generic
        // share error.
        if (ex instanceof WechatClientNotExistException) {
            Toaster.showMessageRes(R.string.tip_wechat_not_install);
        } else {
            Toaster.showMessageRes(R.string.tip_share_err);
        }
        exit();
    }

    @Override
    public void applyWindowLayout(Window window) {
        // Stretches the dialog window to the full screen size and attaches ImmersiveUiListener to
        // the decor view's system UI visibility changes.
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.width = UiUtils.getScreenWidth();
            windowParams.height = UiUtils.getScreenHeight();
            window.setAttributes(windowParams);
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new ImmersiveUiListener(this, window));
        }
    }

    /**
     * Implemented by callers that want notice of a completed share.
     */
    public interface ShareCallback {
        void onShared();
    }
}
