/* Stand-in for the object database library's RealmObject, written for this project: only the members the app and the generated proxies use. */
package io.realm;

import io.realm.internal.RealmObjectProxy;

/**
 * Base of the stored model classes. It has no instance fields (Gson reads the models) and adds no
 * instance methods (the generated proxies declare short-named ones of their own).
 */
public abstract class RealmObject implements RealmModel {

	/** Whether the object is bound to a database row; plain objects, stored ones included, are not. */
	public static <E extends RealmModel> boolean isManaged(E object) {
		return object instanceof RealmObjectProxy && ((RealmObjectProxy) object).b().a() != null;
	}

	/** Whether the object can be read: always for plain objects, for row-bound ones while bound. */
	public static <E extends RealmModel> boolean isValid(E object) {
		if (object instanceof RealmObjectProxy) {
			return ((RealmObjectProxy) object).b().a() != null;
		}
		return true;
	}
}
