/*
 * Robolectric tests of ApnResolver.getNetworkType. Each case sets the SIM operator on the shadow
 * TelephonyManager and supplies a fake telephony provider that answers with at most one
 * preferred-APN row of apn and user. type() sets both and builds a new resolver every time, so the
 * cases in one test share no resolver state. The provider reads the static apnRow when it is
 * queried, not when it is created.
 */
package com.iflytek.msc.apn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.iflytek.msc.apn.ApnResolver.NetworkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApnResolverTest {

    static String[] apnRow; // apn, user; null: no preferred APN

    public static class Telephony extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * The uri, projection, selection and order are ignored; every query gets the same cursor,
         * which is empty when apnRow is null.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "apn", "user"});
            // _id is always 1; only the apn and user columns change between cases.
            if (apnRow != null) c.addRow(new Object[]{1, apnRow[0], apnRow[1]});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private NetworkType type(String simOperator, String apn, String user) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf(ctx.getSystemService(TelephonyManager.class)).setSimOperator(simOperator);
        apnRow = apn == null ? null : new String[]{apn, user};
        return new ApnResolver(ctx).getNetworkType();
    }

    @Test
    public void carrierAndPreferredApnGiveNetworkType() throws Exception {
        // Registers the fake provider under the authority telephony, so queries to that authority
        // reach it.
        Robolectric.buildContentProvider(Telephony.class).create("telephony");
        assertEquals(NetworkType.cmwap, type("46000", "cmwap", null));
        assertEquals(NetworkType.cmnet, type("46007", "cmnet", null));
        assertEquals(NetworkType.uniwap, type("46001", "3gwap", null));
        assertEquals(NetworkType.uninet, type("46006", "3gnet", null));
        // The apn is ctnet but the user is a ctwap address, and ctwap is expected, so for this
        // carrier the user column decides.
        assertEquals(NetworkType.ctwap, type("46003", "ctnet", "ctwap@mycdma.cn"));
        assertEquals(NetworkType.ctnet, type("46011", "ctnet", null));
    }

    @Test
    public void noApnRowOrUnknownCarrierGivesWifi() throws Exception {
        Robolectric.buildContentProvider(Telephony.class).create("telephony");
        // The carrier is known but there is no APN row, and wifi is expected.
        assertEquals(NetworkType.wifi, type("46000", null, null));
        // 310260 is not one of CarrierDetector's codes, so even a cmwap row gives wifi.
        assertEquals(NetworkType.wifi, type("310260", "cmwap", null));
    }
}
