/* Stand-in for the object database library's RealmModel, written for this project: the marker of storable classes. */
package io.realm;

public interface RealmModel {
}
