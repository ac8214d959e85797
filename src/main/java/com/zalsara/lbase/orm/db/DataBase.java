package com.zalsara.lbase.orm.db;

import android.database.sqlite.SQLiteDatabase;

import com.zalsara.lbase.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A database of entity objects (see TableManager for how a class maps to its table).
 */
public interface DataBase {
    SQLiteDatabase getReadableDatabase();

    SQLiteDatabase getWritableDatabase();

    /** Inserts or replaces the row, with its mapped children; returns the row id, -1 on failure. */
    long save(Object entity);

    /** Saves each; returns how many were saved. */
    <T> int save(Collection<T> entities);

    /** Inserts a new row; returns the row id, -1 on failure. */
    long insert(Object entity);

    <T> int insert(Collection<T> entities);

    /** Updates the row with the entity's primary key; returns the rows changed. */
    int update(Object entity);

    /** Deletes the row with the entity's primary key. */
    int delete(Object entity);

    /** Deletes the rows that match the where clause. */
    int delete(Class<?> clazz, String where);

    int deleteAll(Class<?> clazz);

    <T> ArrayList<T> query(QueryBuilder<T> builder);

    /** Like query, and fills each row's mapped collections, all the way down. */
    <T> ArrayList<T> queryCascade(QueryBuilder<T> builder);

    /** Like query, and fills the mapped collections of the rows and of their children. */
    <T> ArrayList<T> query3TierCascade(QueryBuilder<T> builder);

    <T> ArrayList<T> queryAll(Class<T> clazz);

    <T> T queryById(String id, Class<T> clazz);

    <T> T queryById(long id, Class<T> clazz);

    long queryCount(Class<?> clazz);

    long queryCount(QueryBuilder<?> builder);
}
