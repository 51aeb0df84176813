package comb.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar of the golf editor with three thumbs over one range of numbers (microseconds of
 * video in CaptureActivity): the selected min and max, drawn under the line, and the current
 * (mid) position, drawn on the line. The mid thumb stays between min and max; dragging min or
 * max takes mid along to the same value, so the video shows the frame at the edge being set. A
 * touch in the lower half of the bar grabs the nearer of min and max (while the range is
 * visible), any other touch grabs mid. The listener hears every move and the release.
 */
public class CustomRangeSeekBar<T extends Number> extends View 
{
	public interface OnRangeSeekBarChangeListener<T> 
	{
		void onRangeSeekBarMoved(CustomRangeSeekBar<?> bar, T minValue, T maxValue, T midValue);

		void onRangeSeekBarUp(CustomRangeSeekBar<?> bar, T minValue, T maxValue, T midValue);
	}

	private enum Thumb { MIN, MAX, MID }

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mThumbRadius;
	private final float mLineHeight;

	private T mAbsoluteMinValue;
	private T mAbsoluteMaxValue;
	private double mAbsoluteMinDouble;
	private double mAbsoluteMaxDouble;

	/** Positions from 0.0 to 1.0 of the range */
	private double mNormalizedMinValue = 0.0;
	private double mNormalizedMaxValue = 1.0;
	private double mNormalizedMidValue = 0.0;

	private boolean mRangeVisible = true;
	private Thumb mPressedThumb = null;
	private OnRangeSeekBarChangeListener<T> mListener;

	public CustomRangeSeekBar(T absoluteMinValue, T absoluteMaxValue, T midValue, Context context) 
	{
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		mThumbRadius = 10 * density;
		mLineHeight = 4 * density;
		setMinMaxMid(absoluteMinValue, absoluteMaxValue, midValue);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) 
	{
		mListener = listener;
	}

	/**
	 * Sets a new range; the selection becomes the whole range with the mid thumb at midValue.
	 */
	public void setMinMaxMid(T absoluteMinValue, T absoluteMaxValue, T midValue) 
	{
		mAbsoluteMinValue = absoluteMinValue;
		mAbsoluteMaxValue = absoluteMaxValue;
		mAbsoluteMinDouble = absoluteMinValue.doubleValue();
		mAbsoluteMaxDouble = absoluteMaxValue.doubleValue();
		mNormalizedMinValue = 0.0;
		mNormalizedMaxValue = 1.0;
		mNormalizedMidValue = valueToNormalized(midValue);
		invalidate();
	}

	public void setSelectedMinValue(T value) 
	{
		mNormalizedMinValue = Math.min(valueToNormalized(value), mNormalizedMaxValue);
		mNormalizedMidValue = Math.max(mNormalizedMidValue, mNormalizedMinValue);
		invalidate();
	}

	public void setSelectedMaxValue(T value) 
	{
		mNormalizedMaxValue = Math.max(valueToNormalized(value), mNormalizedMinValue);
		mNormalizedMidValue = Math.min(mNormalizedMidValue, mNormalizedMaxValue);
		invalidate();
	}

	public void setSelectedMidValue(T value) 
	{
		mNormalizedMidValue = clampToSelection(valueToNormalized(value));
		invalidate();
	}

	private T getSelectedMinValue() 
	{
		return normalizedToValue(mNormalizedMinValue);
	}

	private T getSelectedMaxValue() 
	{
		return normalizedToValue(mNormalizedMaxValue);
	}

	private T getSelectedMidValue() 
	{
		return normalizedToValue(mNormalizedMidValue);
	}

	/**
	 * Shows or hides the min and max thumbs; while hidden only the mid thumb can be dragged.
	 */
	public void setRangeVisible(boolean visible) 
	{
		mRangeVisible = visible;
		invalidate();
	}

	/**
	 * @return the mid thumb's place in the whole range, from 0.0 to 1.0
	 */
	public double getProgress() 
	{
		return mNormalizedMidValue;
	}

	/**
	 * Moves the mid thumb to a place in the whole range (the playback position), kept between the
	 * min and max thumbs. Ignored while the user drags a thumb.
	 */
	public void setProgress(double progress) 
	{
		if (mPressedThumb != null)
			return;
		mNormalizedMidValue = clampToSelection(progress);
		invalidate();
	}

	private double clampToSelection(double normalized) 
	{
		return Math.max(mNormalizedMinValue, Math.min(mNormalizedMaxValue, normalized));
	}

