/*
 * Holds a named level event, its trigger time and an executed flag that starts false.
 */
package mygame;

public class LevelEvent
{
    public String what;
    public float when;
    public Boolean executed;
    
    public LevelEvent()
    {
      what="";
      when=0;
      executed=false;
    }
    
    public LevelEvent(String what, float when)
    {
      this.what=what;
      this.when=when;
      executed=false;
    }
    
}
