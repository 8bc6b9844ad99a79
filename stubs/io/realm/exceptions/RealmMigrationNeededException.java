/* Stand-in for the object database library's RealmMigrationNeededException, written for this project. */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public RealmMigrationNeededException(String realmPath, String message) {
		// The path joins the message, unlike Realm.
		super(message + " (" + realmPath + ")");
	}
}
