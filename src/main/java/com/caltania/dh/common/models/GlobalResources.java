/*
 * Keeps one shared instance, made lazily by getInstance and replaced whole by resetInstance.
 * Strings start as empty strings and lists as empty ArrayLists, so a fresh instance never returns
 * null until a setter stores one. Only the two static methods are synchronized. The getters and
 * setters are not, so threads that share fields must coordinate among themselves.
 */
package com.caltania.dh.common.models;

import com.caltania.dh.main.models.WalletCodeMaintenance;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-memory session of the running app: start-up settings and country lists, the session id and
 * rToken the server hands out, the signed-in user, and the secrets that travel once in the meta-info
 * header (password, new password, payment PIN, new PIN). Nothing here is written to disk.
 */
public class GlobalResources {

    /**
     * Stays null until the first getInstance call.
     */
    private static GlobalResources instance;

    /**
     * Starts as a default object, so getSettings returns an object even before setSettings is
     * called.
     */
    private Settings settings = new Settings();
    private String sessionId = "";
    private String rToken = "";
    private String userId = "";
    private String displayName = "";
    private String password = "";
    private String newPassword = "";
    private String paymentPin = "";
    private String newPaymentPin = "";
    /**
     * False on every new or reset instance.
     */
    private boolean startUpCompleted = false;
    private List<WalletCodeMaintenance> workingCountries = new ArrayList<>();
    private List<WalletCodeMaintenance> phoneCountries = new ArrayList<>();
    private List<WalletCodeMaintenance> passportIssueCountries = new ArrayList<>();

    private GlobalResources() {
    }

    /**
     * Synchronized so that two threads racing here cannot each create an instance.
     */
    public static synchronized GlobalResources getInstance() {
        if (instance == null) {
            instance = new GlobalResources();
        }
        return instance;
    }

    /**
     * Builds a new object rather than clearing the fields, so a reference taken earlier from
     * getInstance still shows the old values. If that reference held sessionId "A", it keeps "A"
     * while the new instance reads "".
     */
    public static synchronized void resetInstance() {
        instance = new GlobalResources();
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getrToken() {
        return rToken;
    }

    public void setrToken(String rToken) {
        this.rToken = rToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getPaymentPin() {
        return paymentPin;
    }

    public void setPaymentPin(String paymentPin) {
        this.paymentPin = paymentPin;
    }

    public String getNewPaymentPin() {
        return newPaymentPin;
    }

    public void setNewPaymentPin(String newPaymentPin) {
        this.newPaymentPin = newPaymentPin;
    }

    public boolean getStartUpCompleted() {
        return startUpCompleted;
    }

    public void setStartUpCompleted(boolean startUpCompleted) {
        this.startUpCompleted = startUpCompleted;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes the shared state.
     */
    public List<WalletCodeMaintenance> getWorkingCountries() {
        return workingCountries;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes show up here; the phone
     * and passport lists work the same way.
     */
    public void setWorkingCountries(List<WalletCodeMaintenance> workingCountries) {
        this.workingCountries = workingCountries;
    }

    public List<WalletCodeMaintenance> getPhoneCountries() {
        return phoneCountries;
    }

    public void setPhoneCountries(List<WalletCodeMaintenance> phoneCountries) {
        this.phoneCountries = phoneCountries;
    }

    public List<WalletCodeMaintenance> getPassportIssueCountries() {
        return passportIssueCountries;
    }

    public void setPassportIssueCountries(List<WalletCodeMaintenance> passportIssueCountries) {
        this.passportIssueCountries = passportIssueCountries;
    }
}
