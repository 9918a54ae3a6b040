package com.pelnotia.gamebox.base;

import android.content.Intent;

import com.pelnotia.gamebox.AppTest;
import com.pelnotia.gamebox.Host;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.base.common.SimpleListFragment;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.bean.CircleInfo;
import com.pelnotia.gamebox.config.AppPrefs;
import com.pelnotia.gamebox.ui.GuideActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The base layer's rules that every job rests on. */
public class BaseLayerTest extends AppTest {

    /** Sends one request through HttpRequest to a server that answers with the given body. */
    static HttpResponse[] call(String answer, StringBuilder sent) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            sent.append(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        HttpResponse[] result = new HttpResponse[2];
        try {
            HttpRequest.create().reset("http://127.0.0.1:" + server.getAddress().getPort() + "/app.php/x")
                    .addParam("game_id", 7).execute(new HttpRequest.RequestListener() {
                        @Override
                        public void onSuccess(int id, HttpResponse response, Call call) {
                            result[0] = response;
                        }

                        @Override
                        public void onFailure(int id, HttpResponse response, Call call, Exception e) {
                            result[1] = response;
                        }
                    });
            Host.waitFor(() -> result[0] != null || result[1] != null);
        } finally {
            server.stop(0);
        }
        return result;
    }

    @Test
    public void onlyCode200SucceedsAndEveryRequestCarriesTheCommonParams() throws Exception {
        Host.signIn("13800000001", "abc123");
        StringBuilder sent = new StringBuilder();
        HttpResponse ok = call("{\"code\":200,\"msg\":\"ok\",\"data\":{\"balance\":\"12.5\"}}", sent)[0];
        assertEquals("12.5", ok.getString("data.balance", null));
        assertTrue(sent.toString(), sent.toString().contains("game_id=7"));
        assertTrue(sent.toString(), sent.toString().contains("user_account=13800000001"));
        assertTrue(sent.toString(), sent.toString().contains("app_version_code=247578"));

        HttpResponse refused = call("{\"code\":2057,\"msg\":\"Wrong pay password\"}", new StringBuilder())[1];
        assertEquals(2057, refused.code);
        assertEquals("Wrong pay password", refused.message);
        assertEquals(-1, call("", new StringBuilder())[1].code);
        assertEquals(-2, call("<html>", new StringBuilder())[1].code);
    }

    /** A list of the server's circles, one to a page. */
    public static class CirclePages extends SimpleListFragment<CircleInfo> {
        final List<Integer> pages = new ArrayList<>();
        /** How many items the list holds after each answer. */
        final List<Integer> shown = new ArrayList<>();

        public CirclePages() {
            setPageSize(1);
        }

        @Override
        public void onSuccess(int method, HttpResponse response, Call callback) {
            super.onSuccess(method, response, callback);
            shown.add(adapter.getDataCount());
        }

        @Override
        protected int createRequest(int page, HttpRequest helper) {
            pages.add(page);
            helper.setPath("circle/lists");
            helper.setRequestId(4000 + page);
            helper.addParam("p", page);
            helper.addParam("row", pageSize);
            return helper.execute(this);
        }

        @Override
        protected List<CircleInfo> requestData(int method, HttpResponse response, Call callback) {
            return response.parseDataList(CircleInfo.class);
        }

        @Override
        protected void bindItem(HeaderFooterAdapter.ViewHolder holder, CircleInfo entity, int position) {
        }

        @Override
        protected int getItemLayout(int itemType) {
            return android.R.layout.simple_list_item_1;
        }
    }

    @Test
    public void aListReplacesOnPageOneAppendsLaterPagesAndStopsAfterAShortPage() {
        GuideActivity from = Host.launch(GuideActivity.class, new Intent());
        FragmentHolderActivity.builder(from).setFragment(CirclePages.class).start();
        FragmentHolderActivity holder = Host.next(from, FragmentHolderActivity.class);
        CirclePages list = (CirclePages) holder.getSupportFragmentManager().getFragments().get(0);
        // page 1 and 2 hold one circle each (load-more asks for the next page when the list's
        // end shows); page 3 is short, ends load-more and shows the footer
        Host.waitFor(() -> Host.texts(holder).contains("No more"));
        assertEquals(Arrays.asList(1, 2, 3), list.pages);
        list.refreshData();
        Host.waitFor(() -> list.shown.size() >= 4);
        assertEquals(Arrays.asList(1, 2, 2, 1), list.shown.subList(0, 4));
        // an empty page 1 empties the list
        Host.server().store.table("circles").clear();
        list.refreshData();
        Host.waitFor(() -> list.shown.get(list.shown.size() - 1) == 0);
    }

    /** The game area's description starts folded once its id is stored: ids match whole (2 is not in 12). */
    @Test
    public void aGameAreaIsSeenOnlyByItsWholeId() {
        assertEquals(false, AppPrefs.getInstance().addGameArea(12));
        assertEquals(false, AppPrefs.getInstance().addGameArea(2));
        assertEquals(true, AppPrefs.getInstance().addGameArea(12));
    }
}
