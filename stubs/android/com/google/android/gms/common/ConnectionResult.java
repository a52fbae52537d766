// Stand-in for ConnectionResult of Google Play services, which no registry serves: only the result
// code the code checks.
package com.google.android.gms.common;

public final class ConnectionResult {
	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
