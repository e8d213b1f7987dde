/*
 * Lists the device information fields that a request can name, each with a numeric code written
 * into the request payload. The static block runs once, after all constants exist, and shifts most
 * codes by 10000. So PRODUCT_NAME goes from 1 to 10001 and RD_DC from 1000 to 11000, while
 * FIRMWARE_VERSION (5) and DEVICE_CAPABILITY (7) keep their codes.
 */
package com.evbefen.capture2;

public enum DeviceInfoField
{
    PRODUCT_NAME(1),
    MANUFACTURER_NAME(2),
    DEVICE_SERIAL(3),
    MFG_DATE(4),
    FIRMWARE_VERSION(5),
    DISPLAY_FIRMWARE_VERSION(6),
    DEVICE_CAPABILITY(7),
    RD_DC(1000),
    RD_MI(1001),
    RD_DPID(1002),
    RD_DEVICE_INFO(1003),
    RD_DEVICE_CERT(1004),
    RD_DEVICE_CSR(1005),
    RD_DEVICE_PRIVATE_KEY(1006),
    RD_SERVER_P_CERT(1007),
    RD_SERVER_PP_CERT(1008),
    RD_SERVER_S_CERT(1009);

    private DeviceInfoField(int value)
    {
        this.code = value;
    }

    /**
     * Package-visible and mutable, so the static block can adjust it; DeviceController.exchange
     * writes it into the payload.
     */
    int code;
    private static DeviceInfoField ALL_FIELDS[];

    static 
    {
        PRODUCT_NAME.code += 10000;
        MANUFACTURER_NAME.code += 10000;
        DEVICE_SERIAL.code += 10000;
        MFG_DATE.code += 10000;
        FIRMWARE_VERSION.code += 0;
        DISPLAY_FIRMWARE_VERSION.code += 10000;
        DEVICE_CAPABILITY.code += 0;
        RD_DC.code += 10000;
        RD_MI.code += 10000;
        RD_DPID.code += 10000;
        RD_DEVICE_INFO.code += 10000;
        RD_DEVICE_CERT.code += 10000;
        RD_DEVICE_CSR.code += 10000;
        RD_DEVICE_PRIVATE_KEY.code += 10000;
        RD_SERVER_P_CERT.code += 10000;
        RD_SERVER_PP_CERT.code += 10000;
        RD_SERVER_S_CERT.code += 10000;

        ALL_FIELDS = (new DeviceInfoField[] {
            PRODUCT_NAME, MANUFACTURER_NAME, DEVICE_SERIAL, MFG_DATE, FIRMWARE_VERSION, DISPLAY_FIRMWARE_VERSION, 
            DEVICE_CAPABILITY, RD_DC, RD_MI, RD_DPID, 
            RD_DEVICE_INFO, RD_DEVICE_CERT, RD_DEVICE_CSR, RD_DEVICE_PRIVATE_KEY, RD_SERVER_P_CERT, RD_SERVER_PP_CERT, 
            RD_SERVER_S_CERT
        });
    }
}
