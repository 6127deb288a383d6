package mygame;

/**
 * Any ptype outside 1-4 only adds score and removes the powerup when hit.
 */
public class Powerup extends GameObj {
    int ptype; // 1-bullet, 2-star, 3-rocket, 4-health
}
