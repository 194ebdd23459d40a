package com.briderix.database_and_network.data;

/**
 * A number that the account tracks, as the backend sends it.
 */
public class RoomContact {
    /**
     * Has no setters; id is the server's id that deleteNumber, as text, and the nickname calls
     * take.
     */
    private int id;
    private String phoneNumber;
    private String nickname;

    public int getId() {
        return id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * @param name the number's name in the phone's address book, or null when it has none
     */
    public Contact toContact(String name) {
        return new Contact(id, phoneNumber, nickname, name);
    }
}
