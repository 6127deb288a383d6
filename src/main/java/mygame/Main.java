/*
 * Runs a top-down scrolling shooter on jMonkeyEngine. simpleInitApp sets up post filters, key
 * mappings, the Game, Menu and Hud app states and audio. simpleUpdate then drives a string-keyed
 * screen state machine that fades between the menu, play, and the win or loss screens. During
 * play, gameUpdate advances a level clock by speed times tpf and places the player, enemies and
 * powerups along their timed paths. It registers them with the shared ColliderHelper, resolves
 * hits in collide and switches reverse mode in checkReverse. Key input only sets fields that
 * gameUpdate reads, and initLevel must run first because it creates the level, shots, light and
 * warp color that gameUpdate uses.
 */
package mygame;

import com.jme3.app.SimpleApplication;
import com.jme3.font.BitmapFont;
import com.jme3.input.KeyInput;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.KeyTrigger;
import com.jme3.light.PointLight;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import com.jme3.post.FilterPostProcessor;
import com.jme3.post.filters.BloomFilter;
import com.jme3.post.filters.DepthOfFieldFilter;
import com.jme3.post.filters.FXAAFilter;
import com.jme3.post.ssao.SSAOFilter;
import com.jme3.renderer.RenderManager;

import java.util.Iterator;
import java.util.logging.Logger;

public class Main extends SimpleApplication implements ActionListener {

    AudioGirl audioGirl = new AudioGirl();
    /**
     * Requested screen state. simpleUpdate acts on it only while it differs from curGameState;
     * each step either sets curGameState to stop the processing or sets a new request to chain the
     * next step.
     */
    String reqGameState="";
    String curGameState="";
    /**
     * Seconds spent in the current timed wait step; reset to 0 whenever such a step begins.
     */
    float   loadWaitTimer=0;
    
    /**
     * Acceleration in units per second squared applied on a key press. shipAccelDamp is the
     * fraction of a value kept after one second, so 0.1 keeps 10% per second.
     */
    float shipAccel = 10f;
    float shipAccelDamp = 0.1f;
    float fmaxAccel = 3f;
    float fmaxSpeed = 3f;
    /**
     * Player displacement from the path position, kept inside minOffset and maxOffset by
     * updatePlayerOffset.
     */
    Vector3f pOffset = new Vector3f(0f, 0f, 0f);
    Vector3f pSpeed = new Vector3f(0f, 0f, 0f);
    Vector3f pAccel = new Vector3f(0f, 0f, 0f);    
    Vector3f maxAccel = new Vector3f(fmaxAccel, 0f, fmaxAccel);
    Vector3f minAccel = new Vector3f(-fmaxAccel, 0f, -fmaxAccel);
    Vector3f maxSpeed = new Vector3f(fmaxSpeed, 0f, fmaxSpeed);
    Vector3f minSpeed = new Vector3f(-fmaxSpeed, 0f, -fmaxSpeed);
    /**
     * Allowed offset box: x from -2.2 to 2.2, z from 0 to 6, y held at 0.
     */
    Vector3f maxOffset = new Vector3f(2.2f, 0f, 6f);
    Vector3f minOffset = new Vector3f(-2.2f, 0f, 0f);
    /**
     * Extra ship rotation for reverse flight, eased toward 0 when flying forward or PI in reverse.
     */
    float directionRot = 0f;
    float introTime = 0;
    float outroTime = 0;
    /**
     * Intro blend from 0 to 1, eased toward introTime / introLength; drives the camera fly-in and
     * scales the health shown on the HUD.
     */
    float introPhase = 0f;
    float introLength = 4f;

