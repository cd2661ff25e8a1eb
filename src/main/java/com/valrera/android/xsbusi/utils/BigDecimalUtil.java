package com.valrera.android.xsbusi.utils;

import java.math.BigDecimal;

/**
 * Decimal arithmetic without binary floating point rounding, e.g. 0.1 + 0.2 gives 0.3.
 */
public class BigDecimalUtil {
    public static double add(double v1, double v2) {
        // valueOf goes through the double's shortest decimal text, so 0.1 stays 0.1, not its
        // binary expansion.
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }
}
