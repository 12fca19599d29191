/*
 * Colour entry: a hex string parsed by ColorAdapter and a selected flag.
 */
package com.pelvavex.model;

public class ColorItem {
		
	public String hex;
	public boolean selected;
	public ColorItem(String hex, boolean selected){
		this.hex=hex;
		this.selected=selected;
	}
}
