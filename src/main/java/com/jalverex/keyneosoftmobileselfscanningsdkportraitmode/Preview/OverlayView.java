package com.jalverex.keyneosoftmobileselfscanningsdkportraitmode.Preview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * A view with no drawing or state of its own.
 */
public final class OverlayView extends android.view.View
{
  static
  {
    // Computed but never used.
    int[] levels = new int[8];
    levels[1] = 64;
    levels[2] = 128;
    levels[3] = 192;
    levels[4] = 255;
    levels[5] = 192;
    levels[6] = 128;
    levels[7] = 64;
  }

  public OverlayView(Context context)
  {
    super(context);
  }

  
  /**
   * Draws nothing.
   */
  public final void onDraw(Canvas canvas)
  {
  }
}
