/*
 * Walks both toString() values in step, comparing single characters until both reach a digit run,
 * which is then compared by numeric value.
 */
package com.ralvelor.pinmux.ss.util;

import java.util.Comparator;

/**
 * Compares the toString() of two objects with runs of digits taken as numbers, so that "UART2"
 * comes before "UART10".
 */
public class NaturalOrderComparator implements Comparator<Object> {

    @Override
    public int compare(Object o1, Object o2) {
        String a = o1.toString();
        String b = o2.toString();
        int i = 0;
        int j = 0;
        while (i < a.length() && j < b.length()) {
            char ca = a.charAt(i);
            char cb = b.charAt(j);
            // Both runs are read to their end; once leading zeros are gone the shorter run is the
            // smaller number and equal lengths compare digit by digit, so "UART2" against "UART10"
            // compares 2 with 10, lengths 1 and 2, and UART2 comes first.
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                int startA = i;
                int startB = j;
                while (i < a.length() && Character.isDigit(a.charAt(i))) {
                    i++;
                }
                while (j < b.length() && Character.isDigit(b.charAt(j))) {
                    j++;
                }
                // The lookahead keeps one digit, so "000" becomes "0", not empty.
                String digitsA = a.substring(startA, i).replaceFirst("^0+(?=.)", "");
                String digitsB = b.substring(startB, j).replaceFirst("^0+(?=.)", "");
                if (digitsA.length() != digitsB.length()) {
                    return digitsA.length() - digitsB.length();
                }
                int result = digitsA.compareTo(digitsB);
                if (result != 0) {
                    return result;
                }
            } else {
                if (ca != cb) {
                    return ca - cb;
                }
                i++;
                j++;
            }
        }
        // When one string ends, the one with more left sorts after; "a01" and "a1" compare equal.
        return (a.length() - i) - (b.length() - j);
    }
}
