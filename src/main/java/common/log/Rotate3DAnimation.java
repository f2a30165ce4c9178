/*
 * Animation that turns a view about its vertical axis through a Camera while moving it along the
 * depth axis, centred on a given point. initialize creates the Camera, so it must run before
 * applyTransformation, and the animation framework calls them in that order.
 */
package common.log;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3DAnimation extends Animation {
  private final float fromDegrees;
  private final float toDegrees;
  private final float centerX;
  private final float centerY;
  private final float depth;
  private final boolean reverse;
  private Camera camera;

  public Rotate3DAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depth, boolean reverse) {
    this.fromDegrees = fromDegrees;
    this.toDegrees = toDegrees;
    this.centerX = centerX;
    this.centerY = centerY;
    this.depth = depth;
    this.reverse = reverse;
  }

  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {
    Matrix matrix = t.getMatrix();
    // Linear blend between the two angles, so 0 to 360 at time 0.25 gives 90 degrees.
    float degrees = this.fromDegrees + ((this.toDegrees - this.fromDegrees) * interpolatedTime);
    // save and restore stop camera moves from building up across frames.
    this.camera.save();
    // Without reverse the view starts at full depth and comes forward to 0. With reverse it starts
    // at 0 and moves back to full depth.
    if (reverse) {
      this.camera.translate(0, 0, depth * interpolatedTime);
    } else {
      this.camera.translate(0, 0, depth * (1 - interpolatedTime));
    }
    this.camera.rotateY(degrees);
    this.camera.getMatrix(matrix);
    this.camera.restore();
    // The pre- and post-translation move the pivot to (centerX, centerY), so the turn happens
    // about that point rather than the view's origin.
    matrix.preTranslate(-this.centerX, -this.centerY);
    matrix.postTranslate(this.centerX, this.centerY);
  }

  @Override
  public void initialize(int width, int height, int parentWidth, int parentHeight) {
    super.initialize(width, height, parentWidth, parentHeight);
    this.camera = new Camera();
  }
}
