package app.version;

import android.os.Build;

public abstract class VersionCompat {
    public static final boolean flagA;
    public static final boolean flagB;
    public static final boolean flagC;
    public static final boolean flagD;
    public static final boolean flagE;

    static {
        // Assigned here, not at declaration, so these are not compile-time constants and are not
        // inlined into callers.
        flagA = true;
        flagB = true;
        flagC = true;
        flagD = true;
        flagE = true;
    }

    /** Returns whether the device SDK level lies within [minSdk, maxSdk], both inclusive. */
    public static boolean isSdkInRange(int minSdk, int maxSdk) {
        int sdk = Build.VERSION.SDK_INT;
        // Always false when minSdk exceeds maxSdk.
        return sdk >= minSdk && sdk <= maxSdk;
    }

    /** Returns whether the device SDK level is at most maxSdk. */
    public static boolean isSdkAtMost(int maxSdk) {
        return Build.VERSION.SDK_INT <= maxSdk;
    }
}
