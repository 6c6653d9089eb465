package com.prirero.android.activation.accountlogin.login;

import com.prirero.android.activation.activationpage.ActivationPageContract;
import com.prirero.android.legalrequirements.data.LegalRequirement;

import java.util.ArrayList;

/**
 * MVP contract for the account-login page: the email, then the account's state decides the next
 * page. Java, so that the presenter reads the input as a property.
 */
public interface ActivationAccountLoginContract {

    interface View extends ActivationPageContract.View {
        void activateWithActivationCode(String activationCode);

        void addPrireRoPolicies(ArrayList<LegalRequirement> legalRequirements);

        void displayEmailInputHint(String emailInputHint);

        String getEmailInputValue();

        void showErrorOnEmailInputField(String errorMessage);

        void showExistingAccount(String email);

        void showNewAccount(String email);

        void showReopenEventDialog(String activationCode, String title, String message);
    }

    interface Presenter extends ActivationPageContract.Presenter {
        void emailInputValueChanged(String emailInputValue);

        void noButtonDialogClicked();

        void policyCheckBoxClicked();
    }
}
