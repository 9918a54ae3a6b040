/* Stand-in for ScrollableLayout's OnScrollChangedListener (ru.noties.scrollable), which no
   registry here serves: told the layout's new scroll, its old scroll and its max scroll. */
package ru.noties.scrollable;

public interface OnScrollChangedListener {
    void onScrollChanged(int y, int oldY, int maxY);
}
