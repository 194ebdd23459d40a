package com.briderix.database_and_network.data;

/**
 * The number the backend sends back after serviceValidateAndAddNumber validates and adds it.
 */
public class LocalPhoneNumber {
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
