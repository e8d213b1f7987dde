/*
 * install sets csr only when it returns OK; otherwise the field keeps whatever it held before.
 */
package com.evbefen.cert;

/**
 * Out-holder for CertInstaller.install: the PEM PKCS#10 request made for the device key.
 */
public class CertInfo {
    String csr;

    public String getCsr() {
        return csr;
    }
}
