package com.caltania.dh.common.models;

/** The app part of the meta-info header; also sent alone as X-PC-M-APP-VERSION. key is the RSA-sealed AES key. */
public class App {

    private String version;
    private String build;
    private String key;
    private String language;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
