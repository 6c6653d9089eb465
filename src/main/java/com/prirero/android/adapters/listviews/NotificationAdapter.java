package com.prirero.android.adapters.listviews;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prirero.android.notification.NotificationParams;

import java.util.Date;
import java.util.Map;

/**
 * The event's local notifications, one row each: the title, then the fire date and body.
 */
public class NotificationAdapter extends ArrayAdapter<Map<String, Object>> {

    public NotificationAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        NotificationParams params = new NotificationParams(getItem(position));
        ((TextView) view.findViewById(android.R.id.text1)).setText(params.getTitle());
        Long fireDate = params.getFireDate();
        String when = fireDate == null ? "" : DateFormat.getDateFormat(getContext()).format(new Date(fireDate))
                + " " + DateFormat.getTimeFormat(getContext()).format(new Date(fireDate)) + " - ";
        ((TextView) view.findViewById(android.R.id.text2)).setText(when + (params.getBody() != null ? params.getBody() : ""));
        return view;
    }
}
