/*
 * Drives the real Main through its jobs in a live window, sending key events the way GLFW delivers
 * them and reading game state only on the render thread through enqueued tasks. start() fixes
 * every frame's time step and attaches a frame counter. on, run and waitFor then poll conditions
 * on the render thread until they hold or a budget of 600 frames runs out. The tests share one
 * app, so they run in their @Order: mission(0) restarts a level between them, and some tests leave
 * state behind, such as a resting ship or a music mode, for the next one.
 */
package mygame;

import static org.junit.jupiter.api.Assertions.*;

import com.jme3.app.state.AbstractAppState;
import com.jme3.app.state.AppState;
import com.jme3.audio.AudioNode;
import com.jme3.audio.AudioSource;
import com.jme3.system.AppSettings;
import com.jme3.system.NanoTimer;
import com.jme3.system.lwjgl.LwjglWindow;
import com.jme3.ui.Picture;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWKeyCallback;

/**
 * The jobs of ../shared/JOBS.md, played on the real Main in a window (Xvfb) with OpenAL Soft's
 * silent output. Keys reach the game as GLFW hands them to its input manager, on the render thread.
 * The test levels level0.txt (no enemies) and level9.txt (event rows only) lie in src/test/resources/mygame.
 * Every frame moves the game by the same step, so the tests hold at any frame rate: waits count frames.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class GameTest {

    /**
     * Fixed game seconds per frame; the overriding timer hands it to every update, so game time
     * advances per frame and not per wall-clock second.
     */
    static final float STEP = 1 / 30f;
    /**
     * Frames any waitFor may take before failing: frames(20f) = round(20 / (1/30)) = 600.
     */
    static final int WAIT_FRAMES = frames(20f);

    /**
     * Shared by every test; created once in start() and updated on its own render thread.
     */
    static Main app;
    /**
     * Counted on the render thread and read by the test thread, hence volatile; it is the clock
     * every wait uses.
     */
    static volatile int frames;

    /** How many frames make that many seconds of game time. */
    static int frames(float seconds) {
        // Rounds to the nearest frame, e.g. 1 second gives 30 frames and 0.5 gives 15.
        return Math.round(seconds / STEP);
    }

    @BeforeAll
    static void start() throws Exception {
        app = new Main();
        AppSettings settings = new AppSettings(true);
        app.setSettings(settings);
        app.setShowSettings(false);
        // Keeps the game running when the Xvfb window has no focus.
        app.setPauseOnLostFocus(false);
        // Replaces the measured frame time with STEP, so tpf is the same every frame whatever the
        // real frame rate.
        app.setTimer(new NanoTimer() {
            @Override
            public float getTimePerFrame() {
                return STEP;
            }
        });
        app.start();
        // Attached through the queue so the state manager is touched only on the render thread;
        // its update adds one to frames on each frame the app states update.
        run(() -> app.getStateManager().attach(new AbstractAppState() {
            @Override
            public void update(float tpf) {
                frames++;
            }
        }));
    }

    @AfterAll
    static void stop() {
        // Stops the shared app once every test has run.
        app.stop();
    }

    static <T> T on(Callable<T> task) throws Exception {
        // Runs the task on the render thread at its next update and blocks for its result; after
        // 20 real seconds get throws TimeoutException, and an exception inside the task comes back
        // wrapped in ExecutionException.
        return app.enqueue(task).get(20, TimeUnit.SECONDS);
    }

    static void run(Runnable task) throws Exception {
        // Wraps a void task so it goes through on() and the caller still waits for it to finish.
        on(() -> { task.run(); return true; });
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline counts frames, not wall time, so a slow machine gets the same budget of
        // game time.
        int end = frames + WAIT_FRAMES;
        // Each check runs on the render thread; between checks the test thread sleeps 20 ms so
        // frames can pass.
        while (!on(condition)) {
            assertTrue(frames < end, "timed out");
            Thread.sleep(20);
        }
    }

    static boolean enabled(Class<? extends AppState> state) {
        // Reads the state manager, so callers go through on() to stay on the render thread.
        return app.getStateManager().getState(state).isEnabled();
    }

    static String image(Picture picture) {
        // Gives the asset name of the texture the picture's material shows, e.g.
        // "Textures/poster_43.jpg".
        return picture.getMaterial().getTextureParam("Texture").getTextureValue().getKey().getName();
    }

    static boolean playing(AudioNode node) {
        return node.getStatus() == AudioSource.Status.Playing;
    }

    static GameObj ship() {
        // The player's ship is the object of the first timing in the player camera's list.
        return app.playerCam.timings.get(0).obj;
    }

    /** Once no change of game state is pending, ends the running level and starts the given one as Enter on a poster does. */
    static void mission(int level) throws Exception {
        // Waits until requested and current game state agree, so the switch below does not start
        // while a change is still pending.
        waitFor(() -> app.reqGameState.equals(app.curGameState));
        run(() -> {
            app.curLevel = level;
            // Game is disabled first, so the wait below passes only once gotoGame has enabled it
            // again.
            app.getStateManager().getState(Game.class).setEnabled(false);
            app.gotoGame();
        });
        waitFor(() -> enabled(Game.class));
    }

    static void afterIntro() throws Exception {
        // Ship keys do nothing until introTime reaches introLength, as the steering test checks,
        // so tests wait for it.
        waitFor(() -> app.introTime >= app.introLength);
    }

    /** A key event from the window, as GLFW's key callback gets it; every listener of its mapping hears it. */
    static void key(int glfwKey, boolean pressed) throws Exception {
        int frame = on(() -> {
            // The cast ties this helper to the LWJGL3 window context.
            long window = ((LwjglWindow) app.getContext()).getWindowHandle();
            // GLFW has no getter for the callback: setting null returns the installed one, which
            // is set back straight away so the window keeps its input.
            GLFWKeyCallback keys = GLFW.glfwSetKeyCallback(window, null);
            GLFW.glfwSetKeyCallback(window, keys);
            // Calls the callback directly with scancode 0 and no modifiers, as if GLFW had
            // reported the key.
            keys.invoke(window, glfwKey, 0, pressed ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0);
            // The frame count at the moment of the event, for the wait below.
            return frames;
        });
        waitFor(() -> frames > frame); // the input manager hands it on before the app states update
    }

    static void press(int glfwKey) throws Exception {
        // Each half waits for a frame to pass, so the game sees the key held down for at least one
        // frame.
        key(glfwKey, true);
        key(glfwKey, false);
    }

    static void enter() throws Exception {
        press(GLFW.GLFW_KEY_ENTER);
    }

    /** A level started from a poster begins at score 0 and warp 0, with time running forward. */
    static void assertFreshStart() throws Exception {
        // A positive speed and non-negative time mean time is not running backward, as it does
        // under warp.
        assertTrue(on(() -> app.level.score == 0f && app.level.warp == 0f && app.speed > 0 && app.time >= 0f));
    }

    @Test
    @Order(1)
    void startFadesInToTheTitleWithMenuMusic() throws Exception {
        // The title is ready once the state is startupwait and the fade has cleared to 0.
        waitFor(() -> app.curGameState.equals("startupwait") && app.hud.getFadeVal() == 0f);
        assertTrue(on(() -> enabled(Menu.class) && !enabled(Game.class)));
        assertTrue(on(() -> app.getGuiNode().hasChild(app.menu.poster)));
        assertEquals("Textures/poster_43.jpg", on(() -> image(app.menu.poster)));
        // The music request is polled rather than asserted, as it settles on later frames.
        waitFor(() -> app.audioGirl.request.equals("inmenu") && playing(app.audioGirl.musicIntroLoop));
    }

    @Test
    @Order(2)
    void enterBeginsTheFirstMission() throws Exception {
        enter();
        // Enter only sets the requested state; Game is enabled on a later frame.
        assertEquals("gamestart", on(() -> app.reqGameState));
        waitFor(() -> enabled(Game.class));
        assertTrue(on(() -> !enabled(Menu.class) && !app.getGuiNode().hasChild(app.menu.poster)));
        assertTrue(on(() -> app.getGuiNode().hasChild(app.hud.health)));
        assertEquals(1, on(() -> app.curLevel));
        // These counts come from the level loaded for curLevel 1: 3 powerups and 8 event rows.
        assertEquals(3, on(() -> app.level.powerups.timings.size()));
        assertEquals(8, on(() -> app.level.levelevents.size()));
        assertTrue(on(() -> app.introTime < app.introLength && app.getRootNode().hasChild(ship())));
        waitFor(() -> app.introTime >= app.introLength && app.audioGirl.request.equals("ingame")
                && playing(app.audioGirl.musicIngame) && app.hud.getFadeVal() == 0f);
        // Game time must keep running forward after the intro; 0.5 s is 15 frames.
        float time = on(() -> app.time);
        waitFor(() -> app.time > time + 0.5f);
    }

    @Test
    @Order(3)
    void arrowsSteerTheShipInsideItsBox() throws Exception {
        mission(0);
        key(GLFW.GLFW_KEY_RIGHT, true);
        // The right key is held during the intro, yet the acceleration stays 0.
        assertEquals(0f, on(() -> app.pAccel.x), "keys do nothing during the intro");
        key(GLFW.GLFW_KEY_RIGHT, false);
        afterIntro();

        key(GLFW.GLFW_KEY_RIGHT, true);
        key(GLFW.GLFW_KEY_UP, true);
        // Right drives pOffset.x negative and up drives pOffset.z positive.
        waitFor(() -> app.pOffset.x < -2f && app.pOffset.z > 5.5f);
        assertTrue(on(() -> ship().getLocalRotation().toAngles(null)[0] != 0f), "the ship tilts");
        // Both keys stay held for another 30 frames, and on every poll the offset must stay within
        // -2.2 on x and 6 on z.
        int end = frames + frames(1f);
        while (frames < end) {
            assertTrue(on(() -> app.pOffset.x >= -2.2f && app.pOffset.z <= 6f), "bounces at the border");
            Thread.sleep(50);
        }
        key(GLFW.GLFW_KEY_RIGHT, false);
        key(GLFW.GLFW_KEY_UP, false);
        assertEquals(0f, on(() -> app.pAccel.length()));
        run(() -> app.pSpeed.zero()); // the ship rests for the tests after this one
    }

    @Test
    @Order(4)
    void spaceFiresEveryWeaponAndShotsKillEnemies() throws Exception {
        mission(0);
        afterIntro();
        run(() -> {
            // Three weapons at three places, so one press should put one bullet and two stars in
            // flight.
            app.level.addWeapon("bullet", "front");
            app.level.addWeapon("star", "left");
            app.level.addWeapon("star", "right");
            // An 'a' enemy whose start lies 3.5 s in the past, so it is already on its path when
            // the shots fly.
            app.gen.crEnemies(app.level.enemies, 'a', app.time - 3.5f, 0);
        });
        press(GLFW.GLFW_KEY_SPACE);
        waitFor(() -> app.shots.used.get("bullet").size() == 1 && app.shots.used.get("star").size() == 2);
        waitFor(() -> app.level.score > 0);
        // The exact score and warp are read after the wait sees the score move, so a second kill
        // would show as a wrong total.
        assertEquals(2f, on(() -> app.level.score));
        assertEquals(0.07f, on(() -> app.level.warp), 1e-6);
        GameObj first = on(() -> app.level.enemies.timings.get(0).obj);
        assertTrue(on(() -> first.isDying()));
        // A dying enemy sinks until its y is below -0.5.
        waitFor(() -> first.getLocalTranslation().y < -0.5f);
    }

    @Test
    @Order(5)
    void powerupsAddWeaponsAndHealth() throws Exception {
        mission(0);
        afterIntro();
        run(() -> {
            // Half health leaves room for the health powerup to bring it back to 1.
            ship().life = 0.5f;
            for (char c : "1234".toCharArray()) {
                // Powerup types 1 to 4, each with a start 4.5 s in the past at column 0.
                app.gen.crUpgrades(app.level.powerups, c, app.time - 4.5f, 0);
            }
        });
        // Five weapons and full health show that all four powerups were taken.
        waitFor(() -> app.level.weapons.size() == 5 && app.level.health == 1f);
        assertEquals(Set.of("bullet+front", "star+left", "star+right", "rocketr+diagr", "rocketl+diagl"),
                on(() -> app.level.weapons.keySet()));
        // The four pickups together add 120 to the score.
        assertEquals(120f, on(() -> app.level.score));
    }

    @Test
    @Order(6)
    void warpTurnsTimeBackUntilItIsUsedUp() throws Exception {
        mission(0);
        afterIntro();
        run(() -> {
            app.gen.crEnemies(app.level.enemies, 'a', app.time - 3f, 2f);
            ship().life = 0.5f;
            // Full warp at half health; the test then waits for speed to turn negative.
            app.level.warp = 1f;
        });
        waitFor(() -> app.speed < 0);
        GameObj enemy = on(() -> app.level.enemies.timings.get(0).obj);
        // The z gap from ship to enemy when time starts running back; it must grow by more than 1
        // as time reverses.
        float gap = on(() -> enemy.getLocalTranslation().z - ship().getLocalTranslation().z);
        float time = on(() -> app.time);
        // directionRot past 2.5, revMode at 1 and warpFact at 0 together mark reverse play as
        // fully under way.
        waitFor(() -> app.directionRot > 2.5f && app.audioGirl.revMode == 1f && app.warpFact == 0f);
        assertTrue(on(() -> app.time < time && app.level.warp < 1f && app.level.score > 0));
        assertTrue(on(() -> enemy.getLocalTranslation().z - ship().getLocalTranslation().z > gap + 1f),
                "enemies retrace their paths");
        // Health has risen above the 0.5 set before, and the light's red channel has dropped below
        // 0.85.
        assertTrue(on(() -> app.level.health > 0.5f && app.light.getColor().r < 0.85f));
        waitFor(() -> app.speed > 0);
        // Once time runs forward again, the reverse music target is back to 0.
        assertEquals(0f, on(() -> app.audioGirl.revTarget));

        // With half warp left, speed must be negative right after Enter.
        run(() -> app.level.warp = 0.5f);
        enter();
        assertTrue(on(() -> app.speed < 0), "Enter turns time back while warp remains");
        waitFor(() -> app.speed > 0);
    }

    @Test
    @Order(7)
    void levelRowsFlashTheirOverlaysAndPlayTheirSounds() throws Exception {
        // Collects, over the polls, the overlay image names and the sounds heard.
        Set<String> seen = new HashSet<>();
        mission(9);
        // Five game seconds, 150 frames, of level9's event rows.
        int end = frames + frames(5f);
        while (frames < end) {
            // An overlay with no material counts as the empty name, which is removed after the
            // loop.
            seen.add(on(() -> app.hud.overlay.getMaterial() == null ? "" : image(app.hud.overlay)));
            if (on(() -> playing(app.audioGirl.spGetReady))) seen.add("getready");
            if (on(() -> playing(app.audioGirl.fxSpawnEnemy))) seen.add("wave");
            if (on(() -> playing(app.audioGirl.spBossApproaching))) seen.add("bossapproaching");
            Thread.sleep(20);
        }
        seen.remove("");
        assertEquals(Set.of("Textures/txt_mission1.png", "Textures/txt_getready.png", "Textures/txt_bossannounce.png",
                "getready", "wave", "bossapproaching"), seen);
        assertTrue(on(() -> app.getGuiNode().hasChild(app.hud.overlay)));
    }

    @Test
    @Order(8)
    void hudFollowsHealthWarpAndScore() throws Exception {
        mission(0);
        afterIntro();
        // Width of the score text while the score is still 0, the base for the width check.
        float oneDigit = on(() -> app.hud.score.getLineWidth());
        run(() -> { ship().life = 0.5f; app.level.warp = 0.5f; app.level.score = 1234f; });
        waitFor(() -> app.hud.score.getText().equals("1234"));
        // At half health the health bar scale nears 110, with 2 units of slack; at half warp the
        // warp bar is exactly 110.
        waitFor(() -> Math.abs(app.hud.health.getLocalScale().x - 110f) <= 2f && app.hud.timeWarp.getLocalScale().x == 110f);
        // Four digits must be wider than three single digits.
        assertTrue(on(() -> app.hud.score.getLineWidth()) > 3 * oneDigit);
    }

    @Test
    @Order(9)
    void zeroHealthLosesAndEnterRetriesTheLevel() throws Exception {
        mission(0);
        afterIntro();
        // An 'a' enemy with a start 4.5 s in the past; its hit first lowers health to 0.75, and
        // the level must then die.
        run(() -> app.gen.crEnemies(app.level.enemies, 'a', app.time - 4.5f, 0));
        waitFor(() -> app.level.health == 0.75f);
        waitFor(() -> app.level.isDead() && app.curGameState.equals("gameloose"));
        waitFor(() -> playing(app.audioGirl.musicFail) && !playing(app.audioGirl.musicIngame));
        waitFor(() -> app.curGameState.equals("loosescreen") && enabled(Menu.class) && !enabled(Game.class));
        assertEquals("Textures/poster_43_fail.jpg", on(() -> image(app.menu.poster)));
        waitFor(() -> app.hud.getFadeVal() == 0f);
        enter();
        waitFor(() -> enabled(Game.class));
        // The retry restarts curLevel 0 with full health.
        assertFreshStart();
        assertEquals(0, on(() -> app.curLevel));
        assertEquals(1f, on(() -> app.level.health));
    }

    @Test
    @Order(10)
    void destroyingTheBossWinsAndEnterStartsTheNextLevel() throws Exception {
        mission(0);
        afterIntro();
        run(() -> {
            app.level.addWeapon("bullet", "front");
            // 'x' builds the boss, with a start 28 s in the past.
            app.gen.crEnemies(app.level.enemies, 'x', app.time - 28f, 0);
        });
        GameObj boss = on(() -> app.level.enemies.timings.get(0).obj);
        assertEquals(30f, on(() -> boss.life));
        // Presses space until the state is gamewin; each round is two frame waits and a 30 ms
        // sleep, and a 500th round fails the test.
        for (int i = 0; on(() -> !app.curGameState.equals("gamewin")); i++) {
            assertTrue(i < 500, "the boss survives");
            press(GLFW.GLFW_KEY_SPACE);
            Thread.sleep(30);
        }
        assertTrue(on(() -> app.level.bossHealth <= 0f && boss.isDying()));
        waitFor(() -> playing(app.audioGirl.musicWin));
        // After the win the ship climbs above y 0.5.
        waitFor(() -> ship().getLocalTranslation().y > 0.5f);
        waitFor(() -> app.curGameState.equals("winscreen") && enabled(Menu.class));
        assertEquals("Textures/poster_43_win.jpg", on(() -> image(app.menu.poster)));
        // The win has moved curLevel from 0 to 1.
        assertEquals(1, on(() -> app.curLevel));

        enter();
        waitFor(() -> enabled(Game.class));
        assertFreshStart();
        // The next level's first row names level1.
        assertEquals("level1", on(() -> app.level.levelevents.get(0).what));
        // the end row wins too; after the last level the last one comes again
        run(() -> { app.curLevel = app.lastLevel; app.time = 35.5f; });
        waitFor(() -> app.curGameState.equals("winscreen"));
        // curLevel stays 3 after winning at lastLevel, so lastLevel is 3 here.
        assertEquals(3, on(() -> app.curLevel));
    }

    @Test
    @Order(11)
    void hudFadeAndOverlayRunOnTheirClocks() throws Exception {
        // Drives the Hud by hand with chosen time steps instead of frames, so the values come out
        // exact.
        float[] r = on(() -> {
            Hud hud = app.hud;
            // Fading from 0 to 1, 0.2 s gives 0.3, and a further 1 s stops at 1 with the inverse
            // colour's alpha at 0.
            hud.setFade(0f, 1f);
            hud.update(0.2f);
            float half = hud.getFadeVal();
            hud.update(1f);
            float full = hud.getFadeVal();
            float inverse = hud.blendColorInverse.a;
            // Fading back from 1 to 0, 0.2 s leaves the blend alpha at 0.7.
            hud.setFade(1f, 0f);
            hud.update(0.2f);
            float back = hud.blendColor.a;
            // Overlay alpha is 1 after 0.5 s and 0.5 after another 0.75 s.
            hud.flashOverlay("txt_epicwin.png", 10, 10, 4, 4, 1f);
            hud.update(0.5f);
            float shown = hud.blendColorOverlay.a;
            hud.update(0.75f);
            return new float[] {half, full, inverse, back, shown, hud.blendColorOverlay.a};
        });
        assertArrayEquals(new float[] {0.3f, 1f, 0f, 0.7f, 1f, 0.5f}, r, 1e-5f);
    }

    @Test
    @Order(12)
    void musicRequestsFadeOutBeforeTheyChange() throws Exception {
        // Calls the music modes directly to watch the hand-over from menu to game music.
        run(() -> app.audioGirl.modeMenu());
        waitFor(() -> app.audioGirl.request.equals("inmenu") && playing(app.audioGirl.musicIntroLoop));
        run(() -> app.audioGirl.modeGameStart());
        // After the request a countdown runs; below 0.5 the intro loop still plays but at under
        // half volume.
        waitFor(() -> app.audioGirl.countdown < 0.5f && app.audioGirl.countdown > 0f);
        assertTrue(on(() -> app.audioGirl.musicIntroLoop.getVolume() < 0.5f && playing(app.audioGirl.musicIntroLoop)));
        waitFor(() -> app.audioGirl.request.equals("ingame"));
        // The reverse track plays muted next to the game track.
        assertTrue(on(() -> playing(app.audioGirl.musicIngame) && playing(app.audioGirl.musicIngameReverse)
                && !playing(app.audioGirl.musicIntroLoop) && app.audioGirl.musicIngameReverse.getVolume() == 0f));
    }
}
