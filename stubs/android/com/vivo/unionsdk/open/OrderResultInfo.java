package com.vivo.unionsdk.open;

/**
 * Stand-in for the Vivo union SDK (sign-in and billing service): a payment's trans no.
 */
public class OrderResultInfo {
    private final String transNo;
    final String extUid;

    OrderResultInfo(String transNo, String extUid) {
        this.transNo = transNo;
        this.extUid = extUid;
    }

    public String getTransNo() {
        return transNo;
    }
}
