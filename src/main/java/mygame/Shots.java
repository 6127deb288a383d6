/*
 * Pools projectile objects by type so they are reused instead of created while firing. addShot
 * builds shots in advance and registers the type, and addConf stores named launch settings. shoot
 * takes an idle shot, applies one of those settings and attaches it to the scene. update, called
 * each frame, counts down each live shot's life, moves the live ones and hands them to the
 * collider, and returns expired ones to the idle pool.
 */
package mygame;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Shots
{
class Shot extends GameObj
{
  Shot()
{
dieTime=0;
  damage=1f;
}
   Vector3f dir=new Vector3f(0,0,0);
   Spatial mesh;
   float clife;
   Quaternion rot;
   float conf[];
}
    Node rootNode;
    /**
     * Shots in flight per type; update walks these sets.
     */
    Map<String,Set<Shot>> used=new HashMap<>();
    /**
     * Idle shots per type; taking from the end means the shot returned most recently is reused
     * first.
     */
    Map<String,ArrayList<Shot>> unused=new HashMap<>();
    Map<String,float[]> shotConf=new HashMap<>();
   public Shots(Node rootNode)
{
    this.rootNode=rootNode;
}
  public Shot getShoot(String type)
    {
    // addShot must have registered the type first; when every shot of the type is in flight, null
    // is returned and shoot fires nothing.
    ArrayList<Shot> l=unused.get(type);
    if (l.size()>0)
    {
    Shot s=l.remove(l.size()-1);
    used.get(type).add(s);
    return s;
    } else return null;
}
  public void unuse(String type,Shot shot)
  {
    unused.get(type).add(shot);
    
  }
  public void update(float tpf,float zCorr,ColliderHelper coll,String groupOut)
  {
    for (Map.Entry<String,Set<Shot>> es:used.entrySet())
{
   Iterator<Shot> usedIt=es.getValue().iterator();
   while(usedIt.hasNext())
   {
    Shot s=usedIt.next();
    s.life-=tpf;
    if (s.life<=0)
    {
      // Removing through the iterator keeps the walk over the set valid while the shot goes back
      // to the idle list.
      usedIt.remove();
      unuse(es.getKey(),s);
      rootNode.detachChild(s);
    } else {
     // zCorr shifts only the z speed, e.g. dir.z=-5, zCorr=2, tpf=0.1 moves z by -0.3.
     s.move(s.dir.x*tpf,0,(s.dir.z+zCorr)*tpf);
      
      s.rotate(s.rot);
    // Live shots are added to the collider group again on every update.
    coll.add(groupOut, s);
    }
   }
}
  }
  public void shoot(String type,String conf,float x,float z)
  {
    Shot s=getShoot(type);
    if (s!=null)
    {
      s.conf=shotConf.get(conf);
      // conf holds offsetX, offsetZ, dirX and dirZ, and the direction is scaled by speed, e.g.
      // dirZ=-1 with speed 10 gives dir.z=-10.
      s.dir.x=s.conf[2]*s.speed;
      s.dir.z=s.conf[3]*s.speed;
      s.life=s.clife;
      s.setLocalTranslation(x+s.conf[0], 0, z+s.conf[1]);
      
      rootNode.attachChild(s);
    }
  }
  public void addConf(String conf,float ofx,float ofz,float dx,float dz)
  {
    shotConf.put(conf,new float[]{ofx,ofz,dx,dz});
  }
  public Shot addShot(String type,float speed,float life)
  {
return addShot(type,speed,life,Quaternion.IDENTITY);
  }
   public Shot addShot(String type,float speed,float life,Quaternion rot)
  {
    Shot s = new Shot();
    s.clife=life;
    s.speed=speed;
    s.rot=rot;
    if (unused.get(type)==null)
    {
     // The first addShot for a type creates both of its collections.
     used.put(type,new HashSet<Shot>());
    unused.put(type,new ArrayList<Shot>());
  }
    unuse(type,s);
    return s;
  }
  
}
