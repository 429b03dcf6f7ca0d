package net.bravevel.app.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/** Reply to a profile save. */
@XStreamAlias("uqchegroup")
public class ResultInfo implements Serializable {
    private Result result;

    public Result getResult() {
        return result;
    }
}
