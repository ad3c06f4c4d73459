/*
 * Callback receiving an edited field's id and its newly stored value.
 */
package com.lanvelin.order.edit;

public interface OnEditListener {
    void onEdit(int fid, String content);
}
