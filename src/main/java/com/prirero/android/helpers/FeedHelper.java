/*
 * Helpers for feed posts: fading in inline views, turning a post's plain text into bold, clickable
 * links, and loading a post image into a ConstraintLayout-sized ImageView that opens a full-screen
 * dialog when tapped. applyFeedLinks wraps Linkify results in an underline-free span, adds the
 * post's own LinkedText spans, and installs a shared ClickableMovementMethod so that only taps on
 * a span react. placeImage sets a dimension ratio before loading and may replace it using the
 * loaded drawable's size. Its tap handler then calls showFullScreenImage or showFullScreenVideo.
 */
package com.prirero.android.helpers;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.prirero.android.R;
import com.prirero.android.PrireRoActivity;
import com.prirero.android.fragments.dialogs.feed.FeedExpandedVideoDialogFragment;
import com.prirero.android.fragments.dialogs.feed.FullscreenImageDialogFragment;
import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.models.LinkedText;
import com.prirero.android.reporting.ReportingUtils;
import com.prirero.android.utils.image.ImageLoader;
import com.prirero.player.controller.PrireRoPlayerControllerRepository;

import java.util.List;

public class FeedHelper {

    /**
     * Sentinel ratio: when placeImage gets exactly this value for a non-video post, the final
     * ratio is taken from the loaded drawable's own size instead.
     */
    public final static double ASPECT_RATIO_DEFAULT_VALUE = 1.0;

    /**
     * Key for each custom link's metadata in its cloned script-info params, so every link carries
     * its own metadata.
     */
    public static final String LINK_PARAM_METADATA = "metadata";

    public static void animateInlineOnLoad(View inlineView) {
        // Fades the view from 10% to full opacity over 400 ms.
        ObjectAnimator inlineAnim = ObjectAnimator.ofFloat(inlineView, View.ALPHA, 0.1f, 1f);
        inlineAnim.setDuration(400);
        inlineAnim.start();
    }

