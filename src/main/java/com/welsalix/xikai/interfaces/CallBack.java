/*
 * Reports a click at a list position back to its owner.
 */
package com.welsalix.xikai.interfaces;

public interface CallBack {

    //进rv的位置
    void onClick(int position);
}
