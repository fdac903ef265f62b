package com.tellanor.facepay.util;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on amounts kept as strings.
 */
public class Arith {
    public static String add(String v1, String v2) {
        return new BigDecimal(v1).add(new BigDecimal(v2)).toPlainString();
    }
}
