package com.briratec.momo.model;

import java.io.Serializable;

public class WikiModel implements Serializable {
	private static final long serialVersionUID = 1L;
}
