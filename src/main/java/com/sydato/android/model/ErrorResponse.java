package com.sydato.android.model;

/**
 * An error answer of the server: what kind of error, and its message.
 */
public class ErrorResponse {
    /**
     * Constant names must equal the server's code upper-cased, because the deserializer looks them
     * up with valueOf.
     */
    public enum TYPE {
        INVALID_CREDENTIALS,
        PASSWORD_CHANGE_REQUIRED,
        UNKNOWN
    }

    private final TYPE type;
    private final String message;

    public ErrorResponse(TYPE type, String message) {
        this.type = type;
        this.message = message;
    }

    public TYPE getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
