package com.mitera.bradelia.data.db.dao;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one instance of each dao class (they hold no state beyond the app database).
 */
public class DaoProvider {
    private static final Map<Class<?>, Object> daos = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(Class<T> clazz) {
        Object dao = daos.get(clazz);
        if (dao == null) {
            try {
                dao = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no dao " + clazz.getName(), e);
            }
            daos.put(clazz, dao);
        }
        return (T) dao;
    }

    public static <T> T obtainDao(Class<T> clazz) {
        return get(clazz);
    }

    public static <T> T getDao(Class<T> clazz) {
        return get(clazz);
    }
}