    LevelTiming playerCam = new LevelTiming();
    Level level;
    Shots shots;
    PointLight light;
    Vector3f lightPos = new Vector3f(0, 10f, 0);
    /**
     * Collision groups keyed by tag; gameUpdate clears them each frame before the objects are
     * added again.
     */
    ColliderHelper collider = new ColliderHelper("ship", "shot", "enemy", "eshot","powerup");
    //warp effect
    float warpFact;
    /**
     * Reused light color, overwritten by fxUpdate every frame.
     */
    ColorRGBA warpColor;
    Hud hud;
    Menu menu;
    float accelX = 0;
    float accelZ = 0;
    float dampX = 0.6f;
    float dampZ = 0.6f;
    boolean shoot = false;
    /**
     * Regeneration rate set to 1 by a health powerup and decayed by 1 per second in gameUpdate.
     */
    float healthUpgrade = 0f;
    /**
     * Level number used to build the level file name; raised after a win and capped at lastLevel.
     */
    int curLevel = 1;
    int lastLevel = 3;
    LevelGenerator gen;
    float time = 0f;
    /**
     * The sign selects direction: positive flies forward, negative is reverse mode, where the
     * level clock runs backwards.
     */
    float speed = 1.0f;
    /**
     * Stops a second PointLight from being added when initLevel runs again; cleanupLevel only
     * detaches child spatials, so the light stays on rootNode.
     */
    Boolean lightAdded = false;
    /**
     * Make the loss and win requests fire only once per level; initLevel clears them.
     */
    boolean looseFlag=false;
    boolean winFlag=false;

    public static void main(String[] args) {

        // Raises the root logger threshold so only warnings and errors are printed.
        Logger.getLogger("").setLevel(java.util.logging.Level.WARNING);
        Main app = new Main();
        app.start();
    }

    /**
     * Initialize the current level of the game
     *
     */
    public void initLevel() {
        // For curLevel 2 this loads level2.txt.
        String name = "level" + curLevel + ".txt";
        level = LevelParser.loadLevel(name, gen);
        time = 0;
        speed = 1.0f;
        playerCam = level.player;
        shots = new Shots(rootNode);
        gen.createShots(shots);
        //move ship back into center
        pOffset = new Vector3f(0f, 0f, 0f);

        //attach light to scene
        if (!lightAdded) {
            light = new PointLight();
            light.setPosition(lightPos);
            light.setColor(ColorRGBA.White);
            rootNode.addLight(light);
            lightAdded=true;
        }
        // default view position of game camera is top down
        cam.setLocation(new Vector3f(0f, 5f, 0f));
        // Top-down view until gameUpdate positions the camera from the player path.
        cam.lookAt(new Vector3f(0f, 0f, 3.5f), new Vector3f(0f, 0f, 1f));

        // Restarts the intro fly-in; input stays ignored until introTime reaches introLength
        // again.
        introTime=0f;
        introPhase=0f;
        looseFlag=false;
        winFlag=false;
        //warp effect
        warpFact = 0f;
        warpColor = new ColorRGBA(1f, 1f, 1f, 1f);
    }

    public void cleanupLevel() {
        // Removes every spatial under rootNode, including the ship, enemies and shots; lights
        // attached to rootNode stay.
        rootNode.detachAllChildren();
    }

    public void gotoGame()
    {
        // Starts a fade; simpleUpdate switches to the game only when the fade value reaches
        // exactly 1.
        reqGameState = "gamestart";
        hud.setFade(0f,1f);
    }

    public BitmapFont getFont() {
        return (guiFont);
    }

