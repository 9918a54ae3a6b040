/*
 * Routes a push-notification payload to the matching screen, then closes itself. dispatch stores
 * the raw payload string in the extras and starts this activity. onCreate reads the string back,
 * parses it as JSON and maps its page field to a route. Parse errors and missing fields are
 * printed as a stack trace, and the activity finishes either way.
 */
package com.pelnotia.gamebox.ui.common;

import android.app.Activity;
import android.os.Bundle;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.FragmentHolderActivity;
import com.pelnotia.gamebox.base.util.AppUtils;
import com.pelnotia.gamebox.base.util.LogUtils;
import com.pelnotia.gamebox.ui.circle.CircleMsgActivity;
import com.pelnotia.gamebox.ui.circle.CircleRecordListFragment;
import com.pelnotia.gamebox.ui.game.GameDetailActivity;
import com.pelnotia.gamebox.ui.redpacket.DismantlRedEnvelopeActivity;

import org.json.JSONObject;

public class PushActionActivity extends Activity {
    /**
     * Opens this router with a push payload; it routes the payload and closes.
     */
    public static void dispatch(String data) {
        Bundle args = new Bundle();
        args.putString("data", data);
        AppUtils.startTopActivity(PushActionActivity.class, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // No extras means there is no payload to route.
        if (bundle == null) {
            finish();
            return;
        }
        handlePushData(bundle);
    }

    private void handlePushData(Bundle data) {
        try {
            String dataStr = data.getString("data");
            LogUtils.log("GTIntentService", "data " + dataStr);
            JSONObject jo = new JSONObject(dataStr);
            String page = jo.getString("page");
            // Any unrecognised page value, such as "banner", keeps act at -1 and lands in the
            // default branch along with myNotice's 5, opening the message list.
            int act = -1;
            switch (page) {
                case "web":
                    act = 0;
                    break;
                case "gameDetail":
                    act = 1;
                    break;
                case "circleApply":
                    act = 2;
                    break;
                case "circleNotice":
                    act = 3;
                    break;
                case "redpacket":
                    act = 4;
                    break;
                case "myNotice":
                    act = 5;
                    break;
            }
            switch (act) {
                case 0:
                    WebViewActivity.openUrl(null, jo.getString("url"));
                    break;
                case 1:
                    // getInt throws when gameId is absent or not numeric, which jumps to the catch
                    // and skips routing.
                    GameDetailActivity.start(jo.getInt("gameId"));
                    break;
                case 2:
                    FragmentHolderActivity.Builder builder = FragmentHolderActivity.builder(this);
                    builder.setFragment(CircleRecordListFragment.class);
                    builder.setTitleRes(R.string.record_for_applied);
                    builder.start();
                    break;
                case 3:
                    AppUtils.startTopActivity(CircleMsgActivity.class);
                    break;
                case 4:
                    DismantlRedEnvelopeActivity.startByRedPacketNo(jo.getString("red_packet_no"));
                    break;
                default:
                    // Reuses the builder variable declared in case 2, since all cases of the
                    // switch share one scope.
                    builder = FragmentHolderActivity.builder(this);
                    builder.setTitleRes(R.string.my_msg);
                    builder.setFragment(MessageFragment.class);
                    builder.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after both the normal path and the catch, so the router always closes.
        finish();
    }
}
