/*
 * Plain holder for one row of the apppackage table, filled column by column by PackageDao.findAll.
 */
package com.belrovia.media.database;

public class AppPackage {

	private int id;
	private String name;
	private String number;
	private String url;
	private String times;
	
	
	public String getTimes() {
		return times;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * The text shows only id, name and number under the label SqUtils, and leaves out url and
	 * times.
	 */
	@Override
	public String toString() {
		return "SqUtils [id=" + id + ", name=" + name + ", number=" + number
				+ "]";
	}

}
