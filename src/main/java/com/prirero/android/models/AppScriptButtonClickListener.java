/*
 * Turns a tap into an app-script run through the shared executor. With only a script, the run has
 * no callback. With a button and an OnResult, the callback converts the script's answer into
 * AppScriptButton objects using the shared object mapper. It then hands them, with the view holder
 * and block given at construction, to the OnResult.
 */
package com.prirero.android.models;

import android.view.View;

import com.prirero.android.appscripts.core.AsExecutorProvider;
import com.prirero.android.appscripts.core.OnScriptExecutedCallBack;
import com.prirero.android.models.block.BlockCreator;
import com.prirero.android.models.block.BlockInfo;
import com.prirero.android.utils.ObjectMapperFactory;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Runs an app script on a tap. For a block's button the script's answer, the button's new state
 * (an object) or the new states of all buttons of its group (a list), goes to the OnResult.
 */
public class AppScriptButtonClickListener implements View.OnClickListener {

    private final AppScriptInfo appScriptInfo;
    private final BlockCreator.BlockViewHolder viewHolder;
    private final BlockInfo blockInfo;
    private final OnResult onResult;

    public AppScriptButtonClickListener(AppScriptInfo appScriptInfo) {
        if (appScriptInfo == null) {
            throw new IllegalArgumentException("No app script to run on click");
        }
        this.appScriptInfo = appScriptInfo;
        this.viewHolder = null;
        this.blockInfo = null;
        this.onResult = null;
    }

    /**
     * Only this constructor can set onResult, so the callback's cast of appScriptInfo to
     * AppScriptButton holds. A listener built from a plain AppScriptInfo always takes the path
     * without a callback.
     */
    public AppScriptButtonClickListener(AppScriptButton button, BlockCreator.BlockViewHolder viewHolder, BlockInfo blockInfo, OnResult onResult) {
        if (button == null) {
            throw new IllegalArgumentException("No app script to run on click");
        }
        this.appScriptInfo = button;
        this.viewHolder = viewHolder;
        this.blockInfo = blockInfo;
        this.onResult = onResult;
    }

    @Override
    public void onClick(View v) {
        if (onResult == null) {
            AsExecutorProvider.getExecutor().runScript(appScriptInfo);
            return;
        }
        AsExecutorProvider.getExecutor().runScript(appScriptInfo, new OnScriptExecutedCallBack() {
            @Override
            public void onSuccessResult(Object result) {
                AppScriptButton clicked = (AppScriptButton) appScriptInfo;
                List<AppScriptButton> all = new ArrayList<>();
                AppScriptButton sender = clicked;
                try {
                    // A list answer gives the states of the whole group. The entry whose order
                    // equals the tapped button's becomes the sender: with tapped order 2 and
                    // answer orders 1, 2 and 3, the new order-2 button is the sender. If no entry
                    // matches, the tapped button stays the sender even though it is not in the
                    // array.
                    if (result instanceof List) {
                        for (Object item : (List<?>) result) {
                            AppScriptButton button = ObjectMapperFactory.getObjectMapper().convertValue(item, AppScriptButton.class);
                            all.add(button);
                            if (button.getOrder() == clicked.getOrder()) {
                                sender = button;
                            }
                        }
                    } else if (result != null) {
                        sender = ObjectMapperFactory.getObjectMapper().convertValue(result, AppScriptButton.class);
                        all.add(sender);
                    } else {
                        // A null answer keeps the tapped button as both the sender and the only
                        // action.
                        all.add(sender);
                    }
                } catch (IllegalArgumentException e) {
                    onErrorResult(e);
                    return;
                }
                onResult.onSuccess(viewHolder, sender, blockInfo, all.toArray(new AppScriptButton[0]));
            }

            @Override
            public void onErrorResult(Throwable throwable) {
                Timber.w(throwable, "App script of button %s failed", appScriptInfo.getJsPath());
                onResult.onError(throwable, viewHolder, blockInfo);
            }
        });
    }

    public interface OnResult {
        void onSuccess(BlockCreator.BlockViewHolder viewHolder, AppScriptButton sender, BlockInfo blockInfo, AppScriptButton[] actions);

        void onError(Throwable throwable, BlockCreator.BlockViewHolder viewHolder, BlockInfo blockInfo);
    }
}
