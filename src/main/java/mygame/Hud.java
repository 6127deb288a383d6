/*
 * Manages the game's on-screen layer as a jME app state: health and time-warp bars with borders, a
 * centered score with a black copy behind it, a full-screen fade picture and a timed flash
 * overlay. initialize must run first, since it stores the app and builds every picture the other
 * methods attach to the GUI node. Each frame, update(float) moves the fade and overlay timers and
 * writes their alpha into the shared color objects given to the materials. Disabling the state
 * detaches everything from the GUI node; enabling it restores the HUD and fade but not the
 * overlay.
 */
package mygame;

import com.jme3.app.Application;
import com.jme3.app.state.AbstractAppState;
import com.jme3.app.state.AppStateManager;
import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapText;
import com.jme3.math.ColorRGBA;
import com.jme3.system.AppSettings;
import com.jme3.ui.Picture;

public class Hud extends AbstractAppState
{
    Picture health;
    Picture healthBorder;    
    Picture timeWarp;
    Picture timeWarpBorder;
    
    
    Picture black;
    
    Picture overlay;
    /**
     * Seconds since the last flash; the overlay stays fully opaque until overlayLength, then fades
     * linearly over overlayFadeTime.
     */
    float overlayCurrentTime=0.0f;
    float overlayLength=1f;//time from start to start of fade
    float overlayFadeTime=0.5f;
    /**
     * blendColor's alpha follows fadeVal for the full-screen picture, while blendColorInverse gets
     * 1-fadeVal for the bars, so the HUD fades out as the screen fades in.
     */
    ColorRGBA blendColor      = new ColorRGBA(0.0f,0.0f,0.0f,0.0f);
    ColorRGBA blendColorInverse = new ColorRGBA(1.0f,1.0f,1.0f,0.0f);
    ColorRGBA blendColorOverlay = new ColorRGBA(1.0f,1.0f,1.0f,0.0f);
    
    /**
     * Attachment flags keep repeated flashes or setFade calls from reattaching; they are cleared
     * whenever the GUI node is emptied.
     */
    Boolean overlayAttached=false;
    Boolean fadeAttached=false;
    
    
    BitmapText score;
    BitmapText scoreBg;
        
    Main app;    
    AssetManager assetManager;
    
    
    private boolean showHud = false;
    
    /**
     * Bar width in pixels at a full value of 1.
     */
    float total=220.0f;
    
    /**
     * fadeVal moves toward fadeTarget in update.
     */
    float fadeVal = 0.0f;
    float fadeTarget = 0.0f;
    float fadeTime = 1.0f;
    
    @Override
    public void initialize(AppStateManager stateManager, Application app)
    {
        super.initialize(stateManager, app);        
        this.app = (Main)app;
        
        assetManager = app.getAssetManager();
        AppSettings settings=app.getContext().getSettings();
            
        timeWarpBorder = new Picture("warpBorder");
        timeWarpBorder.setImage(assetManager, "Interface/singularityBorder.png", true);
        timeWarpBorder.setPosition(10, 10);
        timeWarpBorder.setWidth(231);
        timeWarpBorder.setHeight(54);        
        timeWarpBorder.getMaterial().setColor("Color", blendColorInverse);

        healthBorder = new Picture("healthBorder");
        healthBorder.setImage(assetManager, "Interface/healthBorder.png", true);
        // Right-aligned with a 10 px margin, using the 231 px border width.
        healthBorder.setPosition(settings.getWidth()-10-231, 10);
        healthBorder.setWidth(231);
        healthBorder.setHeight(54);      
        healthBorder.getMaterial().setColor("Color", blendColorInverse);
        
        
        timeWarp = new Picture("warpBar");
        timeWarp.setImage(assetManager, "Interface/singularityBar.png", true);
        timeWarp.setPosition(15, 15);
        timeWarp.setWidth(total);
        timeWarp.setHeight(22);        
        timeWarp.getMaterial().setColor("Color", blendColorInverse);
        
        health = new Picture("healthBar");
        health.setImage(assetManager, "Interface/healthBar.png", true);
        // Bars sit 5 px inside their borders, 15 versus 10.
        health.setPosition(settings.getWidth()-15-total, 15);
        health.setWidth(total);
        health.setHeight(22);        
        health.getMaterial().setColor("Color", blendColorInverse);
        
        // The full-screen white texture is tinted through blendColor, which drives the fade.
        black = new Picture("white");
        black.setImage(assetManager, "Textures/white.png", true);
        black.setPosition(0, 0);
        black.setWidth(settings.getWidth());
        black.setHeight(settings.getHeight());        
        black.getMaterial().setColor("Color", blendColor);
        
        overlay=new Picture("overlay");
        
        score = new BitmapText(this.app.getFont(), false);      
        score.setSize(this.app.getFont().getCharSet().getRenderedSize());      // font size
        score.setText("Hello World");             // the text
        scoreBg = new BitmapText(this.app.getFont(), false);      
        scoreBg.setSize(this.app.getFont().getCharSet().getRenderedSize());      // font size
        scoreBg.setText("Hello World");             // the text   
        // Slightly enlarged black copy of the score, drawn as a shadow.
        scoreBg.setLocalScale(1.13f,1.05f,1.0f);
        scoreBg.setColor(new ColorRGBA(0,0,0,1));
        setScore(0);
    }
    
