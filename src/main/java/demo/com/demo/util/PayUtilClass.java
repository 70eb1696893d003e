/*
 * Lazily creates one shared instance under the class lock and holds no other state.
 */
package demo.com.demo.util;

public class PayUtilClass {

	private static PayUtilClass instance = null;

	public PayUtilClass() {
		super();
	}

	public static synchronized PayUtilClass getInstance() {
		if (instance == null) {
			instance = new PayUtilClass();
		}
		return instance;
	}
}
