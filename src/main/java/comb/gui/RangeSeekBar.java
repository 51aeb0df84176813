package comb.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import comb.SportCam.R;

/**
 * Player seek bar of UnifiedViewAct. It runs from minval to maxval (0 to 100 unless the layout
 * gives others) and shows the buffered part, up to the normalized max value, and the current
 * position as a thumb. Dragging the thumb reports each step to the scroll listener and the place
 * where it is let go to the change listener. While the bar is not clickable (the screen lock), it
 * ignores touches.
 */
public class RangeSeekBar extends View 
{
	public interface OnRangeSeekBarChangeListener 
	{
		void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue, int current);
	}

	public interface OnRangeSeekBarScrollListener 
	{
		void onRangeSeekBarScrollChanged(RangeSeekBar bar, int curValue);
	}

	private static final int DEFAULT_MIN_VALUE = 0;
	private static final int DEFAULT_MAX_VALUE = 100;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mAbsoluteMinValue;
	private final int mAbsoluteMaxValue;
	private final float mThumbRadius;
	private final float mLineHeight;

	/** Positions from 0.0 to 1.0 of the range */
	private double mNormalizedMaxValue = 1.0;
	private double mNormalizedCurrentValue = 0.0;

	private boolean mIsDragging = false;

	private OnRangeSeekBarChangeListener mChangeListener;
	private OnRangeSeekBarScrollListener mScrollListener;

	public RangeSeekBar(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
		mAbsoluteMinValue = a.getInt(R.styleable.RangeSeekBar_minval, DEFAULT_MIN_VALUE);
		mAbsoluteMaxValue = a.getInt(R.styleable.RangeSeekBar_maxval, DEFAULT_MAX_VALUE);
		a.recycle();

		float density = context.getResources().getDisplayMetrics().density;
		mThumbRadius = 12 * density;
		mLineHeight = 4 * density;
		// A View is not clickable by default; the bar starts usable and UnifiedViewAct switches
		// it with setClickable.
		setClickable(true);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) 
	{
		mChangeListener = listener;
	}

	public void setOnRangeSeekBarScrollListener(OnRangeSeekBarScrollListener listener) 
	{
		mScrollListener = listener;
	}

	/**
	 * @return the current value, from minval to maxval (a percentage with the defaults)
	 */
	public int getSelectedCurrentValue() 
	{
		return normalizedToValue(mNormalizedCurrentValue);
	}

	/**
	 * Moves the thumb, unless the user is dragging it. Values outside 0.0 to 1.0 are clamped.
	 */
	public void setNormalizedCurrentValue(double value) 
	{
		if (mIsDragging)
			return;
		mNormalizedCurrentValue = clamp(value);
		invalidate();
	}

	/**
	 * Sets how far the bar is filled as buffered, from 0.0 to 1.0.
	 */
	public void setNormalizedMaxValue(double value) 
	{
		mNormalizedMaxValue = clamp(value);
		invalidate();
	}

	private static double clamp(double value) 
	{
		return Math.max(0.0, Math.min(1.0, value));
	}

	private int normalizedToValue(double normalized) 
	{
		return (int) Math.round(mAbsoluteMinValue + normalized * (mAbsoluteMaxValue - mAbsoluteMinValue));
	}

	private float normalizedToScreen(double normalized) 
	{
		return (float) (mThumbRadius + normalized * (getWidth() - 2 * mThumbRadius));
	}

	private double screenToNormalized(float x) 
	{
		float width = getWidth() - 2 * mThumbRadius;
		if (width <= 0)
			return 0.0;
		return clamp((x - mThumbRadius) / width);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		int width = 200;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED)
			width = MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) (2 * mThumbRadius) + getPaddingTop() + getPaddingBottom();
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
			height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		float cy = getHeight() / 2f;
		float left = normalizedToScreen(0.0);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.DKGRAY);
		canvas.drawRect(left, cy - mLineHeight / 2, normalizedToScreen(1.0), cy + mLineHeight / 2, mPaint);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawRect(left, cy - mLineHeight / 2, normalizedToScreen(mNormalizedMaxValue), cy + mLineHeight / 2, mPaint);
		float thumbX = normalizedToScreen(mNormalizedCurrentValue);
		mPaint.setColor(0xff33b5e5);
		canvas.drawRect(left, cy - mLineHeight / 2, thumbX, cy + mLineHeight / 2, mPaint);

		mPaint.setColor(mIsDragging ? Color.WHITE : 0xff33b5e5);
		canvas.drawCircle(thumbX, cy, mThumbRadius, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		if (!isEnabled() || !isClickable())
			return false;

		switch (event.getAction() & MotionEvent.ACTION_MASK) 
		{
			case MotionEvent.ACTION_DOWN:
				mIsDragging = true;
				setPressed(true);
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
				trackTouch(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mIsDragging)
					trackTouch(event);
				break;
			case MotionEvent.ACTION_UP:
				if (mIsDragging) 
				{
					trackTouch(event);
					mIsDragging = false;
					setPressed(false);
					if (mChangeListener != null)
						mChangeListener.onRangeSeekBarValuesChanged(this, mAbsoluteMinValue,
								normalizedToValue(mNormalizedMaxValue), getSelectedCurrentValue());
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				mIsDragging = false;
				setPressed(false);
				invalidate();
				break;
		}
		return true;
	}

	private void trackTouch(MotionEvent event) 
	{
		mNormalizedCurrentValue = screenToNormalized(event.getX());
		invalidate();
		if (mScrollListener != null)
			mScrollListener.onRangeSeekBarScrollChanged(this, getSelectedCurrentValue());
	}
}
