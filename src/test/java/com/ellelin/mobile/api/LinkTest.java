/*
 * Checks that two overlapping link() calls on each listed protocol return different handles. Each
 * protocol is initialized with a proxy supplier whose first get() opens a latch and then sleeps
 * 200 ms. One link runs on a background thread, and the test thread links as soon as the latch
 * opens, so its call falls inside that pause. The two handles are compared once the background
 * link has finished.
 */
package com.ellelin.mobile.api;

import static org.junit.Assert.assertNotEquals;

import com.ellelin.mobile.api.advertising.AndroidAdvertisingProtocol;
import com.ellelin.mobile.api.advertising.AndroidOfferwallProtocol;
import com.ellelin.mobile.api.appsflyer.AndroidAppsFlyerProtocol;
import com.ellelin.mobile.api.authentication.AndroidAuthenticationProtocol;
import com.ellelin.mobile.api.consentmanagement.AndroidConsentManagementProtocol;
import com.ellelin.mobile.api.device.AndroidDeviceApiProtocol;
import com.ellelin.mobile.api.facebook.AndroidFacebookApiProtocol;
import com.ellelin.mobile.api.firebase.AndroidFirebaseAnalyticsProtocol;
import com.ellelin.mobile.api.helpshift.AndroidHelpShiftProtocol;
import com.ellelin.mobile.api.interaction.AndroidUserInteractionApiProtocol;
import com.ellelin.mobile.api.network.AndroidNetworkApiProtocol;
import com.ellelin.mobile.api.notifications.AndroidNotificationsProtocol;
import com.ellelin.mobile.api.social.AndroidGameServicesProtocol;
import com.ellelin.mobile.api.system.AndroidSystemToolsProtocol;
import com.ellelin.mobile.api.video.AndroidVideoPlayerProtocol;

import org.junit.Test;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The engine may link from several threads: each link gets a handle of its own. */
public class LinkTest {

    /**
     * Each class must declare static initialize and link methods and a nested type named Supplier,
     * which is looked up by name below.
     */
    private static final Class<?>[] PROTOCOLS = {
            AndroidAdvertisingProtocol.class, AndroidOfferwallProtocol.class, AndroidAppsFlyerProtocol.class,
            AndroidAuthenticationProtocol.class, AndroidConsentManagementProtocol.class,
            AndroidDeviceApiProtocol.class, AndroidFacebookApiProtocol.class, AndroidFirebaseAnalyticsProtocol.class,
            AndroidHelpShiftProtocol.class, AndroidUserInteractionApiProtocol.class, AndroidNetworkApiProtocol.class,
            AndroidNotificationsProtocol.class, AndroidGameServicesProtocol.class, AndroidSystemToolsProtocol.class,
            AndroidVideoPlayerProtocol.class};

    @Test
    public void concurrentLinksGetTheirOwnHandles() throws Exception {
        for (Class<?> protocol : PROTOCOLS) {
            Class<?> supplierType = Class.forName(protocol.getName() + "$Supplier");
            // The implementation interface is read off the return type of Supplier.get, so the
            // supplier proxy returns objects of the type link expects.
            Class<?> implementationType = supplierType.getMethod("get").getReturnType();
            Method link = protocol.getMethod("link");
            // The first implementation takes a while to make; a second link comes meanwhile.
            CountDownLatch making = new CountDownLatch(1);
            AtomicInteger made = new AtomicInteger();
            // initialize is invoked with a null target, so it must be static. The same supplier
            // answers every get() for this protocol.
            protocol.getMethod("initialize", supplierType).invoke(null, Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[]{supplierType}, (supplier, method, args) -> {
                        // Only the first get() opens the latch and waits; later calls return a new
                        // implementation at once.
                        if (made.getAndIncrement() == 0) {
                            making.countDown();
                            Thread.sleep(200);
                        }
                        // Every method of these implementations returns null.
                        return Proxy.newProxyInstance(getClass().getClassLoader(),
                                new Class<?>[]{implementationType}, (implementation, m, a) -> null);
                    }));
            // The FutureTask carries the first handle, or the exception thrown by link, back to
            // the test thread.
            FutureTask<Object> first = new FutureTask<>(() -> link.invoke(null));
            new Thread(first).start();
            // The result of await is not checked: if the supplier is never asked, the test goes on
            // after five seconds without the overlap.
            making.await(5, TimeUnit.SECONDS);
            Object second = link.invoke(null);
            // first.get() waits for the background link, and the message names the protocol whose
            // handles matched.
            assertNotEquals(protocol.getSimpleName(), first.get(), second);
        }
    }
}
