/*
 * Holds a single game id string.
 */
package com.briratec.momo.model;

public class AdInfo {
	private String game_id;

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}
}
