/*
 * Receives ActionSheetDialog button clicks as the dialog object and the button's index, -1 for
 * cancel.
 */
package com.braranor.pixy.common.widgets.dialog.alertview;

public interface ActionSheetListener {
    void onItemClick(Object object, int position);
}
