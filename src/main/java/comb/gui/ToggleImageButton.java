package comb.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageButton;

/**
 * ImageButton that switches between an on and an off drawable.
 */
public class ToggleImageButton extends ImageButton {
    private static final String TAG = ToggleImageButton.class.getSimpleName();
    /**
     * Counts every instance ever created for logging; shared and never decremented.
     */
    public static int counter = 0;
    private boolean on = false;
    private Drawable onButton = null;
    private Drawable offButton = null;

    public ToggleImageButton(Context context) {
        super(context);
        // Only this constructor applies the image; with the others nothing shows until setOn,
        // toggle or a drawable setter.
        setImage();
        counter ++;
        Log.d(TAG, "Object created (" + counter+")");
    }

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        counter ++;
        Log.d(TAG, "Object created ("+ counter+")");
    }

   
    public ToggleImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        counter ++;
        Log.d(TAG, "Object created ("+ counter+")");
    }

    /**
     * Check if the button is on or off
     * 
     * @return If the button is on
     */
    public boolean isOn() {
        return on;
    }

    /**
     * Switch the on/off state of the button.
     * 
     * @param on
     */
    public void setOn(boolean on) {
        this.on = on;
        setImage();
    }

    private void setImage() {
        if (on)
            setImageDrawable(onButton);
        else
            setImageDrawable(offButton);
        invalidate();
    }

    /**
     * Toggles the button
     * 
     * @return If button is on after toggle
     */
    public boolean toggle() {
        on = !on;
        setImage();
        return on;
    }

    public Drawable getOnButton() {
        return onButton;
    }

    /**
     * @param onButton
     *            the onButton to set
     */
    public void setOnButton(Drawable onButton) {
        // Setting a drawable applies the image for the current state.
        this.onButton = onButton;
        setImage();
    }

    /**
     * @param onButtonRes
     *            the onButton to set from Resources
     */
    public void setOnButton(int onButtonRes) {
        onButton = getContext().getResources().getDrawable(onButtonRes);
        setImage();
    }

    public Drawable getOffButton() {
        return offButton;
    }

    /**
     * @param offButton
     *            the offButton to set
     */
    public void setOffButton(Drawable offButton) {
        this.offButton = offButton;
        setImage();
    }

    /**
     * @param offButtonRes
     *            the offButton to set from Resources
     */
    public void setOffButton(int offButtonRes) {
        offButton = getContext().getResources().getDrawable(offButtonRes);
        setImage();
    }
}
