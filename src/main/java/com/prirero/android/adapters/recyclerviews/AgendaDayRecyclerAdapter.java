package com.prirero.android.adapters.recyclerviews;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirero.android.R;
import com.prirero.android.helpers.MustacheHelper;
import com.prirero.android.helpers.NavEventsUtils;
import com.prirero.android.models.agenda.AgendaRowType;
import com.prirero.android.models.agenda.BaseAgendaRowInfo;
import com.prirero.android.models.navdoc.AgendaNavDoc;
import com.prirero.android.utils.image.ImageLoader;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The sessions of one agenda day, each drawn by its row type's layout: times, the nav doc's
 * "title" and "subtitle" templates and, for banners, the "img" template. A tap runs the nav doc's
 * events with the row's values.
 */
public class AgendaDayRecyclerAdapter extends RecyclerView.Adapter<AgendaDayRecyclerAdapter.BaseAgendaRowViewHolder> {
    protected final AgendaNavDoc navDoc;
    protected final List<BaseAgendaRowInfo> list = new ArrayList<>();

    public AgendaDayRecyclerAdapter(AgendaNavDoc navDoc, List<BaseAgendaRowInfo> rows) {
        this.navDoc = navDoc;
        list.addAll(rows);
    }

    public List<BaseAgendaRowInfo> getList() {
        return list;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getRowType().getViewType();
    }

    @NonNull
    @Override
    public BaseAgendaRowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return AgendaRowType.fromViewType(viewType).createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseAgendaRowViewHolder holder, int position) {
        BaseAgendaRowInfo row = list.get(position);
        holder.bind(row, navDoc);
        holder.itemView.setOnClickListener(v -> NavEventsUtils.runEvents(navDoc.getNavEventSpecs(), null, row.rawData));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class BaseAgendaRowViewHolder extends RecyclerView.ViewHolder {
        protected final TextView startTime;
        protected final TextView endTime;
        protected final TextView title;
        protected final TextView subtitle;

        public BaseAgendaRowViewHolder(View itemView) {
            super(itemView);
            startTime = itemView.findViewById(R.id.startTime);
            endTime = itemView.findViewById(R.id.endTime);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }

        public void bind(BaseAgendaRowInfo row, AgendaNavDoc navDoc) {
            setTime(startTime, row.getStartTimestamp());
            setTime(endTime, row.getEndTimestamp());
            setText(title, MustacheHelper.execute(navDoc.getMustacheTemplate("title"), row.rawData));
            setText(subtitle, MustacheHelper.execute(navDoc.getMustacheTemplate("subtitle"), row.rawData));
        }

        private static void setTime(TextView view, Long seconds) {
            if (view != null) {
                setText(view, seconds == null ? null : DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(seconds * 1000)));
            }
        }

        protected static void setText(TextView view, String text) {
            if (view == null) return;
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public static class RegularAgendaViewHolder extends BaseAgendaRowViewHolder {
        public RegularAgendaViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class MasterAgendaViewHolder extends BaseAgendaRowViewHolder {
        public MasterAgendaViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class BannerAgendaViewHolder extends BaseAgendaRowViewHolder {
        protected final ImageView image;

        public BannerAgendaViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }

        @Override
        public void bind(BaseAgendaRowInfo row, AgendaNavDoc navDoc) {
            super.bind(row, navDoc);
            ImageLoader.displayImage(MustacheHelper.execute(navDoc.getMustacheTemplate("img"), row.rawData), image, null);
        }
    }
}
