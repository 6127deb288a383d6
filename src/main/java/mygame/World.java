/*
 * Holds the player, terrain and enemy nodes and the Bullet physics state, with no behaviour of its
 * own.
 */
package mygame;

import com.jme3.bullet.BulletAppState;
import com.jme3.scene.Node;

public class World
{
  Node player;
  Node terrain[];
  Node enemy[];
  BulletAppState bullet;
}
