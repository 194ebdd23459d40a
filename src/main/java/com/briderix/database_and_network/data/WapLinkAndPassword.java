package com.briderix.database_and_network.data;

/**
 * resetCodeSession answers with a new password and unlinks the account.
 */
public class WapLinkAndPassword {
    private String link;
    private String password;

    public String getLink() {
        return link;
    }

    public String getPassword() {
        return password;
    }
}
