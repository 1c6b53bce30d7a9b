/*
 * Holds the app's C2D_MESSAGE permission name as a constant that code can reference.
 */
package midaza.truyen.ngontinh.codai2;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE="midaza.truyen.ngontinh.codai2.permission.C2D_MESSAGE";

  }
}
