// Stand-in for the Cafe community SDK (see com.fennolor.cafesdk.CafeManager): its listener.
package com.fennolor.cafesdk.listeners;

import java.util.Map;

public interface CafeListener {
    void onListener(String callBackName, Map<String, String> map);
}
