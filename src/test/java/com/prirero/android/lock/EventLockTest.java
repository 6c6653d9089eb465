/*
 * Exercises `EventLockManager` and `AppLockManager` through their lock fragments in a running
 * `PrireRoActivity`. `setUp` saves an event to the me document and makes it active. That event's
 * settings hold the shared `lock` map: a pin of at least 4 digits, 2 allowed failures, no expiry
 * and no fingerprint. The test also points the manager singleton at this test's application. Tests
 * change `lock` after `setUp` and expect the managers to see the change. `typeAndOk` fills the
 * code fields of the fragment tagged "event_lock_fragment" and presses OK, and `await` waits for
 * asynchronous outcomes. `tearDown` clears the reset-data manager and the active event, then
 * closes the database.
 */
package com.prirero.android.lock;

import androidx.fragment.app.FragmentManager;

import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.android.lock.app.ShowAppLockFragment;
import com.prirero.android.lock.app.managers.AppLockManager;
import com.prirero.android.lock.data.LockCommand;
import com.prirero.android.lock.event.managers.EventLockManager;
import com.prirero.android.lock.event.managers.ResetEventDataManager;
import com.prirero.android.lock.event.set.SetLockFragment;
import com.prirero.android.lock.event.show.ShowLockFragment;
import com.prirero.android.models.MeDoc;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.models.SettingsDocument;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static com.prirero.android.sync.ReplicationTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The event lock: an event whose settings turn the lock on asks for a code to be set, keeps
 * it in the me document, then accepts only that code (or, where allowed, a recognised finger), within
 * the allowed attempts, until the code expires.
 */
