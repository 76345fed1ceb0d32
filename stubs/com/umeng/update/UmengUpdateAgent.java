// Stand-in for the Umeng update SDK: there is no update service here, so every check finds no
// update and nothing is shown.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void update(Context context) {
    }

    public static void forceUpdate(Context context) {
    }
}
