/*
 * Holds the promote id sent with recharge orders. The single lazily created instance reads it
 * once, in its constructor, from a JSON document in the classpath resource
 * /META-INF/mch.properties. If the resource is missing, unreadable, not JSON or lacks promote_id,
 * the id stays "0".
 */
package com.pelnotia.gamebox.channel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.pelnotia.gamebox.base.util.AppUtils;

import org.json.JSONObject;

public class PromoteManager {
    private static volatile PromoteManager instance;
    private String promoteId;

    public static PromoteManager getInstance() {
        if (instance == null) {
            synchronized (PromoteManager.class) {
                if (instance == null) {
                    instance = new PromoteManager();
                }
            }
        }
        return instance;
    }

    private PromoteManager() {
        promoteId = "0";
        load();
    }


    /**
     * 读取property文件
     */
    private String readProperties() {
        BufferedReader brd = null;
        InputStream inputStream = null;
        try {
            // A missing resource gives a null stream, the reader constructor then throws, and the
            // catch returns an empty string.
            inputStream = getClass().getResourceAsStream("/META-INF/mch.properties");
            brd = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = brd.readLine()) != null) {
                content.append(line);
                content.append("\n");
            }
            return content.toString();
        } catch (Exception e) {
            return "";
        } finally {
            AppUtils.closeQuietly(inputStream);
        }
    }

    private void load() {
        String json = readProperties();
        if (AppUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(json);
            // getString throws when the key is absent, and the empty catch then keeps the default.
            promoteId = jsonObj.getString("promote_id");
        } catch (Exception e) {
        }
    }

    public String getPromoteId() {
        return promoteId;
    }
}
