/*
 * Click callback passing a position and one of three status constants.
 */
package com.pelmezo.tv.listener;

public interface OrderItemClickListener
{
    int VERTICAL_STATUS_SELECT_ITEM = 0;
    int VERTICAL_STATUS_SELECT_TOP = 1;
    int VERTICAL_STATUS_SELECT_DELETE = 2;

    void onClick(int status, int position);
}
