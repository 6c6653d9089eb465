package com.prirero.android.functions;

import androidx.fragment.app.Fragment;

import com.prirero.android.services.ReplicationManager;

import java.util.ArrayList;
import java.util.List;

public class FlushReplicationsFunction extends PrireRoFunction {
    @Override
    public void execute(Fragment fragment) {
        ReplicationManager manager = ReplicationManager.INSTANCE;

        // "id" may be a String or a List. Anything else, including a missing id, flushes every
        // queued replication.
        Object repIds = getParameters().get("id");

        if(repIds instanceof String) {
            // If it's a single repId convert to list and flush
            List<String> repIdList = new ArrayList<>();
            repIdList.add((String)repIds);
            manager.flushReplications(repIdList);
        }else if(repIds instanceof List) {
            // List of Replication Ids was passed in, so we can pass that to the flush function.
            manager.flushReplications((List<String>)repIds);
        }else {
            // No ReplicationId was provided, so flush all ReplicationJobs in the queue.
            manager.flushReplications();
        }

    }
}
