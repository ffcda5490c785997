// The map behind the stand-ins of the two map SDKs (com.amap.api.maps.* and
// com.google.android.gms.maps.*), which can't be had here: a plain renderer and touch surface
// that their classes drive. It keeps a camera (target, zoom clamped to the min/max zoom, tilt,
// bearing), projects between lat/lng and view pixels by Web-Mercator (256 px tiles, north up
// turned by the bearing; the tilt is kept, the map is drawn from straight above), draws a tile
// grid, the added shapes and markers and the device's location, and turns touches into drags of
// the camera, marker taps and map taps for the SDK's map object. A camera move happens at once;
// its end is reported after the call returns, and a move made before that cancels the earlier.
package com.zalmemex.eu.wok.stubs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MapCanvas extends FrameLayout {
    /** What the SDK's map object hears from its view. */
    public interface Owner {
        void onTouch(MotionEvent event);

        /** True when the tap is consumed; otherwise the camera centres on the marker. */
        boolean onPinTap(Pin pin);

        default void onMapTap(double lat, double lng) {
        }

        default void onCameraIdle() {
        }
    }

    /** A place, its latitude kept in [-90, 90] and its longitude in [-180, 180). */
    public static class Position {
        public final double latitude;
        public final double longitude;

        public Position(double latitude, double longitude) {
            this.latitude = Math.max(-90, Math.min(90, latitude));
            this.longitude = longitude - Math.floor((longitude + 180) / 360) * 360;
        }
    }

    /** A camera: where it looks, how near, how tilted and turned (degrees clockwise from north). */
    public static class Camera {
        public final double lat;
        public final double lng;
        public final float zoom;
        public final float tilt;
        public final float bearing;

        public Camera(double lat, double lng, float zoom, float tilt, float bearing) {
            this.lat = lat;
            this.lng = lng;
            this.zoom = zoom;
            this.tilt = tilt;
            this.bearing = bearing;
        }
    }

    /** A change of the camera; null parts stay as they are. */
    public static class Move {
        final Double lat;
        final Double lng;
        final Float zoom;
        final Float tilt;
        final Float bearing;

        public Move(Double lat, Double lng, Float zoom, Float tilt, Float bearing) {
            this.lat = lat;
            this.lng = lng;
            this.zoom = zoom;
            this.tilt = tilt;
            this.bearing = bearing;
        }
    }

    /** The gestures and controls a map's UiSettings switches. */
    public static class Settings {
        boolean scroll = true;
        boolean zoom = true;
        boolean tilt = true;
        boolean rotate = true;
        boolean zoomControls = true;
        boolean compass = true;

        public void setScrollGesturesEnabled(boolean enabled) {
            scroll = enabled;
        }

        public void setZoomGesturesEnabled(boolean enabled) {
            zoom = enabled;
        }

        public void setTiltGesturesEnabled(boolean enabled) {
            tilt = enabled;
        }

        public void setRotateGesturesEnabled(boolean enabled) {
            rotate = enabled;
        }

        public void setZoomControlsEnabled(boolean enabled) {
            zoomControls = enabled;
        }

        public void setCompassEnabled(boolean enabled) {
            compass = enabled;
        }

        public boolean isScrollGesturesEnabled() {
            return scroll;
        }
    }

    /** Web-Mercator for one camera and view size: lat/lng to view pixels and back. */
    public static final class Mercator {
        private static final double EARTH_RADIUS = 6378137;
        private final float bearing;
        private final double world;
        private final double cx;
        private final double cy;
        private final double sin;
        private final double cos;
        private final double halfWidth;
        private final double halfHeight;

        public Mercator(Camera camera, int width, int height) {
            bearing = camera.bearing;
            world = 256 * Math.pow(2, camera.zoom);
            cx = worldX(camera.lng);
            cy = worldY(camera.lat);
            sin = Math.sin(Math.toRadians(camera.bearing));
            cos = Math.cos(Math.toRadians(camera.bearing));
            halfWidth = width / 2.0;
            halfHeight = height / 2.0;
        }

        private double worldX(double lng) {
            return (lng + 180) / 360 * world;
        }

        private double worldY(double lat) {
            double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
            return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world;
        }

        /** {x, y} in view pixels, taking the short way round the date line. */
        public double[] toScreen(double lat, double lng) {
            double dx = worldX(lng) - cx;
            double dy = worldY(lat) - cy;
            dx -= Math.rint(dx / world) * world;
            return new double[] {dx * cos + dy * sin + halfWidth, -dx * sin + dy * cos + halfHeight};
        }

        public Point toPoint(double lat, double lng) {
            double[] p = toScreen(lat, lng);
            return new Point((int) Math.round(p[0]), (int) Math.round(p[1]));
        }

        /** {lat, lng} of a view pixel. */
        public double[] fromScreen(double x, double y) {
            double sx = x - halfWidth;
            double sy = y - halfHeight;
            double wx = cx + sx * cos - sy * sin;
            double wy = cy + sx * sin + sy * cos;
            double lng = wx / world * 360 - 180;
            lng -= Math.rint(lng / 360) * 360;
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / world))));
            return new double[] {lat, lng};
        }

        double metersToPixels(double meters, double lat) {
            return meters * world / (2 * Math.PI * EARTH_RADIUS * Math.cos(Math.toRadians(lat)));
        }
    }

    /** Something drawn on the map; higher z is drawn later. */
    public abstract static class Item {
        public float z;

        abstract void draw(Canvas canvas, Mercator m, Paint paint);
    }

    /** A marker: icons (shown in turn, one per period of frames), anchored at the bottom middle. */
    public static class Pin extends Item {
        private Bitmap defaultIcon;
        public String id;
        public Object owner;
        public double lat;
        public double lng;
        public final ArrayList<Bitmap> icons = new ArrayList<>();
        public int period = 20;
        public float alpha = 1f;
        /** Degrees clockwise; a flat pin turns with the map. */
        public float rotation;
        public boolean flat;
        public boolean gps;
        public boolean draggable;
        public boolean infoWindow = true;
        public String title;
        public String snippet;

        /** The icons to show, leaving out missing ones. */
        public void setIcons(Iterable<Bitmap> bitmaps) {
            icons.clear();
            for (Bitmap b : bitmaps) {
                if (b != null) {
                    icons.add(b);
                }
            }
        }

        public Bitmap icon() {
            int n = icons.size();
            if (n == 0) {
                if (defaultIcon == null) {
                    defaultIcon = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
                    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                    p.setColor(Color.RED);
                    new Canvas(defaultIcon).drawCircle(12, 12, 11, p);
                }
                return defaultIcon;
            }
            return icons.get((int) (SystemClock.uptimeMillis() / (16L * Math.max(1, period)) % n));
        }

        RectF bounds(Mercator m) {
            Bitmap icon = icon();
            double[] p = m.toScreen(lat, lng);
            return new RectF((float) p[0] - icon.getWidth() / 2f, (float) p[1] - icon.getHeight(),
                    (float) p[0] + icon.getWidth() / 2f, (float) p[1]);
        }

        @Override
        void draw(Canvas canvas, Mercator m, Paint paint) {
            Bitmap icon = icon();
            if (icon.isRecycled()) {
                return;
            }
            RectF r = bounds(m);
            canvas.save();
            canvas.rotate(rotation - (flat ? m.bearing : 0), r.centerX(), r.bottom);
            paint.setAlpha(Math.round(alpha * 255));
            canvas.drawBitmap(icon, r.left, r.top, paint);
            paint.setAlpha(255);
            canvas.restore();
        }
    }

    /** The marker options the SDKs share; T is the SDK's MarkerOptions. */
    @SuppressWarnings("unchecked")
    public static class PinOptions<T extends PinOptions<T>> {
        public final Pin pin = new Pin();

        public T alpha(float alpha) { pin.alpha = alpha; return (T) this; }
        public T draggable(boolean draggable) { pin.draggable = draggable; return (T) this; }
        public T zIndex(float zIndex) { pin.z = zIndex; return (T) this; }
        public T snippet(String snippet) { pin.snippet = snippet; return (T) this; }
        public T title(String title) { pin.title = title; return (T) this; }
    }

    /** What the SDKs' Marker classes share: a pin on a map. */
    public static class PinHandle {
        protected final MapCanvas canvas;
        protected final Pin pin;

        public PinHandle(MapCanvas canvas, Pin pin) {
            this.canvas = canvas;
            this.pin = pin;
        }

        public String getId() {
            return pin.id;
        }

        protected void changeIcon(Bitmap icon) {
            pin.setIcons(Collections.singletonList(icon));
            canvas.invalidate();
        }

        protected void drop() {
            canvas.remove(pin);
        }
    }

    /** A circle of a radius in metres. */
    public static class Disc extends Item {
        public double lat;
        public double lng;
        public double radius;
        public int fill;
        public int stroke = Color.BLACK;
        public float strokeWidth = 1;

        @Override
        void draw(Canvas canvas, Mercator m, Paint paint) {
            double[] p = m.toScreen(lat, lng);
            float r = (float) m.metersToPixels(radius, lat);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fill);
            canvas.drawCircle((float) p[0], (float) p[1], r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(stroke);
            canvas.drawCircle((float) p[0], (float) p[1], r, paint);
        }
    }

    /** A line through points, with an arrow head at its end when asked. */
    public static class Line extends Item {
        public final List<double[]> points = new ArrayList<>();
        public int color = Color.BLUE;
        public float width = 10;
        public boolean arrow;

        @Override
        void draw(Canvas canvas, Mercator m, Paint paint) {
            if (points.size() < 2) {
                return;
            }
            Path path = new Path();
            double[] a = null;
            double[] b = null;
            for (double[] point : points) {
                a = b;
                b = m.toScreen(point[0], point[1]);
                if (a == null) {
                    path.moveTo((float) b[0], (float) b[1]);
                } else {
                    path.lineTo((float) b[0], (float) b[1]);
                }
            }
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width);
            canvas.drawPath(path, paint);
            if (arrow) {
                double angle = Math.atan2(b[1] - a[1], b[0] - a[0]);
                Path head = new Path();
                head.moveTo((float) b[0], (float) b[1]);
                for (double side : new double[] {2.6, -2.6}) {
                    head.lineTo((float) (b[0] + 2 * width * Math.cos(angle + side)), (float) (b[1] + 2 * width * Math.sin(angle + side)));
                }
                head.close();
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(head, paint);
            }
        }
    }

    /** A text on a background, centred on its place and turned by its rotation (degrees). */
    public static class Label extends Item {
        public double lat;
        public double lng;
        public float rotate;
        public String text = "";
        public int background = Color.WHITE;
        public int color = Color.BLACK;
        public int size = 20;
        public Typeface typeface = Typeface.DEFAULT;

        @Override
        void draw(Canvas canvas, Mercator m, Paint paint) {
            double[] p = m.toScreen(lat, lng);
            paint.setTextSize(size);
            paint.setTypeface(typeface);
            float w = paint.measureText(text) / 2 + 4;
            float h = size / 2f + 4;
            canvas.save();
            canvas.rotate(rotate, (float) p[0], (float) p[1]);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(background);
            canvas.drawRect((float) p[0] - w, (float) p[1] - h, (float) p[0] + w, (float) p[1] + h, paint);
            paint.setColor(color);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, (float) p[0], (float) p[1] + size / 3f, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(Typeface.DEFAULT);
            canvas.restore();
        }
    }

    private static final String SAVED_CAMERA = "map.camera";
    private final String caption;
    private final int ground;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Item> items = new ArrayList<>();
    private final int slop;
    private Camera camera;
    private float minZoom;
    private float maxZoom;
    private Runnable[] running;
    private int pins;
    public boolean buildings = true;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragged;
    public Owner owner;
    public Settings settings;
    public Location myLocation;
    public Bitmap myIcon;
    public int myFill = Color.argb(64, 0, 0, 255);
    public int myStroke = Color.BLUE;
    public float myStrokeWidth = 1;

    public MapCanvas(Context context, String caption, int ground, float minZoom, float maxZoom, Camera start) {
        super(context);
        setWillNotDraw(false);
        this.caption = caption;
        this.ground = ground;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        camera = start;
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public Camera camera() {
        return camera;
    }

    public Mercator mercator() {
        return new Mercator(camera, getWidth(), getHeight());
    }

    /** A camera out of the new range is moved into it, as a move of its own. */
    public void setZoomRange(Float min, Float max) {
        minZoom = min != null ? min : minZoom;
        maxZoom = max != null ? max : maxZoom;
        if (camera.zoom < minZoom || camera.zoom > maxZoom) {
            animate(new Move(null, null, camera.zoom, null, null), null, null);
        }
    }

    /** Moves the camera at once, the zoom kept between the min and max zoom. */
    public void move(Move m) {
        float zoom = Math.max(minZoom, Math.min(maxZoom, m.zoom != null ? m.zoom : camera.zoom));
        camera = new Camera(m.lat != null ? m.lat : camera.lat, m.lng != null ? m.lng : camera.lng, zoom,
                m.tilt != null ? m.tilt : camera.tilt, m.bearing != null ? ((m.bearing % 360) + 360) % 360 : camera.bearing);
        invalidate();
    }

    /** Moves the camera; finish runs after this returns, or cancel when another move comes first. */
    public void animate(Move m, final Runnable finish, Runnable cancel) {
        Runnable[] earlier = running;
        final Runnable[] mine = running = new Runnable[] {finish, cancel};
        if (earlier != null && earlier[1] != null) {
            earlier[1].run();
        }
        move(m);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (running != mine) {
                    return;
                }
                running = null;
                if (finish != null) {
                    finish.run();
                }
                owner.onCameraIdle();
            }
        });
    }

    /** Runs r on the main thread after the current work, as the SDK's own thread would answer. */
    public void later(Runnable r) {
        main.post(r);
    }

    /** Adds a marker under a new id made of the SDK's prefix and a count. */
    public void addPin(Pin pin, String prefix, Object owner) {
        pin.id = prefix + (++pins);
        pin.owner = owner;
        add(pin);
    }

    public void add(Item item) {
        items.add(item);
        invalidate();
    }

    public void remove(Item item) {
        items.remove(item);
        invalidate();
    }

    public void clear() {
        items.clear();
        invalidate();
    }

    public void setMyLocation(Location location) {
        myLocation = location;
        invalidate();
    }

    private Pin pinAt(float x, float y) {
        Mercator m = mercator();
        Pin hit = null;
        for (Item item : sorted()) {
            if (item instanceof Pin && ((Pin) item).bounds(m).contains(x, y)) {
                hit = (Pin) item;
            }
        }
        return hit;
    }

    private List<Item> sorted() {
        List<Item> list = new ArrayList<>(items);
        Collections.sort(list, new Comparator<Item>() {
            @Override
            public int compare(Item a, Item b) {
                int layer = Boolean.compare(a instanceof Pin, b instanceof Pin);
                return layer != 0 ? layer : Float.compare(a.z, b.z);
            }
        });
        return list;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        owner.onCameraIdle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Mercator m = mercator();
        canvas.drawColor(ground);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = (float) Math.hypot(cx, cy);
        double step = 256 * Math.pow(2, camera.zoom - Math.floor(camera.zoom));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.argb(60, 0, 0, 0));
        canvas.save();
        canvas.rotate(-camera.bearing, cx, cy);
        for (double x = cx - r + ((r - m.cx) % step + step) % step; x < cx + r; x += step) {
            canvas.drawLine((float) x, cy - r, (float) x, cy + r, paint);
        }
        for (double y = cy - r + ((r - m.cy) % step + step) % step; y < cy + r; y += step) {
            canvas.drawLine(cx - r, (float) y, cx + r, (float) y, paint);
        }
        canvas.restore();
        for (Item item : sorted()) {
            item.draw(canvas, m, paint);
        }
        if (myLocation != null) {
            Disc accuracy = new Disc();
            accuracy.lat = myLocation.getLatitude();
            accuracy.lng = myLocation.getLongitude();
            accuracy.radius = myLocation.getAccuracy();
            accuracy.fill = myFill;
            accuracy.stroke = myStroke;
            accuracy.strokeWidth = myStrokeWidth;
            accuracy.draw(canvas, m, paint);
            double[] p = m.toScreen(accuracy.lat, accuracy.lng);
            if (myIcon != null) {
                canvas.drawBitmap(myIcon, (float) p[0] - myIcon.getWidth() / 2f, (float) p[1] - myIcon.getHeight() / 2f, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(14);
        canvas.drawText(String.format(Locale.ROOT, "%s %.5f,%.5f z%.1f%s", caption, camera.lat, camera.lng, camera.zoom,
                buildings ? " buildings" : ""), 4, getHeight() - 6, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        owner.onTouch(e);
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragged |= Math.hypot(x - downX, y - downY) > slop;
                if (dragged && settings.scroll) {
                    double[] c = mercator().fromScreen(getWidth() / 2f + lastX - x, getHeight() / 2f + lastY - y);
                    move(new Move(c[0], c[1], null, null, null));
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    owner.onCameraIdle();
                    break;
                }
                Pin pin = pinAt(x, y);
                if (pin == null) {
                    double[] ll = mercator().fromScreen(x, y);
                    owner.onMapTap(ll[0], ll[1]);
                } else if (!owner.onPinTap(pin)) {
                    animate(new Move(pin.lat, pin.lng, null, null, null), null, null);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Puts the camera back as onSaveInstanceState kept it. */
    public void onCreate(Bundle savedInstanceState) {
        double[] c = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(SAVED_CAMERA);
        if (c != null) {
            move(new Move(c[0], c[1], (float) c[2], (float) c[3], (float) c[4]));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDoubleArray(SAVED_CAMERA, new double[] {camera.lat, camera.lng, camera.zoom, camera.tilt, camera.bearing});
    }

    // Nothing runs in the background here (no tile loading), so there is nothing to start, stop,
    // pause, resume or drop.
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        main.removeCallbacksAndMessages(null);
        running = null;
        clear();
    }
}
