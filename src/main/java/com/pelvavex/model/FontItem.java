/*
 * Font entry: an asset path for Typeface.createFromAsset and a selected flag.
 */
package com.pelvavex.model;

public class FontItem {
		
	public String fontPath;
	public boolean selected;
	public FontItem(String fontPath, boolean selected){
		this.fontPath=fontPath;
		this.selected=selected;
	}
}
