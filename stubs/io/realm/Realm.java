// Stand-in for Realm Java's io.realm.Realm (its native library does not load on a desktop JVM): an in-memory store per process, keyed by each model's @PrimaryKey.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static Map<Class<?>, LinkedHashMap<Object, RealmModel>> tables = new HashMap<>();
    private static Realm defaultInstance;
    private boolean inTransaction;

    /**
     * A new process starts with an empty store.
     */
    public static void init(Context context) {
        tables = new HashMap<>();
        defaultInstance = null;
    }

    /**
     * The configuration is ignored, whereas Realm keeps it as the one that getDefaultInstance
     * opens.
     */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static Realm getDefaultInstance() {
        if (defaultInstance == null) {
            defaultInstance = new Realm();
        }
        return defaultInstance;
    }

    static LinkedHashMap<Object, RealmModel> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new LinkedHashMap<>());
    }

    /**
     * Reads or writes a field of a model by its Java name.
     */
    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    private static Object primaryKey(RealmModel object) throws IllegalAccessException {
        for (Field f : object.getClass().getDeclaredFields()) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                f.setAccessible(true);
                return f.get(object);
            }
        }
        // A class without a primary key keeps every object as its own row.
        return object;
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            for (Field f : clazz.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    f.set(object, primaryKeyValue);
                }
            }
            if (table(clazz).containsKey(primaryKey(object))) {
                // Realm reports a duplicate key here with its RealmPrimaryKeyConstraintException.
                throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
            }
            table(clazz).put(primaryKey(object), object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Stores the object under its primary key, replacing a stored row with the same key.
     */
    public void insertOrUpdate(RealmModel object) {
        copyToRealm(object);
    }

    public <E extends RealmModel> E copyToRealm(E object, ImportFlag... flags) {
        checkInTransaction();
        try {
            // The object itself is stored and returned, and a row with the same key is replaced;
            // Realm stores a managed copy instead, and its copyToRealm throws on a duplicate
            // primary key.
            table(object.getClass()).put(primaryKey(object), object);
            return object;
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        table(clazz).clear();
    }

    /**
     * Detached field-by-field copies of the given objects.
     */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        try {
            for (E object : objects) {
                @SuppressWarnings("unchecked")
                E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
                for (Class<?> c = object.getClass(); c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        if (!Modifier.isStatic(f.getModifiers())) {
                            f.setAccessible(true);
                            // Field values are copied as they are, so linked objects stay shared,
                            // whereas the copyFromRealm of Realm copies them too.
                            f.set(copy, f.get(object));
                        }
                    }
                }
                copies.add(copy);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return copies;
    }
}
