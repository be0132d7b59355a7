/*
 * An ImageView that, when it has a drawable, sizes itself to fit that drawable into the measured
 * bounds without distorting it.
 */
package mirivik.fintech.oorth.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if(d!=null){
            // scale to the parent's bounds while keeping the drawable's aspect ratio
            int height = d.getIntrinsicHeight();
            int width = d.getIntrinsicWidth();

            float rationHW = 0;
            if(height > 0){
                rationHW = (float)width/ (float)height;
            }

            float parentBoundsRatio = 0;
            // Only the spec sizes are used and the modes are ignored; with a parent height of 0
            // the bounds ratio stays 0, so the width branch below is taken.
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
            if(parentHeight>0){
                parentBoundsRatio = (float)parentWidth/ (float)parentHeight;
            }

            // A drawable at least as wide, relative to its height, as the bounds keeps the full
            // width: 200x100 in 1000x1000 gives ratio 2.0 against 1.0, so 1000x(1000*100/200) =
            // 1000x500; a taller drawable keeps the height instead, and integer division drops any
            // fraction.
            if(rationHW >= parentBoundsRatio){
                parentHeight = (parentWidth*height)/width;
            }else{
                parentWidth = (parentHeight*width)/height;
            }

            setMeasuredDimension(parentWidth, parentHeight);
        }else{
            super.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }

    }

}
