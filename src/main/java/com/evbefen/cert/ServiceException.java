/*
 * Base checked exception that pairs a message and an optional cause with a service error code. The
 * no-argument form leaves the code and the description null.
 */
package com.evbefen.cert;

public class ServiceException extends Exception {
    private RdMaServiceError errorCode;
    private String description;

    public ServiceException() {
        super();
    }

    public ServiceException(RdMaServiceError error, String desc) {
        super(desc);
        this.errorCode = error;
        this.description = desc;
    }

    public ServiceException(RdMaServiceError error, String desc, Exception e) {
        super(desc, e);
        this.errorCode = error;
    }
}
