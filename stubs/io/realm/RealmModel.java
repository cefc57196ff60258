// Stand-in for Realm Java's io.realm.RealmModel: the bound of every stored class.
package io.realm;

public interface RealmModel {
}
