package com.dorlavio.mmr;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.room.migration.Migration;

import com.dorlavio.mmr.utils.CheckAppStatus;
import com.dorlavio.mmr.utils.MyAppContext;
import com.google.gson.Gson;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The host's part under Robolectric (robolectric.properties names it): the app's own CheckAppStatus, started as a
 * device starts a new process. A device builds no receiver before Application.onCreate, creates the manifest's
 * providers before it and begins each run with fresh static state; Robolectric builds the manifest's receivers right
 * after attach, creates a provider only when it is first queried and keeps static fields between tests. So at attach
 * this clears the app's static state (and ProcessLifecycleOwner's and FileProvider's), sets the current context and
 * points the app's baseUrl setting at the backend replacement on this machine when a test or the launcher has started
 * one; before onCreate it creates the manifest's providers.
 */
public class HostApplication extends CheckAppStatus {

    /** http://127.0.0.1:port/profileManager/ of the backend replacement, or null. */
    public static String baseUrl;

    /**
     * Kept for the whole JVM. This class is compiled under test-classes, outside the walked
     * target/classes tree, so its own statics (this list and baseUrl) are never reset.
     */
    private static List<String> appClasses;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before setInstance, because the reset nulls non-final static fields of every app
        // class already in use, which would otherwise clear the context set next.
        resetAppStatics();
        MyAppContext.setInstance(HostApplication.class.getSimpleName(), this);
        if (baseUrl != null) {
            // commit writes before attach returns, so onCreate and the app's first requests
            // already read this URL.
            getSharedPreferences("Dorlavio", MODE_PRIVATE).edit().putString("baseUrl", baseUrl).commit();
        }
    }

    @Override
    public void onCreate() {
        try {
            PackageManager packages = getPackageManager();
            // Providers are created before super.onCreate, as a device does. A provider class that
            // cannot be loaded fails the launch.
            for (ProviderInfo info : packages.getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("could not create the app's providers", e);
        }
        super.onCreate();
    }

    private void resetAppStatics() {
        try {
            // The class list is built once per JVM. It is a path relative to the working
            // directory, so the run must start from the module root.
            if (appClasses == null) {
                Path root = Paths.get("target", "classes");
                try (Stream<Path> files = Files.walk(root.resolve("com/dorlavio"))) {
                    // R and its inner classes hold resource ids, not run state, so they are left
                    // out.
                    appClasses = files.map(p -> root.relativize(p).toString())
                            .filter(n -> n.endsWith(".class") && !n.contains("/R$") && !n.endsWith("/R.class"))
                            .map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.'))
                            .collect(Collectors.toList());
                }
            }
            Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);
            Method shouldBeInitialized = unsafe.getClass().getMethod("shouldBeInitialized", Class.class);
            for (String name : appClasses) {
                // initialize=false, so listing a class never runs its static initializer.
                Class<?> type = Class.forName(name, false, getClass().getClassLoader());
                if ((Boolean) shouldBeInitialized.invoke(unsafe, type)) {
                    continue; // not used yet in this JVM: its static state is still fresh
                }
                for (Field field : type.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    // Only booleans and reference fields other than String are reset. Strings and
                    // other primitives keep their values.
                    if (!Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.getType() == String.class
                            || (field.getType().isPrimitive() && field.getType() != boolean.class)) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(null, fresh(field.getType(), field.get(null)));
                }
            }
            // a new process has a new ProcessLifecycleOwner: no activities counted, no observers of earlier runs
            Field owner = ProcessLifecycleOwner.class.getDeclaredField("sInstance");
            Constructor<ProcessLifecycleOwner> newOwner = ProcessLifecycleOwner.class.getDeclaredConstructor();
            newOwner.setAccessible(true);
            // ProcessLifecycleOwner.sInstance is static final, which Field.set will not write, so
            // the new owner is stored through the field's base and offset.
            Object base = unsafe.getClass().getMethod("staticFieldBase", Field.class).invoke(unsafe, owner);
            Object offset = unsafe.getClass().getMethod("staticFieldOffset", Field.class).invoke(unsafe, owner);
            unsafe.getClass().getMethod("putObject", Object.class, long.class, Object.class)
                    .invoke(unsafe, base, offset, newOwner.newInstance());
            // nor FileProvider roots cached for an earlier run's directories
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (Exception e) {
            throw new IllegalStateException("could not reset the app's static state", e);
        }
    }

    /**
     * What a new process has in a static field: false, null, or what the app's initializers put there, a Gson or
     * a Migration (UserProfileTrack.gson and FROM_1_TO_2, stateless, so kept) or an empty collection
     * (XmppConnection.messages).
     */
    private static Object fresh(Class<?> type, Object value) throws ReflectiveOperationException {
        // false, the JVM default, whatever the field held before.
        if (type == boolean.class) {
            return false;
        }
        if (value instanceof Gson || value instanceof Migration) {
            return value;
        }
        // A new, empty instance of the same class, so it still fits the field's declared type.
        if (value instanceof Collection || value instanceof Map) {
            return value.getClass().getDeclaredConstructor().newInstance();
        }
        // null, the JVM default for any other reference field.
        return null;
    }
}