    @Override
    public void simpleInitApp() {
        //enable advanced post effects
        FilterPostProcessor fpp = new FilterPostProcessor(assetManager);
        SSAOFilter ssaoFilter = new SSAOFilter(5.1f, 1.2f, 0.2f, 0.1f);
        BloomFilter bloomFilter = new BloomFilter(BloomFilter.GlowMode.Scene);
        DepthOfFieldFilter dofFilter = new DepthOfFieldFilter();
        FXAAFilter fxaaFilter = new FXAAFilter();

        bloomFilter.setBloomIntensity(0.4f);

        dofFilter.setFocusDistance(5f);
        dofFilter.setFocusRange(50f);
        dofFilter.setBlurScale(1f);


        // FilterPostProcessor applies filters in the order they are added: FXAA, then depth of
        // field, then bloom.
        fpp.addFilter(fxaaFilter);
        fpp.addFilter(dofFilter);
        fpp.addFilter(bloomFilter);

        viewPort.addProcessor(fpp);

        // Level assets are loaded here, before initLevel builds levels and shots through gen.
        gen = new LevelGenerator(assetManager, rootNode);
        gen.initAssets();
        guiFont = assetManager.loadFont("Interface/Fonts/AmericanCaptain.fnt");

        // add keys
        inputManager.addMapping("SHOOT", new KeyTrigger(KeyInput.KEY_SPACE));
        inputManager.addMapping("FW", new KeyTrigger(KeyInput.KEY_UP));
        inputManager.addMapping("BW", new KeyTrigger(KeyInput.KEY_DOWN));
        inputManager.addMapping("LT", new KeyTrigger(KeyInput.KEY_LEFT));
        inputManager.addMapping("RT", new KeyTrigger(KeyInput.KEY_RIGHT));
        // The reverse toggle is bound to the Return key under the name SPACE, while the Space key
        // fires.
        inputManager.addMapping("SPACE", new KeyTrigger(KeyInput.KEY_RETURN));

        // Game starts disabled and Menu enabled, so the menu shows first; simpleUpdate swaps them
        // later.
        Game game = new Game();
        game.initialize(stateManager, this);
        stateManager.attach(game);
        stateManager.getState(Game.class).setEnabled(false);

        menu = new Menu();
        menu.initialize(stateManager, this);
        stateManager.attach(menu);
        stateManager.getState(Menu.class).setEnabled(true);

        hud = new Hud();
        hud.initialize(stateManager, this);
        stateManager.attach(hud);
        stateManager.getState(Hud.class).setEnabled(true);
        
        setDisplayFps(false); // to hide the fps
        setDisplayStatView(false); 
        
        audioGirl.Init(this);
        audioGirl.AttachNodes();
        
        // Starts fully faded; the startup steps fade in after half a second.
        hud.setFade(1,1);
        reqGameState="startup";

        // All six mappings are routed to onAction.
        inputManager.addListener(this, new String[]{"SPACE", "FW", "BW", "LT", "RT", "SHOOT"});


    }

    /**
     * Places each active enemy at its path position for the time since its spawn, plus its offset.
     * zcorr (the player's z) is added so enemies travel along with the player, and each enemy is
     * registered in the enemy collision group.
     */
    void updateEnemies(float tpf, float zcorr) {
        level.enemies.update(time, tpf, rootNode);
        for (Timing t : level.enemies.active) {
            Vector3f pos = t.path.getPosition(time - t.start, t.obj.speed);
            pos = pos.add(t.offset);
            pos.z += zcorr;
            t.obj.updatePos(pos, tpf);
            collider.add("enemy", t.obj);
            // Wobble about x and z from the sine and cosine of the clock, phase-shifted by spawn
            // time, with the y rotation equal to the clock.
            t.obj.updateRot(new Vector3f((float)Math.sin(time * 0.4f - t.start) * 0.25f, time, (float)Math.cos(time * 0.55f - t.start) * 0.15f), tpf);
            
        }
    }

    /**
     * Same placement as updateEnemies, registered in the powerup group.
     */
    void updatePowerups(float tpf, float zcorr) {
        level.powerups.update(time, tpf, rootNode);
        for (Timing t : level.powerups.active) {
            Vector3f pos = t.path.getPosition(time - t.start, t.obj.speed);
            pos = pos.add(t.offset);
            pos.z += zcorr;
            t.obj.updatePos(pos, tpf);
            collider.add("powerup", t.obj);
            t.obj.updateRot(new Vector3f((float)Math.sin(time * 0.4f - t.start) * 0.25f, time, (float)Math.cos(time * 0.55f - t.start) * 0.15f), tpf);
        }
    }

