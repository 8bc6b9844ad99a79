/* Stand-in for the object database library's RealmSchema, written for this project: only the members the generated proxies use. */
package io.realm;

import java.util.HashMap;
import java.util.Map;

/** The schemas of the classes, by class name. */
public class RealmSchema {
	private final Map<String, RealmObjectSchema> classes = new HashMap<String, RealmObjectSchema>();

	RealmSchema() {
	}

	/** Whether the class is in the schema (contains). */
	boolean c(String className) {
		return classes.containsKey(className);
	}

	/** Adds a class (create). */
	RealmObjectSchema b(String className) {
		RealmObjectSchema schema = new RealmObjectSchema(className);
		// Replaces an existing class; Realm's create throws instead.
		classes.put(className, schema);
		return schema;
	}

	/** The schema of the class, or null (get). */
	RealmObjectSchema a(String className) {
		return classes.get(className);
	}
}
