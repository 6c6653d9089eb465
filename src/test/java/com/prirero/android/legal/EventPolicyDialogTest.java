/*
 * Checks the event policy dialog with a running `PrireRoActivity`. `setUp` shows the dialog with
 * one "terms-1" requirement, and its listener sets the `accepted` flag. OK is ignored until the
 * policy checkbox is ticked. After that, OK stores the accepted ids and calls the listener. A
 * dialog given no arguments accepts at once on OK, and Cancel removes the fragment with no stored
 * ids and no listener call.
 */
package com.prirero.android.legal;

import android.app.Dialog;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentManager;

import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.android.legalrequirements.LegalRequirementsManagerImpl;
import com.prirero.android.legalrequirements.data.LegalRequirement;
import com.prirero.android.legalrequirements.dialog.EventPolicyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

import android.os.Bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * An event's policy dialog: OK does nothing until every policy is ticked, then stores the
 * accepted ids and tells its listener; cancelling closes it without either.
 */
@RunWith(RobolectricTestRunner.class)
public class EventPolicyDialogTest {
    private FragmentManager fm;
    /**
     * Set only by the listener passed to `newInstance`, so it records whether acceptance was
     * reported.
     */
    private final boolean[] accepted = {false};

    @Before
    public void setUp() {
        // The activity is built and started so the dialog fragment has a manager to be shown in.
        fm = Robolectric.buildActivity(PrireRoActivity.class).setup().get().getSupportFragmentManager();
        LegalRequirement terms = new LegalRequirement();
        terms.id = "terms-1";
        // The label's triple-brace `link` placeholder is paired with `linkLabel` "terms".
        terms.label = "I accept the {{{link}}}";
        terms.linkLabel = "terms";
        terms.text = "The terms.";
        EventPolicyDialog dialog = EventPolicyDialog.newInstance(() -> accepted[0] = true);
        Bundle args = new Bundle();
        // The requirements travel as a serializable `ArrayList` under "legal_requirements", the
        // key the dialog is given its policies by.
        args.putSerializable("legal_requirements", new ArrayList<>(Collections.singletonList(terms)));
        dialog.setArguments(args);
        dialog.show(fm, "event_policy_dialog");
        // `show` commits the fragment asynchronously; idling the main looper makes it findable by
        // tag and gives it a dialog.
        ShadowLooper.idleMainLooper();
    }

    private Dialog dialog() {
        // Looked up by tag each time, so it fails with a null pointer once the fragment has been
        // removed.
        return ((EventPolicyDialog) fm.findFragmentByTag("event_policy_dialog")).getDialog();
    }

    @Test
    public void okOnlyOnceTickedThenStoresTheIds() {
        // The checkbox is still unticked here, so this click must neither call the listener nor
        // close the dialog.
        dialog().findViewById(R.id.ok_button).performClick();
        assertFalse(accepted[0]);
        ((CheckBox) dialog().findViewById(R.id.spp_checkbox)).setChecked(true);
        dialog().findViewById(R.id.ok_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(accepted[0]);
        // Only the id of the ticked requirement is stored for the application.
        assertEquals(Collections.singleton("terms-1"),
                LegalRequirementsManagerImpl.INSTANCE.getEventLegalRequirementsAcceptedIds(PrireRoApplication.getInstance()));
    }

    @Test
    public void withoutPoliciesOkAcceptsAtOnce() {
        boolean[] none = {false};
        // No arguments are set on this instance, so it has no policies to tick.
        EventPolicyDialog empty = EventPolicyDialog.newInstance(() -> none[0] = true);
        empty.show(fm, "no_policies");
        ShadowLooper.idleMainLooper();
        // No looper idling is needed between the click and the check, so acceptance here happens
        // during the click itself.
        empty.getDialog().findViewById(R.id.ok_button).performClick();
        assertTrue(none[0]);
    }

    @Test
    public void refusedPolicyClosesWithoutAccepting() {
        dialog().findViewById(R.id.cancel_button).performClick();
        ShadowLooper.idleMainLooper();
        // Cancel removes the fragment from the manager.
        assertNull(fm.findFragmentByTag("event_policy_dialog"));
        assertFalse(accepted[0]);
        assertTrue(LegalRequirementsManagerImpl.INSTANCE.getEventLegalRequirementsAcceptedIds(PrireRoApplication.getInstance()).isEmpty());
    }
}
