package net.bravevel.app.bean;

import java.io.Serializable;

/** Base of the beans that carry an id. */
public class Entity implements Serializable {
    protected long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
