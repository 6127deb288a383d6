/*
 * Ties an object to a path over a time window and estimates its heading from three samples of that
 * path.
 */
package mygame;

import com.jme3.math.Vector3f;

class Timing
{
   float start,end;
   GameObj obj;
   GameObjPath path;
 Vector3f offset;
  
         public Vector3f calcDirection(float dtime,float speed)
{
    // Adding two successive steps and normalising gives the direction of travel at dtime.
    Vector3f v1=path.getPosition(dtime-speed*2, speed);
    Vector3f v2=path.getPosition(dtime-speed, speed);

    Vector3f v3=path.getPosition(dtime, speed);
    v3.subtractLocal(v2);
    v2.subtractLocal(v1);
    v3.addLocal(v2).normalizeLocal();
    return v3;
}
}
