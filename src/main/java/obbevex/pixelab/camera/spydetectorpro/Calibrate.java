/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package obbevex.pixelab.camera.spydetectorpro;

public class Calibrate {
}
