/*
 * Camera path that moves along dir in step with time and speed, holding at dir times length.
 */
package mygame;

import com.jme3.math.Vector3f;

public class CamPath implements GameObjPath{

    Vector3f dir;
    float length;

    public CamPath(Vector3f dir, float length){
        this.dir = dir;
        this.length = length;
    }

    @Override
    public Vector3f getPosition(float dtime, float speed) {
        // E.g. speed 2, dtime 3, length 5: 6 exceeds 5, so this returns dir times 5.
        if (dtime * speed > length ){
            return dir.mult(length);
        } else {
            return dir.mult(dtime * speed);
        }

    }

    @Override
    public float getDuration(float speed) {
        return Float.MAX_VALUE;
    }

}
