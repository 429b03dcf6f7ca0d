package net.bravevel.app.bean;

import java.io.Serializable;
import java.util.List;

/** A reply that holds a list of beans. */
public interface ListEntity<T> extends Serializable {
    List<T> getList();
}
