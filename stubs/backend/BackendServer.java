/*
 * Stand-in for the app's backend, which can't be had here: an HTTP server on 127.0.0.1
 * (okhttp3's MockWebServer) that answers every endpoint of ServerService and RxServerService from
 * small in-memory state and the request. start() points both services at it through the
 * backend.url system property.
 */
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class BackendServer extends Dispatcher {
    /** An account as the backend keeps it; its JSON is the app's RoomUser. */
    public static final class Account {
        public int id;
        public String username;
        public String authorizationToken;
        public String timezone;
        public transient String email;
        public transient String password;
        public transient String pushToken;
        public transient String appVersion;
        public transient String resetHash;
        public transient boolean termsAccepted;
        public transient boolean linked;
        public transient int onboardingState;
        public transient Map<String, String> linkAndPassword;
        public final transient List<TrackedNumber> numbers = new ArrayList<>();
    }

    /** A number an account tracks; its JSON is the app's RoomContact. */
    public static final class TrackedNumber {
        public int id;
        public String phoneNumber;
        public String nickname;
        public boolean trial;
    }

    public final MockWebServer server = new MockWebServer();
    /** What the tests seed: initial_configuration, messages/LANG, advice/LANG, admin_configuration, survey, rating_popup, payment_methods, payment_options. */
    public final Map<String, Object> content = new HashMap<>();
    public final List<Map<String, String>> transactions = new ArrayList<>();
    /** The next this many requests are answered with a server error. */
    public int failures;
    private final List<Account> accounts = new ArrayList<>();
    private final Gson gson = new Gson();
    private int nextId = 1;

    public BackendServer start() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("backend.url", server.url("/").toString());
        return this;
    }

    public void stop() throws IOException {
        System.clearProperty("backend.url");
        server.shutdown();
    }

    public synchronized Account addAccount(String email, String password) {
        Account account = new Account();
        account.id = nextId++;
        account.email = email;
        account.username = email;
        account.password = password;
        account.authorizationToken = UUID.randomUUID().toString();
        accounts.add(account);
        return account;
    }

    public synchronized Account account(String email) {
        for (Account account : accounts) {
            if (account.email.equals(email)) return account;
        }
        return null;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        if (failures > 0) {
            failures--;
            return status(500);
        }
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath().substring("/api/v1/".length());
        String language = url.queryParameter("language");
        Map<String, String> form = form(request.getBody().readUtf8());
        switch (request.getMethod() + " " + path) {
            case "POST users":
                if (account(form.get("user[email]")) != null) return status(422);
                Account created = addAccount(form.get("user[email]"), form.get("user[password]"));
                created.appVersion = form.get("user[app_version]");
                return json(created).setResponseCode(201);
            case "POST login":
                Account known = account(form.get("session[email]"));
                if (known == null || !known.password.equals(form.get("session[password]"))) return status(401);
                known.appVersion = form.get("session[app_version]");
                return json(known);
            case "POST reset_password":
                Account resetting = account(form.get("email"));
                if (resetting == null) return status(404);
                resetting.resetHash = UUID.randomUUID().toString();
                return status(200);
            case "PUT change_password":
                for (Account account : accounts) {
                    if (account.resetHash != null && account.resetHash.equals(form.get("password_hash"))) {
                        account.password = form.get("password");
                        account.resetHash = null;
                        return status(200);
                    }
                }
                return status(422);
            case "GET initial_configuration":
                return seeded("initial_configuration");
            case "GET messages":
                return seeded("messages/" + language);
            case "GET check_survey":
                return seeded("survey");
        }
        Account account = null;
        for (Account candidate : accounts) {
            if (("Token token=" + candidate.authorizationToken).equals(request.getHeader("Authorization"))) account = candidate;
        }
        if (account == null) return status(401);
        switch (request.getMethod() + " " + path) {
            case "GET ratingpopup":
                return seeded("rating_popup");
            case "GET advice":
                return seeded("advice/" + language);
            case "GET admin_configuration":
                return seeded("admin_configuration");
            case "GET payment_methods":
                return seeded("payment_methods");
            case "GET payment_options":
                return seeded("payment_options");
            case "GET onboarding":
                return json(account.onboardingState);
            case "PUT update_app_version":
                account.appVersion = form.get("user[app_version]");
                return json(account);
            case "PUT accept_terms":
                account.termsAccepted = Boolean.parseBoolean(form.get("user[terms_accepted]"));
                return json(account);
            case "PUT push_token":
                account.pushToken = form.get("user[push_token]");
                return json(account);
            case "PUT time_zone":
                account.timezone = form.get("user[time_zone]");
                return json(account);
            case "DELETE users":
                accounts.remove(account);
                return status(200);
            case "GET user_numbers":
                return json(account.numbers);
            case "POST user_numbers":
                String phoneNumber = form.get("user_number[phone_number]");
                if (phoneNumber == null || !phoneNumber.matches("\\+?[0-9]{6,15}")) return status(422);
                TrackedNumber added = new TrackedNumber();
                added.id = nextId++;
                added.phoneNumber = phoneNumber;
                account.numbers.add(added);
                return json(added).setResponseCode(201);
            case "PUT user_numbers/add_trial":
            case "PUT user_numbers/update_nickname":
            case "PUT user_numbers/delete_nickname":
                TrackedNumber number = number(account, form.get("user_number[id]"));
                if (number == null) return status(404);
                if (path.endsWith("add_trial")) number.trial = true;
                else number.nickname = form.get("user_number[nickname]");
                return json(number);
            case "PUT user_numbers/sorted_order":
                List<TrackedNumber> sorted = new ArrayList<>();
                for (String id : form.get("sorted_order").split(",")) {
                    TrackedNumber next = number(account, id.trim());
                    if (next == null) return status(422);
                    sorted.add(next);
                }
                if (sorted.size() != account.numbers.size()) return status(422);
                account.numbers.clear();
                account.numbers.addAll(sorted);
                return json(account.numbers);
            case "GET user_numbers/results":
                List<Map<String, Object>> results = new ArrayList<>();
                for (TrackedNumber tracked : account.numbers) {
                    results.add(Map.of("phoneNumber", tracked.phoneNumber, "trial", tracked.trial));
                }
                return json(results);
            case "GET link_and_password":
                return json(linkAndPassword(account, false));
            case "POST reset_code_session":
                account.linked = false;
                return json(linkAndPassword(account, true));
            case "POST link_with_phone":
                account.linked = true;
                return json(linkAndPassword(account, false));
            case "GET user_linked":
                return json(account.linked);
            case "POST transactions":
                form.put("user_id", String.valueOf(account.id));
                transactions.add(form);
                return json(form).setResponseCode(201);
        }
        if (request.getMethod().equals("DELETE") && path.startsWith("user_numbers/")) {
            TrackedNumber deleted = number(account, path.substring("user_numbers/".length()));
            if (deleted == null) return status(404);
            account.numbers.remove(deleted);
            return status(200);
        }
        return status(404);
    }

    private Map<String, String> linkAndPassword(Account account, boolean renew) {
        if (account.linkAndPassword == null || renew) {
            String code = UUID.randomUUID().toString();
            account.linkAndPassword = Map.of("link", server.url("/link/" + code.substring(0, 8)).toString(), "password", code.substring(24));
        }
        return account.linkAndPassword;
    }

    private static TrackedNumber number(Account account, String id) {
        for (TrackedNumber number : account.numbers) {
            if (String.valueOf(number.id).equals(id)) return number;
        }
        return null;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private MockResponse seeded(String name) {
        Object body = content.get(name);
        return body == null ? status(404) : json(body);
    }

    private MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body));
    }

    private static MockResponse status(int code) {
        return new MockResponse().setResponseCode(code);
    }
}
