// Stand-in for Realm Java's io.realm.RealmSchema: the in-memory store has no schema of its own, so it knows no class by name.
package io.realm;

public class RealmSchema {

    public RealmObjectSchema createWithPrimaryKeyField(String className, String primaryKeyFieldName, Class<?> fieldType) {
        return new RealmObjectSchema();
    }

    public RealmObjectSchema get(String className) {
        return null;
    }
}
