/*
 * Serializable type with no fields, so its instances carry no data.
 */
package com.briratec.momo.utils;

import java.io.Serializable;

public class PointModel implements Serializable {
	private static final long serialVersionUID = 1L;
}
