/*
 * Spot-checks MathUtil's helpers against hand-worked values.
 */
package mathutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MathUtilTest {
    @Test
    public void mathUtilCalls() {
        long[] sums = new long[3];
        MathUtil.scaledPrefixSums(new long[] {1, 2, 3}, sums, 2);
        // The running sums 1, 3 and 6 are each scaled by 2 and written into the given array.
        assertArrayEquals(new long[] {2, 6, 12}, sums);
        assertEquals(Math.PI, MathUtil.toRadians(180), 1e-5);
        assertTrue(MathUtil.isPowerOfTwo(8));
        assertFalse(MathUtil.isPowerOfTwo(6));
        // Zero is not counted as a power of two.
        assertFalse(MathUtil.isPowerOfTwo(0));
        // (3,1) is (2,0) from the centre (1,1); turning that by 90 degrees gives (0,2), so the
        // point lands on (1,3).
        assertArrayEquals(new float[] {1, 3}, MathUtil.rotatePoints(new float[] {3, 1}, 90, 1, 1), 1e-5f);
    }
}
