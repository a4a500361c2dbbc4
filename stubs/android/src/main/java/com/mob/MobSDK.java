// Stand-in for MobSDK (sharing service, not rebuilt): there is no SDK to start.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}
