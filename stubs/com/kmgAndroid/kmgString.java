// Stand-in for the maker's helper library com.kmgAndroid (kmgString): null-safe string checks.
package com.kmgAndroid;

public class kmgString {

    public static boolean Contains(String s, String sub) {
        return s != null && sub != null && s.contains(sub);
    }

    public static boolean IsEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean IsEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
