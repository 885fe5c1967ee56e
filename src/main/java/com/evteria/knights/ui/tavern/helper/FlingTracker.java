/*
 * Estimates scroll speed in pixels per second from successive movement deltas and the wall-clock
 * time between them, capped by the system's maximum fling speed; reset clears the timing so the
 * next update starts a new measurement.
 */
package com.evteria.knights.ui.tavern.helper;

import android.content.Context;
import android.view.ViewConfiguration;

public class FlingTracker {
  protected long lastTime;
  protected int lastDelta;
  protected int velocity; // 速度

  protected int minFlingVelocity;
  protected int maxFlingVelocity;
  protected int position;

  public FlingTracker(Context context) {
    maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    reset();
  }

  public void reset() {
    lastTime = 0;
    lastDelta = 0;
    velocity = 0;
  }

  public void update(int delta) {
    long now = System.currentTimeMillis();
    // The first update after reset only records the time, and equal timestamps are skipped to
    // avoid dividing by zero. Example: a delta of 20 after 16 ms gives 20 * 1000 / 16 = 1250.
    if (lastTime != 0 && now != lastTime) {
      lastDelta = delta;
      velocity = (int) (lastDelta * 1000.0f / (now - lastTime));
    }
    lastTime = now;
  }

  public int getVelocity() {
    // Clamps the magnitude while keeping the sign, and stores the clamped value.
    if (Math.abs(velocity) > Math.abs(maxFlingVelocity)) {
      velocity = sign(velocity) * Math.abs(maxFlingVelocity);
    }
    return velocity;
  }

  public void setPosition(float p) {
    position = (int) p;
  }

  public int getPosition() {
    return position;
  }

  /**
   * Zero counts as positive.
   */
  public static int sign(float r) {
    return r >= 0 ? 1 : -1;
  }
}
