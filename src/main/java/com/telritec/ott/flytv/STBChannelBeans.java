package com.telritec.ott.flytv;

/**
 * One channel of a FlyTV box's list: its name and its five-digit service id.
 */
public class STBChannelBeans {

	private String name;
	private String id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
