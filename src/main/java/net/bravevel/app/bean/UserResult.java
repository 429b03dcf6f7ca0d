package net.bravevel.app.bean;

import java.io.Serializable;

/** The result element of a profile lookup: the code and the stored profile. */
public class UserResult implements Serializable {
    public int errorCode;
    public String errorMessage, carmodel, carage, mileage, cardesc;
    private String name, portrait, cartype, qq, gender;

    public String getName() {
        return name;
    }

    public String getPortraitURL() {
        return portrait;
    }

    public String getCartype() {
        return cartype;
    }

    public String getQQ() {
        return qq;
    }

    public String GetGender() {
        return gender;
    }
}