    /**
     * Resolves three collision pairs, relying on collider.collide to leave matching entries in the
     * two groups' lists: one enemy per shot entry, and one enemy per ship entry.
     */
    public void collide() {
        // check shots hit enemy
        collider.collide("shot", "enemy");
        // Walks the enemy list in step with the shot list, so the n-th enemy is the one hit by the
        // n-th shot.
        Iterator<GameObj> esIt = collider.get("enemy").iterator();
        for (GameObj s : collider.get("shot")) {
            GameObj e = esIt.next();
            // Score and warp are granted only for enemies not already dying; warp is capped at 1,
            // so warp 0.9 plus a singFill of 0.2 gives 1.
            if (!e.isDying()) {
                level.score += e.score;
                level.warp = Math.min(e.singFill + level.warp, 1f);
            }
            // Each shot is spent on its hit.
            s.life = 0f;
            e.life -= s.damage;
            if (e.isBoss()) {
                // Copies the boss's life into the level so gameUpdate can detect the win.
                level.bossHealth = e.life;
                audioGirl.hitEnemyB();
            } else {
                audioGirl.hitEnemyA();
            }
            if (e.life <= 0) {
                e.die();                
            }
        }
        // check player hit powerups
        collider.collide("ship", "powerup");
        for (GameObj o : collider.get("powerup")) {
            Powerup p = (Powerup) o;
            
            // Score counts only on the first touch, but die is called every time.
            if (!p.isDying()) {
                level.score += p.score;
            }
            p.die();
                
            // Weapon powerups add weapons and clear any pending shot.
            if (p.ptype == 3) {
                audioGirl.weaponUpgrade();
                level.addWeapon("rocketr", "diagr");
                level.addWeapon("rocketl","diagl");
                //disable shoting
                shoot=false;
            }
            if (p.ptype == 2) {
                audioGirl.weaponUpgrade();
                level.addWeapon("star", "left");
                level.addWeapon("star","right");
                //disable shoting
                shoot=false;
            }
            if (p.ptype == 1) {
                audioGirl.weaponUpgrade();
                level.addWeapon("bullet", "front");
                //disable shoting
                shoot=false;
            }
            if (p.ptype == 4) {
                audioGirl.healthUpgrade();
                // Starts the regeneration that gameUpdate applies and decays.
                healthUpgrade = 1f;
            }
            
        }

        // check player hit enemy
        collider.collide("ship", "enemy");
        esIt = collider.get("enemy").iterator();
        for (GameObj s : collider.get("ship")) {
            audioGirl.hitEnemyC();
            GameObj e = esIt.next();
            if (!e.isDying()) {
                // The ship takes damage only from enemies that are not already dying.
                s.life -= e.damage;
            }
            // Ordinary enemies are destroyed on contact; a boss keeps its life.
            if (!e.isBoss()) {
                e.life = 0f;
            }
            level.health = s.life;
        }
    }
    
