/*
 * Frame entry: an image URL passed to the image loader and a selected flag.
 */
package com.pelvavex.model;

public class FrameItem {
		
	public String imageUrl;
	public boolean selected;
	public FrameItem(String imageUrl, boolean selected){
		this.imageUrl=imageUrl;
		this.selected=selected;
	}
}
