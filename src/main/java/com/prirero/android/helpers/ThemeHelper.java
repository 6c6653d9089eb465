package com.prirero.android.helpers;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.databind.JsonNode;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.android.models.EventTheme;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.PrireRoLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The themes: the app's own (R.raw.theme, also the container of the activation screens) and the
 * active event's, which replaces it once loaded.
 */
public class ThemeHelper {

    private static final String TAG = ThemeHelper.class.getSimpleName();
    private static final ThemeHelper INSTANCE = new ThemeHelper();
    private static final String[] IMAGE_EXTENSIONS = {".png", ".jpg", ".webp"};

    @Nullable
    private EventTheme bundledTheme;
    @Nullable
    private volatile EventTheme eventTheme;

    public static ThemeHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The active event's theme; the app's own until one is loaded.
     */
    public EventTheme getEventTheme() {
        EventTheme theme = eventTheme;
        return theme != null ? theme : getBundledTheme();
    }

    public void loadEventTheme(EventTheme theme) {
        eventTheme = theme;
    }

    /**
     * Back to the app's own theme.
     */
    public void resetEventTheme() {
        eventTheme = null;
    }

    /**
     * The theme of the app around the events: its own.
     */
    public Single<EventTheme> getContainerTheme() {
        return Single.fromCallable(this::getBundledTheme);
    }

    /**
     * A theme colour ("#RRGGBB", "#AARRGGBB" or a colour name); null when it is not one.
     */
    @Nullable
    public Integer parseColor(@Nullable String color) {
        if (color == null || color.trim().isEmpty()) return null;
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public int parseColor(@Nullable String color, int defaultColor) {
        Integer parsed = parseColor(color);
        return parsed != null ? parsed : defaultColor;
    }

    /**
     * Sets the view's background to the app's asset of that name (png, jpg or webp); a missing
     * asset leaves the view as it is.
     */
    public void setBackgroundImageFromAsset(String name, ImageView imageView) {
        for (String extension : IMAGE_EXTENSIONS) {
            try (InputStream in = imageView.getContext().getAssets().open(name + extension)) {
                imageView.setBackground(Drawable.createFromStream(in, name));
                return;
            } catch (IOException e) {
                // not this extension
            }
        }
    }

    /**
     * Sets the view's background to the active event's "theme" attachment of that name (the
     * app's asset of that name without its extension when there is none), then runs onSet, on the
     * main thread.
     */
    public void setBackgroundImage(String name, ImageView imageView, Runnable onSet) {
        Single.fromCallable(() -> {
            PrireRoEvent event = PrireRoApplication.getInstance().getActiveEvent();
            if (event == null) return Optional.<Drawable>empty();
            try (InputStream in = event.getEventDatabase().getAttachment("theme", name)) {
                return Optional.ofNullable(Drawable.createFromStream(in, name));
            }
        }).onErrorReturnItem(Optional.empty())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(drawable -> {
                    if (drawable.isPresent()) imageView.setBackground(drawable.get());
                    else setBackgroundImageFromAsset(name.replaceFirst("\\.[^.]+$", ""), imageView);
                    onSet.run();
                });
    }

    private synchronized EventTheme getBundledTheme() {
        if (bundledTheme == null) {
            JsonNode theme = null;
            try (InputStream in = PrireRoApplication.getInstance().getResources().openRawResource(R.raw.theme)) {
                theme = ObjectMapperFactory.getObjectMapper().readTree(in);
            } catch (IOException e) {
                PrireRoLog.e(TAG, "The app's theme can't be read", e);
            }
            bundledTheme = new EventTheme(theme, true);
        }
        return bundledTheme;
    }
}
