/*
 * Empty Serializable base type with a fixed serialVersionUID of 1.
 */
package com.landeren.mycommon.model;

import java.io.Serializable;

public class BaseModel implements Serializable {

		private static final long serialVersionUID = 1L;

}
