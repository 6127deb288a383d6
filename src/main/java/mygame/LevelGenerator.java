/*
 * Builds the scene objects and time schedules that make up a level in a jMonkeyEngine scene.
 * initAssets fills two lookup tables, one from material key to lit material and one from mesh key
 * to model path, and every create method resolves its string keys through them, so initAssets must
 * run first. Objects are loaded, scaled, given a material, wrapped in a GameObj or Powerup and
 * attached to the root node at once. crEnemies and crUpgrades then register them in a LevelTiming
 * with a start time, a path and a spawn offset. createShots fills a Shots store with premade
 * projectile geometry.
 */
package mygame;

import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.shape.Sphere;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LevelGenerator {


    /**
     * Every material uses the Lighting definition with UseMaterialColors on, so the Diffuse,
     * Specular and Ambient colors set here drive the shading, and every ambient color is black.
     * The keys put here (mat1, citymat, shipmat, pw1 to pw4) are the only material names the
     * create methods can find.
     */
    public void initAssets() {

        Material mat = new Material(assetManager, "Common/MatDefs/Light/Lighting.j3md");
        mat.setFloat("Shininess", 8f);
        mat.setColor("Diffuse", new ColorRGBA(0.8f, 0.8f, 0.7f, 1.0f));
        mat.setColor("Specular", new ColorRGBA(0.9f, 0.9f, 0.8f, 1.0f));
        mat.setColor("Ambient", ColorRGBA.Black);
        mat.setBoolean("UseMaterialColors", true);
        materials.put("mat1", mat);

        Material mat2 = new Material(assetManager, "Common/MatDefs/Light/Lighting.j3md");
        mat2.setFloat("Shininess", 2.7f);
        mat2.setColor("Diffuse", new ColorRGBA(0.7f, 0.7f, 0.6f, 1.0f));
        mat2.setColor("Specular", new ColorRGBA(0.2f, 0.2f, 0.15f, 1.0f));
        mat2.setColor("Ambient", new ColorRGBA(0.0f, 0.0f, 0.0f, 1.0f));
        mat2.setBoolean("UseMaterialColors", true);
        materials.put("citymat", mat2);

        Material mat3 = new Material(assetManager, "Common/MatDefs/Light/Lighting.j3md");
        mat3.setFloat("Shininess", 8f);
        mat3.setColor("Diffuse", new ColorRGBA(0.9f, 0.9f, 0.8f, 1.0f));
        mat3.setColor("Specular", new ColorRGBA(1.0f, 1.0f, 0.9f, 1.0f));
        mat3.setColor("Ambient", new ColorRGBA(0.0f, 0.0f, 0.0f, 1.0f));
        mat3.setBoolean("UseMaterialColors", true);
        materials.put("shipmat", mat3);

        // pw1 to pw4 line up with powerup types 1 to 4 in crUpgrades: red, green, blue and violet.
        Material pw1 = new Material(assetManager, "Common/MatDefs/Light/Lighting.j3md");
        pw1.setFloat("Shininess", 8f);
        pw1.setColor("Diffuse", new ColorRGBA(1.0f, 0.0f, 0.0f, 1.0f));
        pw1.setColor("Specular", new ColorRGBA(1.0f, 0.0f, 0.0f, 1.0f));
        pw1.setColor("Ambient", new ColorRGBA(0.0f, 0.0f, 0.0f, 1.0f));
        pw1.setBoolean("UseMaterialColors", true);
        materials.put("pw1", pw1);

        Material pw2 = new Material(assetManager, "Common/MatDefs/Light/Lighting.j3md");
        pw2.setFloat("Shininess", 8f);
        pw2.setColor("Diffuse", new ColorRGBA(0.0f, 0.8f, 0.0f, 1.0f));
        pw2.setColor("Specular", new ColorRGBA(0.0f, 1.0f, 0.0f, 1.0f));
        pw2.setColor("Ambient", new ColorRGBA(0.0f, 0.0f, 0.0f, 1.0f));
        pw2.setBoolean("UseMaterialColors", true);
        materials.put("pw2", pw2);

        Material pw3 = new Material(assetManager, "Common/MatDefs/Light/Lighting.j3md");
        pw3.setFloat("Shininess", 8f);
        pw3.setColor("Diffuse", new ColorRGBA(0.0f, 0.0f, 1.0f, 1.0f));
        pw3.setColor("Specular", new ColorRGBA(0.0f, 0.0f, 1.0f, 1.0f));
        pw3.setColor("Ambient", new ColorRGBA(0.0f, 0.0f, 0.0f, 1.0f));
        pw3.setBoolean("UseMaterialColors", true);
        materials.put("pw3", pw3);

        Material pw4 = new Material(assetManager, "Common/MatDefs/Light/Lighting.j3md");
        pw4.setFloat("Shininess", 8f);
        pw4.setColor("Diffuse", new ColorRGBA(0.5f, 0.0f, 1, 1.0f));
        pw4.setColor("Specular", new ColorRGBA(0.5f, 0.0f, 1, 1.0f));
        pw4.setColor("Ambient", new ColorRGBA(0.0f, 0.0f, 0.0f, 1.0f));
        pw4.setBoolean("UseMaterialColors", true);
        materials.put("pw4", pw4);

        // Only the model paths are stored; the create methods pass them to loadModel on every
        // call.
        meshes.put("ufo1", "Models/Ufo1.mesh.xml");
        meshes.put("ufo2", "Models/Ufo2.mesh.xml");
        meshes.put("ufo3", "Models/Ufo3.mesh.xml");
        meshes.put("ufo4", "Models/Ufo4.mesh.xml");
        meshes.put("ufo5", "Models/Ufo5.mesh.xml");
        meshes.put("boss1", "Models/Mother1.mesh.xml");
        meshes.put("boss2", "Models/Mother2.mesh.xml");
        meshes.put("ship", "Models/Ship.mesh.xml");
        meshes.put("bg1", "Models/City1.mesh.xml");
        meshes.put("rocket", "Models/WeaponRocket.mesh.xml");
        meshes.put("star", "Models/WeaponStar.mesh.xml");
        meshes.put("powerup", "Models/Powerup.mesh.xml");

    }

    public AssetManager assetManager;    
    public Node rootNode;
    /**
     * Material key to material, filled only by initAssets; get returns null for a key it never
     * added.
     */
    Map<String, Material> materials = new HashMap<String, Material>();
    Map<String, String> meshes = new HashMap<String, String>();

    public LevelGenerator(AssetManager assetManager, Node rootNode) {
        this.assetManager = assetManager;
        this.rootNode = rootNode;
    }

    
    /**
     * Makes a sphere of radius scal with 16 by 16 segments and does not attach it; createShots
     * uses it for bullets.
     */
    public Geometry createCube(String mat, float scal){
        Sphere rock = new Sphere(16, 16, scal);
        Geometry g = new Geometry("box", rock);
        g.setMaterial(materials.get(mat));
        return g;
    }
    /**
     * Loads, scales and colors a model like createObject, but neither wraps nor attaches the
     * result.
     */
    public Spatial createGeom(String mat, String mesh, float scal){
        Spatial g = assetManager.loadModel(meshes.get(mesh));
        g.scale(scal);
        g.setMaterial(materials.get(mat));
        return g;
    }

    /**
     * Passes no shadow flags, so the model keeps the shadow mode it was loaded with.
     */
    public GameObj createObject(String mesh, String mat, float scal) {
        return createObject(mesh, mat, scal, false, false);
    }

    /**
     * Follows the same load, scale and material steps as createObject, sets no shadow mode and
     * stores type on the Powerup. It attaches at once; LevelTiming.update detaches it while it is
     * outside its time window.
     */
    public GameObj createPowerup(String mesh, String mat, float scal, int type) {
        Powerup node = new Powerup();
        Spatial obj = assetManager.loadModel(meshes.get(mesh));
        obj.scale(scal);
        obj.setMaterial(materials.get(mat));
        node.ptype = type;
        node.addSpatial(obj);
        rootNode.attachChild(node);
        return node;
    }
        
    /**
     * Both flags give CastAndReceive, one flag gives Cast or Receive, and neither leaves the
     * shadow mode untouched. The wrapper goes onto the root node right away.
     */
    public GameObj createObject(String mesh, String mat, float scal, boolean castShadow, boolean receiveShadow) {
        GameObj node = new GameObj();
        Spatial obj = assetManager.loadModel(meshes.get(mesh));
        obj.scale(scal);
        obj.setMaterial(materials.get(mat));
        if (castShadow && receiveShadow)
            obj.setShadowMode(RenderQueue.ShadowMode.CastAndReceive);
        else if (castShadow)
            obj.setShadowMode(RenderQueue.ShadowMode.Cast);
        else if (receiveShadow)
            obj.setShadowMode(RenderQueue.ShadowMode.Receive);
        node.addSpatial(obj);
        rootNode.attachChild(node);
        return node;
    }

    /**
     * Lays count city tiles end to end along +z, 300 apart at y -120, casting and receiving
     * shadows; count 5 puts them at z 0, 300, 600, 900 and 1200.
     */
    public ArrayList<GameObj> createBg(int count) {
        ArrayList<GameObj> tiles = new ArrayList<GameObj>();
        float z = 0f;
        float zoff = 300;
        for (int k = 0; k < count; k++) {
            GameObj t = createObject("bg1", "citymat", 1f, true, true);
            t.updatePos(new Vector3f(0, -120, z), 0f);
            t.updateRot(new Vector3f(0, (float)(Math.PI * (count % 4) / 2), 0), 0f);
            tiles.add(t);
            z += zoff;
        }
        return tiles;
    }

    /**
     * Schedules only the ship, from time 0, on a CamPath of length count*300, the same span
     * createBg covers for the same count, with offset z -100. LevelTiming.update never detaches an
     * object whose isShip is true.
     */
    public LevelTiming createPlayerTiming(int count) {
        LevelTiming t = new LevelTiming();
        CamPath p = new CamPath(new Vector3f(0, 0, 1), count * 300);
        GameObj o = createObject("ship", "shipmat", 0.05f);
        o.speed = 20f;
        o.type = GameObj.TYPE_SHIP;
        o.dieTime = Float.MAX_VALUE;
        t.addObject(o, 0f, p, new Vector3f(0, 0, -100f));
        return t;
    }

    
    /**
     * Builds a fixed two-wave schedule: ten ufo1 0.5 apart from time 0 moving along -z, then ten
     * on a SinusPath from time 10. Each object is attached as it is created here.
     */
    public LevelTiming createEnemies() {
        LevelTiming t = new LevelTiming();
        float time = 0;
        // One path instance serves the whole wave; each Timing keeps its own start and offset.
        LinearPath p = new LinearPath(new Vector3f(0, 0, -1), 50);
        for (int k = 0; k < 10; k++) {
            GameObj o = createObject("ufo1", "mat1", 0.05f, true, false);
            o.speed = 2f;
            t.addObject(o, time, p, new Vector3f(0, 0, 10));
            time += 0.5f;
        }
        time = 10;
        SinusPath s = new SinusPath(1, 2.5f, 50);
        for (int k = 0; k < 10; k++) {
            GameObj o = createObject("ufo1", "mat1", 0.05f, true, false);
            o.speed = 1;
            t.addObject(o, time, s, new Vector3f(0, 0, 10));
            time += 0.5f;
        }
        return t;
    }

    
    /**
     * Adds the wave named by id to t, starting at timeOff and shifted by xOff. An id with no case,
     * such as a space or '|', adds nothing.
     */
    public void crEnemies(LevelTiming t, char id, float timeOff, float xOff) {
        float time = 0;
        GameObj o;
switch (id) {
    case 'a':
        time = timeOff;
        // With length 75 and speed 2, each ship's window is 75/2 = 37.5 long; for timeOff 4 the
        // eight starts run 4, 4.5, up to 7.5.
        LinearPath p = new LinearPath(new Vector3f(0, 0, -1), 75);
        for (int k = 0; k < 8; k++) {
            o = createObject("ufo1", "mat1", 0.05f, true, false);
            o.speed = 2f;
            t.addObject(o, time, p, new Vector3f(xOff, 0, 10));
            time += 0.5f;
        }
        break;
    case 'b':
        time = timeOff;
        SinusPath s = new SinusPath(2.5f, 0.5f, 50);
        for (int k = 0; k < 5; k++) {
            o = createObject("ufo1", "mat1", 0.05f, true, false);
            o.speed = 1;

            t.addObject(o, time, s, new Vector3f(xOff, 0, 10));
            time += 0.75f;
        }

        break;
    case 'c':
        time = timeOff;
        s = new SinusPath(0.5f, 2f, 50);
        for (int k = 0; k < 10; k++) {
            o = createObject("ufo1", "mat1", 0.05f, true, false);
            o.speed = 1.5f;

            t.addObject(o, time, s, new Vector3f(xOff, 0, 10));
            time += 1;
        }
        break;
    case 'd':
        time = timeOff;
        // Runs along a diagonal toward -x and -z; the x offset is scaled by 2.5 and the spawn z is
        // 8 instead of 10.
        LinearPath s2 = new LinearPath(new Vector3f(-1, 0, -1), 100);
        for (int k = 0; k < 10; k++) {
            o = createObject("ufo3", "mat1", 0.05f, true, false);
            o.speed = 1.5f;

            t.addObject(o, time, s2, new Vector3f(xOff*2.5f, 0, 8));
            time += 0.8f;
        }
        break;
    case 'e':
        time = timeOff;
        // Mirrors case 'd', heading toward +x.
        s2 = new LinearPath(new Vector3f(1, 0, -1), 100);
        for (int k = 0; k < 10; k++) {
            o = createObject("ufo3", "mat1", 0.05f, true, false);
            o.speed = 1.5f;

            t.addObject(o, time, s2, new Vector3f(xOff*2.5f, 0, 8));
            time += 0.8f;
        }
        break;
    case 'f':
        time = timeOff;
        // A single ufo2 that spawns at z -8 and moves toward +z, opposite to the other linear
        // waves.
        s2 = new LinearPath(new Vector3f(0, 0, 1), 50);
        for (int k = 0; k < 1; k++) {
            o = createObject("ufo2", "mat1", 0.05f, true, false);
            o.speed = 0.8f;

            t.addObject(o, time, s2, new Vector3f(xOff, 0, -8));
            time += 0.8f;
        }
        break;
    case 'g':
        time = timeOff;
        TrianglePath s4 = new TrianglePath(0.25f, 0.75f, 50);
        for (int k = 0; k < 5; k++) {
            o = createObject("ufo2", "mat1", 0.05f, true, false);
            o.speed = 1.5f;

            t.addObject(o, time, s4, new Vector3f(xOff, 0, 10));
            time += 1.2f;
        }
        break;
    case 'h':
        time = timeOff;
        SinusPath s5 = new SinusPath(10f, 0.1f, 50);
        for (int k = 0; k < 3; k++) {
            // Three larger ufo4, 1.7 apart, with life 3 and score 10.
            o = createObject("ufo4", "mat1", 0.08f, true, false);
            o.speed = 1.5f;
            o.life = 3f;
            o.score = 10f;

            t.addObject(o, time, s5, new Vector3f(xOff, 0, 10));
            time += 1.7f;
        }
        break;
    case 'i':
        time = timeOff;
        SinusPath s7 = new SinusPath(0.7f, 2, 50);
        for (int k = 0; k < 8; k++) {
            o = createObject("ufo2", "mat1", 0.05f, true, false);
            // Uses negative speed and spawn z -8; case 'j' repeats this with the second SinusPath
            // argument negated.
            o.speed = -1.3f;

            t.addObject(o, time, s7, new Vector3f(xOff, 0, -8));
            time += 0.8f;
        }
        break;
    case 'j':
        time = timeOff;
        s7 = new SinusPath(0.7f, -2, 50);
        for (int k = 0; k < 8; k++) {
            o = createObject("ufo2", "mat1", 0.05f, true, false);
            o.speed = -1.3f;

            t.addObject(o, time, s7, new Vector3f(xOff, 0, -8));
            time += 0.8f;
        }
        break;
    case 'x':
        time = timeOff;
        // Spawns one boss2 with life 30, score 100 and type TYPE_BOSS, using a path length
        // argument of 1000.
        SinusPath s6 = new SinusPath(10f, 0.1f, 1000);
        for (int k = 0; k < 1; k++) {
            o = createObject("boss2", "mat1", 0.3f, true, false);
            o.speed = 0.35f;
            o.life = 30f;
            o.type = GameObj.TYPE_BOSS;
            o.score = 100f;

            t.addObject(o, time, s6, new Vector3f(xOff, 0, 15));
            time += 1.7f;
        }
        break;
}
    }

    
    /**
     * Adds one powerup for ids '1' to '4', using the digit as its type and pw1 to pw4 as its
     * material; other ids add nothing. Each moves along -z over length 75 at speed 2, so its
     * window ends 37.5 after timeOff, and scores 20, 30, 50 or 20.
     */
    public void crUpgrades(LevelTiming t, char id, float timeOff, float xOff) {
        float time = 0;
        GameObj o;
        switch (id) {
           case '1': 
        time = timeOff;
        LinearPath p = new LinearPath(new Vector3f(0, 0, -1), 75);

        o = createPowerup("powerup", "pw1", 0.1f, 1);
        o.speed = 2f;
        o.score = 20f;
        t.addObject(o, time, p, new Vector3f(xOff, 0, 10));
        time += 0.5f;

        break;
           case '2': 
        time = timeOff;
        p = new LinearPath(new Vector3f(0, 0, -1), 75);

        o = createPowerup("powerup", "pw2", 0.1f, 2);
        o.speed = 2f;
        o.score = 30f;
        t.addObject(o, time, p, new Vector3f(xOff, 0, 10));
        time += 0.5f;

        break;
           case '3': 
        time = timeOff;
        p = new LinearPath(new Vector3f(0, 0, -1), 75);

        o = createPowerup("powerup", "pw3", 0.1f, 3);
        o.speed = 2f;
        o.score = 50f;
        t.addObject(o, time, p, new Vector3f(xOff, 0, 10));
        time += 0.5f;

        break;
           case '4': 
        time = timeOff;
        p = new LinearPath(new Vector3f(0, 0, -1), 75);

        o = createPowerup("powerup", "pw4", 0.1f, 4);
        o.speed = 2f;
        o.score = 20f;
        t.addObject(o, time, p, new Vector3f(xOff, 0, 10));
        time += 0.5f;

        break;
        }
    }
    
    
    /**
     * Registers five firing configurations and 100 shots each of four kinds: sphere bullets,
     * stars, and left and right rockets.
     */
    public void createShots(Shots shots){
        Shots.Shot s;
        Geometry g;
        Spatial g2;

        shots.addConf("front", 0, 0.2f, 0f, 1f);
        for (int k=0; k<100; k++){
            g = createCube("mat1", 0.05f);
            s = shots.addShot("bullet", 3f, 1.5f);
            s.addSpatial(g);
        }
        
        shots.addConf("left", 0.2f, -0.2f, 1f, 0f);
        shots.addConf("right", -0.2f, -0.2f, -1f, 0f);
        
        // This constructor takes Euler angles, so this is a 0.2 radian turn about y, handed to
        // every star shot.
        Quaternion r2 = new Quaternion(new float[]{0, 0.2f, 0});
        
        for (int k=0; k<100; k++){
            g2 = createGeom("mat1", "star", 0.02f);
            s = shots.addShot("star", 3f, 1.5f, r2);
            s.addSpatial(g2);
        }

        shots.addConf("diagl", 0.2f, -0.1f, 0.5f, 0.5f);
        shots.addConf("diagr", -0.2f, -0.1f, -0.5f, 0.5f);

        // r3 and r4 are identity rotations; each rocket's yaw is set on its model instead.
        Quaternion r3 = new Quaternion();
        // sin(PI/4) is about 0.707; left rockets are yawed by +0.707 radians and right rockets by
        // the negated value below.
        float rot = (float)Math.sin(Math.PI/4);
        for (int k=0; k<100; k++){
            g2 = createGeom("mat1", "rocket", 0.07f);
            g2.rotate(0, rot, 0);
            s = shots.addShot("rocketl", 3f, 1.5f, r3);
            s.addSpatial(g2);
        }
        Quaternion r4 = new Quaternion();
        rot = -(float)Math.sin(Math.PI/4);
        for (int k=0; k<100; k++){
            g2 = createGeom("mat1", "rocket", 0.07f);
            g2.rotate(0, rot, 0);
            s = shots.addShot("rocketr", 3f, 1.5f, r4);
            s.addSpatial(g2);
        }

    }
}
