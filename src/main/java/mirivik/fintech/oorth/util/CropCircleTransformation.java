/*
 * Crops to a square the size of the shorter side, then paints that square as a circle through a
 * bitmap shader. The shader's matrix shifts the source so that its middle lands under the circle.
 */
package mirivik.fintech.oorth.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * A Picasso transformation that crops the image to the largest centred circle; the corners
 * outside it stay transparent.
 */
public class CropCircleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // A 300x200 source gives size 200.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts by half the excess: for 300x200 the translation is (-50, 0), so source columns 50
        // to 249 fill the circle.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);

        // Picasso expects a transformation that returns a different bitmap to recycle the source.
        if (source != output) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        // Picasso uses this key in its cache, so it must stay stable and unique to this
        // transformation.
        return "crop_circle";
    }
}
