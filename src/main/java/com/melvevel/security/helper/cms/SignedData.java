/*
 * Creates and checks CMS signed-data structures through a Bouncy Castle style API. The sign
 * variants export the signer certificate from an MCrypto object, attach it, and let the generator
 * sign the content either embedded or detached, while generateSignedDataFromDigest builds detached
 * output from a digest signed beforehand. The verification and extraction methods share one
 * pattern: buffer the whole signature stream, parse it, drain embedded content or else reparse
 * against a separate content stream, then match each signer to its embedded certificate by signer
 * ID. verifyCertificate applies caller-chosen date, key-usage and issuer-signature rules, and
 * shortSign assembles a padded RSA block by hand for signRecovery.
 */
package com.melvevel.security.helper.cms;

import com.melvevel.bouncycastle.asn1.ASN1ObjectIdentifier;
import com.melvevel.bouncycastle.asn1.DERNull;
import com.melvevel.bouncycastle.asn1.cms.ContentInfo;
import com.melvevel.bouncycastle.asn1.x509.AlgorithmIdentifier;
import com.melvevel.bouncycastle.asn1.x509.DigestInfo;
import com.melvevel.bouncycastle.cms.CMSException;
import com.melvevel.bouncycastle.cms.CMSProcessableByteArray;
import com.melvevel.bouncycastle.cms.CMSSignedData;
import com.melvevel.bouncycastle.cms.CMSSignedDataGenerator;
import com.melvevel.bouncycastle.cms.CMSSignedDataParser;
import com.melvevel.bouncycastle.cms.CMSTypedStream;
import com.melvevel.bouncycastle.cms.SignerInformation;
import com.melvevel.bouncycastle.cms.SignerInformationStore;
import com.melvevel.bouncycastle.util.encoders.Hex;
import com.melvevel.mpki.DigestSignature;
import com.melvevel.mpki.MCrypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Has no instance fields, so calls on one instance do not affect each other; the only shared setup
 * is the provider registration done when the class loads.
 */
public class SignedData {

    
    
    /**
     * Provider name under which BouncyCastleProvider registers itself; every generator, parser and
     * CertStore call below selects that provider by this name.
     */
    private static final String PROVIDER_NAME = "BC";
    
    static {
        // Runs once per class load, so the provider is in place before any method asks for it by
        // name; Security.addProvider does nothing if a provider with the same name is already
        // installed.
        Security.addProvider(new BouncyCastleProvider());
    }
    
