/*
 * Handles certificate work for the app on files under IOHelp's attach storage path. It stores a
 * Base64 private-key certificate, envelopes text for a Base64 X.509 public certificate, and signs
 * text with the stored PFX after a PIN login. It also checks a PIN against that file and appends
 * diagnostic text to a log file. The path ".../pfx/privateCert.pfx" is shared state: saveCert
 * writes it, and MessageDigest and CheckPM read it, so a certificate must be saved before those
 * two can succeed. Binary results from enveloping and signing come back as uppercase hex through
 * ToHexString.
 */
package com.quaralia.njzhsq;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.melvevel.mpki.MCryptoPFXImpl;
import com.melvevel.security.helper.cms.EnvelopedData;
import com.melvevel.security.helper.cms.SignedData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CaCertUtils {
    /**
     * 将服务端传来的私钥证书保存到存储卡中
     * 
     * @param con
     * @param privateCert
     *            Base64编码的私钥证书
     * @return 是否保存成功
     */
    public static boolean saveCert(Context con,String privateCert) {
        // Fixed file name, so each call replaces the single stored certificate.
        String path = IOHelp.getAttachStoragePath() + "/pfx/privateCert.pfx";
        File f = new File(path);
        IOHelp.deleteFile(f);//删除原有文件
        // Base64.decode throws IllegalArgumentException on malformed input, so bad data raises an
        // exception rather than returning false; otherwise saveFile's own result is returned as
        // is.
        return IOHelp.saveFile(Base64.decode(privateCert, Base64.DEFAULT), path);
    }

    /**
     * 将数据写入自己目录的一个txt文件
     * 
     * @param con
     *            上下文
     * @param content
     *            data内容
     * @throws IOException
     */
    public static void writeToSdcardTxt(Context con, String content)
            throws IOException {
        String path = IOHelp.getAttachStoragePath()
                + "/logTxt/recordLog.txt";
        File f = new File(path);
        // FileOutputStream does not create missing directories, so the parent folder is made
        // first; the result of mkdirs is not checked, and a failure shows up as the open throwing.
        File pdir = new File(f.getParent());
        if(!pdir.exists()){//目录不存在，先创建目录
            pdir.mkdirs();
        }
        // Opened in append mode, and nothing adds a separator or newline, so consecutive calls run
        // together: encrypt's two writes produce "公钥:...加密后数据:..." on one line.
        FileOutputStream fos = new FileOutputStream(path, true);
        try {
            // getBytes uses the platform default charset, so the Chinese labels are written in
            // that encoding.
            fos.write(content.getBytes());
            fos.flush();
        } finally {
            // Closed in finally so the handle is released even when write or flush throws.
            fos.close();
        }
    }

    /**
     * 加密
     * 
     * @param con
     * @param content
     * @param publicCert
     * @return
     */
    public static String encrypt(Context con, String content, String publicCert) {
        String secret = null;
        try {
            Log.d("mylog", "公钥:" + publicCert);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // The public certificate arrives Base64-encoded; it is decoded and parsed as a DER/PEM
            // X.509 certificate, and a parse failure lands in the outer catch, which returns null.
            X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(Base64.decode(publicCert, Base64.DEFAULT)));

            byte[] plainText = content.getBytes();
            EnvelopedData env = new EnvelopedData();
            // Envelopes the text for exactly one recipient, the parsed certificate.
            byte[] envData = env.encrypt(plainText, new X509Certificate[] { x509Cert });
            secret = ToHexString(envData);
            Log.d("mylog", "encryptAfter:" + secret);
            // Nested try so that a failure writing the log file is only logged and the ciphertext
            // is still returned.
            try {
                CaCertUtils.writeToSdcardTxt(con, "公钥:"+ publicCert);
                CaCertUtils.writeToSdcardTxt(con, "加密后数据:"+ secret);
                Log.i("mylog", "写入加密数据成功");
            } catch (Exception e) {
                Log.e("mylog", "写入加密时的文件错误" + e.getMessage());
            }
        } catch (Exception e) {
            Log.e("mylog", "加密失败!");
            e.printStackTrace();
        }
        return secret;
    }

    /**
     * Same enveloping flow as encrypt, but the recipient certificate comes from the testCert.pfx
     * file after a login with a fixed PIN; the constant below is encrypted as its text characters,
     * not as the bytes its hex digits spell, and the session is not logged out.
     */
    public static String encryptTest(Context con) {
        String secret = null;
        try {
            String path = IOHelp.getAttachStoragePath() + "/pfx/testCert.pfx";
            MCryptoPFXImpl mcrypto = new MCryptoPFXImpl(con, path);
            mcrypto.init("license-foxitreader.properties");
            mcrypto.login("1234");
            X509Certificate x509Cert = mcrypto.getX509Certificate();
            String content = "308205AB06092A864886F70D010702A082059C30820598020101310B300906052B0E03021A0500303D06092A864886F70D010701A030042E33613231353931652D363333362D346333352D613035352D6235383738336361316264392C6E756C6C2C302C313BA08203B6308203B23082029AA00302010202082015092500335260300D06092A864886F70D01010505003081D73115301306035504030C0C4A5343415F43415F32303438314B3049060355040B0C42E6B19FE88B8FE79C81E794B5E5AD90E59586E58AA1E69C8DE58AA1E4B8ADE5BF83E69C89E99990E8B4A3E4BBBBE585ACE58FB8E5AE89E585A8E4BA8BE4B89AE983A8313C303A060355040A0C33E6B19FE88B8FE79C81E794B5E5AD90E59586E58AA1E69C8DE58AA1E4B8ADE5BF83E69C89E99990E8B4A3E4BBBBE585ACE58FB83112301006035504070C09E58D97E4BAACE5B8823112301006035504080C09E6B19FE88B8FE79C81310B300906035504061302434E301E170D3133303931323136303030305A170D3135313233313136303030305A30818C3114301206035504330C0B31383236323238303436313112301006035504320C09313432333436373332310A300806035504030C0131310C300A060355040B0C033939383111300F060355040A0C08E6B19FE88B8F43413112301006035504070C09E58D97E4BAACE5B8823112301006035504080C09E6B19FE88B8FE79C81310B300906035504061302434E30819F300D06092A864886F70D010101050003818D0030818902818100ADF97C274867D91437B580EC25D839BB8C64425DEE8D00116E7F410C65C979BFFAF58686D387AA160A69B2FF09990C37A55D7E8B0CA0ADFE1825791C99DE8DCEFF4156FEBBE3983FFBB26D4D3F26F7AD5F2C0CE05B881A45F6E7C419CC7F69245479054A6B7BDC8D4184FD3376CA8D4F2906CA9B552AA2FE16A453747BAA41BB0203010001A34F304D300B0603551D0F0404030206C0301D0603551D0E04160414625E297E386189E2BBAB4CE380239461078251B3301F0603551D23041830168014DF70A7F3EA41993F3D45FEDCC5DD050F610C091F300D06092A864886F70D010105050003820101002A6387C01182B4A5EFEDFC055AF31BDBD1C097D0C8F8F8AE699B70E4A30E099BA3D3E829277A6345458548EC37ABA70E53DA2B0457E4A2573A30F22F5E379D43711BF23463EA911632C399CE29431F9080BD74BE293AE99C8C9DD7143DBF7CFBE7CD096004C43E786235EC9793E433BFE8AE9C3BC2401FBE13851E0E364DAD4817FEE2D7CF658AF85532783ED58BA7F7D201E1F0454E10D9AC8AFDDD253CB6C41A886C2985E5780781800E6E99E2E40A314D6946E83A364AC330375B2A473A879BFA8D0C9F7BAE02BC9ED6DF35C8B6A8CB2815D464DB3459042CF2ADBF17CE75D1D824AD103D486E1DAAF178CBFF1D74BC9F85104EB625F867E5D6A2A993BF323182018B308201870201013081E43081D73115301306035504030C0C4A5343415F43415F32303438314B3049060355040B0C42E6B19FE88B8FE79C81E794B5E5AD90E59586E58AA1E69C8DE58AA1E4B8ADE5BF83E69C89E99990E8B4A3E4BBBBE585ACE58FB8E5AE89E585A8E4BA8BE4B89AE983A8313C303A060355040A0C33E6B19FE88B8FE79C81E794B5E5AD90E59586E58AA1E69C8DE58AA1E4B8ADE5BF83E69C89E99990E8B4A3E4BBBBE585ACE58FB83112301006035504070C09E58D97E4BAACE5B8823112301006035504080C09E6B19FE88B8FE79C81310B300906035504061302434E02082015092500335260300906052B0E03021A0500300D06092A864886F70D010101050004818088089EE64FA5B51B77ACE1C0B31F509670D21C7F2151730D43B61DD41BE6D015378510D6B655EFE202AE8A1A372FC37A1F006A60352965E0DC4B74520F017B65193929A2C1BA86F9A9643DB10D6097A6E3C9FA62A566DC35A5FC7241967004591B99816DBCD66FC91C1C84B42FA67B981F64DD59C77430EA950EDAB9E450C4BC";
            byte[] plainText = content.getBytes();
            EnvelopedData env = new EnvelopedData();
            byte[] envData = env.encrypt(plainText, new X509Certificate[] { x509Cert });
            secret = ToHexString(envData);
            Log.d("mylog", "测试encryptAfter:" + secret);
            try {
                CaCertUtils.writeToSdcardTxt(con, "测试加密后数据:"+ secret);
                Log.i("mylog", "写入加密数据成功");
            } catch (Exception e) {
                Log.e("mylog", "写入加密时的文件错误" + e.getMessage());
            }
        } catch (Exception e) {
            Log.e("mylog", "加密失败!");
            e.printStackTrace();
        }
        return secret;
    }

    /**
     * 签名
     * 
     * @param content
     * @param pingCode
     * @return 签名结果，失败时为null
     */
    public static String MessageDigest(Context con, String content,
            String pingCode) {
        String signedContent = null;
        try {
            String path = IOHelp.getAttachStoragePath() + "/pfx/privateCert.pfx";
            MCryptoPFXImpl mcrypto = new MCryptoPFXImpl(con, path);
            mcrypto.init("license-foxitreader.properties");
            mcrypto.login(pingCode);
            // Called after login; its result is discarded, and any exception it throws makes the
            // method return null.
            mcrypto.getX509Certificate();
            byte[] plainText = content.getBytes();
            SignedData sd = new SignedData(); // 签名数据类

            byte[] p7Sign = sd.sign2(mcrypto, plainText, true);

            signedContent = ToHexString(p7Sign);
            // logout and disconnect run only on success; on any exception the catch returns null
            // and skips them.
            mcrypto.logout();
            mcrypto.disconnect();
        } catch (Exception e) {
            signedContent = null;
        }
        return signedContent;
    }

    /**
     * Each byte becomes two uppercase hex digits; Formatter treats negative bytes as unsigned, so
     * -1 gives "FF", and {0x0A, -1} gives "0AFF"; an empty array gives "" and null throws
     * NullPointerException.
     */
    public static String ToHexString(byte[] data) {
        String hexString = "";
        for (int i = 0; i < data.length; i++) {
            hexString = hexString + String.format("%02X", data[i]);
        }
        return hexString;
    }

    /**
     * 验证CA口令
     * 
     * @param con
     *            上下文
     * @param pingCode
     *            口令
     * return 返回1表示通过，2表示没有私钥证书文件，3表示口令验证出错，0表示其他错误
     */
    public static int CheckPM(Context con, String pingCode) {
        Log.d("test", "开始验证ping码");
        // Stays 0 only when something that is not an Exception, such as an Error, reaches the
        // outer catch before any code is assigned.
        int result = 0;
        try {
            try {
                String privateFile = IOHelp.getAttachStoragePath()
                        + "/pfx/privateCert.pfx";
                File f = new File(privateFile);
                // A missing file gives 2 without calling the crypto library.
                if (f.exists()) {
                    MCryptoPFXImpl mcrypto = new MCryptoPFXImpl(con, privateFile);
                    mcrypto.init("license-foxitreader.properties");
                    mcrypto.login(pingCode);
                    mcrypto.getX509Certificate();
                    mcrypto.logout();
                    mcrypto.disconnect();
                    result = 1;
                } else {
                    result = 2;
                }
            } catch (Exception e) {
                Log.d("test", "验证ping码出错");
                e.printStackTrace();
                result = 3;
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * 请求地址到webview
     * 
     * @param webView
     *            webview
     * @param url
     *            地址
     */
    public static void loadNewUrl(WebView webView, String url) {
        // WebView methods must be called on the thread that created the view, normally the UI
        // thread, so callers must invoke this from there.
        webView.loadUrl(url);
    }

}
