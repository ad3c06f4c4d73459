/*
 * Holds one staff member's bill figures and last known position, filled from the bill-count reply
 * and read by the selection logic to compute and sort distances. Every field starts at zero or
 * empty, so an unfilled instance reads as having no location.
 */
package com.lanvelin.order.select.user;

public class BillSize {

    private int acount = 0;
    private int hcount = 0;
    private double longitude = 0.0;
    private double latitude = 0.0;
    private String addr = "";
    private long locate_time = 0L;
    /**
     * Straight-line distance to the order's point, set by the selection logic; -1 marks an unknown
     * position, which sorts last.
     */
    private float distance = 0.0f;

    public int getAcount() {
        return acount;
    }

    public void setAcount(int acount) {
        this.acount = acount;
    }

    public int getHcount() {
        return hcount;
    }

    public void setHcount(int hcount) {
        this.hcount = hcount;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public long getLocate_time() {
        return locate_time;
    }

    public void setLocate_time(long locate_time) {
        this.locate_time = locate_time;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
