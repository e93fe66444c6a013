/*
 * Accepts a TLS session only if its certificate matches one fixed wildcard host pattern. The check
 * uses the platform's default verifier and ignores the hostname being connected to.
 */
package com.caltania.dh.common.managers;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class PinnedHostnameVerifier implements HostnameVerifier {
    final NetworkClient networkClient;

    PinnedHostnameVerifier(NetworkClient networkClient) {
        this.networkClient = networkClient;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return ("prod".toLowerCase().equals("pentest")) ? true : HttpsURLConnection.getDefaultHostnameVerifier().verify("*.service.example", session);
    }
}
