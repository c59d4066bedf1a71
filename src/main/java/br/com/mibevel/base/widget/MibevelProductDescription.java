/*
 * Renders a product's HTML description in a collapsible block. bindDescription turns newlines into
 * br tags and strips anchor and self-closing img tags for display. It then rebuilds a link by
 * finding the first anchor in the raw text and putting a link span on each occurrence of that
 * anchor's label. If the estimated text height exceeds 150dp, the text is clipped to 150dp and a
 * see-more control switches between expandDescription and collapseDescription, which animate the
 * height and swap the label and arrow. The constructor only inflates the layout and looks up
 * views, so the toggle has no listener until bindDescription runs.
 */
package br.com.mibevel.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.base.utils.MibevelUtils;
import analytics.AnalyticsHub;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ViewConstructor")
public class MibevelProductDescription extends FrameLayout {

    TextView descriptionText;
    View moreButton;
    LinearLayout fadeContainer;
    private ImageView iconView;
    Context context;
    private TextView toggleLabel;
    private ImageView toggleIcon;
    private View toggleArea;


    public MibevelProductDescription(@NonNull Context context, boolean outOfStock) {
        super(context);

        View rootView = View.inflate(context, R.layout.mibevel2_product_description, this);

        this.context = context;

        descriptionText = rootView.findViewById(R.id.product_description_text);
        TextView descriptionTitle = rootView.findViewById(R.id.product_description_title);
        iconView = rootView.findViewById(R.id.icon);

        fadeContainer = rootView.findViewById(R.id.fade_container);
        moreButton = rootView.findViewById(R.id.see_more_shadow);
        toggleArea = rootView.findViewById(R.id.see_more);
        toggleLabel = rootView.findViewById(R.id.see_more_label);
        toggleIcon = rootView.findViewById(R.id.see_more_expand_icon);

        rootView.findViewById(R.id.rating_label).setVisibility(outOfStock ? View.GONE : View.VISIBLE);
    }

    public final void bindDescription(final Product product) {

        String description = product.getDescription();
        // Html.fromHtml treats raw newlines as whitespace, so they are turned into br tags to keep
        // the line breaks.
        description = description.replaceAll("\n", "<br>");
        description = description.replaceAll("\n", "<br>");

        String formatted = description;

        // Removes opening and closing anchor tags while keeping their inner text, and removes
        // self-closing img tags. For example, '<a href="...">Guia</a>' becomes 'Guia'.
        formatted = formatted.replaceAll("<[/]?a\\b[^>]*>" +
                "|<img[^>]*\\/>", "");

        Spanned strDone = Html.fromHtml(formatted, Html.FROM_HTML_MODE_LEGACY);

        // Matches against description, which still contains its anchors, not against formatted,
        // where they were stripped.
        Matcher anchorMatcher = Pattern.compile("<a\\s+href\\s*=\\s*\"(.*?)\".*?>(.*?)</a>").matcher(description);

        // Without any anchor the plain spanned text is shown and no movement method is installed.
        if ((anchorMatcher.find() ? anchorMatcher.group() : null) == null) {
            descriptionText.setText(strDone);
        } else {
            SpannableString ss = new SpannableString(strDone);


            // Makes the text of the first <a> tag clickable, pointing to its URL.
            String aTag = null;
            Matcher aMatcher = Pattern.compile("<a\\s+href\\s*=\\s*\"(.*?)\".*?>(.*?)</a>").matcher(description);
            if (aMatcher.find()) aTag = aMatcher.group();
            if (aTag != null) {

                String url = null;
                Matcher httpMatcher = Pattern.compile("(http:|https:)+[^\\s]+[\\w]").matcher(aTag);

                if (httpMatcher.find()) {

                    httpMatcher = Pattern.compile("(http:|https:)+[^\\s]+[\\w]").matcher(httpMatcher.group());
                    if (httpMatcher.find()) url = httpMatcher.group();
                }
                if (url != null) {
                    String anchorText = null;
                    // The anchor text is the first run between '>' and '<' in the tag, with the
                    // brackets removed. For '<a href="...">Guia</a>' this gives 'Guia'.
                    Matcher anchorTextMatcher = Pattern.compile(">([^<]*)<").matcher(aTag);
                    if (anchorTextMatcher.find())
                        anchorText = anchorTextMatcher.group().replaceAll(">|<", "");

                    if (anchorText != null) {


                        // The label is trimmed and matched literally. Every
                        // place the label occurs in the shown text becomes a link, not only the
                        // anchored one.
                        Matcher textMatcher = Pattern.compile(Pattern.quote(anchorText.trim())).matcher(strDone);
                        while (textMatcher.find()) {
                            int start = textMatcher.start(0);
                            int end = textMatcher.end();
                            ss.setSpan(new DescriptionLinkSpan(this, url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                        // LinkMovementMethod lets link spans inside the TextView receive taps.
                        descriptionText.setMovementMethod(LinkMovementMethod.getInstance());

                    }
                }
            }
            descriptionText.setText(ss);
        }

        // The height is estimated from formatted, which still holds HTML, through MibevelUtils.
        // The 150dp cap is converted to pixels for the current density, for example 450px at
        // density 3.
        float textHeight = MibevelUtils.getTextHeight(this.getContext(), formatted, descriptionText.getTextSize());
        int fromDps = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
        if (textHeight > fromDps) {
            ViewGroup.LayoutParams params = descriptionText.getLayoutParams();
            // Fixing the height clips the text at 150dp, and the shadow overlay shows that there
            // is more to read.
            params.height = fromDps;
            descriptionText.setLayoutParams(params);
            moreButton.setVisibility(VISIBLE);
        } else {
            moreButton.setVisibility(GONE);
            // Short text hides both the shadow and the toggle, so the click listener set below
            // cannot be reached.
            toggleArea.setVisibility(GONE);
        }

        toggleArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current state is read from the label text: if it equals show_more, ignoring
                // case, the block expands; otherwise it collapses.
                if (toggleLabel.getText().toString().equalsIgnoreCase(getResources().getString(R.string.show_more))) {
                    expandDescription(MibevelProductDescription.this, product);
                } else {
                    collapseDescription(MibevelProductDescription.this);
                }
            }
        });
    }

