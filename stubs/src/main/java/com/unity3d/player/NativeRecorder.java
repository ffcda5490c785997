// Stand-in for the engine's native side (the scripts behind libpreluajit.so and
// libAzureMobile.so). The small native library in src/main/c hands every native call here, with
// its arguments: it is printed as "<- Class.method(args)" and kept in a list that tests read.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NativeRecorder {
    private static final List<String> calls = new ArrayList<>();

    private NativeRecorder() {
    }

    /** Called from native code; the answer is what the native method returns (null for void). */
    public static Object call(String cls, String method, Object[] args) {
        String line = cls + "." + method + "(" + join(args) + ")";
        synchronized (calls) {
            calls.add(line);
        }
        System.out.println("<- " + line);
        return null;
    }

    /** The calls so far, each as "Class.method(args)". */
    public static List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public static void clear() {
        synchronized (calls) {
            calls.clear();
        }
    }

    private static String join(Object[] args) {
        if (args == null) {
            return "";
        }
        String s = Arrays.deepToString(args);
        return s.substring(1, s.length() - 1);
    }
}
