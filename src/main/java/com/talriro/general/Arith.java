package com.talriro.general;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on doubles, so that e.g. 0.29 * 100 gives 29 and not 28.999999999999996.
 */
public class Arith {

    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }
}
