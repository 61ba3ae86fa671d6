package com.beldelor.all_stuts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView; SplashActivity only declares a field of this type.
 */
public class ExpandableHeightGridView extends GridView {

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
