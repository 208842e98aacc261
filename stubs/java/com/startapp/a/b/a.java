// Stand-in for StartApp's root detector: each method checks one plain sign of a rooted device.
package com.startapp.a.b;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;

public final class a {
    private static final String[] BIN_DIRS = { "/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/",
            "/system/sd/xbin/", "/data/local/", "/data/local/bin/", "/data/local/xbin/" };

    private final Context context;

    public a(Context context) {
        this.context = context;
    }

    // A root-management app is installed.
    public boolean a() {
        PackageManager pm = context.getPackageManager();
        for (String name : new String[] { "com.topjohnwu.magisk", "eu.chainfire.supersu",
                "com.noshufou.android.su", "com.koushikdutta.superuser", "com.thirdparty.superuser" }) {
            try {
                pm.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }

    // The system properties mark the build as debuggable or insecure.
    public boolean b() {
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop");
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            for (String line; (line = in.readLine()) != null; ) {
                if (line.equals("[ro.debuggable]: [1]") || line.equals("[ro.secure]: [0]")) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
    }

    // The named binary is in one of the usual system bin dirs.
    public static boolean a(String binaryName) {
        for (String dir : BIN_DIRS) {
            if (new File(dir + binaryName).exists()) {
                return true;
            }
        }
        return false;
    }

    // /system is mounted read-write.
    public static boolean c() {
        try (BufferedReader in = new BufferedReader(new FileReader("/proc/mounts"))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] parts = line.split(" ");
                if (parts.length > 3 && parts[1].equals("/system") && parts[3].startsWith("rw")) {
                    return true;
                }
            }
        } catch (Exception e) {
            // no mount table to read
        }
        return false;
    }

    // A system dir that apps must not write to is writable.
    public static boolean d() {
        for (String dir : new String[] { "/system", "/system/bin", "/system/xbin" }) {
            if (new File(dir).canWrite()) {
                return true;
            }
        }
        return false;
    }

    // Files left by a systemless root tool are present.
    public static boolean e() {
        return new File("/sbin/.magisk").exists() || new File("/data/adb/magisk").exists();
    }
}
