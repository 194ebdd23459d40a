/*
 * Robolectric tests that drive the password-change, FAQ and system-status screens against a
 * BackendServer that is started fresh before each test and stopped after it. Results are read from
 * toasts, dialogs, started intents, web-view loads and the server's request count. Field entry
 * goes through submit and offline cases go through disconnect. Asynchronous results are waited for
 * with Await.until, which polls a UI condition. Several tests assert a request count of zero to
 * prove that a check stopped the call before anything reached the network.
 */
package com.zenredex.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.whatsdoc.trk.R;
import com.zenredex.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import backend.Await;
import backend.BackendServer;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Subscription;
import unnamed.NewsFragment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Captured when the test instance is created, before any test calls Locale.setDefault, so that
     * stopBackend can put the original default back.
     */
    private final Locale locale = Locale.getDefault();
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer().start();
    }

    @After
    public void stopBackend() throws Exception {
        // Restored before the backend stops; JUnit runs this method even when a test fails, so the
        // German locale set by the FAQ test never reaches the next test.
        Locale.setDefault(locale);
        backend.stop();
    }

    /**
     * Resolves a string resource through the test application, so assertions compare against the
     * current resource text rather than hard-coded strings.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Clearing the shadow's active network info makes the connectivity manager report no active
     * network, which the screens treat as being offline.
     */
    private static void disconnect() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /**
     * Fills all three fields and then clicks the submit button, so each call replaces everything
     * the previous call entered on the same activity.
     */
    private static void submit(ChangePasswordActivity activity, String password, String retype, String code) {
        ((EditText) activity.findViewById(R.id.password_edittext_id)).setText(password);
        ((EditText) activity.findViewById(R.id.retype_edittext_id)).setText(retype);
        ((EditText) activity.findViewById(R.id.email_verification_code_id)).setText(code);
        activity.findViewById(R.id.set_new_pass_id).performClick();
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheNetworkBeforeSending() {
        ChangePasswordActivity activity = Robolectric.setupActivity(ChangePasswordActivity.class);
        // The four submissions walk the checks in order: empty password, empty retype, mismatch,
        // then no network. Each later submission fills the field that the earlier one tripped on,
        // so only the next check can fire.
        submit(activity, "", "", "");
        assertEquals(text(R.string.password_field_empty), ShadowToast.getTextOfLatestToast());
        submit(activity, "new", "", "");
        assertEquals(text(R.string.retype_password_fieled_empty), ShadowToast.getTextOfLatestToast());
        submit(activity, "new", "other", "");
        assertEquals(text(R.string.password_not_match), ShadowToast.getTextOfLatestToast());
        disconnect();
        submit(activity, "new", "new", "code");
        assertEquals(text(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // Zero requests confirms that every rejection, including the offline one, happened before
        // anything was sent.
        assertEquals(0, backend.server.getRequestCount());
    }

    @Test
    public void changePasswordWithTheIssuedHashLeadsToWelcome() {
        BackendServer.Account account = backend.addAccount("ann@example.com", "old");
        // The backend accepts only this value as the account's reset code, so submitting it must
        // succeed.
        account.resetHash = "issued-hash";
        ChangePasswordActivity activity = Robolectric.setupActivity(ChangePasswordActivity.class);
        submit(activity, "new", "new", "issued-hash");
        // The toast appears only after the asynchronous request completes, so the test polls for
        // it instead of asserting at once.
        Await.until(() -> text(R.string.passwrod_changed_message).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The progress dialog shown during the request must be dismissed on success, just as it is
        // in the failure test.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("new", account.password);
    }

    @Test
    public void changePasswordWithAWrongHashShowsTheError() {
        backend.addAccount("ann@example.com", "old").resetHash = "issued-hash";
        ChangePasswordActivity activity = Robolectric.setupActivity(ChangePasswordActivity.class);
        submit(activity, "new", "new", "wrong-hash");
        Await.until(() -> text(R.string.error_set_password).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No activity is started on failure, so the user stays on the form to try again.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aResetLinkOpensChangePasswordWithItsCode() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://backend.example/password?hash=abc123"));
        Context context = RuntimeEnvironment.getApplication();
        link.setPackage(context.getPackageName());
        // Resolving the view intent proves that the manifest routes this link to
        // ChangePasswordActivity; setting the package limits resolution to this app's activities.
        assertEquals(ChangePasswordActivity.class.getName(), context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class, link).setup().get();
        // The code field is prefilled from the link's hash query parameter.
        assertEquals("abc123", ((EditText) activity.findViewById(R.id.email_verification_code_id)).getText().toString());
        // The expected title formats the application name with the version appended to it.
        String title = context.getString(R.string.change_password_rec_title, text(R.string.application_specific_name) + " v3.1.2");
        assertEquals(title, activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void faqLoadsTheHelpCenterInTheDeviceLanguage() {
        // With a German default locale the FAQ URL must carry lang=de; stopBackend restores the
        // original locale afterwards.
        Locale.setDefault(Locale.GERMANY);
        FaqActivity activity = Robolectric.setupActivity(FaqActivity.class);
        WebView faq = activity.findViewById(R.id.faq);
        assertEquals("https://help-center.example/api/v1/faq_mobile?lang=de", shadowOf(faq).getLastLoadedUrl());
        // The first entry under the ScreenTracking tag is the screen-view record that is logged
        // when the FAQ opens.
        assertEquals("screen view: FREQUENT_QUESTIONS", ShadowLog.getLogsForTag("ScreenTracking").get(0).msg);
    }

    @Test
    public void faqWithoutNetworkShowsTheToastAndLoadsNothing() {
        disconnect();
        FaqActivity activity = Robolectric.setupActivity(FaqActivity.class);
        // Offline, nothing is loaded into the web view, so its last loaded URL stays null.
        assertNull(shadowOf((WebView) activity.findViewById(R.id.faq)).getLastLoadedUrl());
        assertEquals(text(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void systemStatusShowsTheMessagesNewestFirst() throws Exception {
        // The older message is listed first, so the assertion on the first row proves that the
        // screen sorts the messages rather than keeping the server's order.
        backend.content.put("messages/en", List.of(
                Map.of("message", "Older", "date", "2026-01-01 10:00"),
                Map.of("message", "Newer", "date", "2026-02-01 10:00")));
        SystemStatusActivity activity = Robolectric.setupActivity(SystemStatusActivity.class);
        RecyclerView list = activity.findViewById(R.id.news_recycle_view_id);
        // Waits for both the adapter count and the child rows, because the rows exist only after
        // layout has run.
        Await.until(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("Newer", ((TextView) list.getChildAt(0).findViewById(R.id.news_message)).getText().toString());
        // takeRequest returns the first recorded request, which shows the query the screen sends:
        // onboarding off, the configuration version and the language.
        assertEquals("/api/v1/messages?is_onboarding=false&config_version=14&language=en", backend.server.takeRequest().getPath());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void systemStatusWithoutMessagesShowsTheEmptyText() {
        // An empty list must switch the screen to its empty text and hide the list.
        backend.content.put("messages/en", List.of());
        SystemStatusActivity activity = Robolectric.setupActivity(SystemStatusActivity.class);
        Await.until(() -> activity.findViewById(R.id.news_empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.news_recycle_view_id).getVisibility());
    }

    @Test
    public void aFailedRequestShowsTheErrorSlateAndRetryLoadsAgain() {
        backend.content.put("messages/en", List.of(Map.of("message", "Back", "date", "2026-01-01 10:00")));
        // Set to one so that the first load fails and the retry receives the content.
        backend.failures = 1;
        SystemStatusActivity activity = Robolectric.setupActivity(SystemStatusActivity.class);
        View slate = activity.findViewById(R.id.error_slate);
        Await.until(() -> slate.getVisibility() == View.VISIBLE);
        assertEquals(text(R.string.news_error), ((TextView) activity.findViewById(R.id.error_message)).getText().toString());
        // Retry issues a new request, and the slate hides only once that request succeeds.
        activity.findViewById(R.id.retry_button).performClick();
        Await.until(() -> slate.getVisibility() == View.GONE);
        RecyclerView list = activity.findViewById(R.id.news_recycle_view_id);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void systemStatusWithoutNetworkShowsTheSlate() {
        disconnect();
        SystemStatusActivity activity = Robolectric.setupActivity(SystemStatusActivity.class);
        // The offline slate is already visible right after setup, with no waiting, and no request
        // has been made.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_slate).getVisibility());
        assertEquals(text(R.string.no_network), ((TextView) activity.findViewById(R.id.error_message)).getText().toString());
        assertEquals(0, backend.server.getRequestCount());
    }

    @Test
    public void pausingTheScreenStopsTheRequestAndItsDialog() {
        // Holds back the backend's answer until the end of the test, so the request is still
        // pending when the screen pauses.
        CountDownLatch answer = new CountDownLatch(1);
        backend.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                answer.await();
                return new MockResponse().setBody("[]");
            }
        });
        ActivityController<SystemStatusActivity> controller = Robolectric.buildActivity(SystemStatusActivity.class).setup();
        NewsFragment fragment = (NewsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        // The subscription is read by reflection from the private field before pausing, so the
        // test keeps a handle on the request that is in flight.
        Subscription subscription = ReflectionHelpers.getField(fragment, "newsSubscription");
        ProgressDialog dialog = fragment.getProgressDialog();
        // Pausing must unsubscribe from the pending request.
        controller.pause();
        assertTrue(subscription.isUnsubscribed());
        controller.resume();
        // After resume the old dialog stays dismissed while the dialog now returned by
        // getProgressDialog is showing, which means resume starts a fresh load.
        assertFalse(dialog.isShowing());
        assertTrue(fragment.getProgressDialog().isShowing());
        // Releasing the latch lets the dispatcher thread return its response, so the server can
        // shut down in stopBackend.
        answer.countDown();
    }
}
