/*
 * Lets SearchActivity pass the submitted keyword to whichever result tab is selected; each of the
 * three result fragments implements it.
 */
package com.pelnotia.gamebox.ui.search;

public interface KeywordListener {
    /**
     * 关键字变化
     */
    void onKeywordChanged(String keyword);
}