    public static void applyFeedLinks(TextView textView, List<LinkedText> links, AppScriptInfo mFeedLinkInfo) throws IndexOutOfBoundsException {
        // The text is rebuilt from its plain string, so any spans already on the view are dropped
        // before Linkify and the custom links are applied to the copy.
        String input = textView.getText().toString();
        final Spannable boldText = new SpannableStringBuilder(input);
        textView.setLinkTextColor(Themer.getColorPrimary());
        Linkify.addLinks(boldText, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);

        // Each URLSpan from Linkify is removed and replaced over the same range by an
        // underline-free span plus a bold span, so no range ends up with two URL spans.
        final Object[] spans = boldText.getSpans(0, boldText.length(), URLSpan.class);
        for (Object span : spans) {
            URLSpan urlSpan = (URLSpan) span;
            int start = boldText.getSpanStart(span);
            int end = boldText.getSpanEnd(span);
            boldText.removeSpan(span);
            boldText.setSpan(new URLSpanNoUnderline(urlSpan.getURL()), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            boldText.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        if (links != null && mFeedLinkInfo != null) {
            for (LinkedText link : links) {
                // The shared info is cloned per link so that writing one link's metadata does not
                // overwrite another link's params.
                AppScriptInfo info = AppScriptInfo.clone(mFeedLinkInfo);
                info.getParams().put(LINK_PARAM_METADATA, link.getMetadata());
                link.applyStyle(boldText, link.getStartIndex(), info);
            }
        }

        // The movement method handles taps on spans itself while click and long-click are switched
        // off on the view. The text is set as SPANNABLE because the method reads and changes the
        // selection in a Spannable buffer.
        textView.setMovementMethod(ClickableMovementMethod.getInstance());
        textView.setClickable(false);
        textView.setLongClickable(false);
        textView.setText(boldText, TextView.BufferType.SPANNABLE);
    }

    public static void placeImage(
            String url,
            View imageContainer,
            ImageView imageView,
            ProgressBar progress,
            boolean isVideo,
            Uri videoUri,
            double aspectRatio) {

        // Clears the previous image, tap handler and description first, so a reused view shows
        // nothing stale while the new image loads.
        imageView.setImageDrawable(null);
        imageView.setOnClickListener(null);
        imageView.setContentDescription(imageView.getResources().getString(R.string.image_post_description));

        // A null or empty url hides the whole container and loads nothing.
        if (TextUtils.isEmpty(url)) {
            imageContainer.setVisibility(View.GONE);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams imageViewParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            // Videos always get 16:9. Other posts get the given ratio clamped to at least 1: 1.5
            // gives "1.5:1" and 0.75 gives "1.0:1", so the view is never taller than wide at this
            // stage.
            if (videoUri != null) {
                imageViewParams.dimensionRatio = "16:9";
            } else {
                imageViewParams.dimensionRatio = String.format("%s:1", Math.max(1d, aspectRatio));
            }
            imageView.setLayoutParams(imageViewParams);
            ImageLoader.displayImage(url, imageView, new ImageLoader.ImageLoadingListener() {
                @Override
                public void onLoadingComplete(@Nullable Drawable drawable) {
                    // Only images given exactly the default ratio get their ratio replaced from
                    // the drawable: a 600x900 portrait becomes 1:1, and a 1200x800 landscape
                    // becomes 1200:800.
                    if (videoUri == null && drawable != null && ASPECT_RATIO_DEFAULT_VALUE == aspectRatio) {
                        ConstraintLayout.LayoutParams imageViewParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                        String dimensionRatio;
                        //Portrait photo
                        if (drawable.getIntrinsicHeight() > drawable.getIntrinsicWidth()) {
                            dimensionRatio = "1:1";
                        } else { // Landscape
                            dimensionRatio = String.format("%s:%s", drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        }

                        imageViewParams.dimensionRatio = dimensionRatio;
                        imageView.setLayoutParams(imageViewParams);
                    }
                    progress.setVisibility(View.GONE);
                    imageView.setImageBitmap(ImageHelper.createBitmapFromDrawable(drawable));
                    // The tap handler is attached only once loading completes, so taps during
                    // loading do nothing.
                    imageView.setOnClickListener(view -> {
                        // The view's context may be a wrapper; the tap does nothing unless the
                        // activity found is a PrireRoActivity.
                        Activity activity = ContextHelper.searchForActivity(imageView.getContext());
                        if (activity instanceof PrireRoActivity) {
                            if (isVideo) {
                                showFullScreenVideo((PrireRoActivity) activity, videoUri);
                            } else {
                                // A fresh bitmap is made from the drawable at tap time and handed
                                // to the image dialog.
                                showFullScreenImage(((PrireRoActivity) activity).getSupportFragmentManager(), ImageHelper.createBitmapFromDrawable(drawable));
                            }
                        }
                    });
                }

                @Override
                public void onLoadingFailed(@Nullable Exception e) {
                    // Only logs, and only when an exception is present; the progress bar is not
                    // hidden on this path.
                    if (e != null) {
                        ReportingUtils.logHandledException(e, "Feed image loading failed: " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Keeps URLSpan's link colour and click behaviour and only turns the underline off. The lint
     * check for a missing Parcelable CREATOR is suppressed.
     */
    @SuppressLint("ParcelCreator")
    private static class URLSpanNoUnderline extends URLSpan {

        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    private static class ClickableMovementMethod extends BaseMovementMethod {

        /**
         * One shared instance, created lazily on first request and reused by every TextView passed
         * through applyFeedLinks.
         */
        private static ClickableMovementMethod sInstance;

        public static ClickableMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new ClickableMovementMethod();
            }
            return sInstance;
        }

        @Override
        public void initialize(TextView widget, Spannable text) {
            // Drops any selection left in the text when the method is attached, so no span starts
            // out highlighted.
            Selection.removeSelection(text);
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {
            int action = event.getActionMasked();

            // Only down and up are handled; moves, cancels and other actions fall through and
            // return false.
            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch point from view coordinates to text-layout coordinates. For
                // example, a tap at x=50 with 16 px total left padding and scrollX 0 gives x=34.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-width query returns the spans covering the tapped character offset; only
                // the first one is used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length > 0) {
                    // Down highlights the span's range through the selection and up fires its
                    // click. Either way the event is consumed by returning true.
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }
                    return true;
                } else {
                    // A touch outside any span clears the highlight and returns false, so the
                    // event is not consumed.
                    Selection.removeSelection(buffer);
                }
            }

            return false;
        }

        @Override
        public boolean canSelectArbitrarily() {
            // False stops the user from placing a free selection in the text.
            return false;
        }
    }

    public static void showFullScreenImage(@NonNull final FragmentManager fragmentManager, @NonNull Bitmap bitmap) {
        final DialogFragment fragment = FullscreenImageDialogFragment.newInstance(bitmap);
        fragment.show(fragmentManager, "ExpandedImageDialog");
    }

    public static void showFullScreenVideo(@NonNull final PrireRoActivity activity, @NonNull final Uri uri) {
        // If the main player controller is in picture-in-picture mode, the activity dismisses it
        // (passing false) before the expanded video dialog is shown.
        if (PrireRoPlayerControllerRepository.mainController().getPipMode()) {
            activity.dismissPipWithAnimation(false);
        }
        final DialogFragment fragment = FeedExpandedVideoDialogFragment.newInstance(uri.toString());
        fragment.show(activity.getSupportFragmentManager(), "FeedExpandedVideoDialog");
    }

}
