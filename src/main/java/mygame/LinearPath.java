/*
 * Moves in a straight line: position is dir times time times speed, and duration is length/speed,
 * e.g. 75/2 = 37.5.
 */
package mygame;

import com.jme3.math.Vector3f;

public class LinearPath implements GameObjPath {
    
    Vector3f dir;
    float length;

    public LinearPath(Vector3f dir, float length) {
        this.dir = dir;
        this.length = length;
    }
    

    public Vector3f getPosition(float dtime, float speed) {
        return  dir.mult(dtime*speed);
    }

    public float getDuration(float speed) {
        return length/speed;
    }
    
}
