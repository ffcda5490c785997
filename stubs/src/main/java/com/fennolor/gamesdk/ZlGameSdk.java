// Stand-in for the maker's game SDK, an outside service that can't be had here: it keeps the
// context it is given and does nothing else.
package com.fennolor.gamesdk;

import android.content.Context;

public class ZlGameSdk {
    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }
}
