/*
 * Serializable holder of six strings: a description, a name, an icon, a zhuanqu_id and two counts,
 * topic_cnt and strategy_cnt. The counts are text, so totals or sorting need parsing first, and
 * each value is null until it is set.
 */
package com.briratec.momo.model;

import java.io.Serializable;

public class StrategyInfo implements Serializable {
	/**
	 * This is explicit so that serialized copies stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String description;
	private String name;
	private String icon;
	private String zhuanqu_id;
	private String topic_cnt;
	private String strategy_cnt;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getZhuanqu_id() {
		return zhuanqu_id;
	}

	public void setZhuanqu_id(String zhuanqu_id) {
		this.zhuanqu_id = zhuanqu_id;
	}

	public String getTopic_cnt() {
		return topic_cnt;
	}

	public void setTopic_cnt(String topic_cnt) {
		this.topic_cnt = topic_cnt;
	}

	public String getStrategy_cnt() {
		return strategy_cnt;
	}

	public void setStrategy_cnt(String strategy_cnt) {
		this.strategy_cnt = strategy_cnt;
	}
}
