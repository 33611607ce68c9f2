/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves. A plain
 * stand-in (a renderer): the axis titles and polygons of a RadarChart.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.Arrays;
import java.util.List;

public class RadarData extends ChartData<IRadarDataSet> {

    public RadarData(String[] xVals, List<IRadarDataSet> dataSets) {
        super(Arrays.asList(xVals), dataSets);
    }
}
