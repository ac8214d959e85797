package com.mitera.bradelia.utils;

/**
 * Amounts of money, kept in cents (fen), as yuan text.
 */
public class MoneyUtils {

    public static String formatAmount(long cent) {
        return ImageUtils.formatAmount(cent);
    }
}
