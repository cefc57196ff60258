// Stand-in for Realm Java's io.realm.RealmConfiguration and its Builder: the in-memory store starts empty at the current schema, so nothing here is read back.
package io.realm;

public class RealmConfiguration {

    public static class Builder {

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
