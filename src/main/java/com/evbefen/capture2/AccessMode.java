/*
 * Enumerates the set, get and generate access modes, each holding a distinct code: 1, 2 and 4.
 */
package com.evbefen.capture2;

public enum AccessMode
{
	SET(1),
    GET(2),
    GENERATE(4);

    private AccessMode(int value) 
    {
        this.code = value;
    }

    private int code;
    private static AccessMode ALL[];

    static 
    {
    	ALL = (new AccessMode[] {
            SET, GET, GENERATE
        });
    }
}
