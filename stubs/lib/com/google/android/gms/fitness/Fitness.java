// Stand-in for Google Fit's Fitness entry point (a sign-in service that can't be had here). Its
// history holds no recorded data, and recording subscriptions succeed without recording.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Fitness {
    private Fitness() {
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient();
    }

    public static RecordingClient getRecordingClient(Context context, GoogleSignInAccount account) {
        return new RecordingClient();
    }

    public static class HistoryClient {
        public Task<DataReadResponse> readData(DataReadRequest request) {
            return Tasks.forResult(new DataReadResponse());
        }
    }

    public static class RecordingClient {
        public Task<Void> subscribe(DataType type) {
            return Tasks.forResult(null);
        }
    }
}
