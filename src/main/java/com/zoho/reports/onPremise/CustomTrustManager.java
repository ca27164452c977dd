/*
 * Installs process-wide TLS settings for HttpsURLConnection through allowTrustedSSL: a default
 * hostname verifier and a default socket factory built on this trust manager. A server chain goes
 * to the device's default trust manager first. A chain the device refuses still passes if its leaf
 * certificate is within its validity dates and its SHA-256 fingerprint matches the one stored in
 * shared preferences. When no fingerprint is stored yet, the leaf's fingerprint is saved instead.
 * The hostname verifier likewise accepts a host the device verifier rejects when the peer's leaf
 * matches the stored fingerprint.
 */
package com.zoho.reports.onPremise;

import android.util.Base64;

import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.utils.JAnalyticsUtil;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Used once the user has trusted an on-premise server: a certificate the device trusts passes as
 * before, and beyond those only the certificate that server showed when the user trusted it.
 */
public class CustomTrustManager implements X509TrustManager {

    /**
     * Built once and reused by every later call to allowTrustedSSL.
     */
    private static TrustManager[] trustManagers;
    /**
     * An empty array, so no issuers are advertised for client certificates.
     */
    private static final X509Certificate[] _AcceptedIssuers = new X509Certificate[]{};
    private static final String ACCEPTED_CERTIFICATE = "SSL_TRUSTED_CERTIFICATE";
    /**
     * Captured at class load, before allowTrustedSSL replaces the default. This lets the wrapper
     * below delegate to the platform verifier rather than to itself.
     */
    private static final HostnameVerifier deviceHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    /**
     * Built lazily and cached per instance.
     */
    private X509TrustManager deviceTrustManager;

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateNotYetValidException,
            CertificateExpiredException {
        // Checks only the first certificate's dates and throws if it is expired or not yet valid.
        x509Certificates[0].checkValidity();
    }

    @Override

    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        try {
            deviceTrustManager().checkServerTrusted(x509Certificates, s);
        } catch (CertificateException e) {
            // Dates are checked before the fingerprint, so an expired leaf fails even when its
            // fingerprint matches.
            x509Certificates[0].checkValidity();
            // The first certificate the device refuses after the user's consent is the trusted
            // server's; from then on only that one passes.
            String accepted = AppGlobal.appGlobalInstance.getSharedPreferences().getString(ACCEPTED_CERTIFICATE, null);
            if (accepted == null) {
                AppGlobal.appGlobalInstance.getSharedPreferences().edit().putString(ACCEPTED_CERTIFICATE, fingerprint(x509Certificates[0])).apply();
            } else if (!accepted.equals(fingerprint(x509Certificates[0]))) {
                // Rethrows the device's own exception, so the caller sees the platform's reason
                // for the refusal.
                throw e;
            }
        }
    }

    private X509TrustManager deviceTrustManager() throws CertificateException {
        if (deviceTrustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default CA store.
                factory.init((KeyStore) null);
                deviceTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
            } catch (GeneralSecurityException e) {
                // Wrapped so that setup failures surface through checkServerTrusted's declared
                // exception type.
                throw new CertificateException(e);
            }
        }
        return deviceTrustManager;
    }

    private static String fingerprint(Certificate certificate) throws CertificateException {
        try {
            // The DER bytes hash to 32 bytes, which give a 44-character Base64 string without line
            // breaks, the form stored under ACCEPTED_CERTIFICATE.
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded()), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        }
    }

    /**
     * Compares the peer's leaf fingerprint with the stored one; no stored value or an unverified
     * peer gives false.
     */
    private static boolean isAcceptedCertificate(SSLSession session) {
        try {
            return fingerprint(session.getPeerCertificates()[0]).equals(AppGlobal.appGlobalInstance.getSharedPreferences().getString(ACCEPTED_CERTIFICATE, null));
        } catch (SSLPeerUnverifiedException | CertificateException e) {
            return false;
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return _AcceptedIssuers;
    }

    public static void allowTrustedSSL() {
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {

            @Override
            public boolean verify(String hostname, SSLSession session) {
                // The platform check runs first; the fingerprint match is tried only when it
                // fails.
                return deviceHostnameVerifier.verify(hostname, session) || isAcceptedCertificate(session);
            }
        });

        // One shared instance keeps its cached device trust manager across repeated calls.
        if (trustManagers == null) {
            trustManagers = new TrustManager[]{new CustomTrustManager()};
        }

        SSLContext context = null;
        try {
            context = SSLContext.getInstance("TLS");
            // Passing null key managers means no client certificate is presented.
            context.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }

        // If TLS setup failed, the previous default socket factory stays in place, although the
        // hostname verifier has already been replaced.
        if (context != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        }
    }
}
