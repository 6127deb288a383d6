/*
 * Builds a textured quad whose texture is a strip of equal-width frames laid side by side. One
 * mesh is made per frame, with the same corners but texture coordinates covering only that frame's
 * slice. setAnimFrame switches the shown mesh, and alpha blending keeps transparent pixels
 * see-through.
 */
package mygame;

import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.VertexBuffer;
import com.jme3.texture.Texture;
import com.jme3.util.BufferUtils;

public class Sprite extends Geometry {

  Mesh mesh[];
  Texture texture;
  Material mat;
  float frameWidth;
  /**
   * Reused for every frame; each buffer takes the current values when it is created, so later
   * changes do not alter earlier meshes.
   */
  Vector2f st[] = {new Vector2f(0f, 0f), new Vector2f(1f, 0f), new Vector2f(0f, 1f), new Vector2f(1f, 1f)};

  public Sprite(AssetManager assetManager, String textureFile, int anims) {
    super();
    mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
    texture = assetManager.loadTexture(textureFile);
    // With anims=4 this is 0.25, so frame 2 spans u from 0.5 to 0.75.
    frameWidth = 1f / anims;
    mat.setTexture("ColorMap", texture);
    mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
    Vector3f vecs[] = {new Vector3f(0f, 0f, 1f), new Vector3f(1f, 0f, 1f), new Vector3f(0f, 1f, 1f), new Vector3f(1f, 1f, 1f)};
    // Two triangles that together cover the unit quad.
    int index[] = {2, 0, 1, 1, 3, 2};
    mesh = new Mesh[anims];
    // one quad mesh per animation frame, each showing its own horizontal slice of the texture
    for (int k = 0; k < anims; k++) {
      st[0].x = frameWidth * (k + 0);
      st[1].x = frameWidth * (k + 1);
      st[2].x = frameWidth * (k + 0);
      st[3].x = frameWidth * (k + 1);
      mesh[k] = new Mesh();
      mesh[k].setBuffer(VertexBuffer.Type.Position, 3, BufferUtils.createFloatBuffer(vecs));
      mesh[k].setBuffer(VertexBuffer.Type.TexCoord, 2, BufferUtils.createFloatBuffer(st));
      mesh[k].setBuffer(VertexBuffer.Type.Index, 3, BufferUtils.createIntBuffer(index));
      mesh[k].updateBound();
    }
    // Frame 0 is shown until setAnimFrame is called.
    setMesh(mesh[0]);
    setMaterial(mat);
  }

  /**
   * k must lie between 0 and anims-1.
   */
  public void setAnimFrame(int k) {
    setMesh(mesh[k]);
  }
}
