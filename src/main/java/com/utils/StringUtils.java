/*
 * Holds the base URL that speaker and visitor API calls start from.
 */
package com.utils;

public class StringUtils {

    public static final String API_URL_HEADER_FOR_VISITOR_AND_SPEAKER = "https://api.events.example/";
}
