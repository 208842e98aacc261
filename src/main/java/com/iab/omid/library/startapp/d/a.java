/*
 * Reports whether the device looks rooted by running a sequence of checks and returning true as
 * soon as one fires. The checks are a cached startapp detector, probes for su, busybox and magisk,
 * test-keys in the build tags, fixed su file paths, a which su command, and installed packages
 * with known names. It returns false only when every check fails. The separate a(int, int) method
 * computes a ratio clamped to the range 0 to 1.
 */
package com.iab.omid.library.startapp.d;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public final class a {
    /**
     * Created lazily on the first call and kept in a static field, so later calls reuse it.
     */
    public static com.startapp.a.b.a detector;

    public static boolean a(Context context) {
        if (detector == null) {
            // The application context is used so the cached detector does not hold on to the
            // caller's context.
            detector = new com.startapp.a.b.a(context.getApplicationContext());
        }

        boolean hasRootAccess = (detector.a() || detector.b() || com.startapp.a.b.a.a("su") || com.startapp.a.b.a.a("busybox") || com.startapp.a.b.a.c() || com.startapp.a.b.a.d());

        if (hasRootAccess || (Build.TAGS != null && Build.TAGS.contains("test-keys")) || com.startapp.a.b.a.e() || com.startapp.a.b.a.a("magisk")) {
            return true;
        }
        if (b() || b() || d() || e()) {
            return true;
        }
        // Each package name is looked up through c; the first one that is installed ends the check
        // with true.
        String[] packageNames = { "com.noshufou.android.su", "com.thirdparty.superuser", "eu.chainfire.supersu", "com.koushikdutta.superuser", "com.zachspong.temprootremovejb", "com.ramdroid.appquarantine" };
        for (String packageName : packageNames) {
            if (c(context, packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean b() {
        for (String s : new String[] { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su" }) {
            if ((new File(s)).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A successful getPackageInfo lookup means the package is installed. Any Throwable, including
     * NameNotFoundException, gives false.
     */
    public static boolean c(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Runs which su and returns true if it prints at least one line. A failure to start the
     * process returns false, and the finally block destroys any started process on every path.
     */
    public static boolean d() {
        Process p = null;
        try {
            p = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            return (br.readLine() != null);
        } catch (Throwable throwable) {
            return false;
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
    }

    public static boolean e() {
        try {
            return (new File("/system/app/Superuser.apk")).exists();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Divides a by b and caps the result at 1. For example, 3 and 4 give 0.75, 5 and 4 give 1.0,
     * and a zero or negative argument gives 0.
     */
    public static float a(int a, int b) {
        if (a <= 0 || b <= 0) {
            return 0.0F;
        }

        float result = (float) a / b;
        return (result > 1.0F) ? 1.0F : result;
    }
}
