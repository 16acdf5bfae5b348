/*
 * Wraps a dropdown that is styled from field settings and keeps the field spacing under it.
 * setGBSettingsField picks the title-in or title-out layout, builds the style and stores the
 * layout type. applyFieldSpacing turns that layout type, the spacing flag and whether helper text
 * is present into the bottom padding. It runs again after styling, after spacing is toggled and
 * after every change of the helper text. setError plays the field-warning feedback, except while
 * forceInputValidation runs.
 */
package com.obvizo.v2.core.common.views.dropdown;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.obvizo.gbuikit.components.dropdown.v2.GBUIDropdown;
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldStyleBuilder;
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldStyleBuilder.FieldLayoutType;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper;

/**
 * Use this class instead of {@link GBUIDropdown} so that it fits ObviZo stylekit requirements: styled by a
 * {@link GBSettingsField}, with the spacing under the field of the other fields.
 */
public class GBDropdown extends GBUIDropdown {

    /**
     * Stays null until setGBSettingsField runs, and while it is null applyFieldSpacing gives a
     * bottom padding of 0.
     */
    private FieldLayoutType mCurrentLayoutType = null;
    private boolean mSpacingEnabled = false;
    /**
     * Cleared only for the length of forceInputValidation, so that setError calls made inside it
     * play no feedback.
     */
    private boolean mShouldTriggerAutomaticImmersiveFeedback = true;

    public GBDropdown(Context context) {
        this(context, null);
    }

    public GBDropdown(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GBDropdown(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Helper text that appears or disappears moves the spacing between its two values, so the
        // padding is recomputed on each change.
        getHelperView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                applyFieldSpacing();
            }
        });
    }

    public void setGBSettingsField(GBSettingsField gbSettingsField) {
        setGBSettingsField(gbSettingsField, false);
    }

    /**
     * Styles the dropdown with the given field settings
     */
    public void setGBSettingsField(GBSettingsField gbSettingsField, boolean isRtl) {
        // Any layout other than FIELDS_TITLEIN, null included, gives TITLEOUT.
        FieldLayoutType layoutType = GBSettingsField.FIELDS_TITLEIN.equals(gbSettingsField.getLayout())
                ? FieldLayoutType.TITLEIN
                : FieldLayoutType.TITLEOUT;
        // Stored before applyFieldSpacing runs, because that method reads it.
        mCurrentLayoutType = layoutType;
        setViewStyle(new GBUITextFieldStyleBuilder(
                layoutType,
                this,
                GBSettingsHelper.INSTANCE.buildGBFieldStyleV2(gbSettingsField, layoutType, isRtl)
        ).isSingleLine(true).build());
        applyFieldSpacing();
    }

    /**
     * Adds the spacing of the fields under the dropdown, or removes it
     */
    public void setSpacingEnabled(boolean spacingEnabled) {
        mSpacingEnabled = spacingEnabled;
        applyFieldSpacing();
    }

    /**
     * Shows or hides the error of the dropdown, with the immersive feedback of a field warning when it is shown
     */
    @Override
    public void setError(boolean isError) {
        // Feedback plays only when the state goes from no error to error, so a second
        // setError(true) plays nothing.
        if (mShouldTriggerAutomaticImmersiveFeedback && isError && !isError()) {
            ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, this);
        }
        super.setError(isError);
    }

    /**
     * Checks the selected item without triggering any immersive feedback
     */
    @Override
    public boolean forceInputValidation() {
        mShouldTriggerAutomaticImmersiveFeedback = false;
        boolean result = super.forceInputValidation();
        mShouldTriggerAutomaticImmersiveFeedback = true;
        return result;
    }

    private void applyFieldSpacing() {
        int fieldSpacing = 0;
        if (mSpacingEnabled && mCurrentLayoutType != null) {
            // For example, TITLEIN gives 10dp without helper text and 18dp with it, while TITLEOUT
            // gives 4dp or 24dp.
            boolean noHelper = getHelperText().isEmpty();
            if (mCurrentLayoutType == FieldLayoutType.TITLEIN) {
                fieldSpacing = UiUtils.convertDpToPixel(noHelper ? 10f : 18f);
            } else {
                fieldSpacing = UiUtils.convertDpToPixel(noHelper ? 4f : 24f);
            }
        }
        // Only the bottom padding changes, and it replaces any bottom padding set elsewhere.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), fieldSpacing);
    }
}
