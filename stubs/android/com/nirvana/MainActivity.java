// Stand-in for the host game's main activity: Get() returns the running instance.
package com.nirvana;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
    private static MainActivity instance;

    public static MainActivity Get() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }
}
