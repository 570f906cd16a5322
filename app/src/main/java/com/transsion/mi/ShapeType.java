/*
 * Three shape kinds, each carrying an int value equal to its ordinal.
 */
package com.transsion.mi;

public enum ShapeType {

	SIMPLE(0), DOUBLE(1), RECTANGLE(2);

	int value = 0;

	private ShapeType(int value) {
		this.value = value;
	}

}
