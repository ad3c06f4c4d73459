/*
 * Holds a device picture's path and byte size, which default to the empty string and 0.
 */
package com.quadalix.picselect;

/**
 * A picture on the device: its path and size in bytes.
 */
public class ImageItem {

	private String image_path = "";
	private long image_size = 0;

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}
	
	public void setImage_size(long image_size) {
		this.image_size = image_size;
	}
}