    static void expandDescription(MibevelProductDescription parent, Product product) {
        // Measuring with the exact current width and an AT_MOST height this large gives the full
        // height of the wrapped text, whatever the current 150dp cap is.
        parent.descriptionText.measure(View.MeasureSpec.makeMeasureSpec(parent.descriptionText.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000000, View.MeasureSpec.AT_MOST));
        int targetHeight = parent.descriptionText.getMeasuredHeight();

        int fromDps = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, parent.getResources().getDisplayMetrics());
        parent.toggleLabel.setText(parent.getResources().getString(R.string.show_less));
        parent.toggleIcon.setImageResource(R.drawable.arrow_up);

        CollapseAnimation animation = new CollapseAnimation(parent, fromDps, targetHeight);
        // The duration in milliseconds equals the height gained in dp, with a minimum of 1. For
        // example, 1050px target, 450px start and density 3 give 200ms.
        animation.setDuration(Math.max(1, (int) ((targetHeight - fromDps) / parent.getContext().getResources().getDisplayMetrics().density)));

        parent.descriptionText.startAnimation(animation);

        AnalyticsHub.INSTANCE.trackDescriptionExpanded(product.getRealId(), product.Name);

        animation.setAnimationListener(new VisibleOnEndListener(parent));

    }

    /**
     * Reverses an expansion. It shows the shadow again, restores the show_more label and down
     * arrow, animates from the full height back to 150dp using the same duration formula, and
     * hides fadeContainer.
     */
    static void collapseDescription(MibevelProductDescription parent) {
        parent.descriptionText.measure(View.MeasureSpec.makeMeasureSpec(parent.descriptionText.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000000, View.MeasureSpec.AT_MOST));
        int targetHeight = parent.descriptionText.getMeasuredHeight();
        int initialHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, parent.getResources().getDisplayMetrics());

        parent.moreButton.setVisibility(VISIBLE);
        parent.toggleLabel.setText(parent.getResources().getString(R.string.show_more));
        parent.toggleIcon.setImageResource(R.drawable.arrow_down);

        ResizeAnimation a = new ResizeAnimation(parent, targetHeight, initialHeight);
        a.setDuration(Math.max(1, (int) ((targetHeight - initialHeight) / parent.getContext().getResources().getDisplayMetrics().density)));
        a.start();

        parent.descriptionText.startAnimation(a);

        parent.fadeContainer.setVisibility(View.GONE);
    }

}
