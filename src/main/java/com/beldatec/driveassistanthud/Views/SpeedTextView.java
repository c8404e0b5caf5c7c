/*
 * Shows a whole number as up to three digit views side by side, drawn in a font loaded from the
 * app assets; a negative value shows as three dashes. The constructors build the digits and then
 * apply XML attributes through the same setters that callers use. setValue splits the number into
 * digits, hides unused leading positions and applies the vertical flip. onMeasure and onLayout
 * then place the digits in one row from left to right.
 */
package com.beldatec.driveassistanthud.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldatec.driveassistanthud.R;

public class SpeedTextView extends ViewGroup {

    //All subviews
    private TextView num0, num1, num2;

    //attributes
    private int value = -1;
    /**
     * When true, setValue flips every digit upside down with a vertical scale of -1.
     */
    private boolean bMirrored = false;
    private int color = Color.WHITE;
    /**
     * Size in scaled pixels, applied to each of the three digits.
     */
    private int textSize = 24;

    /**
     * Children are created before attributes are read because every setter writes to them.
     * setMirrored runs before setValue so the first value is drawn with the right flip. Without
     * attributes, value stays -1 but no dashes are set, so the view starts with empty digits.
     */
    private void Initialize(AttributeSet attrs) {
        Typeface myTypeface = Typeface.createFromAsset(getContext()
                .getAssets(), "fonts/digital.ttf");

        // One params object is shared by the three digits, and each digit is sized to its own
        // text.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        num2 = new TextView(getContext());
        num2.setLayoutParams(params);
        num2.setTypeface(myTypeface);
        addView(num2);

        num1 = new TextView(getContext());
        num1.setLayoutParams(params);
        num1.setTypeface(myTypeface);
        addView(num1);

        num0 = new TextView(getContext());
        num0.setLayoutParams(params);
        num0.setTypeface(myTypeface);
        addView(num0);

        if (attrs != null) {
            // The TypedArray is recycled in the finally block even if reading an attribute throws.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SpeedTextView);
            try {
                setMirrored(a.getBoolean(R.styleable.SpeedTextView_mirrored, bMirrored));
                setTextSize(a.getInt(R.styleable.SpeedTextView_textSize, textSize));
                setColor(a.getColor(R.styleable.SpeedTextView_color, color));
                setValue(a.getInt(R.styleable.SpeedTextView_value, value));
            } finally {
                a.recycle();
            }
        }
    }

    public SpeedTextView(Context context) {
        super(context);
        this.Initialize(null);
    }

    public SpeedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.Initialize(attrs);
    }

    public SpeedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.Initialize(attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each digit gets the parent's specs unchanged. The view's width is the sum of the three
        // widths, and its height comes from the units digit alone, since all digits share size and
        // typeface.
        measureChild(num2, widthMeasureSpec, heightMeasureSpec);
        measureChild(num1, widthMeasureSpec, heightMeasureSpec);
        measureChild(num0, widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(
                num0.getMeasuredWidth() + num1.getMeasuredWidth() + num2.getMeasuredWidth(),
                num0.getMeasuredHeight()
        );
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each digit starts where the one to its left ends: with widths 20, 20 and 20, the units
        // digit spans 40 to 60.
        num2.layout(0, 0, num2.getMeasuredWidth(), num2.getMeasuredHeight());
        num1.layout(num2.getMeasuredWidth(), 0, num2.getMeasuredWidth() + num1.getMeasuredWidth(), num1.getMeasuredHeight());
        num0.layout(num2.getMeasuredWidth() + num1.getMeasuredWidth(), 0, num2.getMeasuredWidth() + num1.getMeasuredWidth() + num0.getMeasuredWidth(), num0.getMeasuredHeight());
    }

    /**
     * Fills digits from the right: "7" gives units 7, "42" gives tens 4 and units 2, and "120"
     * gives 1, 2 and 0. A string of four or more characters matches no branch and leaves the
     * previous digits unchanged.
     */
    private void setTexts(String str) {
        int length = str.length();
        if (length == 1) {
            num0.setText(str);
            num1.setText("");
            num2.setText("");
        } else if (length == 2) {
            num0.setText(Character.toString(str.charAt(1)));
            num1.setText(Character.toString(str.charAt(0)));
            num2.setText("");
        } else if (length == 3) {
            num0.setText(Character.toString(str.charAt(2)));
            num1.setText(Character.toString(str.charAt(1)));
            num2.setText(Character.toString(str.charAt(0)));
        }
    }

    public boolean getMirrored() {
        return this.bMirrored;
    }

    public void setMirrored(boolean mir) {
        this.bMirrored = mir;
        requestLayout();
    }

    public int getColor() {
        return this.color;
    }

    /**
     * One color goes to all three digits at once, so they always match.
     */
    public void setColor(int c) {
        this.color = c;

        num0.setTextColor(this.color);
        num1.setTextColor(this.color);
        num2.setTextColor(this.color);

        requestLayout();
    }

    public int getTextSize() {
        return this.textSize;
    }

    /**
     * The size is applied in sp to every digit; requestLayout lets the row width follow the new
     * glyph sizes.
     */
    public void setTextSize(int theTextSize) {
        this.textSize = theTextSize;

        num0.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
        num1.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
        num2.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);

        requestLayout();
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;

        // Digits hidden by an earlier short value are shown again for the three dashes.
        if (this.value < 0) {
            num0.setText("-");
            num1.setText("-");
            num2.setText("-");
            num1.setVisibility(View.VISIBLE);
            num2.setVisibility(View.VISIBLE);
        } else {
            // For 85 the string has length 2, so the tens digit stays visible and the hundreds
            // digit is set to GONE.
            String str = String.valueOf(value);
            int length = str.length();
            this.setTexts(str);
            num1.setVisibility(length > 1 ? View.VISIBLE : View.GONE);
            num2.setVisibility(length > 2 ? View.VISIBLE : View.GONE);

            // The flip follows the current setting and is applied here, so a mirroring change
            // shows on the next non-negative value.
            num0.setScaleY(this.bMirrored ? -1 : 1);
            num1.setScaleY(this.bMirrored ? -1 : 1);
            num2.setScaleY(this.bMirrored ? -1 : 1);
        }

        requestLayout();
    }
}