    @Override
      public void simpleUpdate(float tpf)
      {
          
          audioGirl.update(tpf);
          
          // The steps below run in order within one frame, so a step that sets a new request can
          // be followed at once by the next. For example, startup sets startupwait, and that step
          // begins counting in the same frame.
          if (reqGameState != curGameState)
          {
              if (reqGameState=="startup")
              {                  
                  loadWaitTimer=0;
                  curGameState ="startup";
                  reqGameState ="startupwait";
              }
              if (reqGameState=="startupwait")
              {
                  // After 0.5 seconds the menu audio starts and the fade-in begins; making
                  // curGameState equal to the request stops further steps.
                  if (loadWaitTimer > 0.5f)
                  {
                      audioGirl.modeMenu();
                      hud.setFade(1f, 0f);
                       curGameState= "startupwait";                      
                  }else loadWaitTimer+=tpf;
              }
              
              // Waits for the fade started by gotoGame to reach exactly 1 before swapping Menu for
              // Game.
              if (reqGameState == "gamestart" && hud.getFadeVal()==1f)
              {
                            
              stateManager.getState(Menu.class).setEnabled(false);
              stateManager.getState(Hud.class).setEnabled(false);
              stateManager.getState(Game.class).setEnabled(true);
              stateManager.getState(Hud.class).setEnabled(true);
              hud.showHud(true);
              // The chained request holds the screen faded for one second before fading in.
              curGameState = "gamestart"; reqGameState ="gamestartwait"; loadWaitTimer=0;
              
              }

              if (reqGameState=="gamestartwait")
              {
                  
                  if (loadWaitTimer > 1f)
                  {
                      audioGirl.modeGameStart();
                      hud.setFade(1f, 0f);
                      curGameState= "gamestartwait";
                  }else loadWaitTimer+=tpf;
              }
              
              // A win plays the end audio and starts a 3 second delay. curGameState stays gamewin
              // during the delay, and gameUpdate uses that for the outro climb.
              if (reqGameState == "gamewin")
              {
                curGameState = "gamewin"; reqGameState="gamewintransition";
                audioGirl.modeGameEndWin();                
                audioGirl.turboJet();
                loadWaitTimer=0;
              }
              if (reqGameState == "gamewintransition")
              {
                  if (loadWaitTimer > 3f)
                  {
                    // After the delay the screen fades; the next step waits until the fade value
                    // reaches 1.
                    reqGameState = "gamewinfadeout";
                    hud.setFade(0f, 1f);
                    loadWaitTimer=0;
                  }
                  else loadWaitTimer+=tpf;
              }
              if (reqGameState == "gamewinfadeout" && hud.getFadeVal() == 1f)
              {
                               
              // Returns to the menu with the win poster; the winscreen step then starts the
              // fade-in in the same frame.
              reqGameState = "winscreen";
              stateManager.getState(Hud.class).setEnabled(false);
              stateManager.getState(Game.class).setEnabled(false);
              stateManager.getState(Menu.class).setEnabled(true);
              stateManager.getState(Hud.class).setEnabled(true);
              hud.showHud(false);
              menu.setImage("poster_43_win.jpg");
              loadWaitTimer=0;
              
              }
              if (reqGameState == "winscreen")
              {
                  hud.setFade(1f, 0f);
                  curGameState= "winscreen";
         
                  // Runs once, because curGameState now equals the request; from level 3, curLevel
                  // stays at 3.
                  curLevel ++;
                  if (curLevel > lastLevel) curLevel=lastLevel;
              }
              // A loss follows the same steps as a win with the fail audio and poster, and leaves
              // curLevel unchanged.
              if (reqGameState == "gameloose")
              {
                curGameState = "gameloose"; reqGameState="gameloosetransition";
                audioGirl.modeGameEndFail();
                loadWaitTimer=0;                  
              }
              if (reqGameState == "gameloosetransition")
              {
                  if (loadWaitTimer > 3f)
                  {
                    reqGameState = "gameloosefadeout";
                    hud.setFade(0f, 1f);
                    loadWaitTimer=0;
                  }
                  else loadWaitTimer+=tpf;
              }
              
              if (reqGameState == "gameloosefadeout" && hud.getFadeVal() == 1f)
              {
                               
              reqGameState = "loosescreen";
              stateManager.getState(Hud.class).setEnabled(false);
              stateManager.getState(Game.class).setEnabled(false);
              stateManager.getState(Menu.class).setEnabled(true);
              stateManager.getState(Hud.class).setEnabled(true);
              hud.showHud(false);
              menu.setImage("poster_43_fail.jpg");
              loadWaitTimer=0;
              }
              if (reqGameState == "loosescreen")
              {
                  hud.setFade(1f, 0f);
                  curGameState= "loosescreen";
              }
              
          }
          
      }

    public Hud getHud() {
        return (hud);
    }
    

    @Override
    public void simpleRender(RenderManager rm) {
    }

    public void checkReverse(float tpf) {
        // In reverse, warp drains at 0.3 per second, so a full bar of 1 lasts about 3.3 seconds
        // before speed flips back to positive.
        if (speed < 0) {
            level.warp = level.warp - 0.3f * tpf;
            if (level.warp <= 0) {
                speed = -speed;
                // leave reverse mode
                audioGirl.leaveReverseMode();
            }
            // No firing in reverse. The warp glow fades out within half a second, and the score
            // grows by 10 per second.
            shoot = false;
            warpFact = Math.max(warpFact - 2 * tpf, 0);
            level.score += (10.0 * tpf);
        } else if (speed > 0) {
            // A full warp bar forces reverse mode.
            if (level.warp >= 1) {
                speed = -speed;
                // enter reverse mode
                audioGirl.enterReverseMode();
            }
            // Forward flight raises warpFact to 1 within half a second.
            warpFact = Math.min(warpFact + 2 * tpf, 1);
        }
    }

    public void fxUpdate(float tpf) {

        // Red and green drop by 0.2 as warpFact falls: warpFact 1 gives white, and 0 gives (0.8,
        // 0.8, 1), a blue tint.
        warpColor.set(1f - (0.2f * (1f - warpFact)),
                1f - (0.2f * (1f - warpFact)),
                1f, 1f);

        light.setColor(warpColor);
    }

