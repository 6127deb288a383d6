/*
 * Shows a full-screen poster on the GUI node while enabled and asks Main to start the game when
 * SPACE is pressed. initialize sizes the poster and registers the listener, and setEnabled
 * attaches or detaches the picture.
 */
package mygame;

import com.jme3.app.Application;
import com.jme3.app.state.AbstractAppState;
import com.jme3.app.state.AppStateManager;
import com.jme3.input.controls.ActionListener;
import com.jme3.system.AppSettings;
import com.jme3.ui.Picture;

public class Menu extends AbstractAppState implements ActionListener
{
    Picture poster = new Picture("poster");

    Main app;

    @Override
    public void initialize(AppStateManager stateManager, Application app)
    {
        super.initialize(stateManager, app);
        this.app = (Main)app;

        AppSettings settings=app.getContext().getSettings();
        poster.setPosition(0, 0);
        // Width and height come from the window settings, so the poster covers the whole screen.
        poster.setWidth(settings.getWidth());
        poster.setHeight(settings.getHeight());
        setImage("poster_43.jpg");

        app.getInputManager().addListener(this, "SPACE");
    }

    public void setImage(String file)
    {
        poster.setImage(app.getAssetManager(), "Textures/"+file, false);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);

        if(enabled)
        {
           app.getGuiNode().attachChild(poster);
        }
        else
        {
           app.getGuiNode().detachChild(poster);
        }
    }

    public void onAction(String name, boolean isPressed, float tpf)
    {
        // The listener stays registered while the menu is disabled, so isEnabled ignores presses
        // then, and isPressed skips the key release.
        if (isEnabled() && isPressed && name.equals("SPACE")) {
            app.gotoGame();
        }
    }
}
