/*
 * Draws a full-screen overlay above other apps and fills it with a drawable picked by name. The
 * constructor adds two windows that share one layout-params object: this image view, and an empty
 * sensor view whose layout callback resizes the image window to the display height. setBitmap
 * decodes a downsampled image and requests a redraw, and onDraw stretches it over the view; a null
 * name blanks it. finalize removes both windows and stops the resize callback.
 */
package cracked.screen.broken.screen.prank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mimetra.util.ALog;

public class LayerView extends ImageView {
  private Bitmap bitmap;
  static final String TAG = "LayerView";

  private WindowManager.LayoutParams layoutParams;
  public WindowManager windowManager;
  public View sensorView;
  public View tempView;

  private static Paint paint;
  /**
   * Set during teardown so the sensor view's onLayout stops updating a window that is being
   * removed.
   */
  private boolean finalized = false;
  
  private DisplayMetrics outMetrics;

  public LayerView(final Context context) {

    super(context);
    paint = new Paint();

    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    outMetrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(outMetrics);

    // System-overlay type with not-focusable and not-touchable flags keeps the overlay above other
    // apps without taking input; NO_LIMITS lets it extend past the screen decorations.
    layoutParams = new WindowManager.LayoutParams(
        WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
        PixelFormat.TRANSLUCENT);
    layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
    windowManager.addView(this, layoutParams);

    // Resizes the overlay to the full display height whenever the layout changes
    sensorView = new View(context) {
      @Override
      protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed && !finalized) {
          if(ALog.Debugable){
            ALog.i(TAG, "onLayout()");
          }
          
          windowManager.getDefaultDisplay().getMetrics(outMetrics);
          // Offset is the laid-out height minus the display height, e.g. a sensor laid out 1776 px
          // tall on a 1920 px display gives y = -144.
          layoutParams.y = (bottom - top - outMetrics.heightPixels);
          layoutParams.height = outMetrics.heightPixels;
          windowManager.updateViewLayout(LayerView.this, layoutParams);
        }
        super.onLayout(changed, left, top, right, bottom);
      }
    };
    windowManager.addView(sensorView, layoutParams);
  }

  public void setBitmap(Context context, String cracked, boolean breakScreen, boolean forOrientation) {
    if (cracked != null){
      // The old bitmap is recycled before the next is decoded, so two full-screen bitmaps are not
      // held at once.
      if(bitmap != null && !bitmap.isRecycled()) {
        bitmap.recycle();
        bitmap = null;
      }
      
      if(ALog.Debugable){
        ALog.i(TAG, "setBitmap() -- width - " + outMetrics.widthPixels + ", height - " + outMetrics.heightPixels);
      }
      Bitmap newBitmap = ShrinkBitmap(getDrawableResourceIdByName(context, cracked), outMetrics.widthPixels, outMetrics.heightPixels);
      if(ALog.Debugable){
        ALog.i(TAG, "setBitmap() new bitmap -- " + cracked + ", width - " + newBitmap.getWidth() + ", height - " + newBitmap.getHeight());
      }
      
      bitmap = newBitmap;
    } else {
      bitmap = null;
    }

    // postInvalidate lets callers on any thread request the redraw.
    postInvalidate();
  }

  @Override
  @SuppressLint("DrawAllocation")
  protected void onDraw(Canvas canvas) {
    if (bitmap != null) {
        // The whole bitmap is stretched to the view bounds, so the view's shape, not the image's,
        // sets the aspect ratio.
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dst = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap, src, dst, paint);
    }
  }
  
  /**
   * Adds a separate phone-type window and keeps its view in tempView so the service can attach,
   * and later clear, a touch listener on it.
   */
  public void setTempScreen(Context context){
    tempView = new View(context);
    WindowManager.LayoutParams tempLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
    tempLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;    
    windowManager.addView(tempView, tempLayoutParams);
  }

  @Override
  public void finalize() throws Throwable {
    // Each removal has its own try, so a failure on the sensor view still lets the image window be
    // removed; finalized is set in finally either way.
    try{
      windowManager.removeView(sensorView);
    }catch(Exception ex){
      ALog.e(TAG, ex.getMessage());
    }finally{
      finalized = true;
    }

    try{     
      windowManager.removeView(this);
    }catch(Exception ex){
      ALog.e(TAG, ex.getMessage());
    }
    super.finalize();
  }
  
  /**
   * A bounds-only pass reads the image size, and the larger ceil ratio becomes inSampleSize: a
   * 2160x3840 image for a 1080x1920 display gives ratios 2 and 2, so the real decode is 1080x1920;
   * images no larger than the target keep the default.
   */
  Bitmap ShrinkBitmap(int file, int width, int height) {
    BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
    bmpFactoryOptions.inJustDecodeBounds = true;
    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), file, bmpFactoryOptions);

    int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) height);
    int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) width);

    if (heightRatio > 1 || widthRatio > 1) {
      if (heightRatio > widthRatio) {
        bmpFactoryOptions.inSampleSize = heightRatio;
      } else {
        bmpFactoryOptions.inSampleSize = widthRatio;
      }
    }

    bmpFactoryOptions.inJustDecodeBounds = false;
    bitmap = BitmapFactory.decodeResource(getResources(), file, bmpFactoryOptions);
    return bitmap;
  }
  
  private int getDrawableResourceIdByName(Context context, String name){
    return getResources().getIdentifier(name,"drawable", context.getPackageName());
  }
}
