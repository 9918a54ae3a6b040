/*
 * Builds HTTP requests through chained setters and sends them asynchronously on one shared OkHttp
 * client. A caller calls setPath or reset, which draws a new request id and clears the earlier
 * params, headers and factory, then adds params and calls execute. execute merges account and
 * device params, picks GET, JSON, form or plain-text POST from the method code, enqueues the call
 * and records it in calls under its id. Instances can be shared per tag through a weak map, so
 * cancelByTag can cancel every recorded call of that instance, and results are handed to dispatch
 * tasks posted on the main thread.
 */
package com.pelnotia.gamebox.base.http;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import com.pelnotia.gamebox.base.AppHolder;
import com.pelnotia.gamebox.base.util.LogUtils;
import com.pelnotia.gamebox.channel.PromoteManager;
import com.pelnotia.gamebox.login.UserManager;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.lang.ref.WeakReference;
import java.net.Proxy;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HttpRequest {
    public static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    public static final MediaType TEXT_TYPE = MediaType.get("text/plain; charset=utf-8");
    static final String TAG = "HttpRequest";

    /**
     * reset draws each new request id from here.
     */
    private static final IdGenerator idGenerator = new IdGenerator(100000);

    public interface RequestListener {
        void onSuccess(int id, HttpResponse response, Call call);

        void onFailure(int id, HttpResponse response, Call call, Exception e);
    }

    /**
     * One client serves every instance, so all requests share its interceptor, no-proxy setting,
     * timeouts and cookie jar.
     */
    private static final OkHttpClient client;

    private static ExecutorService threadPool;
    /**
     * Runs the tasks from executeSerial one at a time in submission order, unlike the 12-thread
     * pool behind executeConcurrent.
     */
    private static ExecutorService serialExecutor;
    /**
     * Weak keys let a tag be collected without an explicit removal, and the weak value lets an
     * unused request be collected even while its tag is still alive.
     */
    private static WeakHashMap<Object, WeakReference<HttpRequest>> instances = new WeakHashMap<>();

    boolean destroyed;
    View loadingView;
    /**
     * Maps each request id to its enqueued Call; while an id is present, execute refuses to send
     * that id again, and cancel and method codes 3 and 4 take entries out.
     */
    SparseArray<Call> calls = new SparseArray<>();
    boolean showProgress = true;

    private String url;
    private Map<String, Object> params = new HashMap<>();
    private Map<String, String> headers;
    private ResponseFactory callFactory;
    private int requestId;
    /**
     * Main-looper handler, so the dispatch tasks from notifySuccess and notifyFailure run on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoShowView = true;
    /**
     * Method code read by execute: 0 is GET, 2 is JSON POST, 3 and 4 drop the recorded call
     * without sending, 5 is a plain-text POST of the "body" param, and anything else, including
     * this default 1, is a form POST.
     */
    private int method = 1;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new LoggingInterceptor());
        builder.proxy(Proxy.NO_PROXY);
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.cookieJar(new CookieStore());
        client = builder.build();

        threadPool = Executors.newFixedThreadPool(12);
        serialExecutor = Executors.newSingleThreadExecutor();
    }

    public HttpRequest() {

    }

    protected void onRequestEnd(int id) {

    }

    /**
     * Every key here except token overwrites the caller's value; token is filled in only when the
     * caller set none, so a request can carry a token other than the logged-in user's.
     */
    private void addCommonParams() {
        params.put("promote_id", PromoteManager.getInstance().getPromoteId());
        if (params.get("token") == null) params.put("token", UserManager.getToken());
        params.put("user_id", UserManager.getUserId());
        params.put("user_account", UserManager.getAccount());
        params.put("device_id", DeviceConfig.getDeviceId(AppHolder.getApplication()));
        params.put("mac", DeviceConfig.getMac(AppHolder.getApplication()));
        params.put("app_version_code", 247578);
        params.put("app_version_name", "2.4.5.7578");
    }

    /**
     * Caller headers go after the fixed HTTP_ACCEPT header and are then cleared, so they apply to
     * one built request only.
     */
    private Request.Builder buildHeaders() {
        // 添加http header
        Request.Builder builder = new Request.Builder();
        builder.addHeader("HTTP_ACCEPT", "text/json");
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> item : headers.entrySet()) {
                builder.addHeader(item.getKey(), item.getValue());
            }
            headers.clear();
        }
        return builder;
    }

    /**
     * Plain background work on a 12-thread pool; HTTP calls do not use it, since they go through
     * OkHttp's own enqueue.
     */
    public static Future<?> executeConcurrent(Runnable command) {
        return threadPool.submit(command);
    }

    public static Future<?> executeSerial(Runnable command) {
        return serialExecutor.submit(command);
    }

    /**
     * The tag's entry is removed before cancelling, so a later getInstance with that tag gets a
     * fresh instance instead of the one marked destroyed.
     */
    public static void cancelByTag(Object tag) {
        WeakReference<HttpRequest> request = instances.remove(tag);
        HttpRequest http = request != null ? request.get() : null;
        if (http != null) http.cancelAll();
    }

    public static HttpRequest create() {
        return new HttpRequest();
    }

    /**
     * A null tag yields an unregistered instance that cancelByTag can never reach; otherwise the
     * same tag returns the same instance for as long as that instance is still strongly held
     * elsewhere.
     */
    public static HttpRequest getInstance(Object tag) {
        if (tag == null) {
            return create();
        }
        WeakReference<HttpRequest> reference = instances.get(tag);
        HttpRequest singleton = reference != null ? reference.get() : null;
        if (singleton == null) {
            singleton = create();
            instances.put(tag, new WeakReference<>(singleton));
        }
        return singleton;
    }

    @SuppressWarnings("unused")
    public HttpRequest reset(String url) {
        requestId = idGenerator.nextId();
        if (headers != null) headers.clear();
        params.clear();
        callFactory = null;
        this.url = url;
        method = 1;
        return this;
    }

    public HttpRequest setPath(String path) {
        // This goes through reset, so call it before addParam or setMethod, or their values are
        // cleared.
        return reset(serverUrl("https://service.example/app.php/") + path);
    }

    /**
     * The system property gamebox.server (scheme, host and port) replaces those of a backend URL.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("gamebox.server");
        // The regex matches the scheme and host, with any port, up to the first slash after "//",
        // so only that prefix is swapped and the path is kept; without the property the URL comes
        // back unchanged.
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    @SuppressWarnings("unused")
    public HttpRequest setRequestId(int id) {
        requestId = id;
        return this;
    }

    public HttpRequest addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public HttpRequest addParams(Map<String, Object> params) {
        if (params == null) return this;
        this.params.putAll(params);
        return this;
    }

    public HttpRequest setLoadingView(View view) {
        loadingView = view;
        return this;
    }

    public HttpRequest setAutoShowView(boolean autoShowView) {
        this.autoShowView = autoShowView;
        return this;
    }

    @SuppressWarnings("unused")
    public HttpRequest setCallFactory(ResponseFactory factory) {
        callFactory = factory;
        return this;
    }

    public HttpRequest setMethod(int method) {
        this.method = method;
        return this;
    }

    @SuppressWarnings("unused")
    public HttpRequest setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    /**
     * The id is removed even when no call is found, which lets execute send that id again.
     */
    public void cancel(int id) {
        Call call = calls.get(id);
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        calls.remove(id);
    }

    @SuppressWarnings("unused")
    public void cancelAll() {
        destroyed = true;
        // walk backwards, cancel() removes entries from calls
        for (int i = calls.size() - 1; i >= 0; i--) {
            int requestCode = calls.keyAt(i);
            cancel(requestCode);
        }
    }

    /**
     * Returns the request id once enqueued, 0 when a call with the same id is still recorded
     * (nothing is sent), and -1 for method codes 3 and 4.
     */
    public int execute(RequestListener listener) {
        if (calls.get(requestId) != null) {
            return 0;
        }
        // Codes 3 and 4 send nothing, so the loading view is left as it is for them.
        if (autoShowView && loadingView != null && method != 3 && method != 4) {
            loadingView.setVisibility(View.VISIBLE);
        }
        addCommonParams();

        int result;
        switch (this.method) {
            case 0:
                result = executeGet(requestId, listener);
                break;
            case 2:
                result = executePost(requestId, listener, true);
                break;
            case 3:
                result = removeCall(requestId, listener);
                break;
            case 4:
                result = abortCall(requestId, listener);
                break;
            default:
                // form post, or a raw text body when method is 5
                result = executePost(requestId, listener, false);
                break;
        }
        return result;
    }

    // get请求
    private int executeGet(int id, RequestListener listener) {
        StringBuilder requestUrl = new StringBuilder(url);
        // 添加参数标签index.html?keyword=$keyword
        if (params.size() > 0) {
            requestUrl.append("?");
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                try {
                    requestUrl.append(entry.getKey());
                    requestUrl.append("=");
                    requestUrl.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    requestUrl.append("&");
                } catch (Exception e) {
                    LogUtils.error(TAG, "parseRequestDataErr", e);
                    e.printStackTrace();
                }
            }
            // Because params are emptied here, a second execute on the same instance sends only
            // the common params unless new ones are added.
            params.clear();
            // Drops the trailing '&'; for example params page=2 and q="a b" give url?page=2&q=a+b,
            // in HashMap order, with only the values URL-encoded.
            requestUrl.deleteCharAt(requestUrl.length() - 1);
        }

        // 添加http header
        Request.Builder reqBuilder = buildHeaders();
        reqBuilder.url(requestUrl.toString());
        reqBuilder.get();
        Request request = reqBuilder.build();
        return enqueueCall(request, id, listener);
    }

    /**
     * The JSON branch keeps each value's type through JSONObject, while the form branch sends
     * value.toString(), so a null value throws inside the try, is logged and that field is
     * skipped; both branches empty params afterwards.
     */
    private RequestBody buildBody(boolean json) {
        if (json) {
            JSONObject data = new JSONObject();
            if (params.size() > 0) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    try {
                        data.put(entry.getKey(), entry.getValue());
                    } catch (Exception e) {
                        LogUtils.error(TAG, "parseRequestDataErr", e);
                        e.printStackTrace();
                    }
                }
                params.clear();
            }
            return RequestBody.create(JSON_TYPE, data.toString());
        }

        FormBody.Builder formBuilder = new FormBody.Builder();
        // 添加参数
        if (params.size() > 0) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                try {
                    formBuilder.add(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                    LogUtils.error(TAG, "parseRequestDataErr", e);
                    e.printStackTrace();
                }
            }
            params.clear();
        }
        return formBuilder.build();
    }

    private int executePost(int id, RequestListener listener, boolean json) {
        RequestBody body;
        // Code 5 sends the "body" param as the whole text/plain payload; the other params, the
        // common ones included, are not sent.
        if (method == 5) {
            body = RequestBody.create(TEXT_TYPE, params.get("body").toString());
        } else {
            body = buildBody(json);
        }

        // 添加http header
        Request.Builder reqBuilder = buildHeaders();
        reqBuilder.url(url);
        reqBuilder.post(body);
        return enqueueCall(reqBuilder.build(), id, listener);
    }

    /**
     * Codes 3 and 4 only forget the recorded Call without cancelling it, so the same id can be
     * executed again.
     */
    private int removeCall(int id, @SuppressWarnings("unused") RequestListener listener) {
        calls.remove(id);
        return -1;
    }

    private int abortCall(int id, @SuppressWarnings("unused") RequestListener listener) {
        calls.remove(id);
        return -1;
    }

    /**
     * The call is recorded before it is enqueued, so cancel can reach it right away; the
     * RequestCallback gets this instance, the id and the listener.
     */
    private int enqueueCall(Request request, int id, RequestListener listener) {
        Call call = client.newCall(request);
        calls.put(id, call);
        call.enqueue(new RequestCallback(this, id, listener));
        return id;
    }

    /**
     * A factory set through setCallFactory wraps the response in its own HttpResponse type; reset
     * drops the factory again.
     */
    HttpResponse createHttpCall(Response response) {
        if (callFactory != null) {
            return callFactory.create(response);
        }
        return new HttpResponse(response);
    }

    protected void notifySuccess(int id, RequestListener listener, HttpResponse response, Call call) {
        handler.post(new ResponseDispatchTask(this, response, listener, id, call));
    }

    protected void notifyFailure(int id, RequestListener listener, Call call, Exception e) {
        handler.post(new FailureDispatchTask(this, listener, id, call, e));
    }
}
