/*
 * Checks how StepManagerImpl adds step data points to a starting total. Each point is built on its
 * own data source, and only the stream name changes between points.
 */
package com.prirero.android.steps;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Value;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * Steps: readings are summed onto the running total, leaving out the ones the user typed in.
 */
@RunWith(RobolectricTestRunner.class)
public class StepManagerTest {
    /**
     * Builds the step field and data type directly, so the test can make data points without a
     * fitness client.
     */
    private static final Field STEPS = new Field("steps", 1);
    private static final DataType TYPE = new DataType("com.google.step_count.delta", STEPS);

    private static DataPoint point(String stream, int steps) {
        // The stream name is the only thing that tells the points apart, and the manager filters
        // on it.
        DataSource source = new DataSource.Builder().setDataType(TYPE).setStreamName(stream).build();
        return new DataPoint(source, Collections.singletonMap(STEPS, new Value(steps)));
    }

    @Test
    public void manuallyAddedStepsAreLeftOut() {
        // With a start of 10, the "user_input" 500 is left out, and 120 and the point with an
        // empty stream name are added: 10 + 120 + 30 = 160.
        int total = StepManagerImpl.INSTANCE.updateStepsWhenDataAreNotAddedManually(
                Arrays.asList(point("estimated_steps", 120), point("user_input", 500), point("", 30)), 10);
        assertEquals(160, total);
    }
}
