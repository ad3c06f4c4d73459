/*
 * Holds one time bucket of the trend: its time key, a display date string, order and completion
 * counts, and three money amounts. The constructor sets them all to zero or empty.
 * TrendData.getTimeMap creates these on demand and sets only the time, so every other field keeps
 * its default until a caller fills it in.
 */
package com.lanvelin.order.record.bill;

public class TrendItem {
    /**
     * Equals the key under which TrendData stores this item; changing it afterwards does not move
     * the item in that map.
     */
    private long time;
    private String date;
    private int order_all;
    private int complete;
    private double real_money;
    private double should_charge;
    private double collect_money;

    public TrendItem() {
        time = 0;
        date = "";
        order_all = 0;
        complete = 0;
        real_money = 0;
        should_charge = 0;
        collect_money = 0;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getOrder_all() {
        return order_all;
    }

    public void setOrder_all(int order_all) {
        this.order_all = order_all;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public double getReal_money() {
        return real_money;
    }

    public void setReal_money(double real_money) {
        this.real_money = real_money;
    }

    public double getShould_charge() {
        return should_charge;
    }

    public void setShould_charge(double should_charge) {
        this.should_charge = should_charge;
    }

    public double getCollect_money() {
        return collect_money;
    }

    public void setCollect_money(double collect_money) {
        this.collect_money = collect_money;
    }
}
