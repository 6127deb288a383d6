/*
 * Drives the game's music and sound effects from named events. Init loads every clip once and
 * AttachNodes hangs each one on the scene root. Mode calls such as modeMenu only store a pending
 * request and start a fade countdown. Then update, called each frame, fades all music out over
 * fadetime seconds and switches tracks for that request. During play the normal and reverse
 * in-game tracks loop together, and update crossfades between them as revMode moves toward
 * revTarget. Event calls play a fixed clip, while shots and hits pick a random clip from their
 * pool.
 */
package mygame;

import com.jme3.app.Application;
import com.jme3.audio.AudioNode;

import java.util.ArrayList;
import java.util.Random;

public class AudioGirl {

  /**
   * Picks the random clip index for the shot and hit pools.
   */
  Random randolph = new Random();
  /**
   * Accumulates elapsed seconds in update.
   */
  float time = 0;
  AudioNode musicIntro, musicIntroLoop, musicIngame, musicIngameReverse, musicWin, musicFail;

  AudioNode fxBossDestroyed;
  AudioNode fxLeaveReverse;
  AudioNode fxEnterReverse;
  AudioNode fxSpawnEnemy;
  AudioNode fxStartLevel;
  AudioNode fxWeaponUpgrade;

  AudioNode spBossApproaching;
  AudioNode spWeaponUpgrade;
  AudioNode spDanger;
  AudioNode spWarning;
  AudioNode spEngageEnemy;
  AudioNode spPrepareAttack;
  AudioNode spGetReady;
  AudioNode spReverseReady;

  ArrayList<AudioNode> fxClatterA = new ArrayList<AudioNode>();
  ArrayList<AudioNode> fxClatterB = new ArrayList<AudioNode>();
  ArrayList<AudioNode> fxClatterC = new ArrayList<AudioNode>();

  ArrayList<AudioNode> fxWpA = new ArrayList<AudioNode>();
  ArrayList<AudioNode> fxWpB = new ArrayList<AudioNode>();
  ArrayList<AudioNode> fxWpC = new ArrayList<AudioNode>();

  // pending music state: "menu", "gamestart", "gameendwin", "gameendfail", "ingame", "inmenu"
  String request = "";
  /**
   * Seconds left in the current fade-out; the mode calls set it to fadetime and update counts it
   * down to 0.
   */
  float countdown = 0;
  /**
   * Length of a fade-out in seconds; also the divisor that turns countdown into a volume factor
   * from 1 down to 0.
   */
  float fadetime = 1f;
  /**
   * Current blend between the two in-game tracks: 0 plays only the normal track and 1 only the
   * reverse track. It steps toward revTarget by tpf each frame.
   */
  float revMode = 0;
  /**
   * Blend that revMode moves toward; enterReverseMode sets it to 1, while leaveReverseMode and a
   * level start set it to 0.
   */
  float revTarget = 0;
  /**
   * Set in Init and used by AttachNodes to reach the scene root.
   */
  Main app;

