/* Stand-in for BGA QRCode's BarcodeType (not served): which kind of code the scanner looks for. */
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    ONE_DIMENSION, TWO_DIMENSION
}
