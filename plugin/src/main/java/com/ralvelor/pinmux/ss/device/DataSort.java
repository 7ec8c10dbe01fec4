package com.ralvelor.pinmux.ss.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sorts names so that the letter prefix decides first and the number after it decides next. For
 * example, P0_2 sorts before P0_10.
 */
public class DataSort {
    /**
     * Module GPIO0,GPIO1 ...
     * 
     * @param modules
     * @return
     */
    public static List<Module> sortModules(List<Module> modules) {

        // Modules are keyed by name with all non-alphanumerics stripped, because sortString
        // returns names in that stripped form.
        Map<String, Module> moduleByKey = new HashMap<String, Module>();

        List names = new ArrayList();
        List<Module> sortedModules = new ArrayList<Module>();

        for (int j = 0; j < modules.size(); j++) {

            String newStr = modules.get(j).getName().replaceAll(
                    "[^a-zA-Z0-9]", "");
            // Two module names that differ only in punctuation share one key. The later module
            // wins, and it then appears twice in the result.
            moduleByKey.put(newStr, modules.get(j));
            names.add(modules.get(j).getName());

        }

        // The sorted list holds the stripped names, not the originals. They serve only as lookup
        // keys into moduleByKey.
        names = sortString(names);
        for (int j = 0; j < names.size(); j++) {
            sortedModules.add(moduleByKey.get(names.get(j)));
        }

        return sortedModules;
    }

    /**
     * Module P0_0,P0_1....
     * 
     * @param signal
     * @return
     */
    public static List<Signal> sortSignals(List<Signal> signal) {

        Map<String, Signal> signalByKey = new HashMap<String, Signal>();
        // Lists of size 0 or 1 come back unchanged, as the same instance.
        if ( signal.size() < 2)
        	return signal;
        List names = new ArrayList();
        List<Signal> sortedSignals = new ArrayList<Signal>();
        for (int j = 0; j < signal.size(); j++) {

            // Keyed like the names sortString returns, with all non-alphanumerics stripped.
            String newStr1 = signal.get(j).getName().replaceAll(
                    "[^a-zA-Z0-9]", "");
            signalByKey.put(newStr1, signal.get(j));
            names.add(signal.get(j).getName());

        }

        names = sortString(names);
        for (int j = 0; j < names.size(); j++) {
            String newStr1 = (String) names.get(j);
            sortedSignals.add(signalByKey.get(newStr1));
            

        }
        return sortedSignals;
    }

    /**
     * Returns new String objects with non-alphanumerics removed, in sorted order. Null elements
     * throw NullPointerException while stripping, before any comparison.
     */
    public static List sortString(List stringlist) {

        String[] stripped = new String[stringlist.size()];

        for (int j = 0; j < stringlist.size(); j++) {

            stripped[j] = ((String) stringlist.get(j)).replaceAll("[^a-zA-Z0-9]",
                    "");

        }

        Comparator<String> comparator = new Comparator<String>() {

            @Override
            public int compare(String str1, String str2) {
                // The literal text "null" compares as an empty string.
                if (str1 == null || "null".equals(str1)) {
                    str1 = "";
                }
                if (str2 == null || "null".equals(str2)) {
                    str2 = "";
                }
                // Compare the letters before the first digit first
                String prefix1 = str1.split("\\d")[0];
                String prefix2 = str2.split("\\d")[0];

                // Plain String order is case-sensitive, so uppercase prefixes sort before
                // lowercase ones.
                int intKey = prefix1.compareTo(prefix2);

                if (intKey != 0) {
                    return intKey;
                }

                // The helpers return "1", "-1" or "0" as strings, which are mapped back to ints here.
                String reString = sortString1(str1, str2);

                if (reString.equals("-1")) {
                    return -1;
                }
                if (reString.equals("1")) {
                    return 1;
                }
                return 0;
            }

        };
        Arrays.sort(stripped, comparator);

        List sortedList = new ArrayList();

        for (String n : stripped) {
            sortedList.add(n);

        }

        return sortedList;

    }

    /**
     * Removes the leading letters and compares the rest
     */
    public static String sortString1(String str1, String str2) {

        // Once the leading letters are removed, an empty remainder sorts after a non-empty one.
        // For example, "GPIO" sorts after "GPIO0". Two empty remainders are equal.
        String reString = "";

        str1 = str1.replaceAll("^[a-zA-Z]+", "");
        str2 = str2.replaceAll("^[a-zA-Z]+", "");

        if ("".equals(str1) && "".equals(str2)) {
            reString = 0 + "";
        } else if ("".equals(str1)) {
            reString = 1 + "";
        } else if ("".equals(str2)) {
            reString = -1 + "";
        } else {
            reString = sortString2(str1, str2);
        }
        return reString;

    }

    /**
     * Compares the leading numbers, then what is behind them
     */
    public static String sortString2(String str1, String str2) {

        String reString = "";
        // With matches(), "[0-9]*" requires the whole string to be digits. Digit runs beyond the
        // int range make parseInt throw NumberFormatException.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher1 = pattern.matcher(str1);
        Matcher matcher2 = pattern.matcher(str2);
        // a)if it is number
        if (matcher1.matches() && matcher2.matches()) {

            if (Integer.parseInt(str1) > Integer.parseInt(str2)) {
                reString = 1 + "";
            } else if (Integer.parseInt(str1) < Integer.parseInt(str2)) {
                reString = -1 + "";
            } else {
                reString = 0 + "";
            }
        } else {// b) if not number

            // The text here starts with a digit, so element 0 is the leading digit run. For
            // example, "12AB3" gives "12".
            String digits1 = str1.split("[a-zA-Z]")[0];
            String digits2 = str2.split("[a-zA-Z]")[0];

            int number1 = Integer.parseInt(digits1);
            int number2 = Integer.parseInt(digits2);
            if (number1 > number2) {
                reString = 1 + "";
            } else if (number1 < number2) {
                reString = -1 + "";
            } else {

                // Gets the value behind the number
                String newStr1 = str1.replaceFirst(digits1, "");
                String newStr2 = str2.replaceFirst(digits2, "");

                int intKey = newStr1.compareTo(newStr2);

                if (intKey > 0) {
                    reString = 1 + "";
                } else if (intKey < 0) {
                    reString = -1 + "";
                } else {
                    // The remaining parts are equal
                    reString = sortString1(newStr1, newStr2);
                }
            }

        }

        return reString;
    }

}
