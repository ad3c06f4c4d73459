/*
 * Mutable tree node with an int id, a department flag and an int Select value, which default to 0,
 * false and 0; these nodes are the elements of TreeData's tree list.
 */
package com.quadalix.cn.depart;

public class TreeItem {

    private int id = 0;
    private boolean isDepart = false;
    private int Select = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isDepart() {
        return isDepart;
    }

    public void setDepart(boolean depart) {
        isDepart = depart;
    }

    public int getSelect() {
        return Select;
    }

    public void setSelect(int select) {
        this.Select = select;
    }
}
