// Stand-in for the engine's native side (the scripts behind libpreluajit.so and
// libAzureMobile.so). The small native library in src/main/c hands every native call here, with
// its arguments: it is printed as "<- Class.method(args)" and kept in a list that tests read.
// For NXBiLogUtil it also plays the engine's BI logger: Init answers true, the Notify* values are
// kept (UploadLogUpdateInfo updates the role, server and app version), and each UploadLogBy*
// call becomes one log line, with the device's info read from the game's UploadLog, handed to it.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NativeRecorder {
    private static final List<String> calls = new ArrayList<>();
    private static final Map<String, String> biValues = new LinkedHashMap<>();

    private NativeRecorder() {
    }

    /** Called from native code; the answer is what the native method returns (null for void). */
    public static Object call(String cls, String method, Object[] args) {
        String line = cls + "." + method + "(" + join(args) + ")";
        synchronized (calls) {
            calls.add(line);
        }
        System.out.println("<- " + line);
        return "NXBiLogUtil".equals(cls) ? biLog(method, args) : null;
    }

    /** The BI logger: keeps Notify* and UploadLogUpdateInfo values, turns UploadLogBy* calls into log lines. */
    private static synchronized Object biLog(String method, Object[] args) {
        if (method.equals("Init")) {
            return Boolean.TRUE;
        }
        if (method.startsWith("UploadLogBy")) {
            StringBuilder line = new StringBuilder("code=").append(args[0]);
            if (method.endsWith("WithDeviceactive")) {
                line.append("|deviceactive=1");
            }
            for (int i = 1; i < args.length; i++) {
                line.append("|ext").append(i).append('=').append(args[i]);
            }
            for (Map.Entry<String, String> e : biValues.entrySet()) {
                line.append('|').append(e.getKey()).append('=').append(e.getValue());
            }
            try {
                Class<?> upload = Class.forName("com.fennolor.sdk.bilog.UploadLogLib.UploadLog");
                Object log = upload.getMethod("getInstance").invoke(null);
                for (String info : new String[] {"DeviceId", "MacAddress", "DeviceModel", "DeviceSystem", "NetWorkType", "Resolution"}) {
                    line.append('|').append(info).append('=').append(upload.getMethod("get" + info).invoke(log));
                }
                upload.getMethod("logMsg", String.class).invoke(log, line.toString());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        } else if (method.equals("UploadLogUpdateInfo")) {
            String[] names = {"RoleId", "RoleLevel", "ServerId", "Feature", "ServerIp", "AppVersionCode"};
            for (int i = 0; i < names.length; i++) {
                biValues.put(names[i], String.valueOf(args[i]));
            }
        } else if (method.equals("NotifyPlatTypeAndChannel")) {
            biValues.put("PlatType", String.valueOf(args[0]));
            biValues.put("Channel", String.valueOf(args[1]));
        } else if (method.startsWith("Notify") && args.length == 1) {
            biValues.put(method.substring("Notify".length()), String.valueOf(args[0]));
        }
        return null;
    }

    /** The calls so far, each as "Class.method(args)". */
    public static List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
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
