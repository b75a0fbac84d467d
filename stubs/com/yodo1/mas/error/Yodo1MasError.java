package com.yodo1.mas.error;

/** Part of the Yodo1 MAS stand-in (see com.yodo1.mas.Yodo1Mas). */
public class Yodo1MasError {
    private final String message;

    public Yodo1MasError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
