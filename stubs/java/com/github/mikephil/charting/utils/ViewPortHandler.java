/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves. A plain
 * stand-in (a renderer): the chart area; only the formatter callback names it.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
