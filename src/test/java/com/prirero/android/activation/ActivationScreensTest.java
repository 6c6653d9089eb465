/*
 * Drives the activation screens through a real PrireRoActivity under Robolectric, pointed at a
 * stub server that serves the sample branding config. Each step clicks or types into views, then
 * polls the main looper until the fragment with a given tag has a view or a condition holds. The
 * FragmentManager in fm belongs to the activity built in setup. Tests that need another start,
 * such as a scan button, another config or a deep link, build a new activity and replace fm, so
 * later lookups go to that activity. Several flows read the mail the stub server sent, through
 * lastCode or its outbox, to type PINs or open links.
 */
package com.prirero.android.activation;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;
import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activation screens from the app's start, against the DS stand-in (sample branding config). */
@RunWith(RobolectricTestRunner.class)
public class ActivationScreensTest {
    private StubServer server;
    private FragmentManager fm;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        PreferenceManager.getDefaultSharedPreferences(PrireRoApplication.getInstance()).edit()
                .putBoolean("ds_override", true).putString("ds_override_url", server.ds.getUrl()).commit();
        // The activity is built only after the override is committed, because its start already
        // loads the landing config from the DS.
        fm = Robolectric.buildActivity(PrireRoActivity.class).setup().get().getSupportFragmentManager();
    }

    @After
    public void stop() {
        server.close();
    }

    private static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
        // The loop waits about 30 s at most: 3000 passes of idling plus a 10 ms sleep. The
        // assertion then fails with the given description if the condition still does not hold.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private View shown(String tag) throws InterruptedException {
        // A fragment can be found by its tag before its view exists, so the wait also requires
        // getView to be non-null before requireView is called.
        idleUntil(tag + " shown", () -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        Fragment fragment = fm.findFragmentByTag(tag);
        return fragment.requireView();
    }

    /**
     * Searches depth-first, checking a view before its children. It returns the first view of the
     * given type, or null when the tree has none.
     */
    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View landingPageLoaded() throws InterruptedException {
        View landing = shown("landing_fragment");
        TextView title = landing.findViewById(R.id.titleTextView);
        // The title changes to the sample branding's text only once the config has arrived.
        // Checking it ensures the list page will be built from that config and not from an earlier
        // state.
        idleUntil("config loaded", () -> "Welcome to the Sample Congress".contentEquals(title.getText()));
        return landing;
    }

    @Test
    public void startWithoutEventShowsTheLandingPageThenTheListOfPages() throws Exception {
        View landing = landingPageLoaded();
        assertEquals("Help", ((TextView) landing.findViewById(R.id.left_footer)).getText().toString());

        landing.findViewById(R.id.button).performClick();
        ViewGroup buttons = shown("activation_list_page_fragment").findViewById(R.id.activationListButton);
        // The sample config yields 6 page buttons. page() relies on their order: 0 is email, 1
        // account login, 2 visitor access, 3 SSO and 5 the day pass.
        assertEquals(6, buttons.getChildCount());
        assertEquals("Sign in with email", ((TextView) buttons.getChildAt(0)).getText().toString());

        buttons.getChildAt(0).performClick();
        assertNotNull(shown("email_login_fragment").findViewById(R.id.emailTextInput));
    }

    @Test
    public void emailGetsAPinAndThePinFromTheMailOpensTheEventList() throws Exception {
        server.ds.addAccount("ann@sample.example", "Secret-123");
        landingPageLoaded().findViewById(R.id.button).performClick();
        ((ViewGroup) shown("activation_list_page_fragment").findViewById(R.id.activationListButton)).getChildAt(0).performClick();

        View email = shown("email_login_fragment");
        ((EditText) email.findViewById(R.id.emailEditText)).setText("ann@sample.example");
        View policies = email.findViewById(R.id.prireRoPolicyContainer);
        // The terms checkbox inside the policy container appears only after loading, so the test
        // waits for it before clicking the first one.
        idleUntil("app terms shown", () -> first(policies, CheckBox.class) != null);
        first(policies, CheckBox.class).performClick();
        email.findViewById(R.id.button).performClick();

        View pin = shown("email_login_success_fragment");
        idleUntil("PIN mailed", () -> server.ds.lastCode("ann@sample.example") != null);
        ((EditText) pin.findViewById(R.id.hiddenDigitText)).setText(server.ds.lastCode("ann@sample.example"));
        shown("events");
    }

    /** Opens the list page's button [index] and waits for its screen. */
    private View page(int index, String tag) throws InterruptedException {
        landingPageLoaded().findViewById(R.id.button).performClick();
        ((ViewGroup) shown("activation_list_page_fragment").findViewById(R.id.activationListButton)).getChildAt(index).performClick();
        return shown(tag);
    }

    @Test
    public void aNewEmailFillsTheFormStepAndAWrongPinShowsTheErrorUntilRetyped() throws Exception {
        View email = page(0, "email_login_fragment");
        ((EditText) email.findViewById(R.id.emailEditText)).setText("nia@sample.example");
        idleUntil("app terms shown", () -> first(email.findViewById(R.id.prireRoPolicyContainer), CheckBox.class) != null);
        first(email.findViewById(R.id.prireRoPolicyContainer), CheckBox.class).performClick();
        email.findViewById(R.id.button).performClick();
        View form = shown("email_login_form_fragment");
        ((EditText) form.findViewById("first_name".hashCode())).setText("Nia");
        form.findViewById(R.id.button).performClick();

        View pin = shown("email_login_success_fragment");
        String code = server.ds.lastCode("nia@sample.example");
        ((EditText) pin.findViewById(R.id.hiddenDigitText)).setText(code.equals("000000") ? "111111" : "000000");
        idleUntil("wrong PIN shown", () -> pin.findViewById(R.id.invalidPin).getVisibility() == View.VISIBLE);
        // Advancing the looper clock by 3 s lets the screen's delayed reaction to the wrong PIN
        // run before the checks that follow.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // the digits are cleared, the error stays
        assertEquals(0, ((EditText) pin.findViewById(R.id.hiddenDigitText)).length());
        assertEquals(View.VISIBLE, pin.findViewById(R.id.invalidPin).getVisibility());
        ((EditText) pin.findViewById(R.id.hiddenDigitText)).setText(code);
        shown("events");
    }

    @Test
    public void ssoPageSendsItsFormAndOpensTheEventListWithTheAccountsInvitations() throws Exception {
        View sso = page(3, "sso_login_fragment");
        ((EditText) sso.findViewById("user".hashCode())).setText("jo");
        sso.findViewById(R.id.button).performClick();
        View events = shown("events");
        // The event list fills asynchronously, so the test waits for the invitation text that the
        // stub server holds for user jo.
        idleUntil("jo's invitation listed", () -> hasText(events, "Demo Conference 2026"));
    }

    /** Opens the account login page, types {@code email} and accepts the app terms. */
    private View accountLoginWithTermsAccepted(String email) throws InterruptedException {
        // The account login page first shows a landing screen. loginManually leads on to the email
        // form.
        page(1, "account_login_landing_fragment").findViewById(R.id.loginManually).performClick();
        View login = shown("account_login_fragment");
        ((EditText) login.findViewById(R.id.emailEditText)).setText(email);
        idleUntil("app terms shown", () -> first(login.findViewById(R.id.prireRoPolicyContainer), CheckBox.class) != null);
        first(login.findViewById(R.id.prireRoPolicyContainer), CheckBox.class).performClick();
        return login;
    }

    @Test
    public void signUpMailsALinkWhoseOpeningConfirmsTheAccountSoItSignsInToItsEmptyList() throws Exception {
        View login = accountLoginWithTermsAccepted("nia@sample.example");
        login.findViewById(R.id.button).performClick();
        View create = shown("account_login_creation_fragment");
        ((TextInputLayout) create.findViewById(R.id.passwordTextInput)).getEditText().setText("Nia-secret-1");
        ((TextInputLayout) create.findViewById(R.id.passwordConfirmTextInput)).getEditText().setText("Nia-secret-1");
        // Sign-up becomes enabled only after both password fields are filled, and possibly after a
        // check, so the test waits before clicking.
        idleUntil("sign-up enabled", () -> create.findViewById(R.id.button).isEnabled());
        create.findViewById(R.id.button).performClick();
        shown("email_login_success_fragment");
        idleUntil("link mailed", () -> server.ds.lastCode("nia@sample.example") != null);
        String exists = server.ds.getUrl() + "api/v1/account/exists?email=nia@sample.example";
        // Before the mailed link is opened, the server's exists endpoint still reports the new
        // account as not existing.
        assertEquals("{\"exists\":false}", new String(new URL(exists).openStream().readAllBytes()));
        // For sign-up, the last mail's code is a URL, and fetching it confirms the account on the
        // server.
        new URL(server.ds.lastCode("nia@sample.example")).openStream().close(); // the mail's reader opens the link

        // With the account confirmed, the same login button now leads to the password page instead
        // of account creation.
        login.findViewById(R.id.button).performClick(); // the login page again, as after going back
        View password = shown("account_password_fragment");
        ((TextInputLayout) password.findViewById(R.id.passwordTextInput)).getEditText().setText("Nia-secret-1");
        password.findViewById(R.id.button).performClick();
        View events = shown("events");
        idleUntil("no invitations", () -> hasText(events, "You have no invitations."));
    }

    @Test
    public void clearingThePasswordDisablesSignUpAgain() throws Exception {
        View login = accountLoginWithTermsAccepted("nia@sample.example");
        login.findViewById(R.id.button).performClick();
        View create = shown("account_login_creation_fragment");
        EditText password = ((TextInputLayout) create.findViewById(R.id.passwordTextInput)).getEditText();
        password.setText("Nia-secret-1");
        ((TextInputLayout) create.findViewById(R.id.passwordConfirmTextInput)).getEditText().setText("Nia-secret-1");
        idleUntil("sign-up enabled", () -> create.findViewById(R.id.button).isEnabled());
        password.setText("");
        // No idling happens between clearing the field and this check, so the button is disabled
        // as soon as the text changes.
        assertFalse(create.findViewById(R.id.button).isEnabled());
    }

    @Test
    public void visitorAccessMailsThePagesEventCodeAndAgainOnResend() throws Exception {
        View visitor = page(2, "public_login");
        ((EditText) visitor.findViewById("email".hashCode())).setText("vic@visitor.example");
        idleUntil("app terms shown", () -> first(visitor, CheckBox.class) != null);
        first(visitor, CheckBox.class).performClick();
        visitor.findViewById(R.id.button).performClick();
        shown("email_login_success_fragment").findViewById(R.id.resend).performClick();
        // Only mails to this address are counted. Exactly two are expected: the first send and the
        // resend.
        idleUntil("mailed twice", () -> server.ds.outbox.stream().filter(m -> m.to.equals("vic@visitor.example")).count() == 2);
        // The visitor page mails its event code, DEMO2026, and not a generated PIN.
        assertEquals("DEMO2026", server.ds.lastCode("vic@visitor.example"));
    }

    @Test
    public void aDirectAccessPageStartsTheSyncOfItsLinksCode() throws Exception {
        List<String> synced = new ArrayList<>();
        // The callback is registered before the page is opened so that the sync fragment's attach
        // cannot be missed. Passing false limits it to fragments added directly to fm.
        fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager m, Fragment f, android.content.Context c) {
                if ("sync".equals(f.getTag())) synced.add(f.requireArguments().getString("activation_code_arg"));
            }
        }, false);
        View dayPass = page(5, "public_login");
        ((EditText) dayPass.findViewById("name".hashCode())).setText("Vic");
        idleUntil("app terms shown", () -> first(dayPass, CheckBox.class) != null);
        first(dayPass, CheckBox.class).performClick();
        dayPass.findViewById(R.id.button).performClick();
        idleUntil("the link's code synced", () -> synced.contains("DEMO2026"));
    }

    private static boolean hasText(View v, String text) {
        // Searches recursively for a TextView whose text equals the given text exactly. ViewGroups
        // are searched through their children, and other views give false.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void aScannedCodeAsksForItsLegalRequirements() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(PrireRoApplication.getInstance()).edit().putBoolean("showScanButton", true).commit();
        // The preference is set before a new activity is built, so that activity's landing page
        // offers the scan icon.
        fm = Robolectric.buildActivity(PrireRoActivity.class).setup().get().getSupportFragmentManager();
        landingPageLoaded().findViewById(R.id.scanIconImage).performClick();
        shown("scan_qrcode");
        ((com.prirero.android.fragments.ActivateScanFragment) fm.findFragmentByTag("scan_qrcode")).onCodeScanned("https://sample.example/a?code=ABC123");
        idleUntil("policy dialog", () -> fm.findFragmentByTag("event_policy_dialog") != null);
    }

    @Test
    public void universalLoginTakesTheBrandingCodeAndItsPublicAppActivatesItself() throws Exception {
        // The system property makes the stub server serve a different config file. The finally
        // block clears it, even when the test fails.
        System.setProperty("stub.ds.info", "activation-info-universal.json");
        try {
            fm = Robolectric.buildActivity(PrireRoActivity.class).setup().get().getSupportFragmentManager();
            // The universal config does not set the sample title, so the test waits for the
            // landing button itself to be shown.
            idleUntil("universal config", () -> fm.findFragmentByTag("landing_fragment") != null && fm.findFragmentByTag("landing_fragment").getView() != null
                    && fm.findFragmentByTag("landing_fragment").requireView().findViewById(R.id.button).isShown());
            fm.findFragmentByTag("landing_fragment").requireView().findViewById(R.id.button).performClick();
            View universal = shown("universal_login_fragment");
            first(universal, EditText.class).setText("SampleFair");
            universal.findViewById(R.id.button).performClick();
            shown("sync");
        } finally {
            System.clearProperty("stub.ds.info");
            // The rebranding code is reset so that later starts in the same run do not see the
            // code typed here.
            com.prirero.android.branding.manager.BrandingManagerImpl.getInstance().setRebranding(""); // the code typed is kept across starts
        }
    }

    @Test
    public void passwordResetLinkOpensTheResetPageWithItsToken() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.prirero.trars16://reset-password?token=t-123"));
        // The activity is started with the deep link's intent, and the reset fragment receives the
        // link's token in its arguments.
        fm = Robolectric.buildActivity(PrireRoActivity.class, link).setup().get().getSupportFragmentManager();
        shown("account_login_reset_fragment");
        assertEquals("t-123", fm.findFragmentByTag("account_login_reset_fragment").requireArguments().getString("token"));
    }
}
