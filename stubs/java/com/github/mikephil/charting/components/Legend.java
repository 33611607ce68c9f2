/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves. A plain
 * stand-in (a renderer): the legend, which this stand-in does not draw.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
