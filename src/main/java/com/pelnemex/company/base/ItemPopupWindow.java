/*
 * PopupWindow base that carries one item-selection listener typed by the item class, for
 * subclasses to call when a row is chosen.
 */
package com.pelnemex.company.base;

import android.widget.PopupWindow;

/**
 * Popup Window的基类
 */

public class ItemPopupWindow<T> extends PopupWindow {

    /**
     * Public, and null until setListener is called.
     */
    public OnItemSelectedListener<T> listener;

    public void setListener(OnItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener<T> {

        /**
         * 选条目监听事件，T类为条目内容泛型
         *
         * @param position 位置
         * @param item     对应的数据
         */
        void onItemSelected(int position, T item);
    }

}
