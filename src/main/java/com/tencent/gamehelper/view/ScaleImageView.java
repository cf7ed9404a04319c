/*
 * Displays an image through its own Matrix so it can be fitted, panned, pinch-zoomed and
 * double-tap zoomed. Each layout pass rebuilds the matrix to fit the image inside the view and
 * records that fit scale as the lower zoom limit. Touch handling feeds finger motion into zoomBy
 * or postTranslate, and each caller then runs constrainTranslation, which clamps the image to the
 * view edges and centres any axis smaller than the view. The matrix only ever receives uniform
 * scales and translations, so one entry gives the scale.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 图片缩放View
 */
public class ScaleImageView extends AppCompatImageView implements View.OnTouchListener {

    private Matrix matrix;
    private int viewWidth;
    private int viewHeight;
    private int imageWidth;
    private int imageHeight;
    /**
     * Scale at which the whole image fits inside the view; setFrame also copies it into minScale.
     */
    private float baseScale;

    private float minScale;
    private float maxScale = 5;

    /**
     * Reused buffer for Matrix.getValues, so reading a single entry allocates nothing.
     */
    private final float[] matrixValues = new float[9];

    private int lastX;
    private int lastY;
    /**
     * Set when a second finger goes down and cleared by an up event that sees at most one pointer.
     * While it is set, single-finger moves do not pan.
     */
    private boolean isZooming;
    private float lastDistance;
    private GestureDetector gestureDetector;
    private Context context;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initImage();
    }

    public ScaleImageView(Context context) {
        super(context);
        this.context = context;
        initImage();
    }

    /**
     * Diagonal of the view in pixels, for example 500 for a 300 by 400 view. It normalises changes
     * in pinch distance.
     */
    private float getDiagonal() {
        return (float) Math.sqrt(viewWidth * viewWidth
                + viewHeight * viewHeight);
    }

    private float distance(float x0, float x1, float y0, float y1) {
        float x = x0 - x1;
        float y = y0 - y1;
        float value = x * x + y * y;
        return (float) Math.sqrt(value);
    }

    /**
     * Reads the drawable's intrinsic size again and installs a fresh identity matrix. The touch
     * listener is attached only when a drawable exists.
     */
    private void initImage() {
        setScaleType(ImageView.ScaleType.MATRIX);
        matrix = new Matrix();
        Drawable d = getDrawable();
        if (d != null) {
            imageWidth = d.getIntrinsicWidth();
            imageHeight = d.getIntrinsicHeight();
            setOnTouchListener(this);
        }
        // A double tap toggles the zoom level and then clamps the result.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomToDoubleTap((int) e.getX(), (int) e.getY());
                constrainTranslation();
                return super.onDoubleTap(e);
            }
        });
    }

    /**
     * For an image narrower than the view, say width 200 in a 400 view at translation 0, the image
     * is first pushed to 200, then pulled back to 0 by the positive check, then moved right by
     * half the gap to 100, which centres it. For a wider image, width 1000 in 400 at -700 is
     * shifted by 100 to -600, which puts its right edge on the view's right edge.
     */
    public void constrainTranslation() {
        //获取当前图片的实际宽高（处于缩放状态）
        int curWidth = (int) (imageWidth * getScale());
        int curHeight = (int) (imageHeight * getScale());

        if (getTranslateX() < -(curWidth - viewWidth)) {
            matrix.postTranslate(-(getTranslateX() + curWidth - viewWidth), 0);
        }
        if (getTranslateX() > 0) {
            matrix.postTranslate(-getTranslateX(), 0);
        }
        if (getTranslateY() < -(curHeight - viewHeight)) {
            matrix.postTranslate(0, -(getTranslateY() + curHeight - viewHeight));
        }
        if (getTranslateY() > 0) {
            matrix.postTranslate(0, -getTranslateY());
        }

        if (curWidth < viewWidth) {
            matrix.postTranslate((viewWidth - curWidth) / 2, 0);
        }
        if (curHeight < viewHeight) {
            matrix.postTranslate(0, (viewHeight - curHeight) / 2);
        }
        setImageMatrix(matrix);
    }

    /**
     * Reading only MSCALE_X is enough because postScale is always called with equal x and y
     * factors and nothing rotates the matrix.
     */
    protected float getScale() {
        return getMatrixValue(matrix, Matrix.MSCALE_X);
    }

    public float getTranslateX() {
        return getMatrixValue(matrix, Matrix.MTRANS_X);
    }

    protected float getTranslateY() {
        return getMatrixValue(matrix, Matrix.MTRANS_Y);
    }

    protected float getMatrixValue(Matrix matrix, int valueIndex) {
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }

    /**
     * If the scale is more than 0.1 above minScale, the image returns to the fit scale; otherwise
     * it jumps to maxScale. A ratio is passed because zoomBy multiplies the current scale, so at
     * minScale 0.5 and scale 2 the factor is 0.25.
     */
    protected void zoomToDoubleTap(int imageX, int imageY) {
        if (minScale != getScale() && getScale() - minScale > 0.1f) {
            zoomBy(minScale / getScale(), imageX, imageY);
        } else {
            zoomBy(maxScale / getScale(), imageX, imageY);
        }
    }

    /**
     * Rejects a factor that would end below minScale or grow past maxScale; shrinking while above
     * maxScale is still allowed. Scaling happens about the origin, so the first translate brings
     * the view-centre content back to the centre. The next two translates move the content by the
     * factor times the point's offset from the centre: with width 400, factor 2 and x 300, the two
     * x shifts are -200 and -200.
     */
    public void zoomBy(float scale, int x, int y) {
        if (getScale() * scale < minScale
                || (scale >= 1 && getScale() * scale > maxScale))
            return;
        matrix.postScale(scale, scale);
        matrix.postTranslate(
                -(viewWidth * scale - viewWidth) / 2, // 宽度缩放后的偏移量
                -(viewHeight * scale - viewHeight) / 2); // 高度缩放后的偏移量
        matrix.postTranslate(
                -scale * (x - viewWidth / 2), // 横坐标缩放后的偏移量
                0); // 纵坐标不变
        matrix.postTranslate(0,
                -scale * (y - viewHeight / 2)); // 高度缩放后的偏移量
        setImageMatrix(matrix);
    }

    /**
     * Runs only the base View handling and skips the pan and zoom logic below. When this returns
     * false, the event still reaches onTouchEvent.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //判断是否为双击事件
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // A consumed double tap ends processing early. Otherwise one pointer pans and two or more
        // pointers pinch.
        int pointerCount = event.getPointerCount();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_2_DOWN:
                // Records the starting finger distance or position. With two pointers, the
                // fall-through move step then sees no change, so the factor is exactly 1 and
                // nothing zooms.
                if (pointerCount >= 2) {
                    lastDistance = distance(event.getX(0), event.getX(1),
                            event.getY(0), event.getY(1));
                    isZooming = true;
                } else {
                    lastX = (int) event.getX();
                    lastY = (int) event.getY();
                }
                // 按下后继续按移动处理
            case MotionEvent.ACTION_MOVE:
                if (pointerCount >= 2 && isZooming) {
                    float dist = distance(event.getX(0), event.getX(1),
                            event.getY(0), event.getY(1));
                    float diff = dist - lastDistance;
                    // The distance change is divided by the diagonal, 1 is added and the result is
                    // squared. With a 500 px diagonal and fingers spreading by 50 px, 1.1 squared
                    // gives 1.21, applied about the view centre.
                    float scaleFactor = diff / getDiagonal();

                    lastDistance = dist;

                    scaleFactor += 1;
                    scaleFactor *= scaleFactor;
                    zoomBy(scaleFactor, viewWidth / 2, viewHeight / 2);

                    constrainTranslation();
                } else if (!isZooming) {
                    //移动手势，不缩放
                    int deltaX = lastX - (int) event.getX();
                    int deltaY = lastY - (int) event.getY();
                    lastX = (int) event.getX();
                    lastY = (int) event.getY();

                    // The deltas are old minus new, so the negated translate moves the image along
                    // with the finger.
                    matrix.postTranslate(-deltaX, -deltaY);

                    constrainTranslation();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isZooming = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP:
                // On a pointer-up the count still includes the finger being lifted, so lifting one
                // of two fingers leaves isZooming set. Panning only resumes after a full up and a
                // new down.
                if (event.getPointerCount() <= 1) {
                    isZooming = false;
                }
                break;
        }
        // Returns true for every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Every time layout sets the frame, the matrix is reset and the image refitted, so any earlier
     * pan or zoom is lost.
     */
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        //在其ViewTree的构造期间就设置好图片的比例
        //视图的大小
        viewWidth = r - l;
        viewHeight = b - t;

        matrix.reset();

        int paddingX = 0, paddingY = 0;

        //比较view和image的宽高比例并设定ImageView的宽高
        baseScale = viewWidth / (float) imageWidth;

        // Fits by width first; if the resulting height overflows, it fits by height instead, so
        // the whole image stays visible. For a 400 by 300 view and an 800 by 800 image, 0.5 gives
        // a height of 400, which exceeds 300, so the scale becomes 0.375.
        if (baseScale * imageHeight > viewHeight) {
            baseScale = viewHeight / (float) imageHeight;
            matrix.postScale(baseScale, baseScale);
            paddingX = (r - viewWidth) / 2; // 居中
        } else {
            matrix.postScale(baseScale, baseScale);
            paddingY = (b - viewHeight) / 2; // 居中
        }

        matrix.postTranslate(paddingX, paddingY);
        setImageMatrix(matrix);

        // The fit scale becomes the zoom floor, so neither a pinch nor a double tap can shrink the
        // image below it.
        minScale = baseScale;
        // 设置Scale大小为Base大小
        zoomBy(baseScale / getScale(), viewWidth / 2, viewHeight / 2);
        constrainTranslation();

        return super.setFrame(l, t, r, b);
    }

    /**
     * Re-reads the new image's size after the base class has installed it.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        initImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        initImage();
    }

}
