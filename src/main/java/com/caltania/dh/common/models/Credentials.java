package com.caltania.dh.common.models;

/** Credentials in the meta-info header: u encrypted user id, p password, n new password, pp payment PIN, npp new payment PIN. */
public class Credentials {

    private String u;
    private String p;
    private String n;
    private String pp;
    private String npp;

    public void setU(String u) {
        this.u = u;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setN(String n) {
        this.n = n;
    }

    public void setPp(String pp) {
        this.pp = pp;
    }

    public void setNpp(String npp) {
        this.npp = npp;
    }
}
