package com.caltania.dh.repayment.models;

import com.caltania.dh.common.models.ResponseObject;

/**
 * Answer of mobilebanking/requestFpsQrc: the FPS QR payload for the product, account and amount
 * asked for. The PAYMENT_OPTION_ values go out as the request's "paymentOption".
 */
public class RepaymentQrCodeResponse extends ResponseObject {

    public static final String PAYMENT_OPTION_FULL_PAY = "FULL";
    public static final String PAYMENT_OPTION_MIN_PAY = "MIN";
    public static final String PAYMENT_OPTION_CUSTOM_PAY = "CUSTOM";

    private String qrPayload;

    public String getQrPayload() {
        return qrPayload;
    }

    public void setQrPayload(String qrPayload) {
        this.qrPayload = qrPayload;
    }
}
