package com.caltania.dh.common.models;

/** The X-PC-M-META-INFO header: JSON of app, device, session and credentials, AES-sealed by NetworkClient. */
public class MetaInfoHeader {

    private App app;
    private Device device;
    private Session session;
    private Credentials credentials;

    public App getApp() {
        return app;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }
}
