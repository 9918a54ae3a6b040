/* Stand-in for MobSDK (com.mob), which no registry here serves: its init has nothing to set up
   for the ShareSDK stand-ins. */
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}
