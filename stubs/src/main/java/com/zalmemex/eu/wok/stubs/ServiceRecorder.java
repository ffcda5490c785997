// Records the calls that reach the stand-ins of the outside services (sign-in, billing, share,
// ads, analytics, push, community): each is printed as "-> Class.method(args)", as the service
// would receive it, and kept in a list that tests read.
package com.zalmemex.eu.wok.stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ServiceRecorder {
    private static final List<String> calls = new ArrayList<>();

    private ServiceRecorder() {
    }

    public static void call(String cls, String method, Object... args) {
        String s = Arrays.deepToString(args);
        String line = cls + "." + method + "(" + s.substring(1, s.length() - 1) + ")";
        synchronized (calls) {
            calls.add(line);
        }
        System.out.println("-> " + line);
    }

    /** The calls so far, each as "Class.method(args)". */
    public static List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }
}