    public void gameUpdate(float tpf) {

        // Exponential easing: each frame keeps shipAccelDamp^tpf of the old value. With tpf 0.5 it
        // keeps about 0.32 and moves 0.68 of the way toward introTime / introLength.
        introPhase = introPhase * (float) Math.pow(shipAccelDamp, tpf) + (introTime / introLength) * (1 - (float) Math.pow(shipAccelDamp, tpf));
        // Cleared first, so collide sees only this frame's objects.
        collider.reset();
        // The level clock runs backwards while speed is negative.
        time += speed * tpf;
        // update player
        Vector3f pos = Vector3f.ZERO;
        playerCam.update(time, tpf, rootNode);
        updatePlayerOffset(tpf);
        for (Timing p : playerCam.active) {
            pos = p.path.getPosition(time - p.start, p.obj.speed);
            pos.addLocal(p.offset);
            
            // ship turns around while flying in reverse
            float directionRotTarget = (speed > 0) ? 0f : FastMath.PI;
            // Same easing as introPhase, toward 0 when flying forward or PI in reverse.
            directionRot = directionRot * (float) Math.pow(shipAccelDamp, tpf) + directionRotTarget * (1 - (float) Math.pow(shipAccelDamp, tpf));
            
            float winAnimMod=0;
            // During the win outro the ship rises by outroTime units.
            if (curGameState=="gamewin") winAnimMod = outroTime;
            
            pos.y += winAnimMod;

            p.obj.updatePos(pos.add(pOffset), tpf);
            p.obj.updateRot(new Vector3f(pSpeed.z * 0.1f + directionRot, 0, pSpeed.x * (-0.1f) - directionRot), tpf);
           
            // At introPhase 0 the camera sits at y = 5 - 105 = -100 and rises to y = 5 as the
            // intro completes, always 1.5 units behind the player on z.
            cam.setLocation(new Vector3f(0, 5f - (1f - introPhase)*105f, pos.z - 1.5f));
            cam.lookAt(new Vector3f(pOffset.x * (-0.1f), 0f-(1f - introPhase)*107f, 1.5f + pos.z + pOffset.z * 0.1f + (1f - introPhase)*10f), new Vector3f(0, 0, 1));
            lightPos.x = pos.x;
            lightPos.z = pos.z;
            light.setPosition(lightPos);
            collider.add("ship", p.obj);
            // shooting
            if (shoot && speed > 0) {
                for (String[] w : level.getWeapons()) {
                    shots.shoot(w[0], w[1], pos.x + pOffset.x, pos.z + pOffset.z);

                    if (w[0] == "rocketl")  audioGirl.shootWeaponC();
                    if (w[0] == "star")     audioGirl.shootWeaponB();
                    if (w[0] == "bullet")   audioGirl.shootWeaponA();                    
                    shoot = false;
                }
            }
            // health regeneration during warp
            float warp = (speed < 0) ? 0.02f : 0f;
            p.obj.life = Math.min(p.obj.life + healthUpgrade * tpf * 1f + warp * tpf * 1f, 1f);
            healthUpgrade = Math.max(healthUpgrade - tpf * 1f, 0f);
            level.health = p.obj.life;

            // Shots move at the player's speed times the direction sign.
            shots.update(tpf, p.obj.speed * speed, collider, "shot");
            // process level event            
            for (LevelEvent le : level.levelevents) {
                // Each event fires once, when the clock passes its time; executed stops it from
                // repeating when reverse mode runs the clock back.
                if (time > le.when && !le.executed) {
                    if (le.what == "start")
                    {
                        
                        // Overlay centered on the screen with the given pixel size and duration.
                        hud.flashOverlay("txt_getready.png", (settings.getWidth()/2), (settings.getHeight()/2), 643, 152, 1.5f);
                        audioGirl.getReady();
                    }
                    if (le.what == "boss") {
                        hud.flashOverlay("txt_bossannounce.png", (settings.getWidth()/2), (settings.getHeight()/2), 482, 152, 1f);
                        audioGirl.bossApproaching();
                    }
                    if (le.what == "wave") {
                        audioGirl.spawnEnemy();
                    }
                    if (le.what == "end") {
                        hud.flashOverlay("txt_epicwin.png", (settings.getWidth()/2), (settings.getHeight()/2), 565, 154, 2f);
                        // Starts the win sequence; the end of gameUpdate also resets outroTime.
                        reqGameState="gamewin";
                        
                    }
                    if (le.what == "level1") {
                        hud.flashOverlay("txt_mission1.png", (settings.getWidth()/2), (settings.getHeight()/2), 580, 194, 2f);
                    }
                    if (le.what == "level2") {
                        hud.flashOverlay("txt_mission2.png", (settings.getWidth()/2), (settings.getHeight()/2), 580, 194, 2f);
                    }
                    if (le.what == "level3") {
                        hud.flashOverlay("txt_mission3.png", (settings.getWidth()/2), (settings.getHeight()/2), 580, 194, 2f);
                    }
                    le.executed = true;

                }
            }
        }
        // Enemies and powerups are placed after the player so their z follows this frame's player
        // position.
        updateEnemies(tpf, pos.z);
        updatePowerups(tpf, pos.z);
        // collide needs the ship, enemy and powerup groups filled above; checkReverse then sees
        // any warp gained from hits this frame.
        collide();
        checkReverse(tpf);
        // hud
        hud.update(level.health*introPhase, level.warp);
        hud.setScore(Math.round(level.score));
        fxUpdate(tpf);
        
        // The flags make loss and win requests fire once per level.
        if (level.isDead() && !looseFlag) {
            reqGameState = "gameloose"; looseFlag=true;
        }
        
        if (level.bossHealth<=0f && !winFlag)
        {
           
            audioGirl.bossDefeated();
            reqGameState = "gamewin";  winFlag=true;
                        
        }
       
       introTime += tpf;
       outroTime +=tpf;
       // introTime stops at introLength, which unlocks input in onAction.
       introTime = Math.min(introTime,introLength);
       
       // Holds outroTime at 0 until simpleUpdate takes the win request, so the climb starts from
       // 0.
       if (reqGameState == "gamewin") outroTime=0f;
       
    }

