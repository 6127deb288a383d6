/*
 * Checks the game's rule classes directly, with no window: level files parsed through a
 * LevelGenerator backed by a desktop asset manager, the movement paths, collision pairing, game
 * object death, weapon bookkeeping, the shot pool and sprite frames. Each test builds its own
 * objects, so the tests run in any order. Helpers turn a level's events into "what@when" strings
 * and compare vectors within 1e-5.
 */
package mygame;

import static org.junit.jupiter.api.Assertions.*;

import com.jme3.asset.DesktopAssetManager;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.VertexBuffer;
import com.jme3.scene.shape.Box;
import com.jme3.util.BufferUtils;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, without a window. */
public class RulesTest {

    static LevelGenerator generator() {
        // A desktop asset manager with its default config and a Node that is not attached
        // anywhere; initAssets runs before the generator is returned.
        LevelGenerator gen = new LevelGenerator(new DesktopAssetManager(true), new Node());
        gen.initAssets();
        return gen;
    }

    static List<String> events(Level level) {
        List<String> events = new ArrayList<>();
        for (LevelEvent e : level.levelevents) {
            // A float prints with at least one decimal, e.g. 2 as "2.0", which the expected
            // strings rely on.
            events.add(e.what + "@" + e.when);
        }
        return events;
    }

    static void assertVector(float x, float y, float z, Vector3f v) {
        assertArrayEquals(new float[] {x, y, z}, v.toArray(null), 1e-5f);
    }

    @Test
    void levelParserReadsRowsFromTheLastLineAndSpreadsColumns() {
        Level level = LevelParser.loadLevel("rules.txt", generator());
        // Events fall at 0, 2, 4 and 6 seconds.
        assertEquals(List.of("level3@0.0", "wave@2.0", "boss@4.0", "end@6.0"), events(level));

        ArrayList<Timing> enemies = level.enemies.timings;
        // 22 enemies: two waves of 8, one of 5 and the boss.
        assertEquals(8 + 8 + 5 + 1, enemies.size(), "the pause row starts no wave");
        assertVector(0, 0, 10, enemies.get(0).offset);
        // Members of one wave start at different times; the eighth starts at 3.5.
        assertEquals(3.5f, enemies.get(7).start);
        // The second wave sits at x 3 and the third at x -3, so the column sets x.
        assertVector(3, 0, 10, enemies.get(8).offset);
        assertEquals(2f, enemies.get(8).start);
        assertVector(-3, 0, 10, enemies.get(16).offset);
        Timing boss = enemies.get(21);
        // The boss sits deeper, at z 15, and starts with the boss row at 4.
        assertVector(3, 0, 15, boss.offset);
        assertEquals(4f, boss.start);
        assertTrue(boss.obj.isBoss());
        assertEquals(30f, boss.obj.life);

        Timing powerup = level.powerups.timings.get(0);
        assertEquals(1, level.powerups.timings.size());
        assertVector(-3, 0, 10, powerup.offset);
        assertEquals(1, ((Powerup) powerup.obj).ptype);
        assertTrue(level.player.timings.get(0).obj.isShip());
    }

    @Test
    void eachLevelOpensWithItsMissionAndAWeaponAndEndsAfterItsBoss() {
        LevelGenerator gen = generator();
        // The three shipped levels, level1 to level3.
        for (int n = 1; n <= 3; n++) {
            Level level = LevelParser.loadLevel("level" + n + ".txt", gen);
            List<String> events = events(level);
            assertEquals("level" + n + "@0.0", events.get(0));
            assertTrue(events.contains("start@2.0"), events.toString());
            Timing first = level.powerups.timings.get(0);
            assertTrue(((Powerup) first.obj).ptype == 1 && first.start <= 2f);
            // Stays -1 if no boss is found, and the contains check below then fails.
            float bossStart = -1;
            for (Timing t : level.enemies.timings) {
                if (t.obj.isBoss()) bossStart = t.start;
            }
            assertTrue(events.contains("boss@" + bossStart), events.toString());
            LevelEvent end = level.levelevents.get(level.levelevents.size() - 1);
            // The end row must come more than 10 s after the boss starts.
            assertTrue(end.what.equals("end") && end.when > bossStart + 10, events.toString());
        }
    }

