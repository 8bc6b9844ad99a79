/* Stand-in for the object database library's DynamicRealm, written for this project: only named as the migration's parameter type. */
package io.realm;

/** Never created: the in-memory store starts empty, so no migration runs. */
public final class DynamicRealm {

	private DynamicRealm() {
	}
}
