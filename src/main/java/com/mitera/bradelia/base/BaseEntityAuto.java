package com.mitera.bradelia.base;

/**
 * An entity whose row id the database assigns (auto increment), as BaseEntity's.
 */
public class BaseEntityAuto extends BaseEntity {
    private static final long serialVersionUID = 1L;
}
