/*
 * Gives a weaving path that moves steadily toward negative z while swinging sideways on a cosine.
 */
package mygame;

import com.jme3.math.Vector3f;

public class SinusPath implements GameObjPath
{
  float freq,amp,duration;

  public  SinusPath(float freq,float amp,float duration) {
    this.freq=freq;
    this.amp=amp;
    this.duration=duration;
  }
  public Vector3f getPosition(float dtime,float speed)
  {
    Vector3f res=new Vector3f();
    
    // The phase grows with distance travelled (dtime*speed), so the wave shape stays the same at
    // any speed.
    res.x= (float)Math.cos(freq*dtime*speed)*amp;
    res.y=0;
    res.z=-dtime*speed;
    return res;
  }
  public float getDuration(float speed)
  {
    // abs keeps the duration positive for negative speeds.
    return duration*Math.abs(speed);
  }
}
