// Stand-in for Google Fit's DataReadResponse (a sign-in service; not served). The stand-in history
// holds no data, so a response has no buckets or data sets.
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;

import java.util.Collections;
import java.util.List;

public class DataReadResponse {
    private final List<Bucket> buckets = Collections.emptyList();
    private final List<DataSet> dataSets = Collections.emptyList();

    public List<Bucket> getBuckets() {
        return buckets;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
