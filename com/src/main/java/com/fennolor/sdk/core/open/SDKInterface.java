package com.fennolor.sdk.core.open;

import java.util.HashMap;

/**
 * The types a channel SDK and the game share: the callbacks that carry results back to the game
 * and the kinds of user info the game submits.
 */
public interface SDKInterface {
    enum UserInfoType {
        LOGIN,
        ROLE_LEVEL_CHANGE
    }

    /** Receives a result, by name, for the game. */
    interface CompleteCallBack {
        void onComplete(String name, HashMap<String, String> result);
    }

    /** Receives the answer of a custom action, by name, for the game. */
    interface CustomActionCallBack {
        void onAction(String name, HashMap<String, String> params);
    }
}
