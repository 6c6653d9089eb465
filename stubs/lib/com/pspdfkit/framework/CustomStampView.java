// Stand-in for the PDF SDK's internal custom stamp creator (com.pspdfkit.framework.CustomStampView): a plain
// version that keeps the custom stamp and the date/time switch states; it has no editor of its own.
package com.pspdfkit.framework;

import android.content.Context;
import android.widget.FrameLayout;

import com.pspdfkit.annotations.stamps.StampPickerItem;

public class CustomStampView extends FrameLayout {
    public interface OnCustomStampCreatedListener {
        void onCustomStampCreated(StampPickerItem item);
    }

    private final OnCustomStampCreatedListener listener;
    private StampPickerItem customStamp;
    private boolean dateSwitchState;
    private boolean timeSwitchState;

    public CustomStampView(Context context, OnCustomStampCreatedListener listener) {
        super(context);
        this.listener = listener;
    }

    public StampPickerItem getCustomStamp() { return customStamp; }
    public void setCustomStamp(StampPickerItem customStamp) { this.customStamp = customStamp; }
    public boolean getDateSwitchState() { return dateSwitchState; }
    public void setDateSwitchState(boolean state) { dateSwitchState = state; }
    public boolean getTimeSwitchState() { return timeSwitchState; }
    public void setTimeSwitchState(boolean state) { timeSwitchState = state; }
    public void setFullscreen(boolean fullscreen, int cornerRadius) {}
    public void onShown() {}
}
