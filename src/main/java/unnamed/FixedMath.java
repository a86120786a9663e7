/*
 * Does signed 32-bit fixed-point arithmetic with 12 fractional bits, so 4096 stands for 1.0. parse
 * turns a decimal string into this form. multiply and divide keep the scale, shedding low bits
 * when operands grow too large, and round turns a value back into a plain int. All state is static
 * and shared.
 */
package unnamed;

public abstract class FixedMath {
    private static int fracBits = 12;
    private static int decimalDigits = 4;

    private static int one = 4096; // 1.0 in fixed point (1 << fracBits)
    private static int mask = 4095; // low fracBits bits set
    /**
     * 10 to the power decimalDigits; it scales the four parsed fraction digits.
     */
    private static int hundredths = 10000;

    private static int scaleConstant = 12868;

    private static int[] seriesTable = {one, 11134, 30266, 82270, 223636};

    /**
     * Adds one half (2048) to the magnitude and shifts out the fraction, so halves round away from
     * zero: 6144 (1.5) gives 2 and -6144 gives -2. The result is a plain int, not fixed point.
     */
    public static int round(int value) {
        if (value < 0) {
            return -(roundAdd(-value, 0) >> fracBits);
        }
        return roundAdd(value, 0) >> fracBits;
    }

    /**
     * Example "-2.25": negative becomes 1 and doubles as the start index of the integer digits.
     * digits pads to "2500", fracPart is 2501, and (2501 << 12) / 10000 is 1024, so 8192 + 1024
     * negated gives -9216. An empty string fails at charAt.
     */
    public static int parse(String value) {
        int negative = 0;

        if (value.charAt(0) == '-') {
            negative = 1;
        }

        // Without a dot this stays "-1", and the +1 below turns it into a fraction of 0.
        String digits = "-1";

        int dotIndex;
        if ((dotIndex = value.indexOf('.')) >= 0) {
            digits = value.substring(dotIndex + 1, value.length());

            while (digits.length() < decimalDigits) {
                digits = new StringBuffer().append(digits).append("0").toString();
            }

            if (digits.length() > decimalDigits) {
                digits = digits.substring(0, decimalDigits);
            }
        } else {
            dotIndex = value.length();
        }

        int intPart = 0;
        // Skipped when no integer digits come before the dot, as in ".5" or "-.5".
        if (negative != dotIndex) {
            intPart = Integer.parseInt(value.substring(negative, dotIndex));
        }

        int fracPart = Integer.parseInt(digits) + 1;

        // Get the fix-decimal representation
        int result = (intPart << fracBits) + (fracPart << fracBits) / hundredths;

        if (negative == 1) {
            result = -result;
        }

        return result;
    }

    private static int max(int x, int y) {
        if (x >= y) {
            return x;
        }
        return y;
    }

    private static int roundAdd(int value, int decimal) {
        int fiveFixed = 5 << fracBits;

        // Both operands are whole numbers, so divide takes its integer path: 20480 / 10 = 2048,
        // one half.
        int fracPart = divide(fiveFixed, 10 << fracBits);

        if (value < 0) {
            fracPart = -fracPart;
        }

        return value + fracPart;
    }

    // Multiply two numbers represented in fixed-point
    public static int multiply(int x, int y) {
        boolean isNegative = false;
        int frac = fracBits;
        int m = mask;

        // Check to see if we can do something fast...
        if ((x & m) == 0) {
            int xhi = x >> frac;
            return xhi * y;
        } else if ((y & m) == 0) {
            int yhi = y >> frac;
            return x * yhi;
        }

        if ((x < 0 && y > 0) || (x > 0 && y < 0)) {
            isNegative = true;
        }

        if (x < 0) {
            x = -x;
        }
        if (y < 0) {
            y = -y;
        }

        // Each pass of the loop halves both operands and gives up one fractional bit, and the
        // shift after the products restores the scale with zeros.
        int bits = 32 - frac - 1;

        // drop precision until the operands fit
        while (max(x, y) >= (1 << bits)) {
            x = x >> 1;
            y = y >> 1;
            m = m >> 1;
            frac = frac - 1;
            bits = bits + 1;
        }

        int xhi = (x >> frac);
        int xlo = (x & m);

        int yhi = (y >> frac);
        int ylo = (y & m);

        // Example 1.5 * 2.5 (6144 * 10240): no shifting is needed, with xhi 1, xlo 2048, yhi 2,
        // ylo 2048. The partial products 8192 + 1024 + 2048 + 4096 give 15360, which is 3.75.
        int result = (xhi * yhi) << frac;
        result += (xlo * ylo) >> frac;
        result += ((x & ~m) * ylo) >> frac;
        result += (xlo * (y & ~m)) >> frac;

        result <<= (fracBits - frac);

        // A sign flip here means the magnitude passed 31 bits.
        if (result < 0) {
            throw new ArithmeticException("Overflow");
        }

        if (isNegative) {
            return -result;
        }

        return result;
    }

    public static int divide(int num, int den) {
        boolean isNegative = false;
        int frac = fracBits;

        // Check to see if we are just dividing one fix-decimal number by an integer
        if (den == one) {
            return num;
        }

        // A whole-number divisor means plain integer division of the fixed-point numerator; a
        // divisor of 0 also lands here and throws ArithmeticException.
        if ((den & mask) == 0) {
            return num / (den >> frac);
        }

        if ((num < 0 && den > 0) || (num > 0 && den < 0)) {
            isNegative = true;
        }
        if (num < 0) {
            num = -num;
        }
        if (den < 0) {
            den = -den;
        }

        int bits = 32 - frac - 1;

        while (max(num, den) >= (1 << bits)) {
            num = num >> 1; // keep dividing until it fits
            den = den >> 1;
            frac = frac - 1;
            bits = bits + 1;
        }

        // Example 1.0 / 0.5: (4096 << 12) / 2048 = 8192, which is 2.0.
        int result = ((num << frac) / den);
        result <<= (fracBits - frac);

        if (isNegative) {
            return -result;
        }

        return result;
    }
}
