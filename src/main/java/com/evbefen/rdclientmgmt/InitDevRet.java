/*
 * Result holder for RDClientMgmt's initDevice and deinitDevice, with getters and no setters; it
 * starts with zero codes, empty strings and sessionId -1.
 */
package com.evbefen.rdclientmgmt;

public class InitDevRet {
    private int retCode;
    private int serverErrorCode;
    private String newPackageID;
    private String errorMessage;
    private int isUpgrade;
    private int sessionId;

    public InitDevRet() {
        retCode = 0;
        serverErrorCode = 0;
        newPackageID = "";
        errorMessage = "";
        isUpgrade = 0;
        sessionId = -1;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getNewPackageID() {
        return newPackageID;
    }

    public int getRetCode() {
        return retCode;
    }

    public int getServerErrorCode() {
        return serverErrorCode;
    }

    public int getSessionId() {
        return sessionId;
    }

    public boolean isUpdateNewPackage() {
        // True only for a non-null, non-empty id, so the constructor default "" gives false.
        return (this.newPackageID != null) && !this.newPackageID.isEmpty();
    }

    public int isUpgrade() {
        return isUpgrade;
    }
}
