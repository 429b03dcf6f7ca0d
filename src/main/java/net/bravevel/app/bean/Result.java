package net.bravevel.app.bean;

import java.io.Serializable;

/** The result element of a server reply; errorCode 0 is success. */
public class Result implements Serializable {
    private int errorCode;
    private String errorMessage;

    public boolean OK() {
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
