package net.bravevel.app.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/** Reply to a profile lookup. */
@XStreamAlias("uqchegroup")
public class LoginUserBean implements Serializable {
    private UserResult result;

    public UserResult getResult() {
        return result;
    }
}
