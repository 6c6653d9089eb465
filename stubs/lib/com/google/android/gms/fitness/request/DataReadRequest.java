// Stand-in for Google Fit's DataReadRequest (a sign-in service; not served): what to read, over
// which time range, in which buckets.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public class DataReadRequest {
    private final long startMillis;
    private final long endMillis;
    private final long bucketDurationMillis;

    private DataReadRequest(Builder b) {
        startMillis = b.startMillis;
        endMillis = b.endMillis;
        bucketDurationMillis = b.bucketDurationMillis;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public long getBucketDuration() {
        return bucketDurationMillis;
    }

    public static class Builder {
        private long startMillis;
        private long endMillis;
        private long bucketDurationMillis;

        public Builder aggregate(DataSource source, DataType outputType) {
            return this;
        }

        public Builder aggregate(DataType inputType, DataType outputType) {
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            bucketDurationMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        public DataReadRequest build() {
            if (endMillis < startMillis) throw new IllegalStateException("Invalid end time: " + endMillis);
            return new DataReadRequest(this);
        }
    }
}
