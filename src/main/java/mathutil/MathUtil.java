/*
 * Static numeric helpers: scaled prefix sums, degree-to-radian conversion, a power-of-two test,
 * and in-place rotation of packed x,y coordinate pairs about a centre.
 */
package mathutil;

import java.util.Random;

public abstract class MathUtil {
	public final static Random random = new Random(System.nanoTime());
	
	/**
	 * out[i] becomes scalar times the sum of in[0..i], e.g. in {1,2,3} with scalar 2 gives
	 * {2,6,12}; in must be non-empty and out at least as long as in.
	 */
	public final static void scaledPrefixSums(final long[] in, final long[] out, final long scalar) {
		out[0] = in[0] * scalar;
		
		final int length = in.length;
		for(int i = 1 ; i < length ; ++i)
			out[i] = out[i-1] + scalar * in[i];
	}
	
	public final static float toRadians(final float angdeg) { return angdeg * 0.01745329251994f; }
	
	public final static boolean isPowerOfTwo(final int powTwoCand) { return powTwoCand != 0 && (powTwoCand & powTwoCand - 1) == 0; }
	
	public static float[] rotatePoints(
			final float[] ptsSrc,
			final float angdeg,
			final float centX, //centre of rotation in x
			final float centY //centre of rotation in y
			) {

		if (angdeg != 0) {
			final double rad = toRadians(angdeg);
			final float sin = (float)Math.sin(rad);
			final float cos = (float)Math.cos(rad);

			float newx, newy;
			// Walks the pairs from the end and rotates them in place, returning the same array;
			// with an odd length, index 0 is never touched.
			for (int j = ptsSrc.length - 2; j >= 0; j -= 2) {
	
				newx = ptsSrc[j];
				newy = ptsSrc[j + 1];
	
				final float translatedX = newx - centX;
				final float translatedY = newy - centY;
				// rotate
				newx = cos * translatedX - sin * translatedY;
				newy = sin * translatedX + cos * translatedY;
				// translate back
				newx += centX;
				newy += centY;
	
				ptsSrc[j] = newx;
				ptsSrc[j + 1] = newy;
			}
		}

		return ptsSrc;
	}
}
