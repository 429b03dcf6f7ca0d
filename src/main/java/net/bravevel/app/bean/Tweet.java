package net.bravevel.app.bean;

/** A published comment. */
public class Tweet extends Entity {
}