  /**
   * Must run before any other method, since every node used elsewhere is created here; the cast
   * throws ClassCastException if app is not a Main. The intro, win and fail tracks play once,
   * while the intro loop and both in-game tracks repeat.
   */
  public void Init(Application app) {

    this.app = (Main) app;

    musicIntro = new AudioNode(app.getAssetManager(), "Sounds/intromusic-single.wav");
    musicIntro.setLooping(false);
    musicIntro.setReverbEnabled(false);

    musicWin = new AudioNode(app.getAssetManager(), "Sounds/music-win.wav");
    musicWin.setLooping(false);
    musicWin.setReverbEnabled(false);

    musicFail = new AudioNode(app.getAssetManager(), "Sounds/music-fail.wav");
    musicFail.setLooping(false);
    musicFail.setReverbEnabled(false);

    musicIntroLoop = new AudioNode(app.getAssetManager(), "Sounds/introloop.wav");
    musicIntroLoop.setLooping(true);
    musicIntroLoop.setReverbEnabled(false);

    musicIngame = new AudioNode(app.getAssetManager(), "Sounds/music_ingame_basis.wav");
    musicIngame.setLooping(true);
    musicIngame.setReverbEnabled(false);

    musicIngameReverse = new AudioNode(app.getAssetManager(), "Sounds/music_ingame_reverse.wav");
    musicIngameReverse.setLooping(true);
    musicIngameReverse.setReverbEnabled(false);

    fxBossDestroyed = new AudioNode(app.getAssetManager(), "Sounds/fx_bossdestroyed.wav");
    fxBossDestroyed.setReverbEnabled(false);

    fxLeaveReverse = new AudioNode(app.getAssetManager(), "Sounds/fx_leavereversemode.wav");
    fxLeaveReverse.setReverbEnabled(false);

    fxEnterReverse = new AudioNode(app.getAssetManager(), "Sounds/fx_enterreversemode.wav");

    fxSpawnEnemy = new AudioNode(app.getAssetManager(), "Sounds/fx_spawnenemy.wav");
    fxSpawnEnemy.setVolume(1.3f);
    fxSpawnEnemy.setReverbEnabled(false);

    fxStartLevel = new AudioNode(app.getAssetManager(), "Sounds/fx_startlevel.wav");
    fxStartLevel.setReverbEnabled(false);
    fxStartLevel.setVolume(0.9f);

    fxWeaponUpgrade = new AudioNode(app.getAssetManager(), "Sounds/fx_wpupgrade.wav");
    fxWeaponUpgrade.setReverbEnabled(false);

    spBossApproaching = new AudioNode(app.getAssetManager(), "Sounds/sp_bossapproaching.wav");
    spBossApproaching.setReverbEnabled(false);

    spDanger = new AudioNode(app.getAssetManager(), "Sounds/sp_danger.wav");
    spDanger.setReverbEnabled(false);

    spWarning = new AudioNode(app.getAssetManager(), "Sounds/sp_warning.wav");
    spWarning.setReverbEnabled(false);

    spEngageEnemy = new AudioNode(app.getAssetManager(), "Sounds/sp_engageenemy.wav");
    spEngageEnemy.setReverbEnabled(false);

    spPrepareAttack = new AudioNode(app.getAssetManager(), "Sounds/sp_prepareattack.wav");
    spPrepareAttack.setReverbEnabled(false);

    spGetReady = new AudioNode(app.getAssetManager(), "Sounds/sp_getready.wav");
    spGetReady.setReverbEnabled(false);

    spReverseReady = new AudioNode(app.getAssetManager(), "Sounds/sp_reverseready.wav");
    spReverseReady.setReverbEnabled(false);

    spWeaponUpgrade = new AudioNode(app.getAssetManager(), "Sounds/sp_weaponsupgraded.wav");
    spWeaponUpgrade.setReverbEnabled(false);

    // Loads clatterA1 to clatterA12 at 0.75 volume; each node is added to the empty list first, so
    // get(i - 1) reaches the node just made.
    for (int i = 1; i <= 12; i++) {
      fxClatterA.add(new AudioNode(app.getAssetManager(), "Sounds/clatterA" + i + ".wav"));
      fxClatterA.get(i - 1).setReverbEnabled(false);
      fxClatterA.get(i - 1).setVolume(0.75f);
    }

    for (int i = 1; i <= 6; i++) {
      fxClatterB.add(new AudioNode(app.getAssetManager(), "Sounds/clatterB" + i + ".wav"));
      fxClatterB.get(i - 1).setReverbEnabled(false);
    }

    for (int i = 1; i <= 6; i++) {
      fxClatterC.add(new AudioNode(app.getAssetManager(), "Sounds/clatterC" + i + ".wav"));
      fxClatterC.get(i - 1).setReverbEnabled(false);
    }

    // The three weapon pools hold five clips each, matching the nextInt(5) used in the shoot
    // methods.
    for (int i = 1; i <= 5; i++) {
      fxWpA.add(new AudioNode(app.getAssetManager(), "Sounds/fx-wp1_" + i + ".wav"));
      fxWpA.get(i - 1).setReverbEnabled(false);
    }

    for (int i = 1; i <= 5; i++) {
      fxWpB.add(new AudioNode(app.getAssetManager(), "Sounds/fx-wp2_" + i + ".wav"));
      fxWpB.get(i - 1).setReverbEnabled(false);
    }

    for (int i = 1; i <= 5; i++) {
      fxWpC.add(new AudioNode(app.getAssetManager(), "Sounds/fx-wp3_" + i + ".wav"));
      fxWpC.get(i - 1).setReverbEnabled(false);
    }

  }

