/*
 * Checks parse, multiply, divide and round on 12-bit fixed values with worked numbers. It has no
 * RunWith, so FixedMath runs on the plain JVM without the host.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The 12-bit fixed point the layout and the motion rest on: a stored v stands for v / 4096. */
public class FixedMathTest {
    @Test
    public void parseKeepsFourDecimals() {
        // 1.5 * 4096 = 6144. 0.3333 * 4096 = 1365.2, which truncates to 1365.
        assertEquals(6144, FixedMath.parse("1.5"));
        assertEquals(8192, FixedMath.parse("2"));
        assertEquals(2048, FixedMath.parse(".5"));
        assertEquals(-10240, FixedMath.parse("-2.5"));
        assertEquals(1365, FixedMath.parse("0.3333"));
        assertEquals("digits past the fourth are dropped", FixedMath.parse("0.1234"),
                FixedMath.parse("0.12349"));
    }

    @Test
    public void multiplyScalesAndKeepsTheSign() {
        // 1.5 * 1.5 = 2.25, and 2.25 * 4096 = 9216.
        assertEquals(9216, FixedMath.multiply(6144, 6144));
        assertEquals(-9216, FixedMath.multiply(-6144, 6144));
        assertEquals("a whole number takes the fast path", 3 * 6144, FixedMath.multiply(3 << 12, 6144));
        // 176 * 1365 / 4096 = 58.65, and the result is cut to 58, not rounded.
        assertEquals("a plain int times a fraction", 58, FixedMath.multiply(176, FixedMath.parse("0.3333")));
        try {
            // 1000.5 squared is about 1,001,000, beyond the largest value an int holds at this
            // scale (about 524,287).
            FixedMath.multiply(FixedMath.parse("1000.5"), FixedMath.parse("1000.5"));
            fail("overflow");
        } catch (ArithmeticException expected) {
            // the product does not fit
        }
    }

    @Test
    public void divideGivesAFixedPointQuotient() {
        // 100 / 8 = 12.5, stored as 12.5 * 4096 = 51200.
        assertEquals(51200, FixedMath.divide(100, 8));
        assertEquals(-51200, FixedMath.divide(-100, 8));
        assertEquals("by a whole fixed-point number", 2048, FixedMath.divide(5 << 12, 10 << 12));
        assertEquals(777, FixedMath.divide(777, 4096));
    }

    @Test
    public void roundGoesHalfAwayFromZero() {
        // 51200 is 12.5, which rounds away from zero to 13. 2047 is just under 0.5 and gives 0.
        assertEquals(2, FixedMath.round(6144));
        assertEquals(-2, FixedMath.round(-6144));
        assertEquals(13, FixedMath.round(51200));
        assertEquals(0, FixedMath.round(2047));
    }
}
