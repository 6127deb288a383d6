/*
 * Ties the level's lifecycle to this state: enabling it builds the level through Main, disabling
 * it tears the level down, and each frame's update goes to Main.
 */
package mygame;

import com.jme3.app.Application;
import com.jme3.app.state.AbstractAppState;
import com.jme3.app.state.AppStateManager;

public class Game extends AbstractAppState
{
    Main app;

    @Override
    public void initialize(AppStateManager stateManager, Application app)
    {
        super.initialize(stateManager, app);
        // Kept so setEnabled and update can reach Main; it is null until initialize runs.
        this.app = (Main)app;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);

        if(enabled)
        {
           app.initLevel();
        }
        else
        {
           app.cleanupLevel();
        }
    }

    @Override
    public void update(float tpf)
    {
        app.gameUpdate(tpf);
    }
}
