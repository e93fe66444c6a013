package com.caltania.dh.common.models;

/** The X-PC-M-META-INFO header: JSON of app, device, session and credentials, AES-sealed by NetworkClient. */
public class MetaInfoHeader {

    private App app;
    private Device device;
    private Session session;
    private Credentials credentials;

    public void setApp(App app) {
        this.app = app;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }
}
