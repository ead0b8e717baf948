package com.vivo.unionsdk.open;

/**
 * Stand-in for the Vivo union SDK (sign-in and billing service): a payment's order numbers.
 */
public class OrderResultInfo {
    private final String cpOrderNumber;
    private final String transNo;
    final String extUid;

    OrderResultInfo(String cpOrderNumber, String transNo, String extUid) {
        this.cpOrderNumber = cpOrderNumber;
        this.transNo = transNo;
        this.extUid = extUid;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getTransNo() {
        return transNo;
    }
}
