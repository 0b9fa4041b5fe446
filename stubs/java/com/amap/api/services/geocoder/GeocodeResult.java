/* Stand-in for AMap search's GeocodeResult (not served): the app never geocodes an address, so this stays empty. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
