/*
 * Scene node for a ship, enemy, boss or shot that carries life, a collision radius and a death
 * animation. Once die sets life to 0, the object is dying until updateDie has drained dieTime, and
 * then it is dead. While dying or dead, updatePos makes it sink and updateRot spins it at random
 * rates instead of following the given pose.
 */
package mygame;

import com.jme3.bounding.BoundingBox;
import com.jme3.bounding.BoundingVolume;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import java.util.Random;

public class GameObj extends Node {
	
	public static int TYPE_SHIP = 1;
    public static int TYPE_ENEMY = 2;
    public static int TYPE_BOSS = 3;
    public static int TYPE_SHOT = 4;
    
    static Random rnd = new Random();
	
	float life = 1f;
	float speed;
	float radius = 0f;
	float damage = 0.25f;
	float score = 2f;
	
	float singFill = 0.07f;
	
	float dieTime = 2f;
	Vector3f dieVector = new Vector3f(Vector3f.ZERO);
	float rx;
	float ry;
	float rz;
		
	int type = TYPE_ENEMY;
	
	public boolean isDead(){
		return dieTime <= 0 && life <= 0;
	}
	
	public boolean isDying(){
		return dieTime > 0 && life <= 0;
	}
	
	public GameObj(){
		super("Pivot");
	}
	
	public void updatePos(Vector3f pos, float tpf){
		if (isDying() || isDead()){
			// The offset grows by 3 units per second, so a dying object drifts steadily down from
			// the position it is given.
			dieVector.addLocal(0, -3f * tpf, 0);
			setLocalTranslation(pos.add(dieVector));
		} else {
			setLocalTranslation(pos);
		}
	}
	
	private float rndRot(){
		// Gives a magnitude from 1.5 to 8.5 with a random sign; e.g. a first draw of 0.5 gives 5,
		// and a second draw of 0.2 makes it -5.
		return (rnd.nextFloat()*7f+1.5f)*Math.signum(rnd.nextFloat()-0.5f);
	}
	
	public void updateRot(Vector3f xyz, float tpf){
		if (isDying() || isDead()){
			this.rotate(rx*tpf,ry*tpf,rz*tpf);
		} else {
			Quaternion rot = new Quaternion();
			rot.fromAngles(xyz.x, xyz.y,xyz.z);
			setLocalRotation(rot);
		}
	}
	
	public void addSpatial(Spatial s){
		BoundingVolume bound = s.getWorldBound();
		// Radius becomes the largest half-extent of the world box; any other bound type leaves
		// radius unchanged.
		if (bound.getClass() == BoundingBox.class){
			BoundingBox box = (BoundingBox)bound;
			float max = Math.max(box.getXExtent(), box.getYExtent());
			radius = Math.max(max, box.getZExtent());
		}
		attachChild(s);
	}

	public void die(){
		life = 0;
		rx = rndRot();
		ry = rndRot();
		rz = rndRot();
	}

	public void updateDie(float tpf){
		dieTime -= tpf;
	}

	public boolean isBoss(){
		return type == TYPE_BOSS;
	}

	public boolean isShip(){
		return type == TYPE_SHIP;
	}

	public boolean isEnemy(){
		return type == TYPE_ENEMY;
	}

	public boolean isShot(){
		return type == TYPE_SHOT;
	}
	
}
