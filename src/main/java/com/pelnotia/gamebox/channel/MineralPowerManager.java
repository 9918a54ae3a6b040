/*
 * Reports user actions that earn mineral power (reading or sharing a headline, sharing or
 * downloading a game) to the server and shows the returned progress as a toast. A single lazily
 * created instance owns one HttpRequest that all four action methods reuse: each sets the path,
 * adds its id parameter and executes, and every response comes back to this object's listener
 * methods.
 */
package com.pelnotia.gamebox.channel;

import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.bean.MineralPowerProgressInfo;

public class MineralPowerManager implements HttpRequest.RequestListener {
    /**
     * volatile makes the double-checked lazy creation in getInstance publish a fully built
     * instance.
     */
    private static volatile MineralPowerManager instance;

    private HttpRequest request;

    public static MineralPowerManager getInstance() {
        if (instance == null) {
            synchronized (MineralPowerManager.class) {
                if (instance == null) {
                    instance = new MineralPowerManager();
                }
            }
        }
        return instance;
    }

    private MineralPowerManager() {
        request = new HttpRequest();
    }

    public void readHeadline(int headlineId) {
        request.setPath("mineralPower/read_headline");
        request.addParam("headline_id", headlineId);
        request.execute(this);
    }

    public void shareGame(int gameId) {
        request.setPath("mineralPower/share_game");
        request.addParam("game_id", gameId);
        request.execute(this);
    }

    public void shareHeadline(int headlineId) {
        request.setPath("mineralPower/share_headline");
        request.addParam("headline_id", headlineId);
        request.execute(this);
    }

    public void downloadGame(int gameId) {
        request.setPath("mineralPower/download_game");
        request.addParam("game_id", gameId);
        request.execute(this);
    }

    /**
     * Success parses the data into progress info, which MineralPowerToast shows only when it is
     * non-null with a non-zero status.
     */
    @Override
    public void onSuccess(int requestId, HttpResponse result, okhttp3.Call callback) {
        MineralPowerProgressInfo progressInfo = result.parseData(MineralPowerProgressInfo.class);
        handleProgress(progressInfo);
    }

    /**
     * Failures are ignored, so the user sees nothing when a report fails.
     */
    @Override
    public void onFailure(int requestId, HttpResponse result, okhttp3.Call callback, Exception exception) {

    }

    public void handleProgress(MineralPowerProgressInfo progressInfo) {
        MineralPowerToast.show(progressInfo);
    }


}
