// Stand-in for Google Fit's FitnessOptions (a sign-in service; not served): the data types asked for.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.fitness.data.DataType;

import java.util.HashMap;
import java.util.Map;

public class FitnessOptions implements GoogleSignInOptionsExtension {
    public static final int ACCESS_READ = 0;
    public static final int ACCESS_WRITE = 1;

    /**
     * Stored but never read, so no OAuth scopes come from it, unlike Google Fit's FitnessOptions.
     */
    private final Map<DataType, Integer> access;

    private FitnessOptions(Map<DataType, Integer> access) {
        this.access = access;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final Map<DataType, Integer> access = new HashMap<>();

        public Builder addDataType(DataType type) {
            return addDataType(type, ACCESS_READ);
        }

        public Builder addDataType(DataType type, int accessType) {
            access.put(type, accessType);
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(new HashMap<>(access));
        }
    }
}
