/*
 * Sorts objects into named groups each frame and finds overlapping pairs between two groups by
 * comparing centre distance with the summed radii.
 */
package mygame;

import java.util.ArrayList;
import java.util.HashMap;

public class ColliderHelper {
	
	HashMap<String,ArrayList<GameObj>> map = new HashMap<>();
	HashMap<String,ArrayList<GameObj>> col = new HashMap<>();
	
	public ColliderHelper(String ... groups){
		for (String group : groups){
			map.put(group, new ArrayList<>(200)); 
			col.put(group, new ArrayList<>(200)); 
		}
	}
	
	/**
	 * The group must have been named in the constructor, or map.get returns null and add throws.
	 */
	public void add(String grp, GameObj node){
		map.get(grp).add(node);
	}
	
	public void reset(){
		for (ArrayList<GameObj> list : map.values()){
			list.clear();
		}
	}

	/**
	 * E.g. centres 3 apart with radii 1 and 1.5 give 0.5, so there is no hit. An object is added
	 * once per overlapping partner, and results are reused lists.
	 */
	public void collide(String grp, String with){
		ArrayList<GameObj> cGrp = map.get(grp);
		ArrayList<GameObj> wGrp = map.get(with);
		ArrayList<GameObj> cRes = col.get(grp);
		ArrayList<GameObj> wRes = col.get(with);
		wRes.clear();
		cRes.clear();
		for (GameObj g : cGrp){
			for (GameObj w : wGrp){
				float d = g.getLocalTranslation().distance(w.getLocalTranslation());
				if (d - w.radius - g.radius < 0f){
					wRes.add(w);
					cRes.add(g);
				}
			}
		}
	}
	
	public ArrayList<GameObj> get(String grp){
		return col.get(grp);
	}
	
}
