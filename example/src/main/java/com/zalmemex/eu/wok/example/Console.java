/*
 * Drives one activity of the game under Robolectric from lines read on standard input and prints
 * what each line gave. main passes the activity name through a system property and runs this class
 * as a JUnit test, so run starts inside Robolectric's Android. run binds the manifest's services,
 * launches the activity, then hands each line to call, which reaches public game members by
 * reflection, or to host, which plays the platform's part. Both work on the stack of launched
 * activities, whose last entry is acted on, and on the objects call has kept; after every line the
 * main looper is idled and new toasts are printed.
 */
package com.zalmemex.eu.wok.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start: launches an activity of the game under Robolectric (ZLPlayerActivity unless the
 * first argument names another), then reads lines from standard input and runs each:
 * "call Class.method [json args]" as the game's scripts do through JNI, and "host ..." as
 * Android would. See README.md for the lines.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Console.WebEngine.class)
public class Console {
    /**
     * Prefix for an activity named without a package: "ZLShadowPlayerActivity" becomes
     * "com.seldenia.ZLShadowPlayerActivity".
     */
    private static final String PACKAGE = "com.seldenia.";
    /** A class of each of the game's modules (com, unisdk): `call` takes only the classes beside them. */
    private static final String[] GAME = {"com.seldenia.ZLPlayerActivity", "com.fennolor.unisdk.FennolorAboardSDK"};
    /**
     * Launched activities in order; the last is the one activity() returns and host lines act on.
     * A launch adds one, and destroy removes the top only while another remains.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /**
     * The first object kept for each class, from a constructor or from a method returning exactly
     * that class; later ones never replace it. It is the receiver of instance methods and the
     * value of an "@<class name>" argument.
     */
    private final Map<Class<?>, Object> instances = new HashMap<>();
    /**
     * Permissions denied at least once; Set.add is true only on the first denial, which host uses
     * as the rationale flag.
     */
    private final Set<String> denied = new HashSet<>();
    /**
     * How many of the application's shown toasts idle has printed so far, so each toast is printed
     * once.
     */
    private int toasts;