  /**
   * Call after Init, or the fields are still null.
   */
  public void AttachNodes() {

    app.getRootNode().attachChild(musicIntro);
    app.getRootNode().attachChild(musicIntroLoop);
    app.getRootNode().attachChild(musicWin);
    app.getRootNode().attachChild(musicFail);
    app.getRootNode().attachChild(musicIngame);
    app.getRootNode().attachChild(musicIngameReverse);
    app.getRootNode().attachChild(fxBossDestroyed);
    app.getRootNode().attachChild(fxLeaveReverse);
    app.getRootNode().attachChild(fxEnterReverse);
    app.getRootNode().attachChild(fxSpawnEnemy);
    app.getRootNode().attachChild(fxStartLevel);
    app.getRootNode().attachChild(fxWeaponUpgrade);

    app.getRootNode().attachChild(spBossApproaching);
    app.getRootNode().attachChild(spDanger);
    app.getRootNode().attachChild(spWarning);
    app.getRootNode().attachChild(spEngageEnemy);
    app.getRootNode().attachChild(spPrepareAttack);
    app.getRootNode().attachChild(spGetReady);
    app.getRootNode().attachChild(spReverseReady);

    for (int i = 1; i <= 12; i++) {
      app.getRootNode().attachChild(fxClatterA.get(i - 1));
    }

    for (int i = 1; i <= 6; i++) {
      app.getRootNode().attachChild(fxClatterB.get(i - 1));
    }

    for (int i = 1; i <= 6; i++) {
      app.getRootNode().attachChild(fxClatterC.get(i - 1));
    }

    // The three weapon pools are the same size, so one loop attaches all three.
    for (int i = 1; i <= 5; i++) {
      app.getRootNode().attachChild(fxWpA.get(i - 1));
      app.getRootNode().attachChild(fxWpB.get(i - 1));
      app.getRootNode().attachChild(fxWpC.get(i - 1));
    }

  }

  /**
   * Like the other mode calls, this only records the request; the music does not change until
   * update has run the fade down to zero.
   */
  public void modeMenu() {
    this.request = "menu";
    this.countdown = this.fadetime;
  }

  public void modeGameStart() {
    this.request = "gamestart";
    this.countdown = this.fadetime;
  }

  public void modeGameEndFail() {
    this.request = "gameendfail";
    this.countdown = this.fadetime;
  }

  public void modeGameEndWin() {
    this.request = "gameendwin";
    this.countdown = this.fadetime;
  }

  /**
   * Sets no countdown, so if an earlier fade has already reached zero, the next update goes
   * straight to the in-game crossfade toward the normal track.
   */
  public void modeGameEndNextLevel() {
    this.revTarget = 0;
    this.request = "ingame";
  }

  /**
   * Only sets the target; update then crossfades over about one second, since revMode moves by tpf
   * per frame.
   */
  public void enterReverseMode() {
    this.revTarget = 1f;
    fxEnterReverse.play();
  }

  public void leaveReverseMode() {
    this.revTarget = 0f;
    fxLeaveReverse.play();
  }

  public void weaponUpgrade() {
    this.fxWeaponUpgrade.play();
    this.spWeaponUpgrade.play();
  }

  public void healthUpgrade() {
    this.fxWeaponUpgrade.play();
  }

  public void spawnEnemy() {
    this.fxSpawnEnemy.play();
  }

  public void getReady() {
    this.spGetReady.play();
  }

  public void bossDefeated() {
    this.fxBossDestroyed.play();
  }

  public void bossApproaching() {
    this.spBossApproaching.play();
  }

  public void warning() {
    this.spWarning.play();
  }

  public void danger() {
    this.spDanger.play();
  }

  public void prepareAttack() {
    this.spPrepareAttack.play();
  }

  /**
   * nextInt(5) yields 0 to 4, one of the five clips loaded into fxWpA; the same holds for B and C.
   */
  public void shootWeaponA() {
    int i = randolph.nextInt(5);
    fxWpA.get(i).play();
  }

  public void shootWeaponB() {
    int i = randolph.nextInt(5);
    fxWpB.get(i).play();
  }

