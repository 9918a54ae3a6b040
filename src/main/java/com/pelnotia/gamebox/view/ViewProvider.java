/*
 * Exposes one view that implementers present as their scrollable one.
 */
package com.pelnotia.gamebox.view;

import android.view.View;

public interface ViewProvider {
    View getScrollableView();
}