    @Test
    void pathsGiveTheirPositionsAndDurations() {
        LinearPath linear = new LinearPath(new Vector3f(0, 0, -1), 75);
        // Direction (0,0,-1) with arguments 2 and 2 ends at z -4; the duration with 2 is 75 / 2 =
        // 37.5.
        assertVector(0, 0, -4, linear.getPosition(2, 2));
        assertEquals(37.5f, linear.getDuration(2));

        SinusPath sinus = new SinusPath(0.5f, 2, 50);
        assertVector((float) Math.cos(0.75) * 2, 0, -1.5f, sinus.getPosition(1, 1.5f));
        assertEquals(65f, sinus.getDuration(-1.3f), 1e-4f);

        TrianglePath triangle = new TrianglePath(0.25f, 0.75f, 50);
        // The triangle path swings x between -0.75 and 0.75 while z falls by 1 per unit of the
        // first argument.
        assertVector(-0.75f, 0, 0, triangle.getPosition(0, 1));
        assertVector(0, 0, -1, triangle.getPosition(1, 1));
        assertVector(0.75f, 0, -2, triangle.getPosition(2, 1));
        assertVector(0, 0, -3, triangle.getPosition(3, 1));
        assertEquals(75f, triangle.getDuration(1.5f));

        CamPath cam = new CamPath(new Vector3f(0, 0, 1), 300);
        assertVector(0, 0, 200, cam.getPosition(10, 20));
        assertVector(0, 0, 300, cam.getPosition(20, 20));
        // A duration of Float.MAX_VALUE means the camera path never ends.
        assertEquals(Float.MAX_VALUE, cam.getDuration(20));

        PosPath pos = new PosPath(new Vector3f(1, 2, 3), 5);
        // A fixed position ignores both arguments; its duration is the value it was built with.
        assertVector(1, 2, 3, pos.getPosition(7, 3));
        assertEquals(5f, pos.getDuration(3));
    }

    static GameObj at(float x, float radius) {
        GameObj o = new GameObj();
        o.setLocalTranslation(x, 0, 0);
        o.radius = radius;
        return o;
    }

    @Test
    void colliderPairsEveryOverlapInParallelLists() {
        ColliderHelper collider = new ColliderHelper("shot", "enemy");
        // With radii of 0.5, centres closer than 1 overlap: shot1 meets the enemy at gap 0.9 and
        // shot2 at gap 0.7, the enemy at 2 is out of reach, and the one at -1 is exactly 1 from
        // shot1.
        GameObj shot1 = at(0, 0.5f), shot2 = at(0.2f, 0.5f), enemy = at(0.9f, 0.5f);
        collider.add("shot", shot1);
        collider.add("shot", shot2);
        collider.add("enemy", enemy);
        collider.add("enemy", at(2, 0.5f));
        collider.add("enemy", at(-1, 0.5f)); // touching is no hit
        collider.collide("shot", "enemy");
        // Each hit appends to both lists at the same index, so the enemy appears once for each
        // shot that hit it.
        assertEquals(List.of(shot1, shot2), collider.get("shot"));
        assertEquals(List.of(enemy, enemy), collider.get("enemy"));

        // After reset, a collide with nothing added pairs nothing.
        collider.reset();
        collider.collide("shot", "enemy");
        assertTrue(collider.get("shot").isEmpty() && collider.get("enemy").isEmpty());
    }

    @Test
    void gameObjTakesItsRadiusDiesFallsAndIsDeadAfterItsDieTime() {
        GameObj o = new GameObj();
        o.addSpatial(new Geometry("box", new Box(1, 2, 3)));
        // The radius is the box's largest half-extent: 3 of 1, 2 and 3.
        assertEquals(3f, o.radius);
        assertFalse(o.isDying() || o.isDead());

        o.die();
        assertTrue(o.isDying() && !o.isDead());
        // Two 0.5 s steps at x speed 1 move x to 1, and a dying object also drops to y -3.
        o.updatePos(new Vector3f(1, 0, 0), 0.5f);
        o.updatePos(new Vector3f(1, 0, 0), 0.5f);
        assertVector(1, -3f, 0, o.getLocalTranslation());
        // A 2 s die update ends dying and leaves the object dead.
        o.updateDie(2f);
        assertTrue(o.isDead() && !o.isDying());

        GameObj ship = new GameObj();
        // With a die time of Float.MAX_VALUE, zero life and 1000 s of updates still do not make
        // the object dead.
        ship.dieTime = Float.MAX_VALUE;
        ship.life = 0;
        ship.updateDie(1000f);
        assertFalse(ship.isDead());
    }

