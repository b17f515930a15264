/*
 * Wraps a single mutable public int, which starts at zero unless one is given.
 */
package com.melrorio.mdc_futuretaxiglx;

public class IntHolder {
	public int value;

	public IntHolder() {
	}

	public IntHolder(int value) {
		this.value = value;
	}
}
