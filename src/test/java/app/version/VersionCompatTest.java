/*
 * Checks VersionCompat's SDK range helpers against the Android level Robolectric emulates. The
 * asserts hold only where that level is 35: at most 35 but not at most 34.
 */
package app.version;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionCompatTest {
    @Test
    public void versionCompatCalls() {
        assertTrue(VersionCompat.isSdkInRange(21, 35));
        assertFalse(VersionCompat.isSdkInRange(36, 40));
        // A reversed range contains no level.
        assertFalse(VersionCompat.isSdkInRange(35, 21));
        assertTrue(VersionCompat.isSdkAtMost(35));
        assertFalse(VersionCompat.isSdkAtMost(34));
    }
}
