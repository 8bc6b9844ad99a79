/* Stand-in for the object database library's RealmFieldType, written for this project: the constants the generated proxies use. */
package io.realm;

public enum RealmFieldType {
	INTEGER, STRING, OBJECT, LIST
}
