/*
 * Finds a named field on an object's class or a superclass and reads it reflectively;
 * getFieldValue locates it through findField, then makes it accessible so private fields can be
 * read.
 */
package com.mitera.bradelia.utils;

import java.lang.reflect.Field;

public class FieldUtils {

    /**
     * 反射获取对象成员变量
     *
     * @param object        要获取成员的对象
     * @param fieldName     变量名，当前对象的成员变量（或继承变量）
     * @return              成员变量对象，找不到时返回null
     */
    public static Field findField(Object object, String fieldName) {
        Class<?> clazz = object.getClass();
        Field field = null;
        // Starting from the runtime class means a subclass field hides a parent field of the same
        // name.
        while (clazz != Object.class) {
            try {
                field = clazz.getDeclaredField(fieldName);
            } catch (Exception ex) {
                // getDeclaredField throws when this class lacks the field, so the search moves one
                // level up; once Object is reached, null is returned.
                clazz = clazz.getSuperclass();
                continue;
            }
            break;
        }
        return field;
    }

    /**
     * 获取对象成员变量值
     *
     * @param object        要获取成员的对象
     * @param fieldName     变量名，必须是当前对象的成员变量（或继承变量），否则报错
     * @return              变量值
     */
    public static Object getFieldValue(Object object, String fieldName)  {
        Field field = findField(object, fieldName);
        field.setAccessible(true);
        Object fieldValue = null;
        try {
            fieldValue = field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fieldValue;
    }
}
