/* Stand-in for ScrollableLayout's CanScrollVerticallyDelegate (ru.noties.scrollable), which no
   registry here serves: tells the layout whether its content can still scroll in a direction. */
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {
    boolean canScrollVertically(int direction);
}
