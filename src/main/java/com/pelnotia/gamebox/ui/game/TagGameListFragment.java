/*
 * Game list filtered by one tag. The tag is read once from the fragment arguments in onCreate.
 * Each createRequest call then sends game_of_tag with that tag and the given page number, with
 * this fragment as listener.
 */
package com.pelnotia.gamebox.ui.game;

import android.os.Bundle;

import com.pelnotia.gamebox.base.http.HttpRequest;

/**
 * <p><b>Package</b> com.pelnotia.gamebox.ui.game </p>
 * <p><b>Classname</b> TagGameListFragment </p>
 * <p><b>Description</b> 相关游戏列表 </p>
 */
public class TagGameListFragment extends GameListFragment {

    private String tag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the tag field stays null.
        if (getArguments() != null)
            tag = getArguments().getString("tag");
    }

    @Override
    protected int createRequest(int page, HttpRequest requestHelper) {
        requestHelper.setPath("game/game_of_tag");
        requestHelper.setRequestId(1061);
        requestHelper.setMethod(0);
        requestHelper.addParam("tag", tag);
        requestHelper.addParam("p", page);
        // Returns execute's result to the caller.
        return requestHelper.execute(this);
    }
}
