package com.pelnotia.gamebox.channel;

import java.math.BigDecimal;

public class PriceUtils {

    /**
     * A yuan price in coins at rate coins per yuan, e.g. 2.5 yuan at 10 gives 25.
     */
    public static double toCoin(double price, double rate) {
        return new BigDecimal(Double.toString(price)).multiply(new BigDecimal(Double.toString(rate))).doubleValue();
    }
}
