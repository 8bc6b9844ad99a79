/* Stand-in for the object database library's RealmObjectSchema, written for this project: only the members the generated proxies use. */
package io.realm;

import java.util.ArrayList;
import java.util.List;

/** The schema of one class: its properties. */
public class RealmObjectSchema {
	private final String className;
	private final List<Property> properties = new ArrayList<Property>();

	RealmObjectSchema(String className) {
		this.className = className;
	}

	/** Adds a property. */
	RealmObjectSchema a(Property property) {
		properties.add(property);
		return this;
	}
}
