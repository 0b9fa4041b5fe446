/*
 * Declares an empty class with no fields or methods, so instances carry no data.
 */
package com.dordero.freezer.bean;

public class OrderSendBean {
}
