/*
 * Fixed user-facing texts; JobsTest compares dialog and toast text against them, so an edit here
 * changes what the tests expect.
 */
package com.velnelia.videodownloader.util;

public class AppMessages {

    public static final String ERROR_MESSAGE = "Something went wrong. Please check your connection and try again.";
    public static final String NO_VIDEOS_FOUND = "No videos found.";
}