    /**
     * Takes the digest algorithm as a dotted OID string, with no name lookup, and returns the
     * encoding of the ContentInfo wrapper; with isEncapsulate false the data is hashed and signed
     * but left out of the output, giving a detached signature.
     */
    public byte [] sign(MCrypto o, String digestOid, byte [] data, boolean isEncapsulate) {
        try {
            CMSProcessableByteArray content = new CMSProcessableByteArray(data);
            CMSSignedDataGenerator  gen = new CMSSignedDataGenerator();
            
            // load signer certificate
            byte [] certBytes = o.exportCert();
            // "X509" is accepted by the standard factory as an alias for X.509; the cast holds
            // because that factory yields X509Certificate objects.
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            X509Certificate cert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(certBytes));
            
            
            // A one-entry Collection CertStore carries the signer certificate into the output, so
            // the verify methods can later find it by signer ID without any outside certificate
            // source.
            List certList = new ArrayList();
            certList.add(cert);
            CertStore certs = CertStore.getInstance("Collection", new CollectionCertStoreParameters(certList));
            gen.addCertificatesAndCRLs(certs);
            
            // The MCrypto object is handed to the generator in the key position, so the signature
            // value itself is produced through it.
            gen.addSigner(o, cert, digestOid);
            // Passing isEncapsulate straight through decides whether the content bytes are
            // embedded in the result.
            CMSSignedData sigData = gen.generate(content, isEncapsulate, PROVIDER_NAME);
            
            ContentInfo ds = sigData.getContentInfo();
            
            return ds.getEncoded();
        }
        catch(Throwable t) {
            throw sneakyThrow(t);
        }
        
    }
    
    /**
     * Same steps as the OID-based variant but resolves a digest name such as "SHA256" through
     * getDigestAlgorithmOID, so an unknown name fails before any signing, and it returns the
     * encoding of the CMSSignedData object rather than of its ContentInfo.
     */
    public byte [] sign(MCrypto o, byte [] data, String digestName, boolean isEncapsulate) {
        try {
            CMSProcessableByteArray content = new CMSProcessableByteArray(data);
            CMSSignedDataGenerator  gen = new CMSSignedDataGenerator();
            
            // load signer certificate
            byte [] certBytes = o.exportCert();
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            X509Certificate cert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(certBytes));
            
            
            List certList = new ArrayList();
            certList.add(cert);
            CertStore certs = CertStore.getInstance("Collection", new CollectionCertStoreParameters(certList));
            gen.addCertificatesAndCRLs(certs);
            
            gen.addSigner(o, cert, getDigestAlgorithmOID(digestName));
            CMSSignedData sigData = gen.generate(content, isEncapsulate, PROVIDER_NAME);
            
            // Which object is encoded is the only output difference from the other sign overload;
            // callers comparing bytes across the two should keep that in mind.
            return sigData.getEncoded();
        }
        catch(Throwable t) {
            throw sneakyThrow(t);
        }
        
    }
    
    /**
     * Defaults the digest to SHA1; the name must match the exact spelling in
     * getASN1ObjectIdentifier.
     */
    public byte [] sign(MCrypto o, byte [] data, boolean isEncapsulate) {
        return sign(o,data,"SHA1", isEncapsulate);
    }
    
    
    /**
     * Builds the same structure as the name-based sign but returns the ContentInfo in DER form,
     * whose byte layout is fixed by the DER rules.
     */
    public byte [] sign2(MCrypto o, byte [] data, String digestName,boolean isEncapsulate) {
        try {
            CMSProcessableByteArray content = new CMSProcessableByteArray(data);
            CMSSignedDataGenerator  gen = new CMSSignedDataGenerator();
            
            // load signer certificate
            byte [] certBytes = o.exportCert();
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            X509Certificate cert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(certBytes));
            
            
            List certList = new ArrayList();
            certList.add(cert);
            CertStore certs = CertStore.getInstance("Collection", new CollectionCertStoreParameters(certList));
            gen.addCertificatesAndCRLs(certs);
            
            gen.addSigner(o, cert, getDigestAlgorithmOID(digestName));
            CMSSignedData sigData = gen.generate(content, isEncapsulate, PROVIDER_NAME);
            
            ContentInfo ds = sigData.getContentInfo();
            
            return ds.getDEREncoded();
        }
        catch(Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Defaults to SHA1, exactly like the three-argument sign.
     */
    public byte [] sign2(MCrypto o, byte [] data, boolean isEncapsulate) {
        return sign2(o,data,"SHA1", isEncapsulate);
    }
    
    /**
     * Signs an already computed digest through the MCrypto object and wraps that digest and
     * signature with the caller's certificate into detached signed data; the content is never
     * seen, so the digest must come from the same algorithm named in digestName.
     */
    public byte [] generateSignedDataFromDigest(MCrypto o, byte [] digest, String digestName, X509Certificate cert) {
        try {
            // The signature is produced first because the generator overload used below takes a
            // finished signature instead of a key.
            byte [] sig = o.sign(digest, digestName);
            
            List certList = new ArrayList();
            certList.add(cert);
            CertStore certs = CertStore.getInstance("Collection", new CollectionCertStoreParameters(certList));
            
            CMSSignedDataGenerator  gen = new CMSSignedDataGenerator();
            // This overload places the given digest and signature into the signer info as they
            // stand rather than computing them from content.
            gen.addSigner(digest, sig, cert, getDigestAlgorithmOID(digestName));
            gen.addCertificatesAndCRLs(certs);
            
            // Null content with encapsulation off yields a structure that holds only the signer
            // info and certificate, so verifiers must supply the content separately.
            return gen.generate(null, false, PROVIDER_NAME).getEncoded();
        }
        catch(Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    /**
     * SHA1 default for the digest-based builder; the digest passed in must therefore be a SHA-1
     * value.
     */
    public byte [] generateSignedDataFromDigest(MCrypto o, byte [] digest, X509Certificate cert) {
        return generateSignedDataFromDigest(o, digest, "SHA1", cert);
    }
    
   
    
    /**
     * Returns true only when at least one signer exists and every signer's signature checks
     * against the certificate found for it inside the structure; decoding failures become
     * SignatureDecodeException, and a detached structure without contentStream raises
     * CMSNoContentException.
     */
    public boolean verify(InputStream is, InputStream contentStream) {
        try {
        
            CMSSignedDataParser brokerSp = null;
            byte[] content = null;
			try {
                // Buffering the whole stream lets the same bytes be parsed a second time below if
                // the content turns out to be detached.
                content = readStreamBytes(is);
				brokerSp=new CMSSignedDataParser(content);
			}catch (CMSException ex) {
				throw new SignatureDecodeException();
            }

            try{
                // The parser works out content digests while the content is read, so the content
                // is drained before the signer infos are asked for; any exception here is taken to
                // mean that no content is embedded.
                brokerSp.getSignedContent().drain();
                //all signed data are unpacked
            }
			catch (Exception ex){
                // detached signed data, the content has to come from the provided stream
                if (contentStream == null) {
                    throw new CMSNoContentException();
                }
                // Wraps the caller's stream as the signed content, and the buffered signature
                // bytes are parsed again together with it, so its digest is computed during the
                // second drain.
                CMSTypedStream broker = new CMSTypedStream(contentStream);
                
                if(broker == null) {
                    throw new CMSNoContentException();
                }
                //reparse with provided stream
                brokerSp = new CMSSignedDataParser(broker, content);
                brokerSp.getSignedContent().drain();
            }

            
            // Only certificates carried inside the signed data are searched; no outside store or
            // chain is consulted.
            CertStore brokerCerts = brokerSp.getCertificatesAndCRLs(
            "Collection", PROVIDER_NAME);
            
            X509Certificate brokerCert = null;
            SignerInformationStore brokerSigners = brokerSp.getSignerInfos();
            Collection                         c = brokerSigners.getSigners();
            // Starting from !isEmpty makes a structure with no signers report false instead of a
            // vacuous true.
            boolean isverified = !c.isEmpty();
            
            
            
            for (Iterator   it = c.iterator(); it.hasNext();) {
                
                SignerInformation   signer = (SignerInformation)it.next();
                Collection          certCollection = brokerCerts.getCertificates(signer.getSID());
                
                // Takes the first certificate matching the signer ID; if none matches, next()
                // throws NoSuchElementException, which leaves the method through sneakyThrow.
                brokerCert = (X509Certificate)certCollection.iterator().next();
                System.out.println("signer.getDigestAlgOID()=" + signer.getDigestAlgOID());
                System.out.println("signer.EncryptionAlg()=" + signer.getEncryptionAlgOID());
                // Checks the signature against the certificate's public key; the certificate is
                // not checked against any issuer or date here.
                boolean v = signer.verify(brokerCert.getPublicKey(), PROVIDER_NAME);
                System.out.println("signer.contentDigest length=" + signer.getContentDigest().length);
                
                // &= keeps false once any signer fails but still visits and prints every signer;
                // for two signers giving true then false, true & false ends as false.
                isverified &= v;
            }


            return isverified;
            }catch(Throwable t) {
                throw sneakyThrow(t);
            }
        }
    
    /**
     * Wraps the byte array so the stream-based comparison can be reused.
     */
    public boolean signatureEquals(byte [] signedData, 
            X509Certificate signerCert, byte [] sig) {
        return signatureEquals(new ByteArrayInputStream(signedData), signerCert, sig);
    }
    
    /**
     * Compares raw signature bytes of the signer whose certificate equals signerCert, not the
     * validity of that signature.
     */
    public boolean signatureEquals(InputStream is,  X509Certificate signerCert, byte [] sig) {
        byte [] sigval = getSignatureValue(is,  signerCert);
        // Arrays.equals compares length and each byte; a signer found with a different signature
        // value, or none found while sig is non-null, gives false.
        return Arrays.equals(sigval, sig);
    }
    
    /**
     * Goes through getSignerInformation, which never drains or supplies content, so it reads
     * signer data only and returns null when no embedded certificate equals signerCert.
     */
    public byte [] getSignatureValue(InputStream is, X509Certificate signerCert) {
        SignerInformation signer = getSignerInformation(is, signerCert);
        if(signer != null) {
            return signer.getSignature();
        }
        return null;
    }
    
    /**
     * Same parse-and-drain flow as verify, then returns the raw signature of a signer whose
     * embedded certificate equals signerCert, or null if none does.
     */
    public byte [] getSignatureValue(InputStream is, InputStream contentStream, X509Certificate signerCert) {
        try {
            CMSSignedDataParser brokerSp = null;
            byte[] content = null;
            try {
                content = readStreamBytes(is);
                brokerSp=new CMSSignedDataParser(content);
            }catch (CMSException ex) {
                throw new SignatureDecodeException();
            }
            
            try{
                brokerSp.getSignedContent().drain();
                //all signed data are unpacked
            }
            catch (Exception ex){
                // detached signed data, the content has to come from the provided stream
                if (contentStream == null) {
                    throw new CMSNoContentException();
                }
                CMSTypedStream broker = new CMSTypedStream(contentStream);
                
                if(broker == null) {
                    throw new CMSNoContentException();
                }
                //reparse with provided stream
                brokerSp = new CMSSignedDataParser(broker, content);
                brokerSp.getSignedContent().drain();
            }
            
            CertStore brokerCerts = brokerSp.getCertificatesAndCRLs(
            "Collection", PROVIDER_NAME);
            
            byte [] sig = null;
            SignerInformationStore brokerSigners = brokerSp.getSignerInfos();
            Collection                         c = brokerSigners.getSigners();
            
            // the last signer whose certificate matches wins
            for (Iterator   it = c.iterator(); it.hasNext();) {
                SignerInformation   signer = (SignerInformation)it.next();
                Collection          certCollection = brokerCerts.getCertificates(signer.getSID());
                
                X509Certificate brokerCert = (X509Certificate)certCollection.iterator().next();
                // Certificate.equals compares encoded forms, so a match needs byte-identical
                // certificates, not just the same subject.
                if (signerCert.equals(brokerCert)) {
                    sig = signer.getSignature();
                }
            }
            return sig;
        }catch(Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Returns the first signer, in store order, whose embedded certificate equals signerCert, or
     * null; unlike the other readers it does not drain the content first.
     */
    public SignerInformation getSignerInformation(InputStream is, X509Certificate signerCert) {
        try {
            CMSSignedDataParser sp = null;
            byte[] content = null;
            try {
                content = readStreamBytes(is);
                sp=new CMSSignedDataParser(content);
            }catch (CMSException ex) {
                throw new SignatureDecodeException();
            }
            
            CertStore clientCerts = sp.getCertificatesAndCRLs(
            "Collection", PROVIDER_NAME);
            
            SignerInformationStore clientSigners = sp.getSignerInfos();
            Collection                         c = clientSigners.getSigners();
            
            for (Iterator   it = c.iterator(); it.hasNext();) {
                SignerInformation   signer = (SignerInformation)it.next();
                Collection          certCollection = clientCerts.getCertificates(signer.getSID());
                
                // A signer ID with no matching embedded certificate makes next() throw, ending the
                // search through sneakyThrow.
                X509Certificate brokerCert = (X509Certificate)certCollection.iterator().next();
                
                signer.verify(brokerCert.getPublicKey(), PROVIDER_NAME);
                if (signerCert.equals(brokerCert)) {
                    return signer;
                }
            }
            
            return null;
        }catch(Throwable t) {
            throw sneakyThrow(t);
        }
        
    }
    
    /**
     * Byte-array form of the digest check below.
     */
    public boolean contentDigestEquals(byte [] signedData, X509Certificate signerCert, byte [] digest) {
        return contentDigestEquals(new ByteArrayInputStream(signedData), signerCert, digest);
    }
    
    /**
     * Returns false when no signer matches signerCert; otherwise checks the stored signature
     * against the supplied digest with the caller's certificate key, so the content itself is
     * never needed.
     */
    public boolean contentDigestEquals(InputStream is, X509Certificate signerCert, byte [] digest) {
        boolean rev = false;
        SignerInformation signer = getSignerInformation(is, signerCert);
        if(signer != null) {
            byte [] sig = signer.getSignature();
            // The provider object is looked up by name here because this call takes a Provider
            // rather than a provider name.
            rev = signer.verifyDigest(digest, signerCert.getPublicKey(),  sig, Security.getProvider(PROVIDER_NAME));
        }
        return rev;
    }
    
   
    /**
     * Collects one certificate per signer, in the order the signer store yields them; a
     * certificate used by two signers appears twice, and the content must be available as in
     * verify.
     */
    public List getSignerCertificates(InputStream is, InputStream contentStream) {
        try {
            List rev = new ArrayList();
            CMSSignedDataParser brokerSp = null;
            byte[] content = null;
            try {
                content = readStreamBytes(is);
                brokerSp=new CMSSignedDataParser(content);
            }catch (CMSException ex) {
                throw new SignatureDecodeException();
            }
            
            try{
                brokerSp.getSignedContent().drain();
                //all signed data are unpacked
            }
            catch (Exception ex){
                // detached signed data, the content has to come from the provided stream
                if (contentStream == null) {
                    throw new CMSNoContentException();
                }
                CMSTypedStream broker = new CMSTypedStream(contentStream);
                
                if(broker == null) {
                    throw new CMSNoContentException();
                }
                //reparse with provided stream
                brokerSp = new CMSSignedDataParser(broker, content);
                brokerSp.getSignedContent().drain();
            }
            
            
            CertStore brokerCerts = brokerSp.getCertificatesAndCRLs(
            "Collection", PROVIDER_NAME);
            
            X509Certificate brokerCert = null;
            SignerInformationStore brokerSigners = brokerSp.getSignerInfos();
            Collection                         c = brokerSigners.getSigners();
            
            for (Iterator   it = c.iterator(); it.hasNext();) {
                SignerInformation   signer = (SignerInformation)it.next();
                Collection          certCollection = brokerCerts.getCertificates(signer.getSID());
                
                brokerCert = (X509Certificate)certCollection.iterator().next();
                rev.add(brokerCert);
            }
            return rev;
        }catch(Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Passes only if at least one signer exists and, for each signer, both its CMS signature and
     * its certificate under the given rules check out; constraintCert is used as the issuer for
     * the SIGNATURE rule.
     */
    public boolean verifySignatureAndCertificate(InputStream is, 
            InputStream contentStream,
            X509Certificate constraintCert, CertificateVerifyRule [] rules ) {
        try {
            CMSSignedDataParser brokerSp = null;
            byte[] content = null;
            try {
                content = readStreamBytes(is);
                brokerSp=new CMSSignedDataParser(content);
            }catch (CMSException ex) {
                throw new SignatureDecodeException();
            }
            
            try{
                brokerSp.getSignedContent().drain();
                //all signed data are unpacked
            }
            catch (Exception ex){
                // detached signed data, the content has to come from the provided stream
                if (contentStream == null) {
                    throw new CMSNoContentException();
                }
                CMSTypedStream broker = new CMSTypedStream(contentStream);
                
                if(broker == null) {
                    throw new CMSNoContentException();
                }
                //reparse with provided stream
                brokerSp = new CMSSignedDataParser(broker, content);
                brokerSp.getSignedContent().drain();
            }
            
            
            CertStore brokerCerts = brokerSp.getCertificatesAndCRLs(
            "Collection", PROVIDER_NAME);
            
            X509Certificate brokerCert = null;
            SignerInformationStore brokerSigners = brokerSp.getSignerInfos();
            Collection                         c = brokerSigners.getSigners();
            
            // An empty signer set gives false without entering the loop.
            boolean result = !c.isEmpty();
            for (Iterator   it = c.iterator(); it.hasNext();) {
                SignerInformation   signer = (SignerInformation)it.next();
                Collection          certCollection = brokerCerts.getCertificates(signer.getSID());
                
                brokerCert = (X509Certificate)certCollection.iterator().next();
                // result at this point holds the previous signer's certificate outcome, so a
                // certificate failure on one signer makes the next signer's step false as well.
                result &= signer.verify(brokerCert.getPublicKey(), PROVIDER_NAME);
                // Returns at once on the first failed signature or carried-over certificate
                // failure; for signers A and B where A's certificate fails, B's step gives false
                // and the method returns false.
                if(!result) {
                    return result;
                }
                
                
                // Reset before the certificate check so that result ends true only when
                // verifyCertificate returns without throwing.
                result = false;
                try {
                    verifyCertificate(brokerCert, constraintCert, rules);
                    result = true;
                }
                catch(CertificateVerifyException e) {}
            }
            // After the loop result holds the last signer's certificate outcome, since every
            // earlier failure already caused a return.
            return result;
        }catch(Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    
    /**
     * Applies each rule in array order and stops at the first one that throws; a null or empty
     * rules array is rejected with the NoSpecific code rather than passing by default, and a
     * repeated rule simply runs again.
     */
    public void verifyCertificate(X509Certificate cert, X509Certificate issuerCert,  CertificateVerifyRule [] rules)
    throws CertificateVerifyException {
        if(rules == null || rules.length <= 0) {
            throw new CertificateVerifyException(CertificateVerifyException.NoSpecific);
        }
        // Rules are compared with equals, so an element not matching any of the three known rules
        // is skipped without effect.
        for(int i = 0; i < rules.length; i++) {
            if(rules[i].equals(CertificateVerifyRule.DATE)) {
                verifyCertificateDate(cert);
            }
            if(rules[i].equals(CertificateVerifyRule.KEYUSAGE_SIGN)) {
                verifyCertificateSignUsage(cert);
            }
            if(rules[i].equals(CertificateVerifyRule.SIGNATURE)) {
                verifyCertificateSignature(cert,issuerCert);
            }
        }
    }
    
    /**
     * Checks the validity period against the local clock at call time, mapping expired and
     * not-yet-valid to separate codes while keeping the original message and cause.
     */
    public  void verifyCertificateDate(X509Certificate cert)
    throws CertificateVerifyException {
        Date currentTime = new java.util.Date();
        try {
            cert.checkValidity(currentTime);
        }
        catch(CertificateExpiredException e) {
            throw new CertificateVerifyException(
            CertificateVerifyException.CertificateExpiredException,
            e.getMessage(),
            e);
        }
        catch(CertificateNotYetValidException e) {
            throw new CertificateVerifyException(
            CertificateVerifyException.CertificateNotYetValidException,
            e.getMessage(),
            e);
        }
    }
    
    /**
     * Key-usage bit 0 is digitalSignature; a certificate without the key-usage extension returns
     * null here and passes, and only an extension with that bit cleared is rejected.
     */
    public  void verifyCertificateSignUsage(X509Certificate cert)
    throws CertificateVerifyException {
        boolean [] usage = cert.getKeyUsage();
        if (usage != null && usage.length > 0) {
            if(!usage[0]) {
                throw new CertificateVerifyException(
                CertificateVerifyException.CertificateWithoutSignUsageException);
            }
        }
    }
    
    /**
     * Checks that cert was signed by issuerCert's key.
     */
    public  void verifyCertificateSignature(X509Certificate cert, X509Certificate issuerCert)
    throws CertificateVerifyException {
        try {
            cert.verify(issuerCert.getPublicKey());
        }
        catch(Exception e) {
            // Every failure, including a wrong key, an unsupported algorithm or a null issuerCert,
            // ends as this one code, and the cause is not kept.
            throw new CertificateVerifyException(
            CertificateVerifyException.CertificateSignatureInvalidException);
        }
    }
    
    
    /**
     * Hashes data, wraps the digest as a DigestInfo, and builds a block the length of the RSA
     * modulus laid out as 00 01, fill bytes, the encoded signed-data object, 00, DigestInfo; the
     * block is then passed to signRecovery.
     */
    public byte [] shortSign(MCrypto o, byte [] data, String digestName) {
        try {
            // digestName is used both for this JCA lookup and for the OID table in
            // createDigestInfo, so it must be valid in both.
            MessageDigest md = MessageDigest.getInstance(digestName);
            byte[] digest  = md.digest(data);
            System.out.println("digest:" + new String(Hex.encode(digest)));
            // The cast requires an RSA key; any other key type throws ClassCastException, rethrown
            // through sneakyThrow.
            RSAPublicKey rsaPub = (RSAPublicKey)o.getX509Certificate().getPublicKey();
            int modulusBitLength = rsaPub.getModulus().bitLength();
            System.out.println("public bitLength:" + modulusBitLength);
            byte [] digestInfo = createDigestInfo(digest, digestName).getEncoded();
            System.out.println("digestInfo:" + new String(Hex.encode(digestInfo)));
            // Integer division truncates, so a 2048-bit modulus gives 256 bytes while a 2047-bit
            // one gives 255.
            byte [] pkcs1ToBeSign = new byte[modulusBitLength / 8];
    
            // Fills with 0xff first so every byte not overwritten below stays as padding.
            for(int i = 0; i < pkcs1ToBeSign.length; i++) {
                pkcs1ToBeSign[i] = (byte)0xff;
            }
    
            pkcs1ToBeSign[0] = 0x00;
            pkcs1ToBeSign[1] = 0x01;
            // With a 256-byte block and a 35-byte SHA-1 DigestInfo, this puts the 00 separator at
            // index 220 and the copy below fills indexes 221 to 255.
            pkcs1ToBeSign[pkcs1ToBeSign.length - digestInfo.length - 1] = 0x00;
            System.arraycopy(digestInfo, 0,
                             pkcs1ToBeSign, 
                             pkcs1ToBeSign.length - digestInfo.length,
                             digestInfo.length);
        
            
            // Its DER encoding is placed into the padding just before the separator; with length L
            // and the numbers above it fills indexes 220-L to 219.
            MelvevelSignedData js = new MelvevelSignedData(data);
            byte [] jsdEncoded = js.getEncoded();//der encoded
            
            System.out.println("jsdEncoded:" + new String(Hex.encode(jsdEncoded)));
            
            
            
            // The header bytes stay intact only while L plus DigestInfo length plus 3 fits in the
            // block, and the start index must not go below zero or arraycopy throws.
            System.arraycopy(jsdEncoded, 0,
                             pkcs1ToBeSign, 
                             pkcs1ToBeSign.length - digestInfo.length - 1 - jsdEncoded.length,
                             jsdEncoded.length);
        
            System.out.println("pkcs1ToBeSign:" + new String(Hex.encode(pkcs1ToBeSign)));
            System.out.println("pkcs1ToBeSign.length:" + pkcs1ToBeSign.length);
           
        
            // The whole prepared block goes to signRecovery as it stands, with no further padding
            // added here.
            return o.signRecovery(pkcs1ToBeSign);
        }catch(Throwable t) {
            throw sneakyThrow(t);
        }
        
        
        
    }
    
    /**
     * Pairs the digest with the algorithm identifier for digestName, the structure signed in
     * shortSign.
     */
    private DigestInfo createDigestInfo(byte [] digest, String digestName) {
        
        return new DigestInfo(getAlgorithmIdentifier(digestName), digest);
    }
    
    /**
     * Parameters are set to an explicit ASN.1 NULL rather than left absent.
     */
    public static AlgorithmIdentifier getAlgorithmIdentifier(String digestName) {
        return new AlgorithmIdentifier(getASN1ObjectIdentifier(digestName), DERNull.INSTANCE);
    }
    
    /**
     * Matches nine digest names exactly and case-sensitively, so "SHA-1" or "sha1" is rejected
     * while "SHA1" maps to DigestSignature.DIGEST_SHA1.
     */
    public static ASN1ObjectIdentifier getASN1ObjectIdentifier(String digestName) {
        ASN1ObjectIdentifier oid = null;
        if(digestName.equals("SHA1")) {
            oid = DigestSignature.DIGEST_SHA1;
        }
        else if(digestName.equals("SHA224")) {
            oid = DigestSignature.DIGEST_SHA224;
        }
        else if(digestName.equals("SHA256")) {
            oid = DigestSignature.DIGEST_SHA256;
        }
        else if(digestName.equals("SHA384")) {
            oid = DigestSignature.DIGEST_SHA384;
        }
        else if(digestName.equals("SHA512")) {
            oid = DigestSignature.DIGEST_SHA512;
        }
        else if(digestName.equals("MD5")) {
            oid = DigestSignature.DIGEST_MD5;
        }
        else if(digestName.equals("RIPEMD128")) {
            oid = DigestSignature.DIGEST_RIPEMD128;
        }
        else if(digestName.equals("RIPEMD160")) {
            oid = DigestSignature.DIGEST_RIPEMD160;
        }
        else if(digestName.equals("RIPEMD256")) {
            oid = DigestSignature.DIGEST_RIPEMD256;
        }
        else {
            // The checked NoSuchAlgorithmException leaves this static method undeclared because
            // sneakyThrow hides it from the compiler.
            throw sneakyThrow(new NoSuchAlgorithmException(digestName));
        }
        return oid;
    }
    
    /**
     * Returns the dotted-number form of the identifier, the form the generator's addSigner calls
     * take.
     */
    public static String getDigestAlgorithmOID(String digestName) {
            ASN1ObjectIdentifier id = getASN1ObjectIdentifier(digestName);
            return id.getId();
    }
    
  

    
    /**
     * Reads until end of stream and leaves the stream open for the caller to close; the whole
     * input is held in memory.
     */
    private byte[] readStreamBytes(InputStream is) throws IOException {
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		int b=-1;
		// Reads one byte per call, so an unbuffered stream costs one read call per byte.
		while ((b=is.read())!=-1) {
			baos.write(b);
		}
		return baos.toByteArray();
	}
    
    /**
     * Returns the first certificate in the file and closes the file through try-with-resources
     * even if parsing fails.
     */
    private X509Certificate loadCertificate(File certFile) throws IOException, CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X509");
        try (FileInputStream in = new FileInputStream(certFile)) {
            return (X509Certificate)cf.generateCertificate(in);
        }
    }
    
    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // At each call site T is inferred as RuntimeException, so the compiler accepts the throw;
        // the cast is erased at runtime, so the original throwable propagates unwrapped and the
        // caller's throw keyword is never reached.
        throw (T) t;
    }
    
    /**
     * Sample run that verifies one detached and one embedded signature, repeats both with
     * certificate rules, then prints each signer and checks the last one directly against the
     * issuer certificate.
     */
    public static void main3(String [] args) {
        try {
            
            SignedData sd = new SignedData();
            File pk7File = new File("/home/user/連結至Netbeans Project SampleProject/test/test/p7/signature.p7");
            File pk7File2 = new File("/home/user/連結至Netbeans Project SampleProject/test/test/p7/temp_signature.p7");
            File xmlFile = new File("/home/user/連結至Netbeans Project SampleProject/test/test/p7/temp.xml");
            // The first file is paired with a separate content file, while the second is passed a
            // null content stream, so its content must be embedded.
            boolean v = sd.verify(new FileInputStream(pk7File), 
                    new FileInputStream(xmlFile));
            boolean v2 = sd.verify(new FileInputStream(pk7File2), 
                    (InputStream) null);
            System.out.println("verified:" + v);
            System.out.println("verified2:" + v2);
            
            // Rule order sets the order of checks, and the first failing rule decides the error
            // code.
            CertificateVerifyRule [] rules = new CertificateVerifyRule[]{
                CertificateVerifyRule.KEYUSAGE_SIGN, 
                CertificateVerifyRule.SIGNATURE, 
                CertificateVerifyRule.DATE
                
            };
            X509Certificate issuerCert = sd.loadCertificate(new File("/home/user/certs/GCA.cer"));
            boolean v3 = sd.verifySignatureAndCertificate(new FileInputStream(pk7File), 
                    new FileInputStream(xmlFile),
                    issuerCert,
                    rules
            );
            boolean v4 = sd.verifySignatureAndCertificate(new FileInputStream(pk7File2), 
                    (InputStream) null,
                    issuerCert,
                    rules
            );
            
            System.out.println("verified3:" + v3);
            System.out.println("verified4:" + v4);
            List cs = sd.getSignerCertificates(new FileInputStream(pk7File), new FileInputStream(xmlFile));
            X509Certificate signerCert = null;
            for(int i = 0; i < cs.size(); i++) {
                signerCert = (X509Certificate)cs.get(i);
                System.out.println("signer cert:" + signerCert.getSubjectDN());
            }
            try {
                // signerCert is the last certificate from the list, so only that signer is checked
                // in this block.
                sd.verifyCertificateSignUsage(signerCert);
                sd.verifyCertificateSignature(signerCert, issuerCert);
                sd.verifyCertificateDate(signerCert);
            }
            catch(CertificateVerifyException e) {
                System.out.println("" + e.getCode());
            }
            
            
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Sample run that verifies a single embedded-content signature and logs each exception type
     * separately.
     */
    public  static void main2(String [] args) {
        try {
            // verify throws these checked exceptions without declaring them
            if (false) {
                // Java rejects a catch clause for a checked exception that the try body cannot
                // throw; these unreachable throws make the catch clauses below compile.
                throw (NoSuchAlgorithmException) null;
            }
            if (false) {
                throw (CertStoreException) null;
            }
            if (false) {
                throw (NoSuchProviderException) null;
            }
            if (false) {
                throw (CertificateException) null;
            }
            if (false) {
                throw (SignatureDecodeException) null;
            }
            if (false) {
                throw (CMSNoContentException) null;
            }
            SignedData sd = new SignedData();
            File pk7File = new File("/home/user/下載/signedData_201304170000010.p7");
            boolean v2 = sd.verify(new FileInputStream(pk7File), (InputStream) null);
            System.out.println("verified2=" + v2);
        } catch (CMSException ex) {
            Logger.getLogger(SignedData.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(SignedData.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(SignedData.class.getName()).log(Level.SEVERE, null, ex);
        } catch (CertStoreException ex) {
            Logger.getLogger(SignedData.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchProviderException ex) {
            Logger.getLogger(SignedData.class.getName()).log(Level.SEVERE, null, ex);
        } catch (CertificateException ex) {
            Logger.getLogger(SignedData.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SignatureDecodeException ex) {
            Logger.getLogger(SignedData.class.getName()).log(Level.SEVERE, null, ex);
        } catch (CMSNoContentException ex) {
            Logger.getLogger(SignedData.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Sample run that hashes a file with SHA-1, builds detached signed data from that digest,
     * writes and rereads it, compares signature and digest against expected values, then signs the
     * full content.
     */
    public static void main4(String [] args) {
        SignedData sd = new SignedData();
        try {
            File xmlFile = new File("/home/user/NetBeansProjects/SampleProject/test/test/p7/temp.xml");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            FileInputStream fis = new FileInputStream(xmlFile);
            int data;
            
            while((data = fis.read()) != -1) {
                
                baos.write(data);
            }
            fis.close();
            byte [] content = baos.toByteArray();
            
            Digester digester = new Digester();
            
            byte [] digest = digester.sha1(content);
            System.out.println("digest:" + new String(Hex.encode(digest)));
            
            
            MCrypto o = null;
            o.init("");
            o.login("<pin>");
            System.out.println("SignedData digest:" + new String(Hex.encode(digest)));
            
            File pk7File = new File("/tmp/p7.sig");
            X509Certificate signerCert = sd.loadCertificate(new File("/home/user/certs/signer1.cer"));
           
            
            byte [] expectedSig = Hex.decode("0eeef7ab71bdd02f7b09780aba34093dc17e2ebdc1001be5365e37825630626346d73c65dfaaed4f4b0d4dd146ae9d70a59457128b6c8c7d38aeadb14bb9e4a752605c2c437c787f253714c5725c8151b80ab1a1e3181eb45dfceaa067cd6ea41f24c628451defe1d62b6bbe02d4d9f04dc8a7a7f4f61a65b67e7603bd6fc7ab3c60bc9f506625883b6d6222e733d6bbf19b71947942d08e8ff2434579d7723b87eb75e8a6e6bb064c6feb613e3f44a7969296fb1c3be10cce1a0be6dd95e8f1cb37f937e1315459db19a1b937569d19ffa00b44a4e1a02b4ca43440082c11cb52c679dc5320188154b05e8f35476476d00cac6b2c1e2b2754bf7bf49353b1e3");

            // Uses the SHA1 default, matching the SHA-1 digest computed above.
            byte [] sigData = sd.generateSignedDataFromDigest(null, digest, signerCert);
            FileOutputStream fos = new FileOutputStream("/tmp/p7.sig");
            fos.write(sigData);
            fos.flush();
            fos.close();
            
            // Rereads the file just written, so the comparisons test the written encoding rather
            // than the in-memory bytes.
            byte [] sig = sd.getSignatureValue(new FileInputStream(pk7File), signerCert);
            System.out.println("sig hex:" + new String(Hex.encode(sig)));
            // A mismatch ends the run with an exception before the digest check.
            boolean isSigEqual = sd.signatureEquals(new FileInputStream(pk7File), signerCert, expectedSig);
            System.out.println("isSigEqual:" + isSigEqual);
            if(!isSigEqual) {
                throw new Exception("sig is not equal");
            }
            boolean isDigestEqual = sd.contentDigestEquals(new FileInputStream(pk7File), signerCert, digest);
            System.out.println("isDigestEqual:" + isDigestEqual);
            if(!isDigestEqual) {
                throw new Exception("digest is not equal");
            }
            
            // Signs the whole content with isEncapsulate false, so this second output is detached
            // too.
            byte [] sigData2 = sd.sign(null, content, false);
            fos = new FileOutputStream("/tmp/p72.sig");
            fos.write(sigData2);
            fos.flush();
            fos.close();
            
            o.logout();
            o.disconnect();
            

        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Prints the SHA-1 digest of a fixed string and its DigestInfo encoding, the same structure
     * shortSign places at the end of its block.
     */
    public static void main5(String [] args) {
        String digestName = "SHA1";
        try {
            MessageDigest md = MessageDigest.getInstance(digestName);
            byte [] digest = md.digest("hello world".getBytes());
            System.out.println("digest:" + new String(Hex.encode(digest)));
            SignedData sd = new SignedData();
            DigestInfo digestInfo = sd.createDigestInfo(digest, digestName);
            byte [] dis = digestInfo.getEncoded();
            System.out.println("digestInfo:" + new String(Hex.encode(dis)));
        }catch(Exception e) {
            e.printStackTrace();
        }
        
    }
    
}