	private double valueToNormalized(T value) 
	{
		if (mAbsoluteMaxDouble == mAbsoluteMinDouble)
			return 0.0;
		double normalized = (value.doubleValue() - mAbsoluteMinDouble) / (mAbsoluteMaxDouble - mAbsoluteMinDouble);
		return Math.max(0.0, Math.min(1.0, normalized));
	}

	/**
	 * Turns a place in the range back into a number of the type of the range's bounds.
	 */
	@SuppressWarnings("unchecked")
	private T normalizedToValue(double normalized) 
	{
		double v = mAbsoluteMinDouble + normalized * (mAbsoluteMaxDouble - mAbsoluteMinDouble);
		if (mAbsoluteMinValue instanceof Long)
			return (T) Long.valueOf(Math.round(v));
		else if (mAbsoluteMinValue instanceof Integer)
			return (T) Integer.valueOf((int) Math.round(v));
		else if (mAbsoluteMinValue instanceof Float)
			return (T) Float.valueOf((float) v);
		return (T) Double.valueOf(v);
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
		return Math.max(0.0, Math.min(1.0, (x - mThumbRadius) / width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		int width = 200;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED)
			width = MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) (4 * mThumbRadius);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
			height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		float lineY = getHeight() / 3f;
		float half = mLineHeight / 2;

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.GRAY);
		canvas.drawRect(normalizedToScreen(0.0), lineY - half, normalizedToScreen(1.0), lineY + half, mPaint);
		if (mRangeVisible) 
		{
			float minX = normalizedToScreen(mNormalizedMinValue);
			float maxX = normalizedToScreen(mNormalizedMaxValue);
			mPaint.setColor(0xff33b5e5);
			canvas.drawRect(minX, lineY - half, maxX, lineY + half, mPaint);
			drawRangeThumb(canvas, minX, mPressedThumb == Thumb.MIN);
			drawRangeThumb(canvas, maxX, mPressedThumb == Thumb.MAX);
		}
		mPaint.setColor(mPressedThumb == Thumb.MID ? Color.YELLOW : Color.WHITE);
		canvas.drawCircle(normalizedToScreen(mNormalizedMidValue), lineY, mThumbRadius * 0.8f, mPaint);
	}

	private void drawRangeThumb(Canvas canvas, float x, boolean pressed) 
	{
		mPaint.setColor(pressed ? Color.YELLOW : 0xff33b5e5);
		canvas.drawRect(x - mThumbRadius / 3, getHeight() / 3f, x + mThumbRadius / 3, getHeight(), mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		if (!isEnabled())
			return false;

		switch (event.getAction() & MotionEvent.ACTION_MASK) 
		{
			case MotionEvent.ACTION_DOWN:
				mPressedThumb = pickThumb(event.getX(), event.getY());
				setPressed(true);
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
				trackTouch(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mPressedThumb != null)
					trackTouch(event);
				break;
			case MotionEvent.ACTION_UP:
				if (mPressedThumb != null) 
				{
					trackTouch(event);
					mPressedThumb = null;
					setPressed(false);
					invalidate();
					if (mListener != null)
						mListener.onRangeSeekBarUp(this, getSelectedMinValue(), getSelectedMaxValue(), getSelectedMidValue());
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				mPressedThumb = null;
				setPressed(false);
				invalidate();
				break;
		}
		return true;
	}

	private Thumb pickThumb(float x, float y) 
	{
		if (!mRangeVisible || y < getHeight() / 2f)
			return Thumb.MID;
		float minX = normalizedToScreen(mNormalizedMinValue);
		float maxX = normalizedToScreen(mNormalizedMaxValue);
		// On top of each other the thumbs are told apart by the side of the touch.
		if (minX == maxX)
			return x < minX ? Thumb.MIN : Thumb.MAX;
		return Math.abs(x - minX) <= Math.abs(x - maxX) ? Thumb.MIN : Thumb.MAX;
	}

	private void trackTouch(MotionEvent event) 
	{
		double normalized = screenToNormalized(event.getX());
		if (mPressedThumb == Thumb.MIN) 
		{
			mNormalizedMinValue = Math.min(normalized, mNormalizedMaxValue);
			mNormalizedMidValue = mNormalizedMinValue;
		}
		else if (mPressedThumb == Thumb.MAX) 
		{
			mNormalizedMaxValue = Math.max(normalized, mNormalizedMinValue);
			mNormalizedMidValue = mNormalizedMaxValue;
		}
		else
			mNormalizedMidValue = clampToSelection(normalized);
		invalidate();
		if (mListener != null)
			mListener.onRangeSeekBarMoved(this, getSelectedMinValue(), getSelectedMaxValue(), getSelectedMidValue());
	}
}
