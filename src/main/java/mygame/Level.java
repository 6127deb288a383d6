package mygame;

import com.jme3.scene.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds per-level timings, events, weapons and player state.
 */
public class Level
{
    LevelTiming enemies=new LevelTiming();
    LevelTiming powerups=new LevelTiming();//to add to world
    LevelTiming player=new LevelTiming();//playerHeadLocation without player inputs
    
    ArrayList<Node> bgtile=new ArrayList<>();
    
    ArrayList<LevelEvent> levelevents=new ArrayList<>();//level begin flash etc.
    Map<String,String[]> weapons=new HashMap<>();
    
    float health=1; //current player health assumed on respawn
    float warp=0;   //current player energy level
    float bossHealth=30.0f;
    
    float score=0;
    
    public boolean isDead()
    {
        // Zero health counts as dead, not only negative health.
        return health <= 0;
    }
    
    public void addWeapon(String type, String conf)
    {
        // The key joins both strings, so adding the same pair again replaces it instead of
        // duplicating it.
        weapons.put((type+"+"+conf), new String[]{type,conf});
    }
    
    public Iterable<String[]> getWeapons()
    {
        // HashMap values come in no fixed order.
        return weapons.values();
    }
}
