package com.caltania.dh.common.models;

/** The app part of the meta-info header; also sent alone as X-PC-M-APP-VERSION. key is the RSA-sealed AES key. */
public class App {

    private String version;
    private String build;
    private String key;
    private String language;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