    /**
     * Adds acceleration to pSpeed and clamps each axis to ±3, with y held at 0. An axis reverses
     * if the next step would leave the offset box; the ship then moves and its speed is damped by
     * shipAccelDamp^tpf.
     */
    public void updatePlayerOffset(float tpf) {
        pSpeed.addLocal(pAccel.mult(tpf));
        pSpeed.minLocal(maxSpeed);
        pSpeed.maxLocal(minSpeed);
        
        // bounce back at the borders of the allowed area
        if (pOffset.z + pSpeed.z * tpf > maxOffset.z
            ||
            pOffset.z + pSpeed.z * tpf < minOffset.z  )            
        {
            // At z 5.95 with speed 3 and tpf 0.02, the next z of 6.01 exceeds 6, so the speed
            // becomes -3 before the move.
            pSpeed.z *= -1f;
        }
        if (pOffset.x + pSpeed.x * tpf > maxOffset.x
            ||
            pOffset.x + pSpeed.x * tpf < minOffset.x  )            
        {
            pSpeed.x *= -1f;
        }
        pOffset.x += pSpeed.x * tpf;
        pOffset.z += pSpeed.z * tpf;

        // Keeps 10% of the speed per second, so the ship drifts to a stop when the keys are
        // released.
        pSpeed.multLocal((float) Math.pow(shipAccelDamp, tpf));

    }

    public void onAction(String name, boolean isPressed, float tpf) {
        // Input is ignored during the intro, until introTime reaches introLength (4 seconds).
        if (introTime >= introLength)
        {
        if (name.equals("SPACE") && isPressed) {
            // Each press of Return flips the direction sign.
            speed = -speed;
        } else if (name.equals("FW")) {
            // A held key sets the acceleration and releasing it sets 0; RT drives x negative and
            // LT drives it positive.
            pAccel.z = isPressed ? shipAccel : 0f;
        } else if (name.equals("BW")) {
            pAccel.z = isPressed ? -shipAccel : 0f;
        } else if (name.equals("RT")) {
            pAccel.x = isPressed ? -shipAccel : 0f;
        } else if (name.equals("LT")) {
            pAccel.x = isPressed ? shipAccel : 0f;
        } else if (name.equals("SHOOT") && isPressed) {
            shoot = true;
        }
        }
    }
    
    
}
