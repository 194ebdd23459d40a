package com.briderix.database_and_network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.briderix.database_and_network.data.Messages;
import com.briderix.database_and_network.data.RoomContact;
import com.briderix.database_and_network.data.RoomUser;
import com.briderix.database_and_network.data.WapLinkAndPassword;
import com.briderix.database_and_network.dataservice.DataServiceCallback;
import com.briderix.database_and_network.rxcalls.RxRealDataService;
import com.briderix.database_and_network.server.RealDataService;
import com.briderix.database_and_network.server.RetrofitCallWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import backend.Await;
import backend.BackendServer;
import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class BackendServicesTest {
    private BackendServer backend;

    /**
     * Records the one outcome of a call; done tells await when to stop waiting.
     */
    private static final class Result<T> implements DataServiceCallback<T> {
        T value;
        Throwable error;
        int errorType;
        boolean done;

        @Override
        public void onSuccess(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onFailure(Throwable error, int errorType) {
            this.error = error;
            this.errorType = errorType;
            done = true;
        }

        Result<T> await() {
            Await.until(() -> done);
            return this;
        }
    }

    @Before
    public void startBackend() throws Exception {
        // A fresh backend for each test, so accounts and numbers never carry over.
        backend = new BackendServer().start();
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    @Test
    public void loginGivesTheTokenOrAnHttpError() {
        BackendServer.Account account = backend.addAccount("ann@example.com", "secret");
        RealDataService service = new RealDataService();

        Result<RoomUser> login = new Result<>();
        service.loginUser("ann@example.com", "secret", 14, login);
        // The token comes from the account the backend created, not from the client.
        assertEquals(account.authorizationToken, login.await().value.getAuthorizationToken());

        Result<RoomUser> wrong = new Result<>();
        service.loginUser("ann@example.com", "guess", 14, wrong);
        assertEquals(DataServiceCallback.ERROR_TYPE_HTTP, wrong.await().errorType);
        // A wrong password is an HTTP 401, not a request failure.
        assertEquals(401, ((HttpException) wrong.error).code());
    }

    @Test
    public void passwordChangesOnlyWithTheHashThatResetIssued() {
        BackendServer.Account account = backend.addAccount("ann@example.com", "secret");
        RealDataService service = new RealDataService();
        Result<Void> reset = new Result<>();
        service.resetPassword("ann@example.com", "key", reset);
        // The reset must succeed first, because it issues the hash that changePassword checks.
        assertNull(reset.await().error);

        Result<Void> wrongHash = new Result<>();
        // The first argument is the new password; a hash other than the issued one is rejected
        // with an HTTP error.
        service.changePassword("fresh", "not-the-hash", wrongHash);
        assertEquals(DataServiceCallback.ERROR_TYPE_HTTP, wrongHash.await().errorType);

        Result<Void> change = new Result<>();
        service.changePassword("fresh", account.resetHash, change);
        assertNull(change.await().error);
        // The account now holds the new password itself.
        assertEquals("fresh", account.password);
    }

    @Test
    public void numbersAreListedAndOneIsDeleted() {
        BackendServer.Account account = backend.addAccount("ann@example.com", "secret");
        RxRealDataService rx = new RxRealDataService();
        // toBlocking waits for each add, so both numbers exist before they are listed.
        rx.serviceValidateAndAddNumber(account.authorizationToken, "+4915112345678", "false").toBlocking().single();
        rx.serviceValidateAndAddNumber(account.authorizationToken, "0301234567", "false").toBlocking().single();
        RealDataService service = new RealDataService();

        Result<List<RoomContact>> listed = new Result<>();
        service.getUserNumbers(account.authorizationToken, listed);
        // The first number added is listed first.
        assertEquals("+4915112345678", listed.await().value.get(0).getPhoneNumber());
        assertEquals(2, listed.value.size());

        Result<Void> deleted = new Result<>();
        // deleteNumber takes the id as text.
        service.deleteNumber(account.authorizationToken, String.valueOf(listed.value.get(0).getId()), deleted);
        assertNull(deleted.await().error);
        assertEquals(1, account.numbers.size());
        assertEquals("0301234567", account.numbers.get(0).phoneNumber);
    }

    @Test
    public void aClosedPortOrACancelEndsInARequestFailure() throws Exception {
        backend.addAccount("ann@example.com", "secret");
        Result<RoomUser> cancelled = new Result<>();
        RetrofitCallWrapper<?> call = new RealDataService().loginUser("ann@example.com", "secret", 14, cancelled);
        // Cancelling right after enqueue leads to onFailure, so no value is set.
        call.cancel();
        assertEquals(DataServiceCallback.ERROR_TYPE_REQUEST, cancelled.await().errorType);
        assertNull(cancelled.value);

        int closedPort;
        // Binding port 0 and closing the socket gives a port that nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The service made below is meant to reach the closed port and fail before any answer.
        System.setProperty("backend.url", "http://localhost:" + closedPort + "/");
        Result<RoomUser> refused = new Result<>();
        new RealDataService().loginUser("ann@example.com", "secret", 14, refused);
        assertEquals(DataServiceCallback.ERROR_TYPE_REQUEST, refused.await().errorType);
    }

    @Test
    public void rxCallsOfEachKindReturnParsedBodies() throws Exception {
        BackendServer.Account account = backend.addAccount("ann@example.com", "secret");
        String token = account.authorizationToken;
        RxRealDataService rx = new RxRealDataService();

        assertEquals("Europe/Berlin", rx.serviceUpdateTimeZone(token, "Europe/Berlin").toBlocking().single().getTimezone());
        // The first recorded request is the time-zone update, so its header shows the prefix the
        // service adds.
        assertEquals("Token token=" + token, backend.server.takeRequest().getHeader("Authorization"));

        Response<?> added = rx.serviceValidateAndAddNumber(token, "+4915112345678", "false").toBlocking().single();
        assertEquals(201, added.code());
        // An invalid number gives 422 as a value, because this call returns Response instead of
        // failing.
        assertEquals(422, rx.serviceValidateAndAddNumber(token, "12ab", "false").toBlocking().single().code());
        // The first listed id belongs to the number just added.
        int id = rx.getUserNumbers(token, 14).toBlocking().single().get(0).getId();
        assertEquals("Mum", rx.updateNickname(token, id, "Mum").toBlocking().single().getNickname());

        WapLinkAndPassword link = rx.getLinkAndPassword(token).toBlocking().single();
        // Linking makes getUserLinked true; resetCodeSession then issues a new password and
        // unlinks.
        rx.linkWithPhone(token, "+4915112345678").toBlocking().single();
        assertTrue(rx.getUserLinked(token).toBlocking().single());
        assertNotEquals(link.getPassword(), rx.resetCodeSession(token).toBlocking().single().getPassword());
        assertFalse(rx.getUserLinked(token).toBlocking().single());

        // Content is keyed by path and language, here messages/en, matching getMessages' language
        // argument.
        backend.content.put("messages/en", List.of(Map.of("message", "Hello", "date", "2026-01-01 10:00")));
        Messages message = rx.getMessages(false, 1, "en").toBlocking().single().get(0);
        assertEquals("Hello", message.getMessage());

        backend.content.put("payment_methods", List.of(Map.of("name", "card"), Map.of("name", "sms")));
        assertEquals(2, rx.getPaymentMethods(1, token).toBlocking().single().size());
        // addTransaction takes the header as is, so the test adds the prefix itself.
        rx.addTransaction(7, "Token token=" + token, "card", "c0de", "app://done").toBlocking().single();
        assertEquals("c0de", backend.transactions.get(0).get("transaction[code]"));
    }

    @Test
    public void anUnknownTokenEndsInOnErrorWith401() {
        // A plain Observable turns a 401 into onError, which toBlocking rethrows as the
        // HttpException.
        HttpException error = assertThrows(HttpException.class, () -> new RxRealDataService().getUserNumbers("unknown", 14).toBlocking().single());
        assertEquals(401, error.code());
    }
}
