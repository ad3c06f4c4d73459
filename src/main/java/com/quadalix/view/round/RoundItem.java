/*
 * A mutable holder whose colour, size and angle start at zero and change only through their
 * setters; nothing in this class links the angle to the size.
 */
package com.quadalix.view.round;

/**
 * One segment of a RoundView ring: its colour, its size (a share of the total) and the angle
 * RoundView.onSetRound computes from that share.
 */
public class RoundItem {

	private int color;
	private int size;
	private float angle;

	public int getColor() {
		return color;
	}

	public int getSize() {
		return size;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
