package com.briderix.database_and_network.data;

/**
 * Has no setter, so advice keeps its default null unless the backend's answer fills it.
 */
public class AdviceResponse {
    private String advice;

    public String getAdvice() {
        return advice;
    }
}