  public void shootWeaponC() {
    int i = randolph.nextInt(5);
    fxWpC.get(i).play();
  }

  /**
   * Pool A has twelve clips and pools B and C six each, so each bound matches the list size set in
   * Init.
   */
  public void hitEnemyA() {
    int i = randolph.nextInt(12);
    fxClatterA.get(i).play();
  }

  public void hitEnemyB() {
    int i = randolph.nextInt(6);
    fxClatterB.get(i).play();
  }

  public void hitEnemyC() {
    int i = randolph.nextInt(6);
    fxClatterC.get(i).play();
  }

  public void turboJet() {
    this.fxStartLevel.play();
  }

  /**
   * Must be called every frame with the frame time in seconds. Nothing happens until a request has
   * been made. After that the request stays non-empty, moving to "inmenu" or "ingame", so this
   * keeps running each frame.
   */
  public void update(float tpf) {
    time += tpf;
    if (request != "") {
      // Example with fadetime 1: after modeMenu, a frame of tpf 0.25 leaves countdown 0.75, so
      // every track plays at 0.75 of its level.
      if (countdown > 0) {
        // fade out all music before switching to the requested state
        countdown -= tpf;
        // Clamping at 0 keeps the volume factor from going negative on a long last frame and lets
        // the else branch run on the next frame.
        countdown = Math.max(0, countdown);
        float fucktor = countdown / fadetime;
        musicIntroLoop.setVolume(fucktor);
        musicIntro.setVolume(fucktor); // menu songs
        musicFail.setVolume(fucktor);
        musicWin.setVolume(fucktor);
        // Scaling both parts of the in-game split keeps the current reverse blend while the pair
        // fades.
        musicIngame.setVolume((1f - revMode) * fucktor); // ingame songs
        musicIngameReverse.setVolume(revMode * fucktor);
      } else {

        // Each branch stops the other music and starts its own at full volume, since the fade left
        // every track at 0. Menu and end requests then become "inmenu", which no branch handles,
        // so the chosen music just keeps playing.
        if (request == "menu") {

          musicIntro.play();
          musicIntro.setVolume(1f);
          musicIntroLoop.play();
          musicIntroLoop.setVolume(1f);

          musicIngame.stop();
          musicIngameReverse.stop();
          musicFail.stop();
          musicWin.stop();

          request = "inmenu";
        }

        if (request == "gamestart") {

          // Both in-game tracks start together so they stay in step, with the reverse track
          // silent; revMode and revTarget reset so a new game begins on the normal track.
          musicIngame.play();
          musicIngameReverse.play();
          musicIngame.setVolume(1f);
          musicIngameReverse.setVolume(0f);
          revMode = 0;
          revTarget = 0;

          musicIntro.stop();
          musicIntroLoop.stop();
          musicFail.stop();
          musicWin.stop();

          fxStartLevel.play();

          // Switching to "ingame" here lets the crossfade below start on the same frame.
          request = "ingame";
        }

        if (request == "gameendwin") {
          musicIngame.stop();
          musicIngameReverse.stop();
          musicIntro.stop();
          musicIntroLoop.stop();
          musicFail.stop();
          musicWin.play();
          musicWin.setVolume(1f);
          request = "inmenu";
        }

        if (request == "gameendfail") {
          musicIngame.stop();
          musicIngameReverse.stop();
          musicIntro.stop();
          musicIntroLoop.stop();
          musicWin.stop();
          musicFail.play();
          musicFail.setVolume(1f);
          request = "inmenu";
        }

        // Moves revMode toward revTarget by tpf and clamps it so it can't overshoot; e.g. revMode
        // 0.9, target 1 and tpf 0.2 give 1.1, clamped to 1, so the reverse track ends at full and
        // the normal track at 0. The two volumes always sum to 1.
        if (request == "ingame") {
          if (revTarget > revMode) {
            revMode += tpf;
            if (revMode > revTarget) {
              revMode = revTarget;
            }
            musicIngameReverse.setVolume(revMode);
            musicIngame.setVolume(1f - revMode);
          } else if (revTarget < revMode) {
            revMode -= tpf;
            if (revMode < revTarget) {
              revMode = revTarget;
            }
            musicIngameReverse.setVolume(revMode);
            musicIngame.setVolume(1f - revMode);
          }
        }

      }

    }
  }

}
