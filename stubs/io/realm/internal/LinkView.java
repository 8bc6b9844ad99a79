/* Stand-in for the object database library's LinkView, written for this project: only the members the generated proxies call. */
package io.realm.internal;

public interface LinkView {
	void a();

	void b(long rowIndex);
}
