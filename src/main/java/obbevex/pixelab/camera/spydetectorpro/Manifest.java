/*
 * Holds one nested constant naming this package's C2D_MESSAGE permission string.
 */
package obbevex.pixelab.camera.spydetectorpro;

public final class Manifest {
  public Manifest() {}

  public static final class permission {
    public static final String C2D_MESSAGE = "obbevex.pixelab.camera.spydetectorpro.permission.C2D_MESSAGE";
    public permission() {}
  }
}