    @Override
    public void cleanup()
    {
        super.cleanup();
        // Emptying the GUI node also removes the fade and overlay pictures, so the flags reset to
        // let later calls reattach them.
        app.getGuiNode().detachAllChildren();        
        overlayAttached=false;
        fadeAttached=false;
    }
    
    public void showHud(boolean showHud)
    {
        // Remembered so setEnabled(true) can restore the same visibility.
        this.showHud=showHud;
        
        if(showHud){
            app.getGuiNode().attachChild(score);
            app.getGuiNode().attachChild(timeWarp);
            app.getGuiNode().attachChild(health);
            app.getGuiNode().attachChild(timeWarpBorder);
            app.getGuiNode().attachChild(healthBorder);
        }else{
            app.getGuiNode().detachChild(score);                    
            app.getGuiNode().detachChild(timeWarp);
            app.getGuiNode().detachChild(health);
            app.getGuiNode().detachChild(timeWarpBorder);
            app.getGuiNode().detachChild(healthBorder);
        }
    }
    
    /**
     * update animates from fadeVal to fadeTarget; for example setFade(0,1) reaches full opacity
     * after about 0.67 s at 1.5 per second.
     */
    public void setFade(float fadeVal, float fadeTarget)
    {
        this.fadeVal=fadeVal;
        this.fadeTarget=fadeTarget;
        if(!fadeAttached){
          app.getGuiNode().attachChild(black);
          fadeAttached=true;
        }
    }
    
    public float getFadeVal()
    {
        return fadeVal;
    }
    
    public void setScore(int sc)
    {    
        AppSettings settings=app.getContext().getSettings();
        score.setText(""+sc);
        // Centers horizontally: screen width 800 and line width 40 give x 380; y of one line
        // height keeps the text's bottom at the screen edge.
        score.setLocalTranslation((settings.getWidth() - score.getLineWidth()) / 2f, score.getLineHeight()+0, 0);
        scoreBg.setText(""+sc);
        // The shadow sits 1 px left and 1 px higher, measured from the score text's width.
        scoreBg.setLocalTranslation(((settings.getWidth() - score.getLineWidth()) / 2f)-1f, score.getLineHeight()+1f, 0);
    }

    public void flashOverlay(String PictureFile, int centerX, int centerY, int w, int h, float length)
    {        
      // The new length stays in effect for later flashes too.
      overlayLength=length;
      flashOverlay(PictureFile,centerX,centerY,w,h);
      
    }
    private void flashOverlay(String PictureFile, int centerX, int centerY, int w, int h)
    {     
        overlay.setImage(assetManager, "Textures/"+PictureFile , true);
        overlay.setWidth(w);
        overlay.setHeight(h);
        // Integer division centers the picture: center 400 with w 101 gives x 350.
        overlay.setPosition(centerX-w/2, centerY-h/2);
        overlay.getMaterial().setColor("Color", blendColorOverlay);
        // Restarting the timer makes the next update set the overlay alpha back to 1.
        overlayCurrentTime=0;
        if(!overlayAttached){
            app.getGuiNode().attachChild(overlay);  
            overlayAttached=true;
        }                 
    }
        
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        
        if(enabled)
        {
           showHud(showHud);
           // Always attaches the fade picture when enabled, at the current fade values.
           setFade(fadeVal, fadeTarget);
        }
        else
        {
           app.getGuiNode().detachAllChildren();        
           overlayAttached=false;
           fadeAttached=false;
        }
    }
    
    public void update(float tpf)
    {
      if(isEnabled())
      {
        // Steps 1.5 per second and clamps at the target: fadeVal 0, target 1, tpf 0.1 gives 0.15.
        fadeVal = (fadeVal<fadeTarget)? Math.min(fadeVal+(tpf*1.5f),fadeTarget): Math.max(fadeVal-(tpf*1.5f),fadeTarget);
        
        blendColor.a=fadeVal;          
        blendColorInverse.a=1-fadeVal;
              
        overlayCurrentTime+=tpf;
        if(overlayCurrentTime>overlayLength)
        {
          // With length 1 and fade time 0.5, time 1.25 gives alpha 0.5, and from 1.5 on it stays
          // 0.
          blendColorOverlay.a=Math.max(0,1-((overlayCurrentTime-overlayLength)/overlayFadeTime));          
        }
        else
        {
          blendColorOverlay.a=1;
        }
      }
    }
    
    
    /**
     * h and warp scale the 220 px full width, so h 0.5 gives a 110 px health bar; the left edges
     * stay fixed.
     */
    public void update(float h, float warp){
       
        float scalH=h*total;
        float scalW=warp*total;
        
        health.setWidth(Math.round(scalH));
        timeWarp.setWidth(Math.round(scalW));
             
    }
    
    
}
