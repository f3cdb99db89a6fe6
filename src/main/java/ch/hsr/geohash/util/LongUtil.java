package ch.hsr.geohash.util;

/**
 * A utility class implementing missing functionality
 * to deal with primitives rather than objects
 * 
 */
public class LongUtil {
	/**
	 * A long with only the leftmost bit set
	 */
	public static final long FIRST_BIT = 0x8000000000000000L;
	
	/**
	 * Counts how many leftmost positions two longs have in common. 
	 */
	public static final int commonPrefixLength(long n1, long n2) {
		int count=0;
		// The 64 cap stops the loop for equal inputs; 0xA0.. vs 0xB0.. gives 3.
		while(count < 64 && ((n1 & FIRST_BIT) == (n2 & FIRST_BIT))) {
			count++;
			n1 = n1 << 1;
			n2 = n2 << 1;
		}
		return count;
	}

}
