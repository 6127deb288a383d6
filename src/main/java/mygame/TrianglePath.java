/*
 * Gives a zigzag path that moves toward negative z while swinging sideways on a triangle wave.
 */
package mygame;

import com.jme3.math.Vector3f;

public class TrianglePath implements GameObjPath
{
  float freq,amp,duration;
  private float tri(float val)
  {
    // For val from 0 to 1, tri goes -1 at 0, 0 at 0.25, 1 at 0.5, 0 at 0.75.
    val=val%1;
    if (val<0.5f) return val*4-1f;
    else return (1f-val)*4-1f;
  }

  public  TrianglePath(float freq,float amp,float duration) {
    this.freq=freq;
    this.amp=amp;
    this.duration=duration;
  }
  
  public Vector3f getPosition(float dtime,float speed)
  {
    Vector3f res=new Vector3f();
    
    // amp scales the wave from -1..1 to -amp..amp.
    res.x= tri(freq*dtime*speed)*amp;
    res.y=0;
    res.z=-dtime*speed;
    return res;
  }
  
  public float getDuration(float speed)
  {
    // Unlike SinusPath, speed is not made absolute here.
    return duration*speed;
  }
}