    @Test
    void levelKeepsOneWeaponForEachTypeAndPlaceAndDiesAtZeroHealth() {
        Level level = new Level();
        level.addWeapon("star", "left");
        // A second star at left adds nothing: one weapon is kept per type and place.
        level.addWeapon("star", "left");
        level.addWeapon("star", "right");
        List<String> weapons = new ArrayList<>();
        for (String[] w : level.getWeapons()) {
            weapons.add(w[0] + " " + w[1]);
        }
        // Sorted so the check does not depend on the order getWeapons returns.
        weapons.sort(null);
        assertEquals(List.of("star left", "star right"), weapons);

        // 0.01 health still lives; 0 is dead.
        level.health = 0.01f;
        assertFalse(level.isDead());
        level.health = 0f;
        assertTrue(level.isDead());
    }

    @Test
    void shotsComeFromThePoolFlyAndGoBackWhenSpent() {
        Node root = new Node();
        Shots shots = new Shots(root);
        ColliderHelper collider = new ColliderHelper("shot");
        // The "front" place puts shots 0.2 ahead on z: fired from z 2 they start at 2.2.
        shots.addConf("front", 0, 0.2f, 0, 1);
        shots.addShot("bullet", 3f, 1.5f);
        shots.addShot("bullet", 3f, 1.5f);
        shots.shoot("bullet", "front", 1, 2);
        shots.shoot("bullet", "front", 1, 2);
        shots.shoot("bullet", "front", 1, 2);
        // Two bullets are pooled, so the third shoot finds the pool empty.
        assertEquals(2, root.getQuantity(), "an empty pool fires nothing");
        assertVector(1, 0, 2.2f, root.getChild(0).getLocalTranslation());

        shots.update(0.5f, 20f, collider, "shot");
        // Shot speed 3 plus the 20 passed in, for 0.5 s: z = 2.2 + 23 * 0.5 = 13.7.
        assertVector(1, 0, 2.2f + (3 + 20) * 0.5f, root.getChild(0).getLocalTranslation());
        assertEquals(Quaternion.IDENTITY, root.getChild(0).getLocalRotation(), "a shot added without a spin keeps its rotation");
        assertEquals(2, collider.map.get("shot").size());

        collider.reset();
        // Another 1 s brings the flight to 1.5 s in all; both shots are spent, detached and no
        // longer listed for collision.
        shots.update(1f, 20f, collider, "shot");
        assertEquals(0, root.getQuantity());
        assertTrue(collider.map.get("shot").isEmpty());
        // A spent shot is back in the pool and can fire again.
        shots.shoot("bullet", "front", 0, 0);
        assertEquals(1, root.getQuantity());
    }

    static float[] texCoords(Sprite sprite) {
        // Reads the texture coordinates of the sprite's mesh as a flat array.
        return BufferUtils.getFloatArray((FloatBuffer) sprite.getMesh().getBuffer(VertexBuffer.Type.TexCoord).getData());
    }

    @Test
    void spriteShowsItsFrameStripOfTheTexture() {
        Sprite sprite = new Sprite(new DesktopAssetManager(true), "Textures/white.png", 4);
        // With 4 frames each frame is a strip 0.25 wide: frame 0 spans u 0 to 0.25, and frame 2
        // spans 0.5 to 0.75.
        assertArrayEquals(new float[] {0, 0, 0.25f, 0, 0, 1, 0.25f, 1}, texCoords(sprite), 1e-6f);
        sprite.setAnimFrame(2);
        assertArrayEquals(new float[] {0.5f, 0, 0.75f, 0, 0.5f, 1, 0.75f, 1}, texCoords(sprite), 1e-6f);
    }
}
