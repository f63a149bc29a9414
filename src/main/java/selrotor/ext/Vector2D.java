package selrotor.ext;

/**
 * Object containing two coordinates.
 */
public class Vector2D {
	/**
	 * The two coordinates, first and second, stored as doubles.
	 */
	public double v0, v1;
	
	/**
	 * Creates an instance of this Vector object.
	 */
	public Vector2D(double v0, double v1) {
		this.v0 = v0;
		this.v1 = v1;
	}
}
