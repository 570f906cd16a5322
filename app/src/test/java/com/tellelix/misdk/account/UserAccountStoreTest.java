/*
 * Tests UserAccountStore.login against the stubs AccountServer and checks the AccountInfo and
 * UserInfo the store caches. Every login goes through the await helper, which blocks until the
 * callback fires, so each code and cache read comes after the answer. The tests cover a cache that
 * lasts until logout, a wrong password, an unreachable server, and a second login that replaces
 * the first user's rows.
 */
package com.tellelix.misdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.tellelix.misdk.config.InputValidator;
import com.transsion.mi.AccountServerTestBase;
import com.transsion.mi.MyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import stubs.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class UserAccountStoreTest extends AccountServerTestBase {
    private Context context;
    private UserAccountStore store;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        store = new UserAccountStore(context);
    }

    /** Runs one request and waits for its callback, which comes on a worker thread. */
    private static UserAccountStore.AccountCallback await(Consumer<UserAccountStore.AccountCallback> request)
            throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        UserAccountStore.AccountCallback callback = new UserAccountStore.AccountCallback() {
            @Override
            public void onResponse() {
                done.countDown();
            }
        };
        request.accept(callback);
        // The no-argument lambda selects the base class's static await(BooleanSupplier) and not
        // this Consumer overload; that method idles the main looper while it waits, so work posted
        // there runs too.
        await(() -> done.getCount() == 0);
        return callback;
    }

    private UserAccountStore.AccountCallback login(String name, String password) throws InterruptedException {
        // The password is turned into bytes with the platform default charset before
        // InputValidator.encrypt. Every call passes the same "234" the tests give addUser, along
        // with the fixed package and language arguments.
        return await(cb -> store.login(name, "234", InputValidator.encrypt(password.getBytes()), "i_com.rlk.mi",
                "en", "{}", cb));
    }

    @Test
    public void loginCachesAccountAndUserUntilLogout() throws Exception {
        AccountServer.User ann = server.addUser(null, "ann@example.com", "8031112222", "234", "secret1");

        assertEquals(1, login("8031112222", "secret1").getCode());
        AccountInfo account = store.getAccount();
        assertEquals(String.valueOf(ann.uid), account.getUserId());
        assertEquals("8031112222", account.name);
        assertEquals("ann@example.com", account.email);
        UserInfo user = store.getUserInfo();
        assertEquals(ann.uid, user.uid);
        assertEquals("8031112222", user.name);

        MyUtil.userLogout(context);
        assertNull(store.getAccount());
        assertNull(store.getUserInfo());

        // A failed login must not refill the cache, so both getters still return null after the
        // 6112 answer.
        assertEquals(6112, login("8031112222", "secret2").getCode());
        assertNull(store.getAccount());
        assertNull(store.getUserInfo());

        server.stop();
        // With the server stopped the callback still fires, with code 0, so await returns instead
        // of failing with its timeout.
        assertEquals(0, login("8031112222", "secret1").getCode());
    }

    @Test
    public void aSecondLoginReplacesTheCachedRows() throws Exception {
        server.addUser(null, "ann@example.com", "8031112222", "234", "secret1");
        AccountServer.User bob = server.addUser("bob", "bob@example.com", "8033334444", "234", "secret2");

        // The first login uses the email and the second the username, so both lookups are covered;
        // the second must overwrite the cached rows, not add to them.
        assertEquals(1, login("ann@example.com", "secret1").getCode());
        assertEquals(1, login("bob", "secret2").getCode());
        assertEquals(String.valueOf(bob.uid), store.getAccount().userId);
        assertEquals("bob", store.getAccount().name);
        assertEquals(bob.uid, store.getUserInfo().uid);
        assertEquals("bob", store.getUserInfo().name);
    }
}
