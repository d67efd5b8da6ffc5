/*
 * Blank means null, empty, or whitespace only; isNotBlank is its exact negation.
 */
package com.utils;

public class StringChecker {

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }
}
