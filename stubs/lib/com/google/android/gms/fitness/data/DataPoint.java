// Stand-in for Google Fit's DataPoint (a sign-in service; not served): one reading of a source.
package com.google.android.gms.fitness.data;

import java.util.Map;

public class DataPoint {
    private final DataSource originalDataSource;
    private final Map<Field, Value> values;

    public DataPoint(DataSource originalDataSource, Map<Field, Value> values) {
        this.originalDataSource = originalDataSource;
        this.values = values;
    }

    public DataType getDataType() {
        return originalDataSource.getDataType();
    }

    public DataSource getOriginalDataSource() {
        return originalDataSource;
    }

    public Value getValue(Field field) {
        return values.get(field);
    }
}
