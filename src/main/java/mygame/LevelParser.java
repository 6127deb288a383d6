/*
 * Turns a text level file into a Level, reading it bottom-up with one line per time step. Each
 * line that starts with a marker character spawns the waves and powerups named by its remaining
 * characters through LevelGenerator and may add a named LevelEvent. Afterwards it builds the
 * background and the player schedule, both sized from the line count.
 */
package mygame;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

public class LevelParser{
    LevelGenerator gen;
    
    /**
     * Prints the stack trace and returns null on any failure, so callers must check for null.
     */
    public static Level loadLevel(String name, LevelGenerator gen){
        try {
            LevelParser p = new LevelParser();
            p.gen = gen;
            return p.parse(name);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    
    
    public Level parse(String name) throws Exception{
        Level level = new Level();

        // A name without a leading '/' resolves relative to this class's package.
        BufferedReader in = new BufferedReader(
                new InputStreamReader(getClass().getResourceAsStream(name)));
        
        String line;
        ArrayList<String> lines = new ArrayList<String>();
        while ((line = in.readLine()) != null) {       
            lines.add(line);
        }
        // the last line of the file is the start of the level
        Collections.reverse(lines);
        
        float time = 0;
        float timeOff = 1f;
        
        for (String l:lines){
            int len = l.length();
            if (len>0){
                if (l.charAt(0) == '+' || l.charAt(0) == '#' || l.charAt(0) == '!' || l.charAt(0) == '*' || l.charAt(0) == '-'
                        || l.charAt(0) == '1' || l.charAt(0) == '2' || l.charAt(0) == '3'){
                    // column spacing so that the columns span x from 3 to -3
                    float w = 0;
                    // The last '|' sets the spacing: with '|' at index 8, w = 6/6 = 1, so column 1
                    // lands at x 3 and column 7 at x -3; with no '|', w stays 0 and every column
                    // sits at x 3.
                    for (int k=1; k<len; k++){
                        if (l.charAt(k) == '|')
                            w = 6f/(k-2);
                    }
                    for (int k=1; k<len; k++){
                        char c = l.charAt(k);
                        // Each character goes to both generators; the two accept disjoint sets of
                        // characters.
                        gen.crEnemies(level.enemies, c, time, (-3+(k-1)*w)*-1f );
                        gen.crUpgrades(level.powerups, c, time, (-3+(k-1)*w)*-1f );
                    }
                    if (l.charAt(0) == '#')
                        level.levelevents.add(new LevelEvent("boss", time));
                    if (l.charAt(0) == '!')
                        level.levelevents.add(new LevelEvent("start", time));
                    if (l.charAt(0) == '*')
                        level.levelevents.add(new LevelEvent("wave", time));
                    if (l.charAt(0) == '-')
                        level.levelevents.add(new LevelEvent("end", time));
                    if (l.charAt(0) == '1')
                        level.levelevents.add(new LevelEvent("level1", time));
                    if (l.charAt(0) == '2')
                        level.levelevents.add(new LevelEvent("level2", time));
                    if (l.charAt(0) == '3')
                        level.levelevents.add(new LevelEvent("level3", time));
                }         
            }
            // Every line, empty or not, advances time by 1, so blank lines act as pauses.
            time+=timeOff;
        }
        // 45 lines give 45/10+1 = 5 tiles and a player path of 5*300 = 1500.
        gen.createBg(lines.size()/10+1);
        level.player = gen.createPlayerTiming(lines.size()/10+1);
        return level;
    }
}
