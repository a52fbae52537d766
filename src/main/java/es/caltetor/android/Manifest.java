/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package es.caltetor.android;

public final class Manifest {
    
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "es.caltetor.android.permission.C2D_MESSAGE";
    }
}
