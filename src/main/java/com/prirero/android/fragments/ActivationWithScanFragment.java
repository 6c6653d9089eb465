/*
 * Handles the results of a code scan. A scanned activation code starts a lookup of legal
 * requirements, keyed by the app branding and the code's first three characters. If requirements
 * come back, a policy dialog is shown. If none exist, or once the dialog accepts, the top
 * back-stack entry is popped and a sync is started with the code. A scanned invitation stores the
 * email account on the user document, then resets the back stack and puts a fresh event list in
 * the full-screen container.
 */
package com.prirero.android.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prirero.android.R;
import com.prirero.android.eventlist.EventListFragment;
import com.prirero.android.fragments.sync.data.SyncParams;
import com.prirero.android.helpers.AppHelper;
import com.prirero.android.helpers.ErrorUiNotifier;
import com.prirero.android.helpers.FragmentHelper;
import com.prirero.android.legalrequirements.LegalRequirementsManager;
import com.prirero.android.legalrequirements.LegalRequirementsManagerImpl;
import com.prirero.android.legalrequirements.data.LegalRequirement;
import com.prirero.android.legalrequirements.dialog.EventPolicyDialog;
import com.prirero.android.models.MeDoc;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import timber.log.Timber;

public class ActivationWithScanFragment extends ActivateScanFragment {

	private void activateByCode(String eventShortCode) {
		FragmentHelper.startSyncFragmentWithActCode(eventShortCode, SyncParams.INSTANCE.openedFromEventList(true).isAnInvitation(false));
	}

	private void activateByCodeOrShowLegalRequirements(String eventShortCode, FragmentManager fragmentManager) {
		// Takes the first three characters as the prefix, so "ABC123" looks up "ABC". Any code
		// shorter than three characters, including an empty one, sends an empty prefix.
		String eventCodePrefix = (!eventShortCode.isEmpty() && eventShortCode.length() >= 3)
				? eventShortCode.substring(0, 3)
				: "";
		LegalRequirementsManagerImpl legalRequirementsManager = LegalRequirementsManagerImpl.INSTANCE;
		String brandName = mApp.getAppBranding();
		String tag = ActivationWithScanFragment.class.getSimpleName();

		// Exactly one of three outcomes runs: requirements found, none found, or the download
		// failed.
		LegalRequirementsManager.LoadLegalRequirementsCallback requirementsCallback = new LegalRequirementsManager.LoadLegalRequirementsCallback() {
			@Override
			public void onDownloadSuccess(@NonNull ArrayList<LegalRequirement> requirements) {
				showPolicyDialog(eventShortCode, requirements, fragmentManager);
			}

			@Override
			public void onDownloadMissing() {
				// Uses the same pop-then-activate order as the accept action of the policy dialog,
				// so both paths leave the back stack in the same state.
				fragmentManager.popBackStackImmediate();
				activateByCode(eventShortCode);
			}

			@Override
			public void onDownloadFailed(@NonNull Throwable throwable) {
				// On failure nothing is activated; the error is only logged and a generic error
				// dialog is shown.
				Timber.e(throwable.toString());

				ErrorUiNotifier.showDialogBundled(1721,
						"general.operation_failed");
			}
		};

		legalRequirementsManager.getLegalRequirementsForBrandAndShortCode(brandName, eventCodePrefix, requirementsCallback, tag);
	}

	private void showPolicyDialog(String eventCode, ArrayList<LegalRequirement> requirements, FragmentManager fragmentManager) {
		// The dialog's accept callback captures the fragment manager that was passed in, while the
		// dialog itself is shown on the activity's support fragment manager.
		EventPolicyDialog policyDialog = EventPolicyDialog.newInstance(() -> {
			fragmentManager.popBackStackImmediate();
			activateByCode(eventCode);
		});
		Bundle bundle = new Bundle();
		// The requirements travel to the dialog as a serializable argument under
		// "legal_requirements".
		bundle.putSerializable("legal_requirements", requirements);
		policyDialog.setArguments(bundle);
		policyDialog.show(getPrireRoActivity().getSupportFragmentManager(), "event_policy_dialog");
	}

	@Override
	public void onActivationCodeScanned(String activationCode) {
		// Defers the work until AppHelper supplies a fragment manager for a visible activity.
		AppHelper.INSTANCE.onActivityVisible(fragmentManager -> activateByCodeOrShowLegalRequirements(activationCode, fragmentManager));
	}

	@Override
	public void onFragmentDestroy() {
		getActionBar().hide();
	}

	@SuppressLint("CheckResult")
	@Override
	public void onInvitationEmailScanned(String invitationCode, String invitationEmail) {
		// Navigation runs only after the account is stored and only on the main thread. Errors are
		// only logged as warnings, with no UI feedback.
		MeDoc.get()
				.flatMapCompletable(meDoc -> meDoc.storeEmailAccount(invitationEmail, invitationCode))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(() -> {
					AppHelper.INSTANCE.onActivityVisible(fragmentManager -> {
						FragmentHelper.clearFragmentsBackStack(fragmentManager);
						// Whatever currently sits in the full-screen container is removed in the
						// same transaction that adds the event list tagged "events".
						final Fragment fragment = fragmentManager.findFragmentById(R.id.fullscreen_container);
						final EventListFragment fragment2 = new EventListFragment();
						FragmentTransaction ft = fragmentManager.beginTransaction();
						if (fragment != null) {
							ft.remove(fragment);
						}
						ft.add(R.id.fullscreen_container, fragment2, "events");
						ft.commit();
					});
				}, Timber::w);
	}
}
