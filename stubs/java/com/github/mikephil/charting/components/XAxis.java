/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves. A plain
 * stand-in (a renderer): the x axis; its labels are drawn below the chart, every
 * label in the width, so clipping and label spacing are not used.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
        // labels are always drawn at the bottom
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        // labels are kept inside the chart anyway
    }

    public void setSpaceBetweenLabels(int characters) {
        // every label is drawn
    }
}
