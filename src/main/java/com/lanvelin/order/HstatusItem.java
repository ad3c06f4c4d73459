/*
 * Plain holder pairing a title with an array of int values.
 */
package com.lanvelin.order;

public class HstatusItem {
    public String title;
    public int[] values;
}
