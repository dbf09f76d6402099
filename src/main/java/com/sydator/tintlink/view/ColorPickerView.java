/*
 * Draws a colour disc centred in the view and turns touches on it into colours. The disc is filled
 * with a sweep gradient. onLayout sizes the disc, and onDraw paints it with a grey marker at the
 * chosen point. onTouchEvent shifts each touch so the centre is the origin, checks it against the
 * radius and stores it as the marker point. getColor then maps that point's angle onto the same
 * colour stops the gradient uses and hands the result to the registered OnColorChangedListener.
 */
package com.sydator.tintlink.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 颜色选择
 */
@SuppressLint("ResourceAsColor")
public class ColorPickerView extends View
{
    /**
     * mPaint carries the sweep-gradient shader that fills the disc, and mClickPaint draws the grey
     * marker.
     */
    private Paint mPaint;
    private Paint mClickPaint;

    private int mWidth;
    private int mHeight;
    /**
     * Disc radius in pixels, set only in onLayout; until the first changed layout it is zero and
     * the disc draws nothing.
     */
    private float radius ;
    private final int MAX_R = 200;

    /**
     * Marker position relative to the view centre, not the top-left corner; the starting 0,0 puts
     * the marker at the centre, and getColor reads the hue from these.
     */
    private int clickX = 0;
    private int clickY = 0;

    private ImageView smallCircle;

    /**
     * Seven evenly spaced stops that start and end on the same red, so both the gradient and
     * interpCircleColor join without a seam where the angle wraps from 1 back to 0.
     */
    private final int[] mCircleColors = { 
        0xFFFF0000, 0xFFFF00FF,  
        0xFF0000FF, 0xFF00FFFF,
        0xFF00FF00, 0xFFFFFF00,
        0xFFFF0000
    };

