/*
 * Declares an empty interface with no methods or constants.
 */
package com.landeren.mycommon.retrofit2.net;

public interface APIService {
}