@RunWith(RobolectricTestRunner.class)
public class EventLockTest {
    private PrireRoApplication app;
    private FragmentManager fm;
    /**
     * This very map sits inside the event's settings, so later edits here change the lock the
     * managers read.
     */
    private Map<String, Object> lock = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        app = PrireRoApplication.getInstance();
        lock.put("enabled", true);
        lock.put("lock_type", "pin");
        lock.put("title", "Locked");
        lock.put("subtitle", "Type your code");
        lock.put("min_length", 4);
        lock.put("max_failed_attempts", 2);
        // Zero is used as the "no expiry" case; one test later sets 5 to make the code expire.
        lock.put("expiration_time", 0);
        lock.put("fingerprint", false);
        Map<String, Object> settings = new HashMap<>();
        settings.put("event_lock", lock);
        PrireRoEvent event = new PrireRoEvent();
        event.setEventId("EVT1");
        event.setPersonId("pax1");
        event.setSettingsDocument(SettingsDocument.newInstance(settings));
        // The event is stored in the me document under its cache directory name before it is made
        // active.
        MeDoc meDoc = MeDoc.get().blockingGet();
        meDoc.getEvents().put(MeDoc.getEventUniqueCacheDirName(event), event);
        MeDoc.put(meDoc).blockingAwait();
        app.setActiveEvent(event);
        // The manager keeps the application it was first made with; tests each have their own.
        Field appField = EventLockManager.class.getDeclaredField("prireRoApplication");
        // Reflection reaches the private field so the singleton uses this test's application
        // instead of an earlier test's one.
        appField.setAccessible(true);
        appField.set(EventLockManager.getInstance(), app);
        fm = Robolectric.buildActivity(PrireRoActivity.class).setup().get().getSupportFragmentManager();
    }

    @After
    public void tearDown() {
        ResetEventDataManager.getInstance().clear();
        app.setActiveEvent(null);
        // Closing the database keeps the next test from reusing this one's connection.
        app.getCouchbaseManager().close();
    }

    /**
     * Fills the code and, when `confirm` is given, the confirmation field, then presses OK on the
     * current lock fragment looked up by tag.
     */
    private void typeAndOk(String code, String confirm) {
        android.view.View root = fm.findFragmentByTag("event_lock_fragment").getView();
        ((EditText) root.findViewById(R.id.password)).setText(code);
        if (confirm != null) ((EditText) root.findViewById(R.id.password_confirm)).setText(confirm);
        root.findViewById(R.id.ok_button).performClick();
    }

    @Test
    public void codeIsSetThenAskedFor() throws Exception {
        EventLockManager locks = EventLockManager.getInstance();
        assertTrue(locks.isLockEnabled());
        assertFalse(locks.isLockSet());

        locks.fetchLockCommand(LockCommand.SHOW_SET_LOCK, fm);
        await(() -> fm.findFragmentByTag("event_lock_fragment") instanceof SetLockFragment);
        typeAndOk("12", "12");   // shorter than min_length: refused
        // The refused code leaves the set-code screen in place right away.
        assertTrue(fm.findFragmentByTag("event_lock_fragment") instanceof SetLockFragment);
        typeAndOk("1234", "1234");
        // Storing the code completes asynchronously, so the test waits until the manager reports
        // it set.
        await(locks::isLockSet);

        locks.fetchLockCommand(LockCommand.SHOW_LOCK, fm);
        await(() -> fm.findFragmentByTag("event_lock_fragment") instanceof ShowLockFragment);
        typeAndOk("9999", null);
        // One wrong code uses one of the 2 allowed attempts, leaving 1.
        assertEquals(1, locks.getNumOfLeftAttempts());
        typeAndOk("1234", null);
        await(() -> fm.findFragmentByTag("event_lock_fragment") == null);
        // The right code closes the lock and brings the count back to `max_failed_attempts`.
        assertEquals(2, locks.getNumOfLeftAttempts());
    }

    @Test
    public void lockWithoutAFingerprintEntryStaysOn() {
        // Removing the key, rather than setting it false, must not switch the lock off.
        lock.remove("fingerprint");
        assertTrue(EventLockManager.getInstance().isLockEnabled());
    }

    /**
     * Sets the code 1234 through the set-code screen and waits until it is stored, returning the
     * manager for the test to go on with.
     */
    private EventLockManager setCode() throws Exception {
        EventLockManager locks = EventLockManager.getInstance();
        locks.fetchLockCommand(LockCommand.SHOW_SET_LOCK, fm);
        await(() -> fm.findFragmentByTag("event_lock_fragment") instanceof SetLockFragment);
        typeAndOk("1234", "1234");
        await(locks::isLockSet);
        return locks;
    }

    @Test
    public void noAttemptsLeftRefusesEvenTheRightCode() throws Exception {
        EventLockManager locks = setCode();
        locks.fetchLockCommand(LockCommand.SHOW_LOCK, fm);
        await(() -> fm.findFragmentByTag("event_lock_fragment") instanceof ShowLockFragment);
        typeAndOk("1111", null);
        typeAndOk("2222", null);
        // Two wrong codes use up both attempts, so this correct third code is refused too.
        typeAndOk("1234", null);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // No attempts remain and the lock screen stays shown.
        assertEquals(0, locks.getNumOfLeftAttempts());
        assertTrue(fm.findFragmentByTag("event_lock_fragment") instanceof ShowLockFragment);
    }

    @Test
    public void screenOpenedUnderTheLockWaitsForIt() throws Exception {
        EventLockManager.getInstance().fetchLockCommand(LockCommand.SHOW_SET_LOCK, fm);
        await(() -> fm.findFragmentByTag("event_lock_fragment") instanceof SetLockFragment);
        // A fragment added while the lock is shown is held back; it appears only after the code is
        // set.
        com.prirero.android.helpers.FragmentHelper.addTopFragment(new androidx.fragment.app.Fragment(), "queued", false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(null, fm.findFragmentByTag("queued"));
        typeAndOk("1234", "1234");
        await(() -> fm.findFragmentByTag("queued") != null);
    }

    @Test
    public void recognisedFingerUnlocks() throws Exception {
        lock.put("fingerprint", true);
        // The fingerprint service is a Robolectric shadow, made to report hardware present and one
        // enrolled finger.
        ShadowFingerprintManager finger = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        EventLockManager locks = setCode();
        locks.fetchLockCommand(LockCommand.SHOW_LOCK, fm);
        // The lock offers the finger through a child fragment tagged "fingerprint_dialog", so the
        // test waits for both fragments.
        await(() -> fm.findFragmentByTag("event_lock_fragment") instanceof ShowLockFragment
                && fm.findFragmentByTag("event_lock_fragment").getChildFragmentManager().findFragmentByTag("fingerprint_dialog") != null);
        // An unrecognised finger keeps the lock screen shown.
        finger.authenticationFails();
        ShadowLooper.idleMainLooper();
        assertTrue(fm.findFragmentByTag("event_lock_fragment") instanceof ShowLockFragment);
        finger.authenticationSucceeds();
        await(() -> fm.findFragmentByTag("event_lock_fragment") == null);
    }

    @Test
    public void codeOlderThanItsExpirationTimeIsNoLongerSet() throws Exception {
        lock.put("expiration_time", 5); // seconds of the device's clock (not Robolectric's)
        EventLockManager locks = setCode();
        // Waits until the stored code is older than 5 seconds and no longer counts as set.
        await(() -> !locks.isLockSet());
    }

    @Test
    public void appLockAsksForItsCodeBeforeTheStartGoesOn() throws Exception {
        // The same `lock` map is now given under "app_lock" and becomes the event's only setting.
        app.getActiveEvent().setSettingsDocument(SettingsDocument.newInstance(java.util.Collections.singletonMap("app_lock", lock)));
        AppLockManager appLock = AppLockManager.getInstance();
        appLock.fetchLockCommand(LockCommand.SHOW_SET_LOCK, fm);
        await(() -> fm.findFragmentByTag("app_lock_fragment") instanceof SetLockFragment);
        android.view.View root = fm.findFragmentByTag("app_lock_fragment").getView();
        ((EditText) root.findViewById(R.id.password)).setText("1234");
        ((EditText) root.findViewById(R.id.password_confirm)).setText("1234");
        root.findViewById(R.id.ok_button).performClick();
        await(() -> fm.findFragmentByTag("app_lock_fragment") == null);

        boolean[] started = {false};
        appLock.fetchLockCommand(LockCommand.SHOW_LOCK, fm);
        // The listener is registered after the command but before the fragment appears, and it
        // marks that startup may go on.
        appLock.registerSetLockDismissedListener(() -> started[0] = true);
        await(() -> fm.findFragmentByTag("app_lock_fragment") instanceof ShowAppLockFragment);
        EditText code = fm.findFragmentByTag("app_lock_fragment").getView().findViewById(R.id.password);
        code.setText("9999");
        // The keyboard's done action submits the code, so no OK button is pressed on this screen.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();
        assertFalse(started[0]);
        // The wrong code keeps startup waiting and uses one of the 2 attempts.
        assertEquals(1, appLock.getNumOfLeftAttempts());
        code.setText("1234");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The right code both calls the listener and removes the lock fragment.
        await(() -> started[0] && fm.findFragmentByTag("app_lock_fragment") == null);
    }
}
