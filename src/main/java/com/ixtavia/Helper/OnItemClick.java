package com.ixtavia.Helper;

public interface OnItemClick {
    /**
     * Receives the position of the clicked item.
     */
    void onitemclicklistener(int position);
}
