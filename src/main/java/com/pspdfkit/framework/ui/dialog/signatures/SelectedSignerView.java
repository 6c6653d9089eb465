/*
 * A horizontal chip that shows the selected signer's display name, with an oval avatar and an
 * optional tinted icon as its start compound drawable, plus a delete button. init inflates the
 * layout, reads colours and drawables from the signature layout style, and builds the avatar
 * layers. setSigner stores the name and shows it in the text view. Delete clicks go to an optional
 * listener. The chip's height is fixed in onMeasure, and its selected state is pinned to true.
 */
package com.pspdfkit.framework.ui.dialog.signatures;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;

import com.pspdfkit.R;
import com.pspdfkit.framework.TintableShapeDrawable;
import com.pspdfkit.framework.UiUtils;
import com.pspdfkit.signatures.signers.Signer;

public class SelectedSignerView extends LinearLayout {
    @Nullable
    private OnDeleteButtonClickedListener deleteListener;
    @Nullable
    private String signerName;
    private TextView textView;

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnDeleteButtonClickedListener {
        void onDeleteButtonClicked();
    }

    public SelectedSignerView(Context context) {
        super(context);
        // The only constructor passes null attributes, so styling comes only from the theme's
        // default style attribute and the fallback style.
        init(null);
    }

    private void init(@Nullable AttributeSet attrs) {
        // attachToRoot is true, so the layout's children become direct children of this view, and
        // the findViewById calls below rely on that.
        LayoutInflater.from(getContext()).inflate(R.layout.pspdf__signer_list_selected_item, this, true);
        setOrientation(HORIZONTAL);
        // View.setForeground needs API 23, so older devices get no selectable foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.selectableItemBackground});
            setForeground(a.getDrawable(0));
            a.recycle();
        }
        setSelected(true);
        // Resolves through the pspdf__signatureLayoutStyle theme attribute and falls back to
        // PSPDFKit_SignatureLayout when the theme doesn't set it.
        TypedArray a2 = getContext().obtainStyledAttributes(attrs, R.styleable.pspdf__SignatureLayout, R.attr.pspdf__signatureLayoutStyle, R.style.PSPDFKit_SignatureLayout);
        setBackground(a2.getDrawable(R.styleable.pspdf__SignatureLayout_pspdf__signerListSelectedItemBackground));
        ((ImageView) findViewById(R.id.pspdf__signature_list_signer_item_deletebutton)).setOnClickListener(view -> onDeleteButtonClick(view));
        this.textView = (TextView) findViewById(R.id.pspdf__signature_list_signer_item_textview);
        // When the foreground attribute is absent, the text is white.
        this.textView.setTextColor(a2.getColor(R.styleable.pspdf__SignatureLayout_pspdf__signerListSelectedItemForeground, ContextCompat.getColor(getContext(), R.color.pspdf__color_white)));
        a2.recycle();
        // Reads the same styleable a second time, because a2 was already recycled.
        TypedArray a3 = getContext().obtainStyledAttributes(attrs, R.styleable.pspdf__SignatureLayout, R.attr.pspdf__signatureLayoutStyle, R.style.PSPDFKit_SignatureLayout);
        int avatarSize = getResources().getDimensionPixelSize(R.dimen.pspdf__signature_signer_list_selected_item_avatar_size);
        // The oval uses the same foreground attribute as the text, so the avatar and the name
        // share a colour.
        ColorStateList tintColors = a3.getColorStateList(R.styleable.pspdf__SignatureLayout_pspdf__signerListSelectedItemForeground);
        ShapeDrawable avatarDrawable = new TintableShapeDrawable(new OvalShape(), tintColors);
        // Intrinsic bounds set the avatar's drawn size, because the compound drawable is placed
        // using its intrinsic size.
        avatarDrawable.setIntrinsicWidth(avatarSize);
        avatarDrawable.setIntrinsicHeight(avatarSize);
        Drawable dawableResource = a3.getDrawable(R.styleable.pspdf__SignatureLayout_pspdf__signerChipIconRes);
        // With no icon resource, no compound drawable is set, so the avatar isn't shown either.
        if (dawableResource != null) {
            // The icon takes the background colour, so it stands out against the
            // foreground-coloured oval.
            ColorStateList backgroundTint = a3.getColorStateList(R.styleable.pspdf__SignatureLayout_pspdf__signerListSelectedItemBackground);
            Drawable tintedCompoundChipIcon = DrawableCompat.wrap(dawableResource);
            DrawableCompat.setTintList(tintedCompoundChipIcon, backgroundTint);
            // Converted from dp, so the inset scales with density; at density 2.0 it is 16 px on
            // each side.
            int chipIconSize = UiUtils.dpToPx(getContext(), 8);
            InsetDrawable insetChipIcon = new InsetDrawable(tintedCompoundChipIcon, chipIconSize);
            // Chip icon drawn on top of the oval avatar background.
            LayerDrawable compound = new LayerDrawable(new Drawable[]{avatarDrawable, insetChipIcon});
            // The relative start slot puts the chip icon left of the name in left-to-right layouts
            // and right of it in right-to-left layouts.
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(this.textView, compound, null, null, null);
        }
        a3.recycle();
        TextView textView = this.textView;
        if (textView != null) {
            textView.setText(this.signerName);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to an exact dimension, and the
        // parent's width spec is kept.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.pspdf__signature_signer_list_selected_item_height), View.MeasureSpec.EXACTLY));
    }

    /**
     * Replaces any earlier listener; passing null detaches it.
     */
    public void setOnDeleteButtonClickedListener(@Nullable OnDeleteButtonClickedListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    // This view always stays in the selected state.
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(true);
    }

    /**
     * Caches the display name and shows it at once; a null signer throws NullPointerException.
     */
    public void setSigner(Signer signer) {
        this.signerName = signer.getDisplayName();
        TextView textView = this.textView;
        if (textView != null) {
            textView.setText(this.signerName);
        }
    }

    /**
     * The clicked view is unused; the call does nothing when no listener is set.
     */
    private void onDeleteButtonClick(View v) {
        OnDeleteButtonClickedListener onDeleteButtonClickedListener = this.deleteListener;
        if (onDeleteButtonClickedListener != null) {
            onDeleteButtonClickedListener.onDeleteButtonClicked();
        }
    }
}
