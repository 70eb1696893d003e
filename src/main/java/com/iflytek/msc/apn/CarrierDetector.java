/*
 * Maps the SIM operator code from the telephony service to one of four carrier values; a null code
 * and any code not listed give Other.
 */
package com.iflytek.msc.apn;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 根据SIM卡的MCC+MNC识别运营商
 */
public class CarrierDetector {

    public enum Carrier {
        China_Mobile, China_Unicom, China_Telecom, Other
    }

    private Context context;

    public CarrierDetector(Context context) {
        this.context = context;
    }

    public Carrier getCarrier() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm.getSimOperator();
        // A null String in the switch below would throw NullPointerException, so it is answered
        // first.
        if (op == null) {
            return Carrier.Other;
        }
        // Whole codes are matched, not prefixes; for example "46007" gives China_Mobile and
        // "46011" gives China_Telecom.
        switch (op) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return Carrier.China_Mobile;
            case "46001":
            case "46006":
            case "46009":
                return Carrier.China_Unicom;
            case "46003":
            case "46005":
            case "46011":
                return Carrier.China_Telecom;
            default:
                return Carrier.Other;
        }
    }
}
