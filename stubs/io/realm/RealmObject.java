// Stand-in for Realm Java's io.realm.RealmObject: base class of the stored models; keeps no state of its own.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /**
     * Removes this row from the in-memory store of Realm.
     */
    public final void deleteFromRealm() {
        Realm.getDefaultInstance().checkInTransaction();
        Realm.table(getClass()).values().remove(this);
    }
}
