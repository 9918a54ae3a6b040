/*
 * Lifecycle and result hooks that an activity can forward to a helper object, plus back-press
 * interception from BackPressHandler; DefaultActivityCallback gives no-op versions of all of them.
 */
package com.pelnotia.gamebox.base.lifecycle;

import android.content.Intent;
import android.os.Bundle;

public interface ActivityCallback extends BackPressHandler {
    void onContentViewSet(Bundle savedInstanceState);

    void onResume();

    void onSaveState(Bundle outState);

    void onPause();

    void onStop();

    void onDestroy();

    void onStart();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
