package com.briderix.database_and_network.data;

/**
 * A news message; messages order by their date, written as yyyy-MM-dd HH:mm.
 */
public class Messages implements Comparable<Messages> {
    private String message;
    private String date;

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    @Override
    public int compareTo(Messages other) {
        // Text order equals time order only for this fixed-width format; a null date throws.
        return date.compareTo(other.date);
    }
}
