/*
 * Replaces the default link handling in a TextView: when a finger lifts over a URLSpan, the link's
 * URL is opened in BrowserBrandIceActivity. One shared instance serves every widget, using the
 * context most recently passed to getInstance to start that activity.
 */
package com.tornelia.icedroidplus.brand.utility;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.tornelia.icedroidplus.brand.activities.BrowserBrandIceActivity;

public class CustomLinkMovementMethod extends LinkMovementMethod
{
  private static Context context;
  private static CustomLinkMovementMethod instance = new CustomLinkMovementMethod();

  /**
   * Each call overwrites the shared context, so all widgets use the context of the last caller.
   */
  public static MovementMethod getInstance(Context context)
  {
    CustomLinkMovementMethod.context = context;
    return instance;
  }

  @Override
  public boolean onTouchEvent(TextView widget,
                              Spannable buffer,
                              MotionEvent event)
  {
    int action = event.getAction();
    if (action == MotionEvent.ACTION_UP)
    {
      int x = (int) event.getX();
      int y = (int) event.getY();
      // Converts view coordinates to layout coordinates by removing padding and adding scroll.
      // Example: a touch at x 120 with 20 padding and no scroll becomes x 100, so the offset
      // lookup hits the character under the finger.
      x -= widget.getTotalPaddingLeft();
      y -= widget.getTotalPaddingTop();
      x += widget.getScrollX();
      y += widget.getScrollY();
      Layout layout = widget.getLayout();
      int line = layout.getLineForVertical(y);
      int off = layout.getOffsetForHorizontal(line,
                                              x);
      URLSpan[] link = buffer.getSpans(off,
                                       off,
                                       URLSpan.class);
      // Only the first span at the offset is used. With no link under the finger, and for every
      // action other than ACTION_UP, the default handling applies.
      if (link.length != 0)
      {
        String url = link[0].getURL();
        Intent intent = new Intent(context,
                                   BrowserBrandIceActivity.class);
        intent.putExtra("url",
                        url);
        context.startActivity(intent);
        return true;
      }
    }
    return super.onTouchEvent(widget,
                              buffer,
                              event);
  }
}
