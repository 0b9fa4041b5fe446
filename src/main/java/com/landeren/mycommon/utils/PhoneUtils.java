/*
 * Declares an empty utility class with no fields or methods.
 */
package com.landeren.mycommon.utils;

public class PhoneUtils {
}
