/*
 * A plain view whose drawing pass is empty, so it adds nothing over what lies beneath it.
 */
package com.jalverex.keyneosoftmobileselfscanningsdkportraitmode.Preview;

import android.content.Context;
import android.graphics.Canvas;

public final class OverlayView extends android.view.View
{
  public OverlayView(Context context)
  {
    super(context);
  }

  
  public final void onDraw(Canvas canvas)
  {
  }
}
