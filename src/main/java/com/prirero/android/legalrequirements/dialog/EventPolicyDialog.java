/*
 * Shows a dialog that cannot be cancelled by touching outside it. It lists the legal requirements
 * passed in the fragment arguments and puts cancel and OK buttons below them. PrireRoPolicyCreator
 * builds the policy views and calls back onPolicyCheckBoxClicked, so the OK button is enabled only
 * while every requirement has isAccepted set. Pressing OK when all are accepted stores the
 * accepted ids through LegalRequirementsManagerImpl, tells the listener given to newInstance, and
 * then dismisses the dialog. If any requirement is not accepted, OK shows a short error toast
 * instead. Cancel and the back key only dismiss it.
 */
package com.prirero.android.legalrequirements.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.annimon.stream.Stream;
import com.prirero.android.R;
import com.prirero.android.PrireRoActivity;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.legalrequirements.LegalRequirementsManagerImpl;
import com.prirero.android.legalrequirements.PrireRoPolicyCreator;
import com.prirero.android.legalrequirements.data.LegalRequirement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class EventPolicyDialog extends DialogFragment implements PrireRoPolicyCreator.PrireRoPolicyCheckBoxListener {

    /**
     * The caller must put a serializable ArrayList of LegalRequirement under this key, because
     * newInstance sets no arguments itself.
     */
    public static final String LEGAL_REQUIREMENTS_ARG = "legal_requirements";
    /**
     * Starts empty, so a fragment created without arguments shows no policies. Both the OK-button
     * enablement and the OK click check isAccepted on each element of this list.
     */
    private ArrayList<LegalRequirement> legalRequirements = new ArrayList<>();
    private LinearLayout prireRoPolicyLayout;
    private Button cancelButton;
    private Button okButton;
    private TrHelper trHelper = TrHelper.getInstance();
    private PolicyDialogListener policyDialogListener;

    public interface PolicyDialogListener {
        void onAllPoliciesAccepted();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog);

        if (getArguments() != null) {
            // If the key is absent, this leaves legalRequirements null, which hasPrireRoPolicies
            // treats as no policies.
            Serializable serializableLegalRequirements = getArguments().getSerializable(LEGAL_REQUIREMENTS_ARG);
            legalRequirements = (ArrayList<LegalRequirement>) serializableLegalRequirements;
        }
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The custom Dialog handles back by dismissing the fragment, so back still closes it even
        // though setCancelable(false) is set. Only touches outside the dialog are blocked.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                EventPolicyDialog.this.dismiss();
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.event_policy_dialog, container, false);
        // Must run before the bottom bar is added, because it assigns prireRoPolicyLayout. The bar
        // becomes the last child of that layout, so it scrolls with the policies rather than
        // staying fixed.
        createPrireRoPolicyViewIfNecessary();
        ScrollView scrollContainer = (ScrollView) rootView.findViewById(R.id.policy_container);
        prireRoPolicyLayout.addView(initBottomBar());
        scrollContainer.addView(prireRoPolicyLayout);
        // Has to follow initBottomBar, which is where cancelButton and okButton get assigned.
        initListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Drops the listener reference together with the fragment.
        setPolicyDialogListener(null);
        super.onDestroy();
    }

    private void createPrireRoPolicyViewIfNecessary() {
        if (hasPrireRoPolicies()) {
            // The hosting activity must be a PrireRoActivity for this cast. Passing this registers
            // the dialog as the checkbox listener.
            PrireRoPolicyCreator policyCreator = new PrireRoPolicyCreator((PrireRoActivity) getActivity(), this);
            prireRoPolicyLayout = (LinearLayout) policyCreator.createPrireRoPolicyView(legalRequirements);
        } else {
            // With no policies, an empty vertical layout holds just the bottom bar.
            prireRoPolicyLayout = new LinearLayout(getActivity());
            prireRoPolicyLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    private boolean hasPrireRoPolicies() {
        return legalRequirements != null && legalRequirements.size() > 0;
    }

    private View initBottomBar() {
        View bottomBar = getLayoutInflater().inflate(R.layout.event_policy_dialog_bottom_bar, null);
        cancelButton = (Button) bottomBar.findViewById(R.id.cancel_button);
        okButton = (Button) bottomBar.findViewById(R.id.ok_button);
        return bottomBar;
    }

    private void initListeners() {
        cancelButton.setOnClickListener(v -> dismiss());
        okButton.setOnClickListener(v -> {
            // Acceptance is checked again on each click, because nothing in this class sets the OK
            // button's state before the first checkbox callback.
            if (areAllPrireRoPolicesAccepted()) {
                // Ids are stored before the listener is notified, and the dialog is dismissed
                // last.
                storeEventLegalRequirementsAcceptedIds();
                policyDialogListener.onAllPoliciesAccepted();
                dismiss();
            } else {
                Toast.makeText(getActivity(), trHelper.findBundled("login.legal_requirements.error"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The listener is kept only in a field, not in the arguments bundle.
     */
    public static EventPolicyDialog newInstance(PolicyDialogListener policyDialogListener) {
        EventPolicyDialog dialog = new EventPolicyDialog();
        dialog.setPolicyDialogListener(policyDialogListener);
        return dialog;
    }

    private void setPolicyDialogListener(final PolicyDialogListener policyDialogListener) {
        this.policyDialogListener = policyDialogListener;
    }

    private boolean areAllPrireRoPolicesAccepted() {
        // Starts true, so an empty list counts as all accepted. Every element is ANDed in with no
        // early exit; for example, [true, false, true] gives false.
        boolean areAllAccepted = true;
        for (LegalRequirement legalRequirement : legalRequirements) {
            areAllAccepted = legalRequirement.isAccepted && areAllAccepted;
        }
        return areAllAccepted;
    }

    @Override
    public void onPolicyCheckBoxClicked() {
        enableOkButtonWhenAllRequirementsAreChecked();
    }

    private void enableOkButtonWhenAllRequirementsAreChecked() {
        // The enabled state mirrors the acceptance check after every checkbox click.
        if (areAllPrireRoPolicesAccepted()) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    private void storeEventLegalRequirementsAcceptedIds() {
        List<String> acceptedRequirementsIds;
        // For requirements a (accepted), b (not accepted) and c (accepted) this yields ["a", "c"].
        // The HashSet drops any repeated id.
        acceptedRequirementsIds = Stream
                .of(legalRequirements)
                .filter(requirement -> requirement.isAccepted)
                .map(requirement -> requirement.id)
                .toList();
        LegalRequirementsManagerImpl.INSTANCE.storeEventLegalRequirementsAcceptedIds(getActivity(), new HashSet<>(acceptedRequirementsIds));
    }
}
