/*
 * Empty Serializable base that model classes extend; adds no fields.
 */
package com.dordero.freezer.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

}
