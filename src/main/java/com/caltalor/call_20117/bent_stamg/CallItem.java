/*
 * Holds one call entry's name, number, image and type, set once in the constructor;
 * MySQLiteHelper.addCallItem copies these four values into columns of the same names.
 */
package com.caltalor.call_20117.bent_stamg;

public class CallItem {

	private String name;
	private String number;
	private String image;
	private int type;

	public CallItem(String name, String number, String image, int type) {
		this.name = name;
		this.number = number;
		this.image = image;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getImage() {
		return image;
	}

	public int getType() {
		return type;
	}
}
