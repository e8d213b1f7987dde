/*
 * install checks its arguments, then loads the RSA key pair from a PEM file named after the serial
 * and environment, or generates a 2048-bit pair and saves it there. It then builds a
 * SHA256withRSA-signed PKCS#10 request with subject CN = serial, OU = environment and O = the
 * app's package name, and stores its PEM in certInfo. Key trouble and request trouble return
 * different codes, so a caller can tell a storage failure from a signing one.
 */
package com.evbefen.cert;

import android.content.Context;

import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringWriter;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * Makes the device key pair for one serial number and environment and the PKCS#10 request the
 * management server certifies. The DEBUG store keeps the key pair as PEM in the app's files
 * (ClientMgmt/keys/serial_env.pem), so a later install signs with the same key.
 */
public final class CertInstaller {
    /**
     * Only DEBUG exists; install refuses any other value, including null, with INVALID_PARAMETER.
     */
    public enum StoreType {
        DEBUG
    }

    /** Failure codes stay above 1: the caller decrements any value other than OK. */
    public static final class Result {
        public static final int OK = 0;
        public static final int INVALID_PARAMETER = 2;
        public static final int KEY_FAILED = 3;
        public static final int CSR_FAILED = 4;
    }

    private CertInstaller() {
    }

    public static int install(Context context, StoreType storeType, String serialNumber, String environment,
                              CertInfo certInfo) {
        // Empty strings are refused too; otherwise they would produce a file name such as "_S.pem"
        // and an empty RDN.
        if (context == null || storeType != StoreType.DEBUG || certInfo == null
                || serialNumber == null || serialNumber.isEmpty() || environment == null || environment.isEmpty()) {
            return Result.INVALID_PARAMETER;
        }
        final KeyPair keyPair;
        try {
            // The serial and environment go straight into the path, so each pair gets its own key,
            // and repeating the same pair reuses the saved file.
            keyPair = loadOrCreateKeyPair(new File(context.getFilesDir(),
                    "ClientMgmt/keys/" + serialNumber + "_" + environment + ".pem"));
        } catch (Exception e) {
            e.printStackTrace();
            return Result.KEY_FAILED;
        }
        try {
            // The RDNs are added in the order CN, OU, O, which is the order they take in the
            // subject.
            X500NameBuilder subject = new X500NameBuilder(BCStyle.INSTANCE)
                    .addRDN(BCStyle.CN, serialNumber)
                    .addRDN(BCStyle.OU, environment)
                    .addRDN(BCStyle.O, context.getPackageName());
            PKCS10CertificationRequest request = new JcaPKCS10CertificationRequestBuilder(subject.build(),
                    keyPair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate()));
            // csr is assigned only after the request has been built and encoded, so a CSR_FAILED
            // result leaves the earlier value in place.
            certInfo.csr = toPem(request);
        } catch (Exception e) {
            e.printStackTrace();
            return Result.CSR_FAILED;
        }
        return Result.OK;
    }

    private static KeyPair loadOrCreateKeyPair(File file) throws Exception {
        // An existing file is read as a single PEM key pair. A file holding anything else fails
        // the cast and comes back as KEY_FAILED.
        if (file.exists()) {
            PEMParser parser = new PEMParser(new FileReader(file));
            try {
                return new JcaPEMKeyConverter().getKeyPair((PEMKeyPair) parser.readObject());
            } finally {
                parser.close();
            }
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        // The directory is created on first use. If it cannot be made, the IOException surfaces as
        // KEY_FAILED.
        if (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs()) {
            throw new java.io.IOException("cannot create " + file.getParent());
        }
        JcaPEMWriter writer = new JcaPEMWriter(new FileWriter(file));
        try {
            // Only the private key is written. The PKCS#1 form that JcaPEMWriter uses for an RSA
            // private key carries the public values too, and PEMParser reads it back as the
            // PEMKeyPair that the load branch expects.
            writer.writeObject(keyPair.getPrivate());
        } finally {
            writer.close();
        }
        return keyPair;
    }

    private static String toPem(Object object) throws java.io.IOException {
        StringWriter out = new StringWriter();
        JcaPEMWriter writer = new JcaPEMWriter(out);
        writer.writeObject(object);
        // close flushes the PEM text into the StringWriter before toString reads it.
        writer.close();
        return out.toString();
    }
}
