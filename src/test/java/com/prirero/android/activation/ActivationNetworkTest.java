/*
 * Runs the account and password data models against a stub server and checks the values each call
 * gives back. Before each test, the app's DS override preference is pointed at a freshly started
 * server. Each model call returns a LiveData. await drives the Robolectric main looper until that
 * LiveData leaves its empty or Loading state, and data then unwraps a Success. The stub's mailbox,
 * read through lastCode, supplies the PINs and reset tokens that the later calls need.
 */
package com.prirero.android.activation;

import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.lifecycle.LiveData;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.activation.account.AccountDataModel;
import com.prirero.android.activation.account.DsPrireRoAccountExistsResponse;
import com.prirero.android.activation.data.DsAccountLoginPasswordCheckResponse;
import com.prirero.android.activation.data.DsAccountLoginRecoveryResponse;
import com.prirero.android.activation.account.DsAccountLoginSignUpResponse;
import com.prirero.android.activation.data.EmailPinRequestData;
import com.prirero.android.activation.data.PasswordDataModel;
import com.prirero.android.activation.data.PasswordNetworkDataSource;
import com.prirero.android.activation.account.DsInvitationTokenResponse;
import com.prirero.android.activation.data.DsEmailActivationResponse;
import com.prirero.android.api.RemoteUrlLoader;
import com.prirero.android.models.result.NetworkResult;
import com.prirero.android.modules.BaseNetworkDataSource;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.modules.AccountDataModelInitKt;
import com.prirero.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activation network code (account and password models) against the DS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivationNetworkTest {
    private StubServer server;
    /**
     * A new pair of models is created for each test, since JUnit makes a fresh test instance for
     * every test method.
     */
    private final AccountDataModel<?> accounts = AccountDataModelInitKt.accountDataModelInit();
    private final PasswordDataModel<?> passwords = new PasswordDataModel<>(new PasswordNetworkDataSource());

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        // commit writes the override synchronously, so the override is set before the test's first
        // request is built.
        PreferenceManager.getDefaultSharedPreferences(PrireRoApplication.getInstance()).edit()
                .putBoolean("ds_override", true).putString("ds_override_url", server.ds.getUrl()).commit();
    }

    @After
    public void stop() {
        server.close();
    }

    /** Runs the main looper until the call's LiveData holds its result. */
    @SuppressWarnings("unchecked")
    static <T> NetworkResult<T> await(LiveData<? extends NetworkResult<T>> live) throws InterruptedException {
        // The empty observer makes the LiveData active, and a LiveData that starts its work only
        // when observed would otherwise never produce a value. The observer is never removed.
        live.observeForever(r -> { });
        // The loop makes at most 3000 passes with a 10 ms sleep each, so it waits about 30 s. If
        // the call is still null or Loading after that, it is returned as is.
        for (int i = 0; i < 3000 && (live.getValue() == null || live.getValue() == NetworkResult.Loading.INSTANCE); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return (NetworkResult<T>) live.getValue();
    }

    static <T> T data(NetworkResult<T> result) {
        // The result's string form is the assertion message, so a failing call shows its Error in
        // the test report.
        assertTrue(String.valueOf(result), result instanceof NetworkResult.Success);
        return ((NetworkResult.Success<T>) result).getData();
    }

    @Test
    public void pinFromTheMailValidatesAndAWrongPinGivesTheServiceErrorCode() throws Exception {
        Map<String, Object> ask = new HashMap<>();
        ask.put("email", "ann@example.com");
        ask.put("page", 0);
        String token;
        // try-with-resources closes the OkHttp response once its body has been read for the
        // activation token.
        try (Response r = new RemoteUrlLoader(BaseNetworkDataSource.API_EMAIL_ACTIVATION).post(ask)) {
            token = ObjectMapperFactory.getObjectMapper().readValue(r.body().bytes(), DsEmailActivationResponse.class).getToken();
        }
        String pin = server.ds.lastCode("ann@example.com");
        // The wrong PIN is picked so that it can never equal the mailed one: "111111" if the mail
        // held "000000", otherwise "000000".
        NetworkResult<DsInvitationTokenResponse> wrong = await(accounts.validateTokenInvitation(
                new EmailPinRequestData(pin.equals("000000") ? "111111" : "000000", token, new HashMap<>()), 0));
        // The refused PIN comes back as an Error whose getHttpCode holds the service's code 1161.
        assertEquals(Integer.valueOf(1161), ((NetworkResult.Error) wrong).getHttpCode());
        DsInvitationTokenResponse ok = data(await(accounts.validateTokenInvitation(new EmailPinRequestData(pin, token, new HashMap<>()), 0)));
        assertFalse(ok.getToken().isEmpty());
    }

    @Test
    public void accountCheckSignInSignUpAndPasswordReset() throws Exception {
        server.ds.addAccount("bob@example.com", "Secret-pass1");
        // assertSame works because both outcomes are singleton INSTANCE objects. The registered
        // address gives CurrentBrand, and an unknown one gives OtherBrand.
        assertSame(DsPrireRoAccountExistsResponse.CurrentBrand.INSTANCE, data(await(accounts.checkExists("bob@example.com", "s", "b"))));
        assertSame(DsPrireRoAccountExistsResponse.OtherBrand.INSTANCE, data(await(accounts.checkExists("nobody@example.com", "s", "b"))));
        assertFalse(data(await(accounts.signIn("bob@example.com", "Secret-pass1", "b", "s"))).getToken().isEmpty());
        // A wrong password still arrives as a Success; the refusal is only in the response's error
        // field.
        assertEquals("wrong_password", data(await(accounts.signIn("bob@example.com", "nope", "b", "s"))).getError());

        DsAccountLoginPasswordCheckResponse weak = data(await(passwords.checkPasswordStrength("abc")));
        DsAccountLoginPasswordCheckResponse strong = data(await(passwords.checkPasswordStrength("Longer-Pass-42")));
        // Only the order of the two scores is checked, so the test does not depend on how the
        // server scores a password.
        assertTrue(weak.getScore() < strong.getScore());
        DsAccountLoginSignUpResponse refused = data(await(accounts.signUp("cid@example.com", "abc", "b", "s")));
        assertFalse(refused.getOk());
        // The same address that was refused with the weak password is accepted with the strong
        // one, and the server then mails it a code.
        assertTrue(data(await(accounts.signUp("cid@example.com", "Longer-Pass-42", "b", "s"))).getOk());
        assertNotNull(server.ds.lastCode("cid@example.com"));

        assertTrue(data(await(passwords.resetPassword("bob@example.com", "s", "b"))).getOk());
        // After a reset, the last code mailed to the account is the token that changePassword
        // expects.
        String resetToken = server.ds.lastCode("bob@example.com");
        DsAccountLoginRecoveryResponse changed = data(await(passwords.changePassword(resetToken, "Another-Pass-7")));
        assertTrue(changed.getOk());
        assertFalse(data(await(accounts.signIn("bob@example.com", "Another-Pass-7", "b", "s"))).getToken().isEmpty());
    }
}
