/*
 * Holds the display state of one app cell: an icon resource, a label, a badge count, an expired
 * flag and the id the cell belongs to; HomeAdapter reads these values to fill a grid cell.
 */
package com.quadalix.cn.main;

public class AppItem {

    private int drawable = 0;
    private String text = "";
    private AppId mWorkId = AppId.app_allocated;
    private int size = 0;
    private boolean isExpire = false;

    public AppItem(){

    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public AppId getWorkId() {
        return mWorkId;
    }

    public void setWorkId(AppId workId) {
        mWorkId = workId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isExpire() {
        return isExpire;
    }

    public void setExpire(boolean isExpire) {
        this.isExpire = isExpire;
    }

    /**
     * Sets everything except the badge size, which keeps its current value and changes only
     * through setSize.
     */
    public void setWorkInfo(AppId id, int drawable, String text, boolean isExpire){
        mWorkId = id;
        this.drawable = drawable;
        this.text = text;
        this.isExpire = isExpire;
    }


}
