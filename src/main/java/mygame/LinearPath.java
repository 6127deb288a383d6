package mygame;

import com.jme3.math.Vector3f;

public class LinearPath implements GameObjPath {
    
    Vector3f dir;
    float length;

    public LinearPath(Vector3f dir2, float length2) {
        dir = dir2;
        length = length2;
    }
    

    public Vector3f getPosition(float dtime, float speed) {
        return  dir.mult(dtime*speed);
    }

    public float getDuration(float speed) {
        return length/speed;
    }
    
}
