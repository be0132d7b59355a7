/*
 * Picasso transformation that copies the source bitmap into a new ARGB_8888 bitmap of the same
 * size, painting only a rounded rectangle inset by margin and leaving the rest transparent; key()
 * includes both settings so Picasso caches each combination separately.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedTransformation implements Transformation {
  private final int radius;
  private final int margin;

  // radius is the corner radius
  // margin is the inset from each edge
  public RoundedTransformation(final int radius, final int margin) {
    this.radius = radius;
    this.margin = margin;
  }

  @Override
  public Bitmap transform(final Bitmap source) {
    final Paint paint = new Paint();
    paint.setAntiAlias(true);
    final BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    paint.setShader(shader);
    final Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(output);
    // The shader has no offset, so pixels keep their positions; for a 200x100 source with margin
    // 10, only the area from (10,10) to (190,90) is drawn.
    canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

    // Picasso requires a transformation to recycle its input when it returns a different bitmap.
    if (source != output) {
      source.recycle();
    }

    return output;
  }

  @Override
  public String key() {
    return "rounded(radius=" + radius + ", margin=" + margin + ")";
  }
}
