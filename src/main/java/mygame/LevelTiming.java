/*
 * Stores each object's time window and, on every update, attaches objects inside their window and
 * detaches the rest.
 */
package mygame;

import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import java.util.ArrayList;

public class LevelTiming {

    ArrayList<Timing> timings = new ArrayList<Timing>(1000);
    ArrayList<Timing> active = new ArrayList<Timing>(1000);
    
    public void update(float time, float tpf, Node rootNode){
        active.clear();
        for (Timing t: timings){
            // Both bounds are exclusive. Objects outside their window or dead are detached unless
            // isShip is true, and dying ones advance via updateDie.
            if (time > t.start && time < t.end && !t.obj.isDead()){
                active.add(t);
                rootNode.attachChild(t.obj);
                if (t.obj.isDying()){
                    t.obj.updateDie(tpf);
                }
            } else {
                if (!t.obj.isShip())
                    rootNode.detachChild(t.obj);
            }   
        }
    }
    
    public void addObject(GameObj enemy, float start, GameObjPath path, Vector3f offset) {
        Timing t = new Timing();
        t.start = start;
        t.end = start + path.getDuration(enemy.speed);
        t.obj = enemy;
        t.path = path;
        t.offset = offset;
        timings.add(t);
    }
}
