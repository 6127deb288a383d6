/*
 * Contract for a path giving position from elapsed time and speed, plus its duration.
 */
package mygame;

import com.jme3.math.Vector3f;

public interface GameObjPath {

	public Vector3f getPosition(float dtime, float speed);
	
	public float getDuration(float speed);
	
}
