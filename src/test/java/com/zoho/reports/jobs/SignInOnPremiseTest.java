/*
 * Tests on-premise sign-in under Robolectric against the local test server, on a device that
 * distrusts the server's certificate. Before each test, the default HTTPS socket factory is
 * replaced by one from notInstalled, which rejects every server certificate, and the trust-store
 * property is cleared; after each test, both are put back. The DeviceWebView shadow, registered
 * through @Config, probes each URL a WebView loads with that same rejecting context. When the
 * probe fails it reports an untrusted-certificate error to the page's client. serverScreen reaches
 * the server detail screen, showTab switches its tabs, and licenceSheet waits for the blocking
 * licence sheet that two of the tests end on.
 */
package com.zoho.reports.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.zoho.reports.Jobs;
import com.zoho.reports.R;
import com.zoho.reports.Screen;
import com.zoho.reports.onPremise.AppConstantsOnPremise;
import com.zoho.reports.onPremise.ExternalAuthModel;
import com.zoho.reports.onPremise.OnPremiseRequestUtil;
import com.zoho.reports.onPremise.OnPremiseUtil;
import com.zoho.reports.onPremise.ServerDetailActivity;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.activities.InitialDownloadActivity;
import com.zoho.reports.phone.activities.SignInActivity;
import com.zoho.reports.phone.reportsMainLanding.ReportsLandingActivity;
import com.zoho.reports.phone.util.APIUtil;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.ServerSocket;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * On-premise sign-in on a device that has not installed the server's self-signed certificate: its WebView
 * reports the certificate (DeviceWebView) and its connections refuse it until the user trusts the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInOnPremiseTest.DeviceWebView.class)
public class SignInOnPremiseTest {
    /**
     * These hold the host defaults captured in host() and put back in end(), so the swapped trust
     * does not leak into other test classes in the same JVM.
     */
    private static SSLSocketFactory hostFactory;
    private static HostnameVerifier hostVerifier;
    private static String hostTrustStore;

    @BeforeClass
    public static void server() throws Exception {
        Jobs.startServer();
    }

    @Before
    public void host() throws Exception {
        Jobs.hostStart();
        // The current default is captured before the replacement on the next line; it is what
        // end() and the third test restore.
        hostFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        hostVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultSSLSocketFactory(notInstalled().getSocketFactory());
        // The device's own trust store: the stock certificate authorities, without the server's certificate.
        hostTrustStore = System.clearProperty("javax.net.ssl.trustStore");
    }

    @After
    public void end() {
        HttpsURLConnection.setDefaultSSLSocketFactory(hostFactory);
        HttpsURLConnection.setDefaultHostnameVerifier(hostVerifier);
        // This restores the value host() cleared. System.setProperty rejects a null value, so the
        // property must have been set when host() ran.
        System.setProperty("javax.net.ssl.trustStore", hostTrustStore);
    }

