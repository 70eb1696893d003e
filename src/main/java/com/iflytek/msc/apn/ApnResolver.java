/*
 * Works out the device's current mobile network type by combining the detected carrier with the
 * preferred APN row read from the telephony content provider. The constructor finds the carrier
 * once and keeps it. Each getNetworkType call queries the APN again through queryApn, which fills
 * an ApnInfo from the first row. It then matches the APN name, and for one carrier also the user
 * name, by prefix. Anything it cannot match, and any exception along the way, yields wifi.
 */
package com.iflytek.msc.apn;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 获取APN
 *
 */
public class ApnResolver {

    private Context context;
    /**
     * Preferred-APN row of the telephony provider; if reading it fails, query throws, and
     * getNetworkType turns that into wifi.
     */
    private final static Uri apnUri = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * Set once in the constructor and never reassigned, so a carrier change after construction is
     * not seen by this instance.
     */
    private CarrierDetector.Carrier carrier;

    public ApnResolver(Context context) throws Exception {
        this.context = context;
        CarrierDetector carrierDetector = new CarrierDetector(this.context);
        carrier = carrierDetector.getCarrier();
    }

    /**
     * Returns null when the provider gives no cursor or zero rows; otherwise only the first row is
     * read.
     */
    private ApnInfo queryApn() throws Exception {

        ApnInfo apnInfo = null;

        Cursor cursor = context.getContentResolver().query(apnUri, null, null, null, null);

        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();

            int idIdx = cursor.getColumnIndex("_id");
            int nameIdx = cursor.getColumnIndex("name");
            int apnIdx = cursor.getColumnIndex("apn");
            int proxyIdx = cursor.getColumnIndex("proxy");
            int portIdx = cursor.getColumnIndex("port");
            int userIdx = cursor.getColumnIndex("user");
            int passwordIdx = cursor.getColumnIndex("password");

            // Columns absent from the cursor leave the constructor defaults: id -1 and every
            // string null.
            apnInfo = new ApnInfo();

            // _id is read with getShort and widened to int by setId.
            if (idIdx != -1) apnInfo.setId(cursor.getShort(idIdx));
            if (nameIdx != -1) apnInfo.setName(cursor.getString(nameIdx));
            if (apnIdx != -1) apnInfo.setApn(cursor.getString(apnIdx));
            if (proxyIdx != -1) apnInfo.setProxy(cursor.getString(proxyIdx));
            if (portIdx != -1) apnInfo.setPort(cursor.getString(portIdx));
            if (userIdx != -1) apnInfo.setUser(cursor.getString(userIdx));
            if (passwordIdx != -1) apnInfo.setPassword(cursor.getString(passwordIdx));
        }
        // Closes the cursor whether or not it had rows, so an empty result still releases it.
        if (null != cursor) {
            cursor.close();
        }

        return apnInfo;
    }

    /**
     * 获取网络类型，无法识别时返回wifi
     *
     * @return
     * @throws Exception
     */
    public NetworkType getNetworkType() throws Exception {
        // The try covers both the query and the matching, so an exception from either one, for
        // example a null carrier in the switch or a null apn string at startsWith, falls through
        // to wifi.
        try {
            ApnInfo apnInfo = queryApn();

            if (apnInfo != null) {
                String apn = apnInfo.getApn();
                String user = apnInfo.getUser();

                // Prefix checks are case-sensitive: under China_Unicom, "3gwap" gives uniwap and
                // "3gnet" gives uninet, and a cmwap-prefixed APN also counts as uniwap; under
                // China_Mobile, "CMWAP" does not match and gives cmnet.
                switch (carrier) {
                    case China_Mobile:
                        if (apn.startsWith("cmwap")) {
                            return NetworkType.cmwap;
                        }
                        return NetworkType.cmnet;
                    case China_Unicom:
                        if (apn.startsWith("uniwap") || apn.startsWith("3gwap")
                                || apn.startsWith("cmwap")) {
                            return NetworkType.uniwap;
                        }
                        return NetworkType.uninet;
                    case China_Telecom:
                        // The user check is null-guarded because the user column may be absent or
                        // empty, while apn is used without a guard.
                        if (apn.startsWith("ctwap") || (user != null && user.startsWith("ctwap"))) {
                            return NetworkType.ctwap;
                        }
                        return NetworkType.ctnet;
                    // Carriers without a case leave the switch and end at the wifi return.
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            System.out.print("");
        }

        // Reached when there is no APN row, when the carrier is unmatched, or after a caught
        // exception.
        return NetworkType.wifi;
    }

    /**
     * APN信息描述
     *
     */
    public class ApnInfo {

        private String name;
        private String apn;
        private int id;
        /**
         * 代理
         */
        private String proxy;
        /**
         * 端口
         */
        private String port;
        /**
         * 用户名
         */
        private String user;
        private String password;
        private String extra;

        /**
         * id starts at -1, the value kept when the cursor lacks an _id column; as a non-static
         * inner class, ApnInfo can only be created with an enclosing ApnResolver, as queryApn
         * does.
         */
        public ApnInfo() {
            this(null, null, -1, null, null, null, null, null);
        }

        public ApnInfo(String name, String apn, int id, String proxy, String port, String user, String password, String extra) {
            this.name = name;
            this.apn = apn;
            this.id = id;
            this.proxy = proxy;
            this.port = port;
            this.user = user;
            this.password = password;
            this.extra = extra;
        }


        public String getApn() {
            return apn;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUser() {
            return user;
        }

        public void setApn(String apn) {
            this.apn = apn;
        }

        public void setProxy(String proxy) {
            this.proxy = proxy;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public void setPassword(String password) {
            this.password = password;
        }

    }

    /**
     * 网络类型
     *
     */
    public enum NetworkType {
        /**
         * 默认，未识别运营商时返回
         */
        wifi,
        /**
         * 中国移动wap
         */
        cmwap,
        /**
         * 中国电信wap
         */
        ctwap,
        /**
         * 中国联通wap
         */
        uniwap,
        /**
         * 中国移动
         */
        cmnet,
        /**
         * 中国联通
         */
        uninet,
        /**
         * 中国电信
         */
        ctnet;
    }

}