    //选择之前先判断点击是否在色盘上，只有在点击时候点击按钮按下后，才能拖动，选择。
    private boolean downInCircle = true;


    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        Log.e("debug","onLayout");
        // 宽是右边减去左边，高是下边减去上边。
        if(changed){
            // mWidth and mHeight also locate the centre used by onDraw and onTouchEvent.
            mWidth = right - left;
            mHeight = bottom-top;

            // 半径取宽高中较小者的一半，且不超过MAX_R（dp）
            radius = mHeight>mWidth?mWidth:mHeight;
            radius /= 2;
            final float density = getResources().getDisplayMetrics().density;
            // The half-side is compared in dp, and MAX_R is its upper limit. For example, at
            // density 3 a 1440 px side gives 720 px = 240 dp, which is over 200, so the radius
            // becomes 600 px.
            if (radius/density>MAX_R) {
                radius = MAX_R*density;
            }
            Log.e("debug",mHeight+" : "+mWidth+" : "+radius);
        }
    }


    public ColorPickerView(Context context) {
        super(context);
        init(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        //获得焦点，才能获得Key Event
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        // The gradient is centred at 0,0, which lines up with the disc only because onDraw moves
        // the canvas to the view centre before drawing.
        Shader s = new SweepGradient(0, 0, mCircleColors, null);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setShader(s);
        mPaint.setStyle(Paint.Style.FILL);

        mClickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mClickPaint.setStyle(Paint.Style.FILL);
        mClickPaint.setColor(Color.parseColor("#C0C0C0"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //将画布移动数值，防止绘制出圆心位于画布一边的圆。
        canvas.translate(mWidth/2, mHeight/2);
        // A square RectF makes drawOval a circle of the computed radius.
        canvas.drawOval(new RectF(-radius, -radius, radius, radius), mPaint);
        // The marker is a fixed 16 px circle, drawn after the disc so it sits on top.
        canvas.drawCircle(clickX, clickY, 16, mClickPaint);
        super.onDraw(canvas);
    }


    /**
     * 处理點擊事件源
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //获得将原点改变到圆心后，当前点击位置。
        float x = event.getX() - mWidth/2;
        float y = event.getY() - mHeight/2;

        //首先判断在哪个园内
        boolean  inSweep = inColorCircle(x, y, radius );
        // ACTION_DOWN has no break, so a press inside the disc runs the MOVE case too and repeats
        // the update with the same point.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downInCircle = inSweep;
                //判断是否在圆内
                if (downInCircle)
                {
                    clickX = (int) x;
                    clickY = (int) y;
                    invalidate();
                    //监听器
                    if (mListener !=null) {
                        mListener.onColorChanged(getColor());
                    }
                }
                // 继续执行移动时的处理
            case MotionEvent.ACTION_MOVE:
                // The press and the current point must both be inside the disc. A drag that leaves
                // the disc freezes the marker and picks up again when it returns, while a drag
                // that began outside never selects.
                if (!downInCircle || !inSweep)
                {
                    break;
                }
                //移动的时候不断更新值和颜色
                clickX = (int) x;
                clickY = (int) y;
                invalidate();
                if (mListener !=null) {
                    mListener.onColorChanged(getColor());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (downInCircle)
                {
                    // Clearing the flag ends the gesture, so MOVE events that arrive without a new
                    // DOWN are ignored.
                    downInCircle = false;
                    invalidate();
                }
                break;
            default:
                break;
        }

        // Returning true for every action keeps MOVE and UP coming for the gesture, even when the
        // press landed outside the disc.
        return true;
    }

    /**
     * 判断圆内部为有效选择区域
     */
    private boolean inColorCircle(float x, float y, float outRadius) {
        // Comparing the two areas is the same as testing x²+y² < r². For example, with radius 300
        // a touch at (200, 250) gives 102500 > 90000, so it is outside; points exactly on the rim
        // also count as outside.
        double outCircle = Math.PI * outRadius * outRadius;
        double fingerCircle =  Math.PI * ((x*x) + (y*y));
        return fingerCircle<outCircle;
    }
    /**
     * 判断内圆内部为中心区域
     */
    private boolean inCenter(float x, float y, float centerRadius) {

        double centerCircle = Math.PI * centerRadius * centerRadius;
        double fingerCircle =  Math.PI * ((x*x) + (y*y));
        return fingerCircle<centerCircle;
    }

    /**
     * 根据点击的位置，获得对应的颜色
     */
    private int getColor() {
        // Screen y grows downward, so atan2 measures clockwise from the positive x axis, the same
        // direction the gradient sweeps. A point straight below the centre gives PI/2 and one
        // straight above gives -PI/2.
        float angle = (float)Math.atan2(clickY, clickX);
        // need to turn angle [-PI ... PI] into unit [0....1]
        float unit = (float)(angle/(2*Math.PI));
        // Negative angles are moved up by one full turn; for example, -PI/2 gives -0.25, which
        // becomes 0.75.
        if (unit < 0) {
            unit += 1;
        }
        return interpCircleColor(mCircleColors, unit);
    }



    private int interpCircleColor(int colors[], float unit) {
        if (unit <= 0) {
            return colors[0];
        }
        if (unit >= 1) {
            return colors[colors.length - 1];
        }
        // Spreads unit over the six segments between stops. For example, unit 0.25 gives p 1.5, so
        // i is 1 and a fraction of 0.5 blends 0xFFFF00FF with 0xFF0000FF.
        float p = unit * (colors.length - 1);
        int i = (int)p;
        p -= i;

        // now p is just the fractional part [0...1) and i is the index
        int c0 = colors[i];
        int c1 = colors[i+1];
        int a = ave(Color.alpha(c0), Color.alpha(c1), p);
        int r = ave(Color.red(c0), Color.red(c1), p);
        int g = ave(Color.green(c0), Color.green(c1), p);
        int b = ave(Color.blue(c0), Color.blue(c1), p);

        return Color.argb(a, r, g, b);
    }
    /**
     * Blends one channel linearly and rounds it. Continuing the example, red is 255 + round(0.5 ×
     * -255) = 255 + round(-127.5) = 128, which gives 0xFF8000FF.
     */
    private int ave(int s, int d, float p)
    {
        return s + Math.round(p * (d - s));
    }

    /**
     * 获得监听事件
     *
     * @return the mListener
     */
    public OnColorChangedListener getColorChangedListener() {
        return mListener;
    }

    /**
     * 设置监听事件
     *
     * @param mListener
     *            the mListener to set
     */
    public void setColorChangedListener(OnColorChangedListener mListener) {
        this.mListener = mListener;
    }

    /**
     * A public field, so it can also be assigned directly; when it is null, touches still move the
     * marker but report nothing.
     */
    public OnColorChangedListener mListener;

    //声明接口，由要实现监听的控件来实现接口方法
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }


}
