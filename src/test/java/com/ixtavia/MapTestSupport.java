package com.ixtavia;

import android.graphics.Point;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.zzaj;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.internal.zzc;
import com.google.android.gms.maps.internal.zzn;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays Google Play services' part of a map in tests, where the real MapView never calls back.
 * <p>
 * {@code new MapTestSupport()} builds a {@link GoogleMap} ({@link #map}) over a proxy of
 * IGoogleMapDelegate and initialises CameraUpdateFactory and BitmapDescriptorFactory, so the app's
 * own map code runs. Then:
 * <ul>
 * <li>{@link #ready(MapView)} runs the OnMapReadyCallbacks the screen gave that MapView's
 * getMapAsync (each once), with {@link #map}.</li>
 * <li>{@link #markers} holds the markers now on the map, in the order added (clear() and
 * Marker.remove() take them off); {@link #icon(Marker)} gives the value the icon was made from
 * (a drawable id for BitmapDescriptorFactory.fromResource).</li>
 * <li>{@link #cameraMoves} holds every camera update as the app made it: a CameraPosition, LatLng,
 * LatLngBounds, or for other factory methods the method's name; {@link #cameraTarget()} is where
 * the camera looks now (bounds move it to their centre).</li>
 * <li>{@link #cameraIdle()}, {@link #clickMarker(Marker)} and {@link #clickMap(LatLng)} call the
 * listeners the screen set, as the map would.</li>
 * <li>{@link #myLocationEnabled} mirrors setMyLocationEnabled.</li>
 * </ul>
 * Projection maps a LatLng to the screen point (longitude, latitude) times 10^6 and back. Several
 * instances (one per screen) may live together: the factories are static, and what they make
 * suits every instance's map.
 */
public final class MapTestSupport {

    public final GoogleMap map;
    public final List<Marker> markers = new ArrayList<>();
    public final List<Object> cameraMoves = new ArrayList<>();
    public boolean myLocationEnabled;

    private final Map<String, Object> listeners = new HashMap<>();
    private final Map<Marker, Map<String, Object>> markerState = new HashMap<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);

    public MapTestSupport() {
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (m, a) -> {
            if (m.getName().equals("newLatLngZoom")) {
                return ObjectWrapper.wrap(new CameraPosition((LatLng) a[0], (Float) a[1], 0, 0));
            }
            boolean isCamera = a != null && (a[0] instanceof CameraPosition || a[0] instanceof LatLng
                    || a[0] instanceof LatLngBounds);
            return ObjectWrapper.wrap(isCamera ? a[0] : m.getName());
        }));
        BitmapDescriptorFactory.zza(proxy(zze.class,
                (m, a) -> ObjectWrapper.wrap(a == null ? m.getName() : a[0])));
        map = new GoogleMap(proxy(IGoogleMapDelegate.class, this::onMapCall));
    }

    /**
     * Runs, with {@link #map}, each OnMapReadyCallback waiting in the view, and returns how many.
     */
    @SuppressWarnings("unchecked")
    public int ready(MapView view) {
        List<OnMapReadyCallback> waiting = (List<OnMapReadyCallback>)
                fieldOfType(fieldOfType(view, com.google.android.gms.dynamic.DeferredLifecycleHelper.class),
                        List.class);
        List<OnMapReadyCallback> now = new ArrayList<>(waiting);
        waiting.clear();
        for (OnMapReadyCallback callback : now) {
            callback.onMapReady(map);
        }
        return now.size();
    }

    public LatLng cameraTarget() {
        return camera.target;
    }

    /**
     * What the marker's icon was made from (for fromResource, the drawable id).
     */
    public Object icon(Marker marker) {
        IObjectWrapper icon = (IObjectWrapper) markerState.get(marker).get("icon");
        return icon == null ? null : ObjectWrapper.unwrap(icon);
    }

    public void cameraIdle() throws Exception {
        ((zzn) listeners.get("setOnCameraIdleListener")).onCameraIdle();
    }

    public boolean clickMarker(Marker marker) throws Exception {
        return ((zzar) listeners.get("setOnMarkerClickListener"))
                .zza((zzt) markerState.get(marker).get("delegate"));
    }

    public void clickMap(LatLng latLng) throws Exception {
        ((zzaj) listeners.get("setOnMapClickListener")).onMapClick(latLng);
    }

    private Object onMapCall(Method m, Object[] a) throws Exception {
        String name = m.getName();
        if (name.equals("moveCamera") || name.startsWith("animateCamera")) {
            Object update = ObjectWrapper.unwrap((IObjectWrapper) a[0]);
            cameraMoves.add(update);
            if (update instanceof CameraPosition) {
                camera = (CameraPosition) update;
            } else if (update instanceof LatLng) {
                camera = new CameraPosition((LatLng) update, camera.zoom, 0, 0);
            } else if (update instanceof LatLngBounds) {
                camera = new CameraPosition(((LatLngBounds) update).getCenter(), camera.zoom, 0, 0);
            }
            if (a[a.length - 1] instanceof zzc) {
                ((zzc) a[a.length - 1]).onFinish();
            }
            return null;
        }
        switch (name) {
            case "getCameraPosition":
                return camera;
            case "addMarker":
                return addMarker((MarkerOptions) a[0]);
            case "clear":
                markers.clear();
                return null;
            case "setMyLocationEnabled":
                myLocationEnabled = (Boolean) a[0];
                return null;
            case "isMyLocationEnabled":
                return myLocationEnabled;
            case "getProjection":
                return proxy(IProjectionDelegate.class, (pm, pa) -> {
                    if (pm.getName().equals("toScreenLocation")) {
                        LatLng l = (LatLng) pa[0];
                        return ObjectWrapper.wrap(new Point((int) Math.round(l.longitude * 1e6),
                                (int) Math.round(l.latitude * 1e6)));
                    }
                    if (pm.getName().equals("fromScreenLocation")) {
                        Point p = ObjectWrapper.unwrap((IObjectWrapper) pa[0]);
                        return new LatLng(p.y / 1e6, p.x / 1e6);
                    }
                    return null;
                });
        }
        if (name.startsWith("set") && a != null && a.length == 1 && (a[0] == null || a[0] instanceof android.os.IInterface)) {
            listeners.put(name, a[0]);
            return null;
        }
        Class<?> type = m.getReturnType();
        if (type.isInterface()) {
            return proxy(type, (x, y) -> null);
        }
        return null;
    }

    private zzt addMarker(MarkerOptions options) {
        Map<String, Object> state = new HashMap<>();
        state.put("Position", options.getPosition());
        state.put("Title", options.getTitle());
        state.put("Snippet", options.getSnippet());
        state.put("Visible", options.isVisible());
        state.put("Rotation", options.getRotation());
        state.put("Alpha", options.getAlpha());
        state.put("ZIndex", options.getZIndex());
        state.put("Flat", options.isFlat());
        state.put("Draggable", options.isDraggable());
        state.put("icon", options.getIcon() == null ? null : options.getIcon().zzb());
        zzt[] self = new zzt[1];
        Marker[] marker = new Marker[1];
        self[0] = proxy(zzt.class, (m, a) -> {
            String name = m.getName();
            switch (name) {
                case "remove":
                    markers.remove(marker[0]);
                    return null;
                case "getId":
                    return "m" + System.identityHashCode(self[0]);
                case "zzj":
                    return a == null ? System.identityHashCode(self[0]) : (Object) (a[0] == self[0]);
                case "zzg":
                    state.put("icon", a[0]);
                    return null;
                case "zze":
                    state.put("tag", a[0]);
                    return null;
                case "zzk":
                    return state.get("tag");
                case "showInfoWindow":
                case "hideInfoWindow":
                    state.put("InfoWindowShown", name.startsWith("show"));
                    return null;
            }
            if (name.startsWith("set") && a.length == 1) {
                state.put(name.substring(3), a[0]);
                return null;
            }
            if (name.startsWith("get") || name.startsWith("is")) {
                return state.get(name.substring(name.startsWith("is") ? 2 : 3));
            }
            return null;
        });
        state.put("delegate", self[0]);
        marker[0] = new Marker(self[0]);
        markers.add(marker[0]);
        markerState.put(marker[0], state);
        return self[0];
    }

    private interface Answer {
        Object call(Method method, Object[] args) throws Exception;
    }

    /**
     * A proxy of an interface whose Object methods work by identity; other calls go to the handler,
     * and primitive results it leaves null come back as zero / false.
     */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Answer handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            switch (m.getName()) {
                case "equals":
                    if (m.getParameterCount() == 1 && m.getDeclaringClass() == Object.class) {
                        return p == a[0];
                    }
                    break;
                case "hashCode":
                    if (m.getDeclaringClass() == Object.class) {
                        return System.identityHashCode(p);
                    }
                    break;
                case "toString":
                    return type.getSimpleName() + "@" + System.identityHashCode(p);
                case "asBinder":
                    return null;
            }
            Object v = handler.call(m, a);
            Class<?> r = m.getReturnType();
            if (v == null && r.isPrimitive() && r != void.class) {
                return r == boolean.class ? (Object) false : r == float.class ? (Object) 0f
                        : r == double.class ? (Object) 0d : r == long.class ? (Object) 0L : (Object) 0;
            }
            return v;
        });
    }

    private static Object fieldOfType(Object owner, Class<?> type) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (type.isAssignableFrom(f.getType())) {
                    try {
                        f.setAccessible(true);
                        return f.get(owner);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + owner.getClass());
    }
}
