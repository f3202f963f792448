/*
 * Callback carrying an action type, string value and typed item.
 */
package com.pelnemex.company.components.task;

public interface ItemActionListener<T> {

    void onAction(int type, String value, T data);

}
