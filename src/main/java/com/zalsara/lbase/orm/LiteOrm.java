package com.zalsara.lbase.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.zalsara.lbase.orm.db.DataBase;
import com.zalsara.lbase.orm.db.DataBaseConfig;
import com.zalsara.lbase.orm.db.TableManager;
import com.zalsara.lbase.orm.db.annotation.Mapping;
import com.zalsara.lbase.orm.db.assit.QueryBuilder;
import com.zalsara.lbase.orm.db.impl.SQLiteHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small ORM over Android's SQLite: entity objects to rows and back by reflection. Numbers are
 * stored as INTEGER or REAL, booleans as the text "true"/"false", byte[] as BLOB, text as TEXT and
 * any other field type as its JSON.
 */
public class LiteOrm implements DataBase {
    private static final Gson GSON = new Gson();
    private final SQLiteHelper helper;
    private final Set<String> checkedTables = ConcurrentHashMap.newKeySet();

    private LiteOrm(DataBaseConfig config) {
        helper = new SQLiteHelper(config.context, config.dbName, config.dbVersion, config.onUpdateListener);
    }

    public static DataBase newInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    private TableManager.EntityTable table(SQLiteDatabase db, Class<?> clazz) {
        TableManager.EntityTable table = TableManager.getTable(clazz);
        TableManager.ensureTable(db, checkedTables, table);
        return table;
    }

