/*
 * Clickable shortcut view that shows a Shortcut's text on a button. Through startCategoryActivity,
 * it records the click with AnalyticsHub and opens CategoryActivity from the view's own stored
 * context.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import analytics.AnalyticsHub;
import br.com.mibevel.base.CategoryActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.Shortcut;

public class MibevelShortcut extends RelativeLayout {

    private Context context;
    private Shortcut shortcut;

    public MibevelShortcut(Context context, Shortcut shortcut) {
        super(context);
        this.context = context;
        this.shortcut = shortcut;

        View.inflate(context, R.layout.view_shortcut, this);

        TextView button = findViewById(R.id.button);
        button.setText(this.shortcut.getText());
        setOnClickListener(new ShortcutClickListener(this));
    }

    /**
     * XML constructor: it inflates no layout and leaves shortcut null, so the text and click
     * listener are only set up by the other constructor.
     */
    public MibevelShortcut(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    static void startCategoryActivity(MibevelShortcut shortcut){
        AnalyticsHub.INSTANCE.trackShortcutClick();
        shortcut.context.startActivity(new Intent(shortcut.context, CategoryActivity.class));
    }
}
