/*
 * Effect entry: a drawable resource name, looked up by name, and a selected flag.
 */
package com.pelvavex.model;

public class EffectItem {
	
	public String drawableName;
	public boolean selected;
	public EffectItem(String drawableName, boolean selected){
		this.drawableName=drawableName;
		this.selected=selected;
	}
}
