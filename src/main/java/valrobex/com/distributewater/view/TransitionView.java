/*
 * Draws one filled circle centered in the view, whose radius a ValueAnimator grows from 0 to half
 * the diagonal over DURATION. Completion is signalled by a delayed Runnable on a main-thread
 * Handler, not by an animator listener. startAnimation cancels both the previous animator and the
 * pending Runnable before scheduling new ones.
 */
package valrobex.com.distributewater.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import valrobex.com.distributewater.R;

/**
 * 登录成功后的过渡动画：从控件中心扩散出一个主题色圆，直到铺满整个控件。
 * 动画开始前控件什么也不画。动画时长结束后在主线程回调 OnAnimationEndListener.onEnd()，
 * 回调时才读取监听器，所以 startAnimation() 之后再设置监听器也能收到。
 */
public class TransitionView extends View {
    /** 动画时长（毫秒） */
    private static final long DURATION = 800;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float radius;
    /**
     * false until startAnimation, so onDraw draws nothing; it is never set back to false.
     */
    private boolean started;
    private ValueAnimator animator;
    private OnAnimationEndListener onAnimationEndListener;

    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            if (onAnimationEndListener != null) {
                onAnimationEndListener.onEnd();
            }
        }
    };

    public TransitionView(Context context) {
        this(context, null);
    }

    public TransitionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(getResources().getColor(R.color.backgroundcolor));
    }

    public void setOnAnimationEndListener(OnAnimationEndListener onAnimationEndListener) {
        this.onAnimationEndListener = onAnimationEndListener;
    }

    /**
     * 开始扩散动画；重复调用会从头开始，结束回调只会触发一次。
     */
    public void startAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        // Removing the pending Runnable makes a restart produce a single onEnd, DURATION after the
        // last call.
        handler.removeCallbacks(endRunnable);
        started = true;
        setVisibility(VISIBLE);
        // 圆的最终半径是中心到角的距离，保证铺满控件
        float maxRadius = (float) Math.hypot(getWidth() / 2.0, getHeight() / 2.0);
        animator = ValueAnimator.ofFloat(0f, maxRadius);
        animator.setDuration(DURATION);
        // The growth starts slowly and speeds up toward full coverage.
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        // 结束回调由主线程 Handler 按时长触发，不依赖动画帧是否被绘制
        handler.postDelayed(endRunnable, DURATION);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (started) {
            // While radius is 0 the circle is invisible.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
    }

    public interface OnAnimationEndListener {
        void onEnd();
    }
}
