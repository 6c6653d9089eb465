// Stand-in for Google Play services' OnFailureListener (Play services are not served).
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnFailureListener {
    void onFailure(@NonNull Exception e);
}
