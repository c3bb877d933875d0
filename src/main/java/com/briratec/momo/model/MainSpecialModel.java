/*
 * Serializable holder of an icon, a re_type string, a name and a list of GameModel items, all set
 * and read through bean getters and setters. getGame returns the stored list itself, so changes
 * made to it change this object.
 */
package com.briratec.momo.model;

import java.io.Serializable;
import java.util.List;

public class MainSpecialModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String icon;
	private String re_type;
	private String name;
	private List<GameModel> game;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getRe_type() {
		return re_type;
	}

	public void setRe_type(String re_type) {
		this.re_type = re_type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<GameModel> getGame() {
		return game;
	}

	public void setGame(List<GameModel> game) {
		this.game = game;
	}
}
