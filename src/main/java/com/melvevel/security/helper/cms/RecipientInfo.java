/*
 * Holds the serial number and DER-encoded issuer name that identify a recipient certificate.
 * getIssuerAsString parses the stored issuer bytes as an ASN.1 sequence and formats them as a
 * distinguished name. The arrays are stored and returned as given.
 */
package com.melvevel.security.helper.cms;

import com.melvevel.bouncycastle.asn1.ASN1InputStream;
import com.melvevel.bouncycastle.asn1.ASN1Sequence;
import com.melvevel.bouncycastle.asn1.x509.X509Name;

import java.math.BigInteger;

public class RecipientInfo {
    private BigInteger serialNumber;
    private byte[] issuer;

    public RecipientInfo() {
    }

    public RecipientInfo(BigInteger serialNumber, byte[] issuer) {
	this.serialNumber = serialNumber;
	this.issuer = issuer;
    }

    public byte[] getIssuerAsBytes() {
	return issuer;
    }

    public String getIssuerAsString() {
	ASN1Sequence issAsn1Sequence = (ASN1Sequence) (new ASN1InputStream(issuer).readObject());
	X509Name x509Name = new X509Name(issAsn1Sequence);
	return x509Name.toString();
    }

    public BigInteger getSerialNumber() {
	return serialNumber;
    }

    public void setIssuerAsBytes(byte[] issuer) {
	this.issuer = issuer;
    }

    public void setSerialNumber(BigInteger serialNumber) {
	this.serialNumber = serialNumber;
    }

}
