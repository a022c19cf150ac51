// Stand-in for the host game's channel agent: messages for the game are logged under the tag "Accessor".
package com.nirvana.channelagent;

import android.util.Log;

public class Accessor {
    private static final Accessor instance = new Accessor();

    public static Accessor Singleton() {
        return instance;
    }

    public void onMessageCallBack(String message) {
        Log.i("Accessor", message);
    }
}
