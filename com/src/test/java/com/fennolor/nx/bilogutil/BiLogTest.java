/*
 * Runs the game's BI logging against an in-process HTTP server that records each request body per
 * path, URL-decoded, and answers with the status code set for that path. Before each test,
 * restart() swaps in a new UploadLog singleton by reflection so no state carries over. Tests then
 * log through NXBiLogUtil or BiLogHelper and wait on next() for what each path received.
 */
package com.fennolor.nx.bilogutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.fennolor.sdk.bilog.UploadLogLib.LogService;
import com.fennolor.sdk.bilog.UploadLogLib.MsgOperation;
import com.fennolor.sdk.bilog.UploadLogLib.UploadLog;
import com.seldenia.ZLPlayerActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** BI log upload from the game's calls to a log server on 127.0.0.1 (one path per URL). */
@RunWith(RobolectricTestRunner.class)
public class BiLogTest {
    /**
     * The status code the server answers for a path; any path that isn't set gets 200.
     */
    private final Map<String, Integer> status = new ConcurrentHashMap<>();
    private final Map<String, BlockingQueue<String>> received = new ConcurrentHashMap<>();
    private HttpServer server;
    private ZLPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built, so the activity meets a fresh UploadLog.
        restart();
        // Port 0 lets the system pick a free port, and url() reads the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // The body is recorded even when the status is an error, so a failed send still shows
            // up as a received line.
            int code = status.getOrDefault(path, 200);
            byte[] body = ex.getRequestBody().readAllBytes();
            queue(path).add(URLDecoder.decode(new String(body, StandardCharsets.UTF_8), "UTF-8"));
            // A length of -1 sends the status with no response body.
            ex.sendResponseHeaders(code, -1);
            ex.close();
        });
        server.start();
        activity = Robolectric.buildActivity(ZLPlayerActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** A new process: a fresh UploadLog singleton and MsgOperation's default batch size. */
    private static void restart() throws Exception {
        Field context = UploadLog.class.getDeclaredField("mContext");
        context.setAccessible(true);
        // mContext is static, so it is cleared with a null target.
        context.set(null, null);
        Constructor<UploadLog> create = UploadLog.class.getDeclaredConstructor();
        create.setAccessible(true);
        // SingletonHolder's static instance is replaced with an UploadLog built through the
        // private constructor.
        Field instance = Class.forName(UploadLog.class.getName() + "$SingletonHolder").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, create.newInstance());
        MsgOperation.setMaxLine(4);
    }

    private BlockingQueue<String> queue(String path) {
        // The test and the server share one queue per path whoever asks first, and a path that was
        // never hit yields an empty queue rather than null.
        return received.computeIfAbsent(path, k -> new LinkedBlockingQueue<>());
    }

    private String next(String path) throws InterruptedException {
        // Uploads run off the test thread, so this waits up to 15 seconds before failing with the
        // path's name.
        String body = queue(path).poll(15, TimeUnit.SECONDS);
        assertTrue("nothing came to " + path, body != null);
        return body;
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void linesGoToPrimaryThenBackupAndWaitQueuedAcrossRestart() throws Exception {
        NXBiLogUtil.bilogInit(activity, url("/primary"), url("/backup"), "g7");
        // The second constructor argument, 5, shows up in the line as SubChannelID=5.
        new BiLogHelper(23, 5).LogStepCode(BiLogHelper.STEP_CODE.INIT_START);
        String line = next("/primary");
        assertTrue(line, line.startsWith("gameId=g7&serverId=1&msg=code=20110|ext1=|ext2=|HostName=007|ModuleName=wok"));
        assertTrue(line, line.contains("|PlatType=3|Channel=2|SubChannelID=5|"));

        status.put("/primary", 500);
        // While the primary answers 500, this line is sent there and then to the backup; the null
        // ext2 is sent as empty.
        NXBiLogUtil.logByCode("1001", "info", null);
        assertTrue(next("/primary").contains("msg=code=1001|ext1=info|ext2=|"));
        assertTrue(next("/backup").contains("msg=code=1001|"));
        // After that failure the next line goes only to the backup, with deviceactive=1 and the
        // null ext1 sent as empty.
        NXBiLogUtil.logByCodeWithDeviceactive("1002", null, "m");
        assertTrue(next("/backup").contains("msg=code=1002|deviceactive=1|ext1=|ext2=m|"));
        assertNull(queue("/primary").poll());

        status.put("/backup", 500);
        // Both servers now answer 500, so the line reaches each of them without being accepted.
        NXBiLogUtil.logByCode("1003", "", "");
        assertTrue(next("/backup").contains("msg=code=1003|"));
        assertTrue(next("/primary").contains("msg=code=1003|"));
        // After a simulated new process, the 1003 line that no server accepted is sent again to
        // the new primary.
        restart();
        NXBiLogUtil.bilogInit(activity, url("/again"), url("/backup"), "g7");
        assertTrue(next("/again").contains("msg=code=1003|"));
    }

    @Test
    public void serviceModeSendsQueueOnTimerInForeground() throws Exception {
        // This flag file in external files switches uploads to LogService.
        assertTrue(new File(activity.getExternalFilesDir(null), "use_old_bilog.txt").createNewFile());
        Intent intent = new Intent(activity, LogService.class);
        ServiceController<LogService> service = Robolectric.buildService(LogService.class, intent).create();
        // bindService for this intent is answered with the created service's own binder.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(activity, LogService.class), service.get().onBind(intent));
        NXBiLogUtil.bilogInit(activity, url("/primary"), url("/backup"), "g7");
        // Idling the main looper delivers the service connection.
        shadowOf(Looper.getMainLooper()).idle();

        NXBiLogUtil.logByCode("2001", "a", "b");
        NXBiLogUtil.logByCodeWithDeviceactive("2002", "c", "d");
        String batch = next("/primary");
        assertTrue(batch, batch.contains("msg=code=2001|ext1=a|ext2=b|"));
        // Both lines arrive in one request, joined by CRLF.
        assertTrue(batch, batch.contains("\r\ncode=2002|deviceactive=1|ext1=c|ext2=d|"));
        service.destroy();
    }

    @Test
    public void linesCarryTheDeviceAndTheUpdatedRole() throws Exception {
        NXBiLogUtil.bilogInit(activity, url("/primary"), url("/backup"), "g7");
        NXBiLogUtil.NotifyRoleId("role-old");
        // UploadLogUpdateInfo replaces the role that NotifyRoleId set.
        NXBiLogUtil.UploadLogUpdateInfo("role-new", "37", "srv-88", "f", "127.0.0.1", "10313");
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, true, NetworkInfo.State.CONNECTED));
        NXBiLogUtil.logByCode("1001", "info", null);
        String line = next("/primary");
        assertTrue(line, line.contains("|RoleId=role-new|"));
        // An HSPA mobile connection is reported as 3g.
        assertTrue(line, line.contains("|NetWorkType=3g|"));
        assertTrue(line, line.contains("|DeviceModel=" + Build.MODEL + "_" + Build.PRODUCT + "_" + Build.BRAND + "|"));
    }

    @Test
    public void formatErrorInfoEncodesAndCutsAt256() {
        // The text resultCode=5,resultDescbad login comes back form-encoded.
        assertEquals("resultCode%3D5%2CresultDescbad+login", BiLogHelper.formatErrorInfo("bad login", 5));
        // A string of 300 x characters is cut to 256.
        assertEquals(256, BiLogHelper.formatErrorInfo(new String(new char[300]).replace('\0', 'x'), 1).length());
    }
}
