package com.scoreloop.client.android.core.model;

import java.util.Map;

/** Stand-in for the Scoreloop client: one result in a mode, with its level, player and rank. */
public class Score {

	private final Double result;
	private Integer mode;
	private Integer level;
	private Integer rank;
	private User user;

	public Score(Double result, Map<String, Object> context) {
		this.result = result;
	}

	public Double getResult() {
		return result;
	}

	public Integer getMode() {
		return mode;
	}

	public void setMode(Integer mode) {
		this.mode = mode;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Integer getRank() {
		return rank;
	}

	public void setRank(Integer rank) {
		this.rank = rank;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
