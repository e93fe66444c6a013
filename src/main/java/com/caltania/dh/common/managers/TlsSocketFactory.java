/*
 * Wraps a TLS socket factory built from the given trust managers and sets the enabled protocols on
 * each socket it creates. Every createSocket overload delegates to the wrapped factory and passes
 * its result through enableTlsProtocols. The cipher-suite queries go straight to the wrapped
 * factory. NetworkClient uses this class below API 21.
 */
package com.caltania.dh.common.managers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class TlsSocketFactory extends SSLSocketFactory {
    private SSLSocketFactory delegate;

    /**
     * Initialises a fresh TLS context with no key managers, so no client certificate is offered,
     * and with the default source of randomness.
     */
    public TlsSocketFactory(TrustManager[] trustManagers) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trustManagers, null);
        this.delegate = context.getSocketFactory();
    }

    public final String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    public final String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    public final Socket createSocket() throws IOException {
        return enableTlsProtocols(this.delegate.createSocket());
    }

    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return enableTlsProtocols(this.delegate.createSocket(socket, host, port, autoClose));
    }

    public final Socket createSocket(String host, int port) throws IOException {
        return enableTlsProtocols(this.delegate.createSocket(host, port));
    }

    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTlsProtocols(this.delegate.createSocket(host, port, localHost, localPort));
    }

    public final Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTlsProtocols(this.delegate.createSocket(host, port));
    }

    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTlsProtocols(this.delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Only SSLSocket instances are changed, and null fails the instanceof test and is returned as
     * is. The list names TLS 1.0, 1.1 and 1.2 explicitly, which matters on older platforms that
     * support 1.1 and 1.2 but do not enable them by default.
     */
    private static Socket enableTlsProtocols(Socket socket) {
        if(socket != null && socket instanceof SSLSocket) {
            ((SSLSocket)socket).setEnabledProtocols(new String[] { "TLSv1.2", "TLSv1", "TLSv1.1" });
        }

        return socket;
    }
}
