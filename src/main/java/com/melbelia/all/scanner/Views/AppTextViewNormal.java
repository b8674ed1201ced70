/*
 * Text view that, from each of its three constructors, calls init to load the ROCK.TTF asset font
 * and apply it in normal style.
 */
package com.melbelia.all.scanner.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class AppTextViewNormal extends TextView {
    public AppTextViewNormal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AppTextViewNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppTextViewNormal(Context context) {
        super(context);
        init();
    }

    public void init() {

        // The font is read from assets again for each view built, since nothing here keeps it
        // between instances.
        Typeface tif = Typeface.createFromAsset(getContext().getAssets(), "ROCK.TTF");
        setTypeface(tif, Typeface.NORMAL);
    }
}