    /** Host name localhost and the server's port: the user trusts the certificate, the checks pass, the licence sheet stays. */
    @Test
    public void onPremiseSignInStopsAtTheLicenceSheet() {
        ServerDetailActivity servers = serverScreen();
        View hostTab = showTab(servers, 1);
        ((EditText) hostTab.findViewById(R.id.hostname)).setText("localhost");
        ((EditText) hostTab.findViewById(R.id.portnumber)).setText(String.valueOf(Jobs.server.getPort()));
        // The host-name tab connects over the rejecting factory, so the app has to ask the user
        // about the certificate before going on.
        hostTab.findViewById(R.id.connect).performClick();

        Jobs.waitUntil("the certificate question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        List<String> question = Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(question.toString(), question.contains("Untrusted server certificate"));
        // Choosing Connect makes the app trust the server, and it goes on to the licence check,
        // whose sheet licenceSheet expects to read "Licence expired".
        Screen.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Connect");
        Dialog licence = licenceSheet();
        assertTrue(OnPremiseRequestUtil.instance.getIsTrusted());

        // Refresh asks the server again: still expired, the sheet is back and the screen stays.
        licence.findViewById(R.id.refresh).performClick();
        Dialog again = licenceSheet();
        // A new sheet is shown and the old one is closed, so refresh replaces the sheet rather
        // than stacking a second one.
        assertFalse(licence.isShowing());
        again.findViewById(R.id.signout).performClick();
        // Signing out from the sheet keeps the server screen open with no OK result and clears the
        // saved address, so nothing from this attempt carries over.
        assertFalse(servers.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(servers).getResultCode());
        assertEquals("", OnPremiseUtil.instance.getAddress());

        // The web-address tab (a web address needs a dotted host: this machine's loopback address), with the
        // server now trusted, ends the same way.
        View webTab = showTab(servers, 0);
        ((EditText) webTab.findViewById(R.id.web_url)).setText("https://127.0.0.1:" + Jobs.server.getPort());
        // No certificate question is awaited here, since the host-name attempt already trusted the
        // server; the licence sheet follows the connect directly.
        webTab.findViewById(R.id.connect).performClick();
        licenceSheet().findViewById(R.id.signout).performClick();
        assertFalse(servers.isFinishing());
        assertEquals("", OnPremiseUtil.instance.getAddress());
    }

    /** An address that is none is refused on the spot, on either tab; a port nothing listens on gives the app's message. */
    @Test
    public void badHostOrWrongPortShowsTheError() throws Exception {
        ServerDetailActivity servers = serverScreen();
        View webTab = showTab(servers, 0);
        ((EditText) webTab.findViewById(R.id.web_url)).setText("https://localhost:" + Jobs.server.getPort());
        webTab.findViewById(R.id.connect).performClick();
        // The web-address tab refuses this before connecting and shows the error on the tab
        // itself, while the same host passes on the host-name tab below.
        assertTrue(Screen.texts(webTab).contains("Invalid address"));

        View hostTab = showTab(servers, 1);
        EditText hostName = hostTab.findViewById(R.id.hostname);
        EditText port = hostTab.findViewById(R.id.portnumber);
        // A space inside the host name makes the address invalid.
        hostName.setText("local host");
        hostTab.findViewById(R.id.connect).performClick();
        assertTrue(Screen.texts(hostTab).contains("Invalid address"));

        int closed;
        // Binding port 0 asks the system for a free port. Closing the socket at once leaves that
        // port with nothing listening, unless another process takes it.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        hostName.setText("localhost");
        port.setText(String.valueOf(closed));
        hostTab.findViewById(R.id.connect).performClick();
        // A well-formed host and port pass the tab's checks, so no inline error appears.
        assertFalse(Screen.texts(hostTab).contains("Invalid address"));
        // No certificate to ask about: the app goes on after its two-second wait, and the connection fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Jobs.waitUntil("the connection error", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        List<String> error = Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(error.toString(), error.contains("Unable to connect to the server. Check the address and try again."));
        // A failed connection leaves the user on the server screen.
        assertFalse(servers.isFinishing());
    }

    /**
     * The steps after the licence check, which the server replacement never passes: the test leaves what a
     * passed check leaves (the address, the base URLs, the OAuth details the app asks the server for), then the
     * server screen's result takes the app through the on-premise sign-in and its initial download.
     */
    @Test
    public void behindTheLicenceCheckSignInDownloadsTheServersData() {
        // This device has the server's certificate installed.
        HttpsURLConnection.setDefaultSSLSocketFactory(hostFactory);
        // This is the same route as serverScreen, written inline because signIn is needed later to
        // receive the server screen's result.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        Screen.click(signIn.getWindow().getDecorView(), "Sign in to your own server");
        Screen.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "proceed");
        Intent serverDetail = Jobs.nextStarted(signIn);
        assertEquals(ServerDetailActivity.class.getName(), serverDetail.getComponent().getClassName());
        Jobs.start(serverDetail);

        String url = Jobs.server.getBaseUrl();
        // These lines set by hand what a passed licence check leaves behind: the address, the two
        // base URLs built from it, and the connected flag. initUrl comes after them, so whatever
        // it derives sees the new values.
        OnPremiseUtil.instance.setAddress(url);
        AppConstantsOnPremise.baseUrl = OnPremiseUtil.instance.getAddress();
        AppConstantsOnPremise.baseUrlIpreports = AppConstantsOnPremise.baseUrl + "/ipreports";
        OnPremiseUtil.instance.setConnectionSuccessful(true);
        APIUtil.instance.initUrl();
        // A one-element array lets the callback hand the model out, since a lambda can only
        // capture effectively final locals.
        ExternalAuthModel[] oauth = new ExternalAuthModel[1];
        OnPremiseRequestUtil.instance.getOAuthDetails(AppConstantsOnPremise.baseUrlIpreports + "/getOAuthDetails", model -> {
            // The accounts URL is pointed at the server's /iam path before the SSO kit is set up
            // with the model, and the assertions below read it back through AppUtil.
            model.setAccountsUrl(OnPremiseUtil.instance.getAddress() + "/iam");
            AppGlobal.appGlobalInstance.initExternalSSOKit(model);
            oauth[0] = model;
        });
        Jobs.waitUntil("the OAuth details", () -> oauth[0] != null);
        assertEquals("local.stand-in.client", AppUtil.instance.getClientId());
        assertEquals(url + "/iam", AppUtil.instance.getAccountUrl());

        // Feeding RESULT_OK for the server-detail intent makes the sign-in screen continue as if
        // that screen had succeeded, and it then starts the initial download.
        shadowOf(signIn).receiveResult(serverDetail, Activity.RESULT_OK, null);
        Intent download = Jobs.nextStarted(signIn);
        assertEquals(InitialDownloadActivity.class.getName(), download.getComponent().getClassName());
        // The server is down: the download ends with the server error, and the user starts it again.
        Jobs.server.setDown(true);
        Activity failed = Jobs.start(download);
        Jobs.waitUntil("the download's end", failed::isFinishing);
        // The server comes back up only after the failed run has finished. The toast read next is
        // still the one that run left.
        Jobs.server.setDown(false);
        assertEquals("Server error. Please try again later.", ShadowToast.getTextOfLatestToast());
        // Starting the same download intent again reruns the download, which now ends by starting
        // the landing screen.
        Intent landing = Jobs.nextStarted(Jobs.start(download));
        assertEquals(ReportsLandingActivity.class.getName(), landing.getComponent().getClassName());
        Activity home = Jobs.start(landing);
        assertEquals(AppConstants.MODE_ONPREMISE, AppUtil.instance.appMode());
        assertTrue(AppUtil.instance.didInitialDownloadFinish());
        // The stored data is checked with the other sign-in test's helper.
        SignInTest.assertServersDataStored();
        assertTrue(String.join("\n", Screen.texts(home.getWindow().getDecorView())).contains("Sales Analysis"));
    }

