/*
 * Holds the build details as Strings set one at a time. The class has setters but no getters, so
 * the shown code never reads these values back, and any field left unset stays null. The common
 * identifiers and tokens come from the Device fields it inherits.
 */
package com.caltania.dh.common.models;

/** An Android device's build details, on top of the common device fields. */
public class AndroidDevice extends Device {

    /**
     * The names radioVersion through user match fields of android.os.Build; nothing here fills
     * them.
     */
    private String radioVersion;
    private String board;
    private String bootloader;
    private String brand;
    private String device;
    private String fingerprint;
    private String hardware;
    private String host;
    /**
     * A separate value from the inherited deviceId; setting one does not change the other.
     */
    private String id;
    private String manufacturer;
    private String model;
    private String product;
    private String serial;
    private String tags;
    private String type;
    private String user;
    /**
     * The names codename through securityPatch match fields of android.os.Build.VERSION.
     */
    private String codename;
    private String incremental;
    private String release;
    /**
     * Held as a String, so a numeric level must be turned into text first, for example 33 becomes
     * "33"; previewSdkInt works the same way.
     */
    private String sdkInt;
    private String baseOs;
    private String previewSdkInt;
    private String securityPatch;

    /**
     * Like every setter in the class, this stores the value as given, null included, with no
     * check.
     */
    public void setRadioVersion(String radioVersion) {
        this.radioVersion = radioVersion;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public void setBootloader(String bootloader) {
        this.bootloader = bootloader;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setCodename(String codename) {
        this.codename = codename;
    }

    public void setIncremental(String incremental) {
        this.incremental = incremental;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public void setSdkInt(String sdkInt) {
        this.sdkInt = sdkInt;
    }

    public void setBaseOs(String baseOs) {
        this.baseOs = baseOs;
    }

    public void setPreviewSdkInt(String previewSdkInt) {
        this.previewSdkInt = previewSdkInt;
    }

    public void setSecurityPatch(String securityPatch) {
        this.securityPatch = securityPatch;
    }
}
