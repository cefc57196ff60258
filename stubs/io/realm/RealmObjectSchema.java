// Stand-in for Realm Java's io.realm.RealmObjectSchema: the in-memory store takes the fields from the model classes.
package io.realm;

public class RealmObjectSchema {

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        return this;
    }
}
