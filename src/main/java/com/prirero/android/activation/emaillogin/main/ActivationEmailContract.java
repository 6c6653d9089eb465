package com.prirero.android.activation.emaillogin.main;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.prirero.android.activation.activationpage.ActivationPageContract;
import com.prirero.android.legalrequirements.data.LegalRequirement;

import java.util.ArrayList;

/**
 * MVP contract for the email page: an email (a PIN is mailed) or an activation code. Java, so that
 * the presenter reads the input as a property.
 */
public interface ActivationEmailContract {

    interface View extends ActivationPageContract.View {
        void addPrireRoPolicies(ArrayList<LegalRequirement> legalRequirements);

        void displayEmailInputHint(@Nullable String emailInputHint);

        void displayEmailInputDescription(@Nullable String emailInputDescription);

        String getEmailInputValue();

        void showErrorOnTextInputField(String errorMessage);

        void showActivationSuccess(Bundle bundle);

        void showActivationForm(Bundle bundle);
    }

    interface Presenter extends ActivationPageContract.Presenter {
        void emailInputValueChanged(String emailInputValue);

        void policyCheckBoxClicked();
    }
}
