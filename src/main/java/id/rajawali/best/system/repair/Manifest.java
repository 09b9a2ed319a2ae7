/*
 * Holds one permission name string, prefixed with this app's package, as a constant.
 */
package id.rajawali.best.system.repair;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "id.rajawali.best.system.repair.permission.C2D_MESSAGE";
    }
}
