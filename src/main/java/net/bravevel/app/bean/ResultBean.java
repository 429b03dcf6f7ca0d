package net.bravevel.app.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/** Reply to a portrait upload. */
@XStreamAlias("uqchegroup")
public class ResultBean implements Serializable {
    private Result result;

    public Result getResult() {
        return result;
    }
}
