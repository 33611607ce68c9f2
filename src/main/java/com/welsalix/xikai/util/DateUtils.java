/*
 * Returns the current Unix time in whole seconds as a decimal string.
 */
package com.welsalix.xikai.util;

/*时间工具*/

public class DateUtils {
    public String getTime() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }
}
