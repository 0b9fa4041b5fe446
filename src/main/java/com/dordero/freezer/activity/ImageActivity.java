/*
 * Declares ImageActivity as a package-private class with no members.
 */
package com.dordero.freezer.activity;

class ImageActivity {}