    @Override
    public long save(Object entity) {
        return write(entity, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public <T> int save(Collection<T> entities) {
        return writeAll(entities, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public long insert(Object entity) {
        return write(entity, SQLiteDatabase.CONFLICT_NONE);
    }

    @Override
    public <T> int insert(Collection<T> entities) {
        return writeAll(entities, SQLiteDatabase.CONFLICT_NONE);
    }

    private <T> int writeAll(Collection<T> entities, int conflict) {
        if (entities == null || entities.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = getWritableDatabase();
        // The tables are made before the transaction (see TableManager.ensureTable).
        for (T entity : entities) {
            if (entity != null) {
                table(db, entity.getClass());
            }
        }
        int count = 0;
        db.beginTransaction();
        try {
            for (T entity : entities) {
                if (entity != null && write(entity, conflict) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    private long write(Object entity, int conflict) {
        if (entity == null) {
            return -1;
        }
        SQLiteDatabase db = getWritableDatabase();
        TableManager.EntityTable table = table(db, entity.getClass());
        ContentValues values = toValues(table, entity);
        long rowId = db.insertWithOnConflict(table.name, null, values, conflict);
        if (rowId != -1 && table.autoIncrement) {
            setField(table.primaryKey, entity, rowId);
        }
        if (rowId != -1) {
            saveMappings(table, entity);
        }
        return rowId;
    }

    private void saveMappings(TableManager.EntityTable table, Object entity) {
        if (table.mappings.isEmpty() || table.primaryKey == null) {
            return;
        }
        Object key = getField(table.primaryKey, entity);
        for (Field field : table.mappings) {
            Object children = getField(field, entity);
            if (!(children instanceof Collection)) {
                continue;
            }
            String column = field.getAnnotation(Mapping.class).coluomn();
            for (Object child : (Collection<?>) children) {
                if (child == null) {
                    continue;
                }
                Field parentField = findColumn(TableManager.getTable(child.getClass()), column);
                if (parentField != null) {
                    setField(parentField, child, key);
                }
                save(child);
            }
        }
    }

    @Override
    public int update(Object entity) {
        if (entity == null) {
            return 0;
        }
        SQLiteDatabase db = getWritableDatabase();
        TableManager.EntityTable table = table(db, entity.getClass());
        if (table.primaryKey == null) {
            return 0;
        }
        ContentValues values = toValues(table, entity);
        return db.update(table.name, values, table.primaryKey.getName() + "=?",
                new String[]{String.valueOf(getField(table.primaryKey, entity))});
    }

    @Override
    public int delete(Object entity) {
        if (entity == null) {
            return 0;
        }
        SQLiteDatabase db = getWritableDatabase();
        TableManager.EntityTable table = table(db, entity.getClass());
        if (table.primaryKey == null) {
            return 0;
        }
        return db.delete(table.name, table.primaryKey.getName() + "=?",
                new String[]{String.valueOf(getField(table.primaryKey, entity))});
    }

    @Override
    public int delete(Class<?> clazz, String where) {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(table(db, clazz).name, where, null);
    }

    @Override
    public int deleteAll(Class<?> clazz) {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(table(db, clazz).name, "1", null);
    }

    @Override
    public <T> ArrayList<T> query(QueryBuilder<T> builder) {
        return query(builder, 0);
    }

    @Override
    public <T> ArrayList<T> queryCascade(QueryBuilder<T> builder) {
        return query(builder, Integer.MAX_VALUE);
    }

    @Override
    public <T> ArrayList<T> query3TierCascade(QueryBuilder<T> builder) {
        return query(builder, 2);
    }

    @Override
    public <T> ArrayList<T> queryAll(Class<T> clazz) {
        return query(new QueryBuilder<>(clazz));
    }

    @Override
    public <T> T queryById(String id, Class<T> clazz) {
        TableManager.EntityTable table = table(getReadableDatabase(), clazz);
        if (table.primaryKey == null) {
            return null;
        }
        ArrayList<T> list = query(new QueryBuilder<>(clazz).where(table.primaryKey.getName() + "=?", id).limit("1"));
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public <T> T queryById(long id, Class<T> clazz) {
        return queryById(String.valueOf(id), clazz);
    }

    @Override
    public long queryCount(Class<?> clazz) {
        SQLiteDatabase db = getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, table(db, clazz).name);
    }

    @Override
    public long queryCount(QueryBuilder<?> builder) {
        SQLiteDatabase db = getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, table(db, builder.getQueryClass()).name,
                builder.getWhere(), builder.getWhereArgs());
    }

    /**
     * Runs the query; depth is how many levels of mapped children are filled below each row.
     */
    private <T> ArrayList<T> query(QueryBuilder<T> builder, int depth) {
        SQLiteDatabase db = getReadableDatabase();
        TableManager.EntityTable table = table(db, builder.getQueryClass());
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = db.query(table.name, builder.getColumns(), builder.getWhere(), builder.getWhereArgs(),
                null, null, builder.getOrderBy(), builder.getLimit());
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(table, builder.getQueryClass(), cursor));
            }
        } finally {
            cursor.close();
        }
        if (depth > 0 && !table.mappings.isEmpty() && table.primaryKey != null) {
            for (T entity : list) {
                queryMappings(table, entity, depth);
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private void queryMappings(TableManager.EntityTable table, Object entity, int depth) {
        Object key = getField(table.primaryKey, entity);
        for (Field field : table.mappings) {
            Type type = field.getGenericType();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (!(element instanceof Class)) {
                continue;
            }
            String column = field.getAnnotation(Mapping.class).coluomn();
            ArrayList<?> children = query(new QueryBuilder<>((Class<?>) element)
                    .where(column + "=?", key), depth - 1);
            Collection<Object> target = (Collection<Object>) getField(field, entity);
            if (target == null) {
                target = new ArrayList<>();
                setField(field, entity, target);
            }
            target.clear();
            target.addAll(children);
        }
    }

    private static Field findColumn(TableManager.EntityTable table, String name) {
        for (Field field : table.columns) {
            if (field.getName().equalsIgnoreCase(name)) {
                return field;
            }
        }
        return null;
    }

    private static ContentValues toValues(TableManager.EntityTable table, Object entity) {
        ContentValues values = new ContentValues();
        for (Field field : table.columns) {
            Object value = getField(field, entity);
            String name = field.getName();
            if (field == table.primaryKey && table.autoIncrement
                    && (value == null || ((Number) value).longValue() <= 0)) {
                continue;
            }
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Long || value instanceof Integer || value instanceof Short
                    || value instanceof Byte) {
                values.put(name, ((Number) value).longValue());
            } else if (value instanceof Float || value instanceof Double) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            } else if (value instanceof String || value instanceof Boolean || value instanceof Character) {
                values.put(name, String.valueOf(value));
            } else {
                values.put(name, GSON.toJson(value, field.getGenericType()));
            }
        }
        return values;
    }

    private static <T> T fromCursor(TableManager.EntityTable table, Class<T> clazz, Cursor cursor) {
        T entity = newInstance(clazz);
        for (Field field : table.columns) {
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> type = field.getType();
            Object value;
            if (type == long.class || type == Long.class) {
                value = cursor.getLong(index);
            } else if (type == int.class || type == Integer.class) {
                value = cursor.getInt(index);
            } else if (type == short.class || type == Short.class) {
                value = cursor.getShort(index);
            } else if (type == byte.class || type == Byte.class) {
                value = (byte) cursor.getInt(index);
            } else if (type == double.class || type == Double.class) {
                value = cursor.getDouble(index);
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(index);
            } else if (type == boolean.class || type == Boolean.class) {
                value = Boolean.parseBoolean(cursor.getString(index));
            } else if (type == char.class || type == Character.class) {
                String text = cursor.getString(index);
                value = text.isEmpty() ? '\0' : text.charAt(0);
            } else if (type == String.class) {
                value = cursor.getString(index);
            } else if (type == byte[].class) {
                value = cursor.getBlob(index);
            } else {
                value = GSON.fromJson(cursor.getString(index), field.getGenericType());
            }
            setField(field, entity, value);
        }
        return entity;
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no default constructor in " + clazz.getName(), e);
        }
    }

    private static Object getField(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setField(Field field, Object entity, Object value) {
        try {
            Class<?> type = field.getType();
            if (value instanceof Number && (type == long.class || type == Long.class)) {
                value = ((Number) value).longValue();
            } else if (value instanceof Number && (type == int.class || type == Integer.class)) {
                value = ((Number) value).intValue();
            } else if (value != null && type == String.class && !(value instanceof String)) {
                value = String.valueOf(value);
            }
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
