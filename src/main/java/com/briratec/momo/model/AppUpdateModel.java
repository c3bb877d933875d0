/*
 * A serializable type with no fields. Instances carry no data.
 */
package com.briratec.momo.model;

import java.io.Serializable;

public class AppUpdateModel implements Serializable {
	private static final long serialVersionUID = 1L;
}
