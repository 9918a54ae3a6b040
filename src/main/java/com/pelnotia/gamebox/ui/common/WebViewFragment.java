/*
 * Loads a url into a WebView with JavaScript enabled and exposes JsBridge to pages as the
 * "gamebox" object. loadUrl() appends a promotion parameter and, for a logged-in user, the token
 * and userId, and records the result in loadedUrl. WebClient records each page's start url in
 * pageUrl, and JsBridge.onLoginSuccess hands out the token only when those two share an origin.
 * ChromeClient turns alert, confirm and prompt into app dialogs and drives the progress bar and
 * title listener. EventBus handlers reload the page on a user event or report pay results to the
 * page through callJs.
 */
package com.pelnotia.gamebox.ui.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.BaseFragment;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.EventBusUtils;
import com.pelnotia.gamebox.base.util.LogUtils;
import com.pelnotia.gamebox.base.util.StringUtils;
import com.pelnotia.gamebox.base.util.Toaster;
import com.pelnotia.gamebox.bean.MineralPowerProgressInfo;
import com.pelnotia.gamebox.channel.LinkHelper;
import com.pelnotia.gamebox.channel.MineralPowerManager;
import com.pelnotia.gamebox.channel.PayUtils;
import com.pelnotia.gamebox.channel.PromoteManager;
import com.pelnotia.gamebox.channel.RealnameRecognizer;
import com.pelnotia.gamebox.channel.VipRewardHelper;
import com.pelnotia.gamebox.event.UserEvent;
import com.pelnotia.gamebox.event.MarkerEvent;
import com.pelnotia.gamebox.login.UserManager;
import com.pelnotia.gamebox.ui.contact.ContactActivity;
import com.pelnotia.gamebox.ui.dialog.InputDialog;
import com.pelnotia.gamebox.ui.dialog.RewardDialog;
import com.pelnotia.gamebox.ui.dialog.TipDialog;
import com.pelnotia.gamebox.ui.game.GameDetailActivity;
import com.pelnotia.gamebox.ui.topline.TopLineDetailActivity;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends BaseFragment {
	static final String TAG = "WebViewFragment";
	private ProgressBar progressBar;
	private TitleListener titleListener;
	WebView webView;
	private String url;
	/**
	 * Volatile because JsBridge reads these fields from the WebView's JavaScript thread while they
	 * are written on the UI thread.
	 */
	private volatile String loadedUrl;
	private volatile String pageUrl;

	public interface TitleListener {
		void onTitleReceived(String title);
	}

	class JsBridge {

		@JavascriptInterface
		public void close() {
			// getActivity() returns null once the fragment is detached, and closing is then
			// skipped.
			if (getActivity() != null) {
				getActivity().finish();
			}
		}

		@JavascriptInterface
		public void pay(int payType, String data) {
			// payType 0 goes to Alipay with out_trade_no and orderInfo, and 1 goes to WeChat with
			// the whole JSON; other values do nothing. A missing key or malformed JSON raises
			// JSONException, which shows a parse-error toast.
			try {
				JSONObject json = new JSONObject(data);
				if (payType == 0) {
					PayUtils.payAlipay(getActivity(), json.getString("out_trade_no"), json.getString("orderInfo"));
				} else if (payType == 1) {
					PayUtils.payWeChat(getActivity(), json.getString("out_trade_no"), json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toaster.showMessageRes(R.string.parse_err);
			}
		}

		@JavascriptInterface
		public void copy(String msg) {
			StringUtils.copyToClipboard(msg);
		}

		@JavascriptInterface
		public void share(String share) {
			Activity activity = getActivity();
			if (AppUtils.isContextValid(activity)) {
				activity.runOnUiThread(new ShareInfoDecodeRunnable(this, share));
			}
		}

		@JavascriptInterface
		public void Certification() {
			// This guard is shared by several bridge methods: when checkLoginOrRedirect() returns
			// true, a not-logged-in toast is shown and the action is skipped.
			if (UserManager.checkLoginOrRedirect()) {
				Toaster.showMessageRes(R.string.tip_unlogin);
				return;
			}
			new RealnameRecognizer().requestRealnameRecognize();
		}

		@JavascriptInterface
		public void getContacts() {
			if (UserManager.checkLoginOrRedirect()) {
				Toaster.showMessageRes(R.string.tip_unlogin);
				return;
			}
			AppUtils.startTopActivity(ContactActivity.class);
		}

		@JavascriptInterface
		public void getJson(int code, String message) {
			new VipRewardHelper(getContext()).handleResult(code, message);
		}

		@JavascriptInterface
		public void showMineralPowerTip(String data) {
			HttpResponse response = new HttpResponse(data);
			// Parses the "mineral" object out of the response text supplied by the page and hands
			// it to MineralPowerManager.
			MineralPowerProgressInfo mineral = response.parseObject(MineralPowerProgressInfo.class, "mineral");
			MineralPowerManager.getInstance().handleProgress(mineral);
		}

		@JavascriptInterface
		public void headline_report(int value, String name, String contact) {
			if (UserManager.checkLoginOrRedirect()) {
				Toaster.showMessageRes(R.string.tip_unlogin);
				return;
			}
			ReportActivity.startReportTopLine(true, value, name, contact);
		}

		@JavascriptInterface
		public String onLoginSuccess() {
			// The token goes out only when the page now loading has the same scheme, host and port
			// as the url this fragment loaded; otherwise the page receives null.
			if (!isSameOrigin(pageUrl, loadedUrl)) {
				return null;
			}
			return UserManager.getToken();
		}

		@JavascriptInterface
		public void gotoLogin() {
			UserManager.gotoLogin();
		}

		@JavascriptInterface
		public void shareArticle() {
			Activity activity = getActivity();
			// Acts only when the host is TopLineDetailActivity; elsewhere the call is ignored.
			if (activity instanceof TopLineDetailActivity) {
				activity.runOnUiThread(new TopLineDetailRefreshRunnable(this));
			}
		}

		@JavascriptInterface
		public void seegame(int gameId) {
			GameDetailActivity.start(gameId);
		}

		@JavascriptInterface
		public void reward() {
			if (UserManager.checkLoginOrRedirect()) {
				Toaster.showMessageRes(R.string.tip_unlogin);
				return;
			}
			new RewardDialog().showSelf();
		}

		// 跳转到各页面
		@JavascriptInterface
		public void gotoPage(String link) {
			LinkHelper.openLink(getContext(), link, false);
		}
	}

	public static WebViewFragment newInstance(String url) {
		Bundle args = new Bundle();
		args.putString("url", url);
		WebViewFragment fragment = new WebViewFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * promote_id is always appended, but token and userId are appended only for a logged-in user,
	 * so a logged-out load carries no credentials.
	 */
	private String buildUrl(String targetUrl) {
		targetUrl = LinkHelper.appendParam(targetUrl, "promote_id", PromoteManager.getInstance().getPromoteId());
		if (!UserManager.isLoggedIn()) {
			return targetUrl;
		}
		targetUrl = LinkHelper.appendParam(targetUrl, "token", UserManager.getToken());
		return LinkHelper.appendParam(targetUrl, "userId", UserManager.getUserId());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.frag_web;
	}

	/**
	 * destroy() releases the WebView once its view is gone; onPause and onResume below forward the
	 * fragment lifecycle so the page pauses with it.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (webView != null) {
			webView.destroy();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}

	public void loadUrl(String url) {
		String fullUrl = buildUrl(url);
		// Stored before loading so onLoginSuccess compares against the url actually requested,
		// appended parameters included.
		loadedUrl = fullUrl;
		LogUtils.log(TAG, "open url " + url);
		webView.loadUrl(fullUrl);
	}

	@Subscribe
	public void onEvent(UserEvent event) {
		// A UserEvent with code 2 reloads the original url through loadUrl, so buildUrl reads the
		// login state again and the page gets the new parameters.
		if (event.code == 2) {
			loadUrl(this.url);
		}
	}


	@Subscribe
	public void onPayEvent(MarkerEvent event) {
		// Code 0 reaches the page as 200, and any other code passes through unchanged, so -1
		// reaches onPayResult as -1.
		if (event.code == 0) {
			callJs("onPayResult", 200);
		} else {
			callJs("onPayResult", event.code);
		}
	}


	public void reload() {
		webView.reload();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		webView = (WebView) findView(R.id.webview);
		progressBar = (ProgressBar) findView(R.id.pb_progress);
		// Registering here lets the @Subscribe handlers receive events.
		EventBusUtils.register(this);

		WebSettings webSettings = webView.getSettings();
		// Network images stay blocked until onPageFinished lifts the block, so images load only
		// after the page finishes.
		webSettings.setBlockNetworkImage(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setTextZoom(100);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// With caching disabled, every load fetches from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Mixed-content mode exists only from Lollipop on.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// Pages reach JsBridge as window.gamebox.
		webView.addJavascriptInterface(new JsBridge(), "gamebox");
		webView.setWebViewClient(new WebClient());
		webView.setWebChromeClient(new ChromeClient());
		webView.setOnLongClickListener(new WebImageLongClickListener(this));
		// Without arguments the WebView is set up but nothing is loaded.
		if (getArguments() == null) {
			return;
		}
		this.url = getArguments().getString("url");
		loadUrl(this.url);
	}

	@Override
	public boolean interceptBackPress() {
		// Consumes the back press while history exists; returning false lets the activity close.
		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	class ChromeClient extends WebChromeClient {
		/**
		 * Alerts and confirms appear as a TipDialog whose left and right listeners receive the
		 * JsResult; returning true tells WebView the app will resolve the result, so the page
		 * waits on the dialog.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			TipDialog.TipDialogBuilder dialogBuilder = TipDialog.newBuilder();
			dialogBuilder.setContent(message);
			dialogBuilder.setLeftListener(new JsConfirmCancelListener(this, result));
			dialogBuilder.setRightListener(new JsConfirmOkListener(this, result));
			dialogBuilder.show();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			TipDialog.TipDialogBuilder dialogBuilder = TipDialog.newBuilder();
			dialogBuilder.setContent(message);
			dialogBuilder.setLeftListener(new JsAlertCancelListener(this, result));
			dialogBuilder.setRightListener(new JsAlertOkListener(this, result));
			dialogBuilder.show();
			return true;
		}

		/**
		 * The prompt message becomes the dialog title and the default value its hint;
		 * JsPromptDialogListener resolves the JsPromptResult.
		 */
		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
			InputDialog.InputDialogBuilder dialogBuilder = InputDialog.builder();
			dialogBuilder.setTitle(message);
			dialogBuilder.setHint(defaultValue);
			dialogBuilder.setListener(new JsPromptDialogListener(this, result));
			dialogBuilder.build().showSelf();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar is shown on every progress update and hidden again at 100.
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(newProgress);
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Empty titles are ignored so the host keeps its current title.
			if (AppUtils.isNotEmpty(title) && titleListener != null) {
				titleListener.onTitleReceived(title);
			}
		}
	}

	class WebClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each navigation updates pageUrl, the origin that onLoginSuccess checks.
			pageUrl = url;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Lifts the image block set in onViewCreated and turns automatic image loading on if
			// it was off.
			view.getSettings().setBlockNetworkImage(false);
			if (!view.getSettings().getLoadsImagesAutomatically()) {
				view.getSettings().setLoadsImagesAutomatically(true);
			}
			super.onPageFinished(view, url);
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only logs the url; both overloads defer to the default, so the WebView itself loads
			// every url.
			LogUtils.logFormat(TAG, "url:%s", url);
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return super.shouldOverrideUrlLoading(view, request);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load.
			handler.cancel();
		}
	}

	private static boolean isSameOrigin(String a, String b) {
		if (a == null || b == null) {
			return false;
		}
		Uri ua = Uri.parse(a);
		Uri ub = Uri.parse(b);
		return ua.getScheme() != null && ua.getScheme().equalsIgnoreCase(ub.getScheme())
				&& ua.getHost() != null && ua.getHost().equalsIgnoreCase(ub.getHost())
				&& ua.getPort() == ub.getPort();
	}

	/**
	 * Posted to the WebView's queue so JsCallRunnable runs on the UI thread, where WebView calls
	 * must happen, whichever thread the caller is on.
	 */
	private void callJs(String method, Object... args) {
		webView.post(new JsCallRunnable(this, method, args));
	}

	public WebViewFragment setTitleListener(TitleListener titleListener) {
		this.titleListener = titleListener;
		return this;
	}
}
