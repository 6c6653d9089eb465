/*
 * Declares the calls shared by every activation screen and presenter. Screens render titles,
 * buttons, progress and dialogs and navigate to the other activation pages. Presenters receive
 * button clicks, config-load results, reset-mail and legal-requirement outcomes, dialog answers
 * and analytics requests. Each screen's own contract extends View and Presenter with page-specific
 * calls. PasswordView extends neither and is added by screens that take a new password. The
 * default methods only fill in an omitted argument and forward to the full overload.
 */
package com.prirero.android.activation.activationpage;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.prirero.android.R;
import com.prirero.android.legalrequirements.data.LegalRequirement;
import com.prirero.android.models.ActivationInfo;
import com.prirero.android.utils.analytics.properties.LoginProperty;

import java.util.ArrayList;

/**
 * What every activation screen shows and does (View), what a screen with a new password shows
 * (PasswordView), and what every activation presenter handles (Presenter). Java, so that the
 * shorter calls are default methods and Kotlin reads the getters as properties.
 */
public interface ActivationPageContract {

    interface View {
        /**
         * The landing presenter observes LiveData and launches a coroutine in this owner's
         * lifecycle scope.
         */
        LifecycleOwner getLifecycleOwner();

        void displayTitleText(String title);

        void displayDescriptionText(String description);

        void displayButtonText(String text);

        void showButton();

        void hideButton();

        void showProgressBar();

        void hideProgressBar();

        void enableButton();

        void disableButton();

        void setButtonColor(int buttonColor);

        void setButtonFontColor(int buttonFontColor);

        void showToastMessage(String message);

        /** An empty label leaves that button out. */
        void showDialog(String title, String message, String positiveButtonLabel, String negativeButtonLabel);

        default void showDialog(String title, String message, String positiveButtonLabel) {
            // Passes an empty negative label, so a dialog shown through this overload has only the
            // positive button.
            showDialog(title, message, positiveButtonLabel, "");
        }

        void showActivationAccountLoginLandingFragment();

        void showActivationEmailLoginFragment();

        void showActivationEventLoginFragment();

        void showActivationListPageFragment();

        void showActivationPublicLoginFragment();

        void showActivationSsoFragment();

        void showActivationThirdPartyLoginFragment();

        void showActivationUniversalLoginFragment();

        void showActivationWithScanFragment();

        void showEventListFragment(String email);

        void showEventPolicyDialog(String activationCode, ArrayList<LegalRequirement> legalRequirements);

        void showFragment(Fragment fragment, String fragmentTag, boolean addToBackStack);

        void showNoInternetDialog();

        void enableLockScreenInPortrait();

        void disableLockScreenInPortrait();
    }

    /** A screen where a new password is typed twice: its strength or rule, in a colour. */
    interface PasswordView {
        void displayPasswordInputHint(String passwordInputHint);

        void displayPasswordConfirmationInputHint(String passwordConfirmationInputHint);

        void displayPasswordConfirmMatch(String message);

        void displayPasswordConfirmNotMatch(String message);

        String getPasswordInputValue();

        String getPasswordConfirmationInputValue();

        /**
         * colorRes is a colour resource id, not a colour value, as the default below shows.
         */
        void displayPasswordDescription(String description, int colorRes);

        default void displayPasswordDescription(String description) {
            // Without a colour, the description uses the first password-strength colour.
            displayPasswordDescription(description, R.color.password_strength_1);
        }
    }

    interface Presenter {
        void init();

        void buttonClicked();

        void onButtonActivationThemeLoaded(int buttonBackgroundColor, int buttonFontColor);

        void onActivationInfoLoadSuccess();

        void onActivationInfoLoadError(@Nullable String errorMessage);

        /**
         * These receive the outcome of a reset-mail request; the recover-password presenter
         * restores its button in both cases.
         */
        void onRequestResetPasswordEmailSuccess();

        void onRequestResetPasswordEmailFailed();

        void onLegalRequirementsDownloaded();

        void onLegalRequirementsFailed(@Nullable String errorMessage);

        void onLegalRequirementsMissing();

        void onDialogPositiveButtonPressed();

        void onDialogNegativeButtonPressed();

        void eventPoliciesAccepted(String activationCode);

        /**
         * errorCode is a boxed Integer so that it can be null.
         */
        void trackAnalyticLoginEvent(ActivationInfo.Type activationType, LoginProperty.State state, @Nullable Integer errorCode);

        default void trackAnalyticLoginEvent(ActivationInfo.Type activationType, LoginProperty.State state) {
            // The short form is for outcomes without an error code; the code goes through as null.
            trackAnalyticLoginEvent(activationType, state, null);
        }

        void trackAnalyticPinActivationEvent(ActivationInfo.Type activationType, LoginProperty.State state, @Nullable Integer errorCode);

        default void trackAnalyticPinActivationEvent(ActivationInfo.Type activationType, LoginProperty.State state) {
            trackAnalyticPinActivationEvent(activationType, state, null);
        }
    }
}