    public static void main(String[] args) {
        // A JUnit test method takes no arguments, so the name reaches run through this property;
        // run falls back to the same default.
        System.setProperty("console.activity", args.length > 0 ? args[0] : "ZLPlayerActivity");
        Result result = new JUnitCore().run(Console.class);
        for (Failure failure : result.getFailures()) {
            // Only a failure of run as a whole lands here, because errors of single lines are
            // caught and printed inside the loop.
            System.out.println(failure.getTrace());
        }
        // The status is 0 when run returned normally, which happens when standard input ends.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String name = System.getProperty("console.activity", "ZLPlayerActivity");
        // A name with a dot is taken as a full class name; asSubclass throws ClassCastException
        // for a class that isn't an Activity, so the run fails before anything starts.
        Class<? extends Activity> cls = Class.forName(name.contains(".") ? name : PACKAGE + name).asSubclass(Activity.class);
        // Bindings are registered before the launch, so a bindService made while the activity
        // starts is already answered with the service's binder.
        serveBindings();
        // the device's internal storage: the free space of this machine's temporary directory
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        // Each byte figure is divided by ShadowStatFs.BLOCK_SIZE and cast to int, giving the block
        // counts that StatFs on the data directory returns.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (tmp.getTotalSpace() / ShadowStatFs.BLOCK_SIZE), (int) (tmp.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (tmp.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
        System.out.println("started " + cls.getName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // Reads until input ends; blank lines and lines starting with "#" are skipped without an
        // echo or an idle.
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                if (line.startsWith("call ")) {
                    call(line.substring(5).trim());
                } else if (line.startsWith("host ")) {
                    // The rest of a host line is split on runs of whitespace into its words, with
                    // w[0] naming the action.
                    host(line.substring(5).trim().split("\\s+"));
                } else {
                    System.out.println("! unknown line: " + line);
                }
            } catch (Throwable t) {
                // Any failure of one line is printed and the loop goes on. An exception thrown
                // inside a reflectively called game method arrives wrapped in
                // InvocationTargetException and is unwrapped to show its own cause.
                Throwable cause = t instanceof java.lang.reflect.InvocationTargetException ? t.getCause() : t;
                System.out.println("! " + cause);
            }
            // Idles after failed lines too, so work a line posted runs before the next line is
            // read.
            idle();
        }
    }

    private void idle() {
        // Runs the tasks due on the main looper, then prints the toasts shown since the last idle;
        // each toast's text is read from a field of its shadow by reflection.
        shadowOf(Looper.getMainLooper()).idle();
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
        }
    }

    /** Where a class's file lies (its jar or classes directory), or null when none has it. */
    private String root(String cls) {
        // The class name becomes its resource path, as "a.b.C" gives "a/b/C.class". Cutting that
        // path off the resource URL leaves the directory or jar prefix, such as
        // "file:/out/classes/" or "jar:file:/lib/x.jar!/". The class itself is not loaded.
        String file = cls.replace('.', '/') + ".class";
        URL url = getClass().getClassLoader().getResource(file);
        return url == null ? null : url.toString().substring(0, url.toString().length() - file.length());
    }

    private Activity activity() {
        // run's first launch fills the list before any line is read.
        return controllers.get(controllers.size() - 1).get();
    }

    private void launch(Class<? extends Activity> cls, Intent intent) {
        // setup takes the new activity through create, start and resume, and idling runs what it
        // posted, so the next line meets a started activity.
        controllers.add(Robolectric.buildActivity(cls, intent).setup());
        idle();
    }

    /** Android's part of bindService: each service of the manifest is created and hands out its binder. */
    private void serveBindings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        // A manifest without services gives a null array here, which is treated as none.
        for (ServiceInfo s : info.services == null ? new ServiceInfo[0] : info.services) {
            Intent intent = new Intent().setClassName(app, s.name);
            // Each service is created once, now, and its onBind result becomes the binder
            // Robolectric returns to any bindService whose intent names that service.
            Service service = Robolectric.buildService(Class.forName(s.name).asSubclass(Service.class), intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, s.name), service.onBind(intent));
        }
    }

    // ---- call <class>.<method> <json array> ----

    private void call(String spec) throws Exception {
        // The target runs up to the first space and the rest must be one JSON array, as in
        // "a.b.C.m [1, "x"]"; with no space the method gets no arguments.
        int space = spec.indexOf(' ');
        String target = space < 0 ? spec : spec.substring(0, space);
        JSONArray args = space < 0 ? new JSONArray() : new JSONArray(spec.substring(space + 1).trim());
        // The last dot splits class from method, so "a.b.C.m" names method m of class a.b.C. A
        // target without a dot makes substring throw, and run prints that error.
        int dot = target.lastIndexOf('.');
        String name = target.substring(0, dot);
        String where = root(name);
        // Only classes found in the same directory or jar as a GAME class are accepted. The test
        // uses root alone, so a class from elsewhere is refused before Class.forName would load or
        // initialize it.
        if (where == null || !(where.equals(root(GAME[0])) || where.equals(root(GAME[1])))) {
            System.out.println("! not a class of the game: " + name);
            return;
        }
        Class<?> cls = Class.forName(name);
        String method = target.substring(dot + 1);
        List<Executable> candidates = new ArrayList<>();
        if (method.equals("new")) {
            for (Constructor<?> c : cls.getConstructors()) {
                candidates.add(c);
            }
        } else {
            // getMethods yields public methods only, inherited ones included, and every overload
            // of the name becomes a candidate.
            for (Method m : cls.getMethods()) {
                if (m.getName().equals(method)) {
                    candidates.add(m);
                }
            }
        }
        // The first candidate the arguments fit is invoked and the rest are skipped. Among
        // overloads that both fit, the order of getMethods decides, and Java leaves that order
        // unspecified.
        for (Executable e : candidates) {
            Object[] values = convert(e.getParameterTypes(), args);
            if (values == null) {
                continue;
            }
            Object result;
            if (e instanceof Constructor) {
                result = ((Constructor<?>) e).newInstance(values);
                // Only the first object built of a class is kept; a later "new" is still printed
                // but not stored.
                instances.putIfAbsent(cls, result);
            } else {
                Method m = (Method) e;
                // An instance method runs on the stored object of its class. Failing that, it runs
                // on the top activity when the activity is of that class, so the activity's own
                // methods need no "new" first.
                Object self = Modifier.isStatic(m.getModifiers()) ? null : instances.getOrDefault(cls, cls.isInstance(activity()) ? activity() : null);
                if (self == null && !Modifier.isStatic(m.getModifiers())) {
                    System.out.println("! no " + cls.getSimpleName() + " created yet: call " + cls.getName() + ".new first");
                    return;
                }
                result = m.invoke(self, values);
                // A result of exactly this class, as from a static factory, becomes the stored
                // instance if none exists yet; a result of a subclass is not stored.
                if (result != null && result.getClass() == cls) {
                    instances.putIfAbsent(cls, result);
                }
            }
            // The result is printed through toString, so a void method prints "= null".
            System.out.println("= " + result);
            return;
        }
        // Reached when no candidate fit, and also when the class has no public member of that
        // name.
        System.out.println("! no public " + method + " of " + cls.getName() + " takes " + args);
    }

    /** The JSON arguments as the given parameter types, or null when they don't fit. */
    private Object[] convert(Class<?>[] types, JSONArray args) throws Exception {
        // A candidate fits only with exactly as many arguments as parameters. Null from convert
        // means the next candidate is tried; it is not an error.
        if (types.length != args.length()) {
            return null;
        }
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object arg = args.opt(i);
            Class<?> t = types[i];
            try {
                // JSON null passes null to a reference parameter and rules out a primitive one,
                // which can't hold it.
                if (arg == JSONObject.NULL) {
                    if (t.isPrimitive()) {
                        return null;
                    }
                    values[i] = null;
                } else if ("@activity".equals(arg) && t.isAssignableFrom(activity().getClass())) {
                    values[i] = activity();
                } else if (t.isInstance(made(arg))) {
                    values[i] = made(arg);
                } else if (arg instanceof JSONObject && t.isAssignableFrom(HashMap.class)) {
                    HashMap<String, String> map = new HashMap<>();
                    JSONObject o = (JSONObject) arg;
                    for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                        String k = it.next();
                        map.put(k, o.isNull(k) ? null : o.get(k).toString());
                    }
                    values[i] = map;
                } else if (t == String.class) {
                    String text = arg.toString();
                    values[i] = text.startsWith("@files") ? activity().getExternalFilesDir(null).getPath() + text.substring(6) : text;
                } else if (t == int.class || t == Integer.class) {
                    values[i] = Integer.parseInt(arg.toString());
                } else if (t == long.class || t == Long.class) {
                    values[i] = Long.parseLong(arg.toString());
                } else if (t == float.class || t == Float.class) {
                    values[i] = Float.parseFloat(arg.toString());
                } else if (t == double.class || t == Double.class) {
                    values[i] = Double.parseDouble(arg.toString());
                } else if (t == boolean.class || t == Boolean.class) {
                    // Only JSON true or false fits a boolean; the text "true" does not.
                    if (!(arg instanceof Boolean)) {
                        return null;
                    }
                    values[i] = arg;
                } else if (t == Object.class) {
                    values[i] = arg;
                } else {
                    return null;
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return values;
    }

    /** For "@<class name>", the first object created of that class; else null. */
    private Object made(Object arg) {
        // Compares "@" plus each stored class's full name with the argument; an argument that is
        // not text never matches, so the result is null.
        for (Map.Entry<Class<?>, Object> e : instances.entrySet()) {
            if (("@" + e.getKey().getName()).equals(arg)) {
                return e.getValue();
            }
        }
        return null;
    }

    // ---- host <what> ----

    private void host(String[] w) throws Exception {
        // A host line with fewer words than its action reads throws when a missing word is
        // indexed, and run prints that error.
        ActivityController<? extends Activity> top = controllers.get(controllers.size() - 1);
        ShadowActivity shadow = shadowOf(activity());
        switch (w[0]) {
            case "pause": top.pause(); break;
            case "resume": top.resume(); break;
            case "stop": top.stop(); break;
            // restart brings a stopped activity back through onRestart and onStart.
            case "start": top.restart(); break;
            case "destroy":
                // The activity is paused and stopped before it is destroyed. The last controller
                // stays in the list even once destroyed, so later lines still have an activity to
                // act on.
                top.pause().stop().destroy();
                if (controllers.size() > 1) {
                    controllers.remove(top);
                }
                break;
            case "result": {
                Intent data = new Intent();
                if (w.length > 3) {
                    data.setData(Uri.parse(w[3]));
                }
                shadow.callOnActivityResult(Integer.parseInt(w[1]), Integer.parseInt(w[2]), data);
                break;
            }
            case "permission": {
                // Any word other than "grant" denies.
                boolean grant = w[2].equals("grant");
                if (grant) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(w[1]);
                } else {
                    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(w[1]);
                    // as Android: after a first denial the app should explain why; after a second the system asks no more
                    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(w[1], denied.add(w[1]));
                }
                ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
                // a request is answered once, as by the system's prompt
                if (request != null && ReflectionHelpers.<Boolean>getField(activity(), "mHasCurrentPermissionsRequest")) {
                    // Activity's own flag for a request still waiting for its answer is cleared
                    // before the answer, so a later permission line finds no pending request.
                    ReflectionHelpers.setField(activity(), "mHasCurrentPermissionsRequest", false);
                    // Each result is read from the permissions as they now stand, so grants made
                    // by earlier lines count. A request for CAMERA and RECORD_AUDIO with only
                    // CAMERA granted is answered GRANTED, DENIED.
                    int[] results = new int[request.requestedPermissions.length];
                    for (int i = 0; i < results.length; i++) {
                        boolean granted = activity().checkSelfPermission(request.requestedPermissions[i]) == PackageManager.PERMISSION_GRANTED;
                        results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                    }
                    activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                }
                break;
            }
            case "location": {
                LocationManager lm = (LocationManager) activity().getSystemService(Context.LOCATION_SERVICE);
                String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
                // the device's clock moves on past the longest interval asked for, so that this fix isn't too soon
                long interval = 0;
                for (String provider : providers) {
                    for (LocationRequest r : shadowOf(lm).getLocationRequests(provider)) {
                        interval = Math.max(interval, r.getIntervalMillis());
                    }
                }
                // With requests every 1000 and 5000 ms the clock advances 5001 ms; with no
                // requests at all it advances 1 ms.
                ShadowSystemClock.advanceBy(Duration.ofMillis(interval + 1));
                // The same position goes to both the GPS and the network provider, so a listener
                // on either hears it. It has 5 m accuracy and times taken after the clock moved.
                for (String provider : providers) {
                    Location l = new Location(provider);
                    l.setLatitude(Double.parseDouble(w[1]));
                    l.setLongitude(Double.parseDouble(w[2]));
                    l.setAccuracy(5);
                    l.setTime(System.currentTimeMillis());
                    l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    shadowOf(lm).simulateLocation(l);
                }
                break;
            }
            case "battery": {
                // The words are level, scale, status and temperature. "host battery 50 100 2 300"
                // reports half full, charging, at 30.0 degrees, since Android counts temperature
                // in tenths of a degree. The broadcast is sticky, so a receiver registered later
                // still gets it from registerReceiver.
                Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
                battery.putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(w[1]));
                battery.putExtra(BatteryManager.EXTRA_SCALE, Integer.parseInt(w[2]));
                battery.putExtra(BatteryManager.EXTRA_STATUS, Integer.parseInt(w[3]));
                battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.parseInt(w[4]));
                RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
                break;
            }
            case "page":
                // Loads into the WebView that loaded a page last; before any has, current is null
                // and the line fails with that error.
                WebEngine.current.loadUrl(w[1]);
                break;
            case "tap": {
                // The tap goes to the top window's root, so a dialog shown over the activity
                // receives it.
                View root = topWindow();
                float x = Float.parseFloat(w[1]);
                float y = Float.parseFloat(w[2]);
                long now = SystemClock.uptimeMillis();
                MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
                // The up event follows the down by 50 ms of event time at the same point, making
                // one short press.
                MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
                root.dispatchTouchEvent(down);
                root.dispatchTouchEvent(up);
                System.out.println("= tapped " + root.getClass().getSimpleName());
                break;
            }
            case "started": {
                // Takes the next started intent from the shadow. One with no component, such as an
                // implicit intent, is only printed; an explicit one is launched as the new top
                // activity.
                Intent next = shadow.getNextStartedActivity();
                if (next == null || next.getComponent() == null) {
                    System.out.println("= " + next);
                    break;
                }
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                launch(cls, next);
                System.out.println("= started " + cls.getName());
                break;
            }
            case "file": {
                // Creates an empty file under the top activity's external files directory and
                // prints false when the file already exists.
                File file = new File(activity().getExternalFilesDir(null), w[1]);
                System.out.println("= " + file.createNewFile());
                break;
            }
            case "screenshot": {
                View root = topWindow();
                // The size is at least 1 by 1 because createBitmap refuses a zero width or height,
                // as a view has before layout. The native graphics mode on this class makes draw
                // put real pixels into the bitmap, which is saved as PNG to the path given.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(w[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("= " + w[1] + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
                break;
            }
            default:
                System.out.println("! unknown host line: " + String.join(" ", w));
        }
    }

    /**
     * Android's web engine here: a page that loads, goes back or forward, or reloads finishes
     * loading (its client hears onPageFinished), and each page loaded is an entry of its history.
     * No browser runs: a page is drawn as a white sheet with its address.
     */
    @Implements(WebView.class)
    public static class WebEngine extends ShadowWebView {
        /**
         * The WebView that loaded a page last, for the "page" host line.
         */
        static WebView current;
        /**
         * Robolectric injects the WebView this shadow belongs to, and the calls below act on it.
         */
        @RealObject
        private WebView web;

        /**
         * Besides recording the URL, each load adds a history entry for goBack and goForward,
         * turns drawing on so onDraw runs, and reports the page finished.
         */
        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            super.loadUrl(url, headers);
            pushEntryToHistory(url);
            current = web;
            web.setWillNotDraw(false);
            finished();
        }

        /**
         * findSpecial calls View's setFrame on this WebView, skipping WebView's override, so
         * layout gives the view real bounds; the screenshot's size depends on them.
         */
        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) throws Throwable {
            // the view's own frame, which WebView leaves to the browser
            return (boolean) MethodHandles.privateLookupIn(WebView.class, MethodHandles.lookup()).findSpecial(View.class, "setFrame",
                    MethodType.methodType(boolean.class, int.class, int.class, int.class, int.class), WebView.class).invoke(web, left, top, right, bottom);
        }

        @Implementation
        protected void onDraw(Canvas canvas) {
            // The page shows white, with the original URL at 8,20 in 14-pixel text; String.valueOf
            // prints "null" before any load.
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint();
            paint.setTextSize(14);
            canvas.drawText(String.valueOf(getOriginalUrl()), 8, 20, paint);
        }

        @Implementation
        protected void goBack() {
            // super moves through the recorded history, and then a finished page is reported as
            // for a load.
            super.goBack();
            finished();
        }

        @Implementation
        protected void goForward() {
            super.goForward();
            finished();
        }

        @Implementation
        protected void reload() {
            super.reload();
            finished();
        }

        /**
         * The URL is read now, but onPageFinished is posted to the main looper, so the client
         * hears it only when the looper next idles, which the console does after each line.
         */
        private void finished() {
            String url = getOriginalUrl();
            new Handler(Looper.getMainLooper()).post(() -> {
                System.out.println("page finished: " + url);
                if (getWebViewClient() != null) {
                    getWebViewClient().onPageFinished(web, url);
                }
            });
        }
    }

    /** The root view of the window added last (a dialog over the activity, say). */
    @SuppressWarnings("unchecked")
    private View topWindow() throws Exception {
        // WindowManagerGlobal is a hidden Android class whose private mViews holds the root view
        // of each added window in the order they were added, so the last is the topmost. With none
        // added, the activity's decor view is used.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> list = (List<View>) views.get(instance);
        return list.isEmpty() ? activity().getWindow().getDecorView() : list.get(list.size() - 1);
    }
}
