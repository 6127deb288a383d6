/*
 * A path that stays at one fixed position: getPosition ignores time and speed, and getDuration
 * returns the stored length.
 */
package mygame;

import com.jme3.math.Vector3f;

public class PosPath implements GameObjPath{
    Vector3f pos;
    float length;
    
    public PosPath(Vector3f pos, float length) {
        this.pos=pos;
        this.length=length;
    }

    public Vector3f getPosition(float dtime, float speed) {
        return pos;
    }
    
    public float getDuration(float speed){
        return length;
    }
    
}
