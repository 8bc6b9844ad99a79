/* Stand-in for the object database library's Property, written for this project: only the members the generated proxies use. */
package io.realm;

/** A field of a schema class. */
public class Property {
	public static final boolean PRIMARY_KEY = true;
	public static final boolean INDEXED = true;
	public static final boolean REQUIRED = true;

	private final String name;
	private final RealmFieldType type;
	private final boolean primary;
	private final boolean indexed;
	private final boolean required;
	private final RealmObjectSchema linkedTo;

	public Property(String name, RealmFieldType type, boolean primary, boolean indexed, boolean required) {
		this.name = name;
		this.type = type;
		this.primary = primary;
		this.indexed = indexed;
		this.required = required;
		this.linkedTo = null;
	}

	public Property(String name, RealmFieldType type, RealmObjectSchema linkedTo) {
		this.name = name;
		this.type = type;
		this.primary = false;
		this.indexed = false;
		this.required = false;
		this.linkedTo = linkedTo;
	}
}
