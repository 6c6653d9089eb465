package com.prirero.android.fragments.sync.task;

import com.prirero.android.api.PrireRoDS;
import com.prirero.android.dto.NodeInfo;
import com.prirero.android.tasks.BackEndTask;
import com.prirero.android.utils.ObjectMapperFactory;

import java.io.IOException;

import javax.net.ssl.SSLException;

import okhttp3.Response;

/**
 * Asks the directory service which node serves an activation code. Params: the code, and
 * "true" for a standard-plus activation (participant field and value). The result carries the
 * code for the activation on the node.
 */
public abstract class FindNodeTask extends BackEndTask<String, Void, NodeInfo> {

    @Override
    protected NodeInfo doInBackground(String... params) throws IOException {
        String code = params[0];
        boolean standardPlus = params.length > 1 && Boolean.parseBoolean(params[1]);
        Response response;
        try {
            response = PrireRoDS.findNode(code, standardPlus);
        } catch (SSLException e) {
            throw new BackEndException(1172, "instantiation.activation_assistance_noretry", e);
        } catch (IOException e) {
            throw new BackEndException(1159, "instantiation.activation_connectivity_problem", e);
        }
        String body = response.body().string();
        NodeInfo request = new NodeInfo();
        request.setActivationCode(code);
        validate(body, response, request);
        NodeInfo nodeInfo = ObjectMapperFactory.getObjectMapper().readValue(body, NodeInfo.class);
        if (nodeInfo.getActivationCode() == null) {
            nodeInfo.setActivationCode(code);
        }
        return nodeInfo;
    }
}
