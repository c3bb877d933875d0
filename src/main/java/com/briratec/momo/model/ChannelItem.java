/*
 * An immutable description of one channel, set once in the constructor. Identity comes from name
 * alone, so lists and sets match channels across id and channel-list differences.
 */
package com.briratec.momo.model;

import java.io.Serializable;

/**
 * One channel (tab) of a channel list. name is the channel's key (a game type, a column name),
 * nickname its label or "system" for a column that cannot be removed, orderId the kind of page it
 * opens, content the address of a web channel, selected 1 when the user has it among their
 * channels, channel the list it belongs to ("main", "game", ...).
 */
public class ChannelItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String nickname;
	private String name;
	private int orderId;
	/**
	 * selected is an int: 1 marks an item the user has, and ChannelManage reads back only items
	 * with 1.
	 */
	private int selected;
	private String content;
	private String channel;

	public ChannelItem(int id, String nickname, String name, int orderId, int selected,
			String content, String channel) {
		this.id = id;
		this.nickname = nickname;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
		this.content = content;
		this.channel = channel;
	}

	public int getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getName() {
		return name;
	}

	public int getOrderId() {
		return orderId;
	}

	public int getSelected() {
		return selected;
	}

	public String getContent() {
		return content;
	}

	public String getChannel() {
		return channel;
	}

	/**
	 * Two items are the same channel when their names are equal, whichever list they come from.
	 */
	@Override
	public boolean equals(Object o) {
		// Only name is compared. ChannelItem(2, "", "新游", ...) equals any item named 新游, whatever
		// its id, orderId or channel, which is what contains and remove rely on.
		if (this == o)
			return true;
		if (!(o instanceof ChannelItem))
			return false;
		String other = ((ChannelItem) o).name;
		return name == null ? other == null : name.equals(other);
	}

	@Override
	public int hashCode() {
		// Hashes the name only, so the hash agrees with equals. A null name hashes to 0 and equals
		// only another null name.
		return name == null ? 0 : name.hashCode();
	}
}
