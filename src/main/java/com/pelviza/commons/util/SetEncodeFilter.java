package com.pelviza.commons.util;

/**
 * Not a filter; the servlet filter of this name is in com.pelviza.commons.filter.
 */
public class SetEncodeFilter {

	public static void main(String args[]) {
	}
}
