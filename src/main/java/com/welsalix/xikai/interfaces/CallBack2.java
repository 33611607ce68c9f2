/*
 * Same single click-at-position callback as CallBack, as a separate type.
 */
package com.welsalix.xikai.interfaces;

public interface CallBack2 {

    void onClick(int position);

}
