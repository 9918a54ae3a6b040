/*
 * Handles the game tab's tag request: on success it fills and shows the link to the keyword's tag
 * list, on failure it hides the link, and either way it starts the list load through reloadList.
 * It reads and writes the fragment's gameKeyword and tagView directly.
 */
package com.pelnotia.gamebox.ui.search;

import android.view.View;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.http.HttpRequest;
import com.pelnotia.gamebox.base.http.HttpResponse;
import com.pelnotia.gamebox.base.util.ResUtils;

class TagGameCallback implements HttpRequest.RequestListener {
    final GameSearchResultFragment fragment;

    TagGameCallback(GameSearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int requestId, HttpResponse response, okhttp3.Call callback) {
        fragment.tagView.setText(ResUtils.getFormattedString(R.string.see_tag_game, fragment.gameKeyword));
        fragment.tagView.setVisibility(View.VISIBLE);
        fragment.reloadList();
    }

    @Override
    public void onFailure(int requestId, HttpResponse response, okhttp3.Call callback, Exception ex) {
        fragment.tagView.setVisibility(View.GONE);
        fragment.reloadList();
    }
}
