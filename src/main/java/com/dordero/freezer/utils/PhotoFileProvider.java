/*
 * Subclass of the support library FileProvider that adds no behavior of its own.
 */
package com.dordero.freezer.utils;

import android.support.v4.content.FileProvider;

public class PhotoFileProvider  extends FileProvider {

}
