package com.braranor.pixy.common.widgets.dialog;

import android.content.Context;

/**
 * 选项对话框接口
 *
 */
public interface ActionDialog {

    /**
     * 显示对话框
     */
    public void show();

    /**
     * 添加选项
     *
     * @param id         选项ID
     * @param textResId 选项文本
     */
    public void addItem(int id, int textResId);

    /**
     * 设置选项点击事件
     */
    public void setOnItemClickListener(ActionDialogListener listener);

    /**
     * 设置选项对话框标题
     */
    public void setMenuTitle(CharSequence title);


    /**
     * 对话框选项点击事件
     *
     */
    public static interface ActionDialogListener {
        /**
         * 选项点击事件
         *
         * @param id      选项ID
         */
        public void onItemClick(Context context, int id);
    }
}
