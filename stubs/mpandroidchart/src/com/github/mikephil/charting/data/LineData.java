// Stands in for com.github.mikephil.charting.data.LineData (MPAndroidChart).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores labels and data sets only, computing no y range, unlike the library.
 */
public class LineData {

    private final List<String> mXVals;
    private final List<LineDataSet> mDataSets = new ArrayList<>();

    public LineData(List<String> xVals) {
        mXVals = xVals == null ? new ArrayList<>() : xVals;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public void addDataSet(LineDataSet dataSet) {
        if (dataSet != null) mDataSets.add(dataSet);
    }

    public List<LineDataSet> getDataSets() {
        return mDataSets;
    }
}
