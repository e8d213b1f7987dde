/*
 * There is no setter, so body stays null until it is written from outside the shown methods;
 * getBody just returns the current value.
 */
package com.evbefen.rdclientmgmt;

/**
 * Out-holder for getServerInfoNative: the native call writes the server's JSON answer into body.
 */
public class ServerInfo {
    private String body;

    public ServerInfo() {
        body = null;
    }

    public String getBody() {
        return body;
    }
}
