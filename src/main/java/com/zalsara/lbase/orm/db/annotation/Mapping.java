package com.zalsara.lbase.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A collection of related rows, stored in their own table. SelfToSelf: the children are rows of
 * the element class whose column {@link #coluomn()} holds the parent's primary key; saving the
 * parent saves them, a cascade query fills the collection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Mapping {
    Relation value();

    String coluomn();

    enum Relation {
        SelfToSelf
    }
}
