/*
 * Declares an empty utility class with no members.
 */
package com.zenvatec.talent.toolUtils;

public class DownloadUtils {
}
