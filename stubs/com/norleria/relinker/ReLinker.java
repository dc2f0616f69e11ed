// Stand-in for the ReLinker native-library loader (com.norleria.relinker): there is no native
// library here, so it loads nothing and reports the library loaded, and the P2P code goes on.
package com.norleria.relinker;

import android.content.Context;
import android.util.Log;

public final class ReLinker {
    private ReLinker() {
    }

    public static void loadLibrary(Context context, String library) {
        Log.i("ReLinker", "stand-in: lib" + library + ".so reported loaded");
    }
}
