/*
 * Robolectric tests for AccountViewModel, which reports its results as a ViewState whose event
 * names what the screen should do next. setUp starts a BackendServer with one account and writes
 * that account's id, username, token and timezone into the RoomUser table, where the view model
 * reads the user. Work runs in the background, so awaitEvent polls until the latest state carries
 * the expected event. assertNoEvent waits a fixed time and then checks that the event is still
 * EVENT_CONSUMED.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.briderix.database_and_network.DatabaseIntializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import backend.Await;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountViewModelTest {
    private BackendServer backend;
    private BackendServer.Account account;
    private SupportSQLiteDatabase database;
    private AccountViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
        account = backend.addAccount("ann@example.com", "secret");
        // Rows are written through raw SQL on the writable database of DatabaseIntializer.db, so
        // the view model finds them as if the app had stored them.
        database = DatabaseIntializer.db.getOpenHelper().getWritableDatabase();
        database.execSQL("INSERT INTO RoomUser (id, username, authorizationToken, timezone) VALUES (?, ?, ?, ?)",
                new Object[]{account.id, account.username, account.authorizationToken, "Europe/Berlin"});
        viewModel = new AccountViewModel();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private ViewState awaitEvent(ViewEvent event) {
        // Polls until the latest state carries the given event, then returns that state so the
        // test can inspect its values.
        Await.until(() -> viewModel.getState().getValue().getEvent() == event);
        return viewModel.getState().getValue();
    }

    /**
     * Lets the view model's background work run, then checks that it emitted nothing.
     */
    private void assertNoEvent() throws InterruptedException {
        // Three hundred milliseconds is a fixed allowance, so an event emitted after that would
        // slip past this check.
        Thread.sleep(300);
        assertEquals(ViewEvent.EVENT_CONSUMED, viewModel.getState().getValue().getEvent());
    }

    @Test
    public void userAndAnnouncementComeFromTheDatabase() {
        viewModel.loadUser();
        ViewState state = awaitEvent(ViewEvent.DISPLAY_USER);
        assertEquals(account.authorizationToken, state.getAuthorizationToken());
        assertEquals("Europe/Berlin", state.getTimezone());

        // The configuration row is written only after the user check, and the announcement is read
        // from this row with id 1.
        database.execSQL("INSERT INTO RoomInitialConfiguration (id, announcementMessage, announcementLink, supportEmail) VALUES (?, ?, ?, ?)",
                new Object[]{1, "Maintenance tonight", "https://status.example/", null});
        viewModel.loadAnnouncement();
        state = awaitEvent(ViewEvent.SHOW_IMPORTANT_ANNOUNCEMENT);
        assertEquals("Maintenance tonight", state.getAnnouncementMessage());
        assertEquals("https://status.example/", state.getAnnouncementLink());
    }

    @Test
    public void aLinkedAccountStaysUntilItIsUnlinked() throws Exception {
        account.linked = true;
        viewModel.checkUserLink();
        // Waits for the link-check request to reach the backend; a linked account must then
        // produce no event.
        Await.until(() -> backend.server.getRequestCount() == 1);
        assertNoEvent();

        viewModel.unlinkUser();
        // unlinkUser works asynchronously, so the test waits for the backend's flag to drop before
        // checking the link again.
        Await.until(() -> !account.linked);
        viewModel.checkUserLink();
        awaitEvent(ViewEvent.DISPLAY_USER_UNLINKED);
    }

    @Test
    public void contactsListTheAccountsNumbersOrTheError() {
        BackendServer.TrackedNumber number = new BackendServer.TrackedNumber();
        number.id = 9;
        number.phoneNumber = "+4915112345678";
        account.numbers.add(number);
        viewModel.loadContacts(RuntimeEnvironment.getApplication());
        ViewState state = awaitEvent(ViewEvent.DISPLAY_CONTACTS);
        assertEquals("+4915112345678", state.getContacts().get(0).getPhoneNumber());
        assertEquals(1, state.getContacts().size());

        // Replacing the stored token with one the backend does not know makes the contacts request
        // fail with a 401 status. The error message carries that status and is also shown as a
        // toast.
        database.execSQL("UPDATE RoomUser SET authorizationToken = ?", new Object[]{"unknown"});
        viewModel.loadContacts(RuntimeEnvironment.getApplication());
        String error = awaitEvent(ViewEvent.DISPLAY_ERROR).getError().getMessage();
        assertTrue(error.contains("401"));
        Await.until(() -> error.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void onlyADateWithinTheLastTwoMonthsIsTaken() throws Exception {
        LocalDate today = LocalDate.now();
        // Three months back lies outside the window, two days ahead lies in the future, and the
        // last text is not a date, so none of the three produces an event.
        viewModel.setNewDate(today.minusMonths(3).toString());
        viewModel.setNewDate(today.plusDays(2).toString());
        viewModel.setNewDate("next tuesday");
        assertNoEvent();

        String lastWeek = today.minusDays(7).toString();
        // Seven days back lies within the last two months, so the date is taken and echoed back as
        // the new date text.
        viewModel.setNewDate(lastWeek);
        assertEquals(lastWeek, awaitEvent(ViewEvent.DISPLAY_NEW_DATE).getNewDateText());
    }

    @Test
    public void eventsCarryTheUsersValues() {
        viewModel.showDateSelector();
        assertEquals("Europe/Berlin", awaitEvent(ViewEvent.DISPLAY_DATE_SELECTOR).getTimezone());
        viewModel.showLinkAccount();
        assertEquals(account.authorizationToken, awaitEvent(ViewEvent.DISPLAY_LINK_ACCOUNT).getAuthorizationToken());
        viewModel.startPayment("+4915112345678", 2);
        ViewState state = awaitEvent(ViewEvent.START_PAYMENT_FLOW);
        assertEquals("+4915112345678", state.getPhoneNumber());
        assertEquals(2, state.getPaymentType());

        // An empty code sets the flag but emits no event, so the earlier START_PAYMENT_FLOW event
        // remains; clearError then resets the flag.
        viewModel.setPaymentCode("", 1);
        assertTrue(viewModel.getState().getValue().isPaymentCodeSet());
        assertEquals(ViewEvent.START_PAYMENT_FLOW, viewModel.getState().getValue().getEvent());
        viewModel.clearError();
        assertFalse(viewModel.getState().getValue().isPaymentCodeSet());
        viewModel.setPaymentCode("4711", 1);
        // A non-empty code sends the user to account linking with the code attached.
        assertEquals("4711", awaitEvent(ViewEvent.DISPLAY_LINK_ACCOUNT).getPaymentCode());
        // consumeEvent returns the event to EVENT_CONSUMED, which is the state that assertNoEvent
        // expects.
        viewModel.consumeEvent();
        awaitEvent(ViewEvent.EVENT_CONSUMED);
    }
}
