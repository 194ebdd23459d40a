package com.briderix.database_and_network.data;

/**
 * A tracked number as the account screen lists it.
 */
public class Contact {
    private final int id;
    private final String phoneNumber;
    private final String nickname;
    private final String name;

    /**
     * All fields are final; name is the only one the backend does not supply, see
     * RoomContact.toContact.
     */
    public Contact(int id, String phoneNumber, String nickname, String name) {
        this.id = id;
        this.phoneNumber = phoneNumber;
        this.nickname = nickname;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getNickname() {
        return nickname;
    }

    public String getName() {
        return name;
    }
}
