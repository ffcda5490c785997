/*
 * Holds one setting's value as given and returns it unchanged as a string.
 */
package com.fennolor.sdk.core.param;

/**
 * One setting of UniSDK.config.
 */
public class Param {
    private final String value;

    public Param(String value) {
        this.value = value;
    }

    public String getStringValue() {
        return value;
    }
}
