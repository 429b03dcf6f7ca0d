package net.bravevel.app.bean;

/** The login user: profile and car, saved by AppContext. */
public class User extends Entity {
    /** The platform sent to the servers as "phone". */
    public static String AppId = "And";
    private String name = "", portrait = "", portraitURL = "", cartype = "", qq = "", gender = "";
    public String carmodel = "", carage = "", mileage = "", cardesc = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getPortraitURL() {
        return portraitURL;
    }

    public void setPortraitURL(String portraitURL) {
        this.portraitURL = portraitURL;
    }

    public String getCartype() {
        return cartype;
    }

    public void setCartype(String cartype) {
        this.cartype = cartype;
    }

    public String getQQ() {
        return qq;
    }

    public void setQQ(String qq) {
        this.qq = qq;
    }

    public String GetGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
