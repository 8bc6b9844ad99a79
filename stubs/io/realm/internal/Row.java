/* Stand-in for the object database library's Row, written for this project: only the members the generated proxies call. No rows exist in the in-memory store. */
package io.realm.internal;

public interface Row {
	Table b();

	long c();

	String k(long columnIndex);

	long f(long columnIndex);

	void a(long columnIndex, String value);

	void a(long columnIndex, long value);

	void c(long columnIndex);

	boolean a(long columnIndex);

	long m(long columnIndex);

	void b(long columnIndex, long value);

	void o(long columnIndex);

	LinkView n(long columnIndex);
}