    private static ServerDetailActivity serverScreen() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        Screen.click(signIn.getWindow().getDecorView(), "Sign in to your own server");
        Screen.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "proceed");
        Intent next = Jobs.nextStarted(signIn);
        assertEquals(ServerDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppConstants.MODE_ONPREMISE, AppUtil.instance.appMode());
        return Jobs.start(next);
    }

    /** Selects the tab (0 web address, 1 host name) as a user would and returns its page. */
    private static View showTab(ServerDetailActivity servers, int position) {
        TabLayout tabs = servers.findViewById(R.id.tablayout);
        tabs.getTabAt(position).select();
        // Half a second of main-looper time lets the selected page be created.
        // FragmentStateAdapter tags its fragments "f" plus the item id, which by default is the
        // position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View page = servers.getSupportFragmentManager().findFragmentByTag("f" + position).getView();
        assertNotNull(page);
        return page;
    }

    private static Dialog licenceSheet() {
        // Only a showing BottomSheetDialog counts, so an earlier plain dialog such as the
        // certificate question does not end the wait.
        Jobs.waitUntil("the licence sheet", () -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(Screen.texts(sheet.getWindow().getDecorView()).contains("Licence expired"));
        // The sheet cannot be cancelled, so the user has to refresh or sign out.
        assertFalse(shadowOf(sheet).isCancelable());
        return sheet;
    }

    /** The trust of a device that has not installed the server's certificate. */
    static SSLContext notInstalled() throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        // Both checks throw, so any TLS handshake made with this context fails whatever
        // certificate the peer presents. The null key managers and the null random source take the
        // platform defaults.
        context.init(null, new TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                throw new CertificateException("not installed on this device");
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                throw new CertificateException("not installed on this device");
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        return context;
    }

    /** A device's WebView: loading a page whose certificate the device does not trust reports it to the page's client. */
    @Implements(WebView.class)
    public static class DeviceWebView extends ShadowWebView {
        @RealObject
        private WebView real;

        @Override
        @Implementation
        protected void loadUrl(String url) {
            // The load is recorded first, and the probe is posted to the main looper so the client
            // hears of the error after loadUrl returns. SslErrorHandler has no public constructor
            // in the SDK, so Robolectric makes the instance passed.
            super.loadUrl(url);
            new Handler(Looper.getMainLooper()).post(() -> {
                // The client is told only when one is set and the handshake probe fails.
                if (getWebViewClient() != null && untrusted(url)) {
                    getWebViewClient().onReceivedSslError(real, Shadow.newInstanceOf(SslErrorHandler.class),
                            new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, url));
                }
            });
        }

        /**
         * Makes a real TLS handshake to the URL's host and port with the rejecting context. An
         * SSLException means untrusted. Success, or any other failure such as a refused
         * connection, a malformed URL, or port -1 from a URL with no port, reports nothing. For
         * example, the closed port in the second test gives a connection error, which is why no
         * certificate question appears there.
         */
        private static boolean untrusted(String url) {
            try {
                URL u = new URL(url);
                try (SSLSocket socket = (SSLSocket) notInstalled().getSocketFactory().createSocket(u.getHost(), u.getPort())) {
                    socket.startHandshake();
                }
                return false;
            } catch (SSLException e) {
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
