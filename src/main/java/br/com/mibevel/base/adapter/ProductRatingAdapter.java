/*
 * Lists product ratings, with a "show all" footer row in preview mode when there are more than two
 * ratings. Each bound row or footer posts a runnable that, after layout, adds its height to
 * extraHeight and reports the running total to the listener. The footer's button hands the full
 * list to the listener rather than the preview.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.ProductRating;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.util.ArrayList;
import java.util.List;

public final class ProductRatingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static int sequence = 0;
    /**
     * The list as given; the footer button passes it to showRatings unchanged.
     */
    List<ProductRating> allRatings;
    private Context context;
    RatingListener listener;
    private List<ProductRating> visibleRatings;
    private int previewMode = 0;
    /**
     * Running sum of row and footer heights, added to by RatingHeightRunnable and
     * FooterHeightRunnable on every bind. It is not reset here, so rebinding the same row adds its
     * height again.
     */
    int extraHeight = 0;

    public interface RatingListener {
        void showRatings(List<ProductRating> list);

        void onRatingHeightChanged(int height);

        void onFooterHeightChanged(int height);
    }

    public final class RatingViewHolder extends RecyclerView.ViewHolder {
        private TextView commentView;
        private TextView dateView;
        private TextView opinionView;
        private SimpleRatingBar ratingBar;
        private TextView usernameView;

        public RatingViewHolder(View view) {
            super(view);
            this.usernameView = (TextView) view.findViewById(R.id.ratingUsernameTextView);
            this.opinionView = (TextView) view.findViewById(R.id.ratingOpinionView);
            this.dateView = (TextView) view.findViewById(R.id.ratingDateTextView);
            this.commentView = (TextView) view.findViewById(R.id.ratingCommentTextView);
            this.ratingBar = (SimpleRatingBar) view.findViewById(R.id.starRatingView);
        }
    }

    public final class ShowAllViewHolder extends RecyclerView.ViewHolder {
        private Button showAllButton;

        public ShowAllViewHolder(View view) {
            super(view);
            this.showAllButton = (Button) view.findViewById(R.id.showAllButton);
        }
    }

    // In preview mode (0) only the first two ratings are shown, followed by a "show all" footer
    public ProductRatingAdapter(Context context, RatingListener ratingListener, List<ProductRating> allRatings, int previewMode) {
        this.context = context;
        this.allRatings = allRatings;
        this.listener = ratingListener;
        this.visibleRatings = new ArrayList();
        this.previewMode = previewMode;
        // A null or empty list leaves the preview empty. A null first entry is skipped, so the
        // preview may then hold only the second.
        if (this.previewMode == 0) {
            if (this.allRatings != null && this.allRatings.size() > 0 && this.allRatings.get(0) != null) {
                this.visibleRatings.add(this.allRatings.get(0));
            }
            if (this.allRatings != null && this.allRatings.size() > 1 && this.allRatings.get(1) != null) {
                this.visibleRatings.add(this.allRatings.get(1));
            }
            return;
        }
        // Outside preview mode the visible list is the caller's own list object, so addRatings
        // appends to allRatings as well.
        this.visibleRatings = allRatings;
    }

    @Override
    public final int getItemCount() {
        // The footer counts only in preview mode with more than two ratings. With five ratings the
        // count is 2 + 1 = 3.
        if (this.previewMode != 0 || this.allRatings == null || this.allRatings.size() <= 2) {
            return this.visibleRatings.size();
        }
        return this.visibleRatings.size() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // The footer sits right after the last visible rating. With two visible ratings, positions
        // 0 and 1 are type 0 and position 2 is type 1.
        boolean isFooter = position == this.visibleRatings.size();
        return isFooter ? 1 : 0;
    }

    public final void addRatings(List<ProductRating> list) {
        int size = this.visibleRatings.size();
        // Inserting at the current size appends; in preview mode the footer position moves down
        // with the list.
        this.visibleRatings.addAll(size, list);
        // Everything is redrawn, since the footer position changes too.
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View showView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_all_ratings, parent, false);
            holder = new ShowAllViewHolder(showView);
        } else if (viewType == 0) {
            View ratingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_rating, parent, false);
            holder = new RatingViewHolder(ratingView);
        } else {
            // getItemViewType only returns 0 or 1, so this branch is reached only by another type.
            throw new RuntimeException("Could not inflate layout");

        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RatingViewHolder) {
            // Each field below is set in both branches, so a reused holder keeps nothing from its
            // earlier rating.
            ProductRating rating = this.visibleRatings.get(position);
            if (!TextUtils.isEmpty(rating.getUsername())) {
                ((RatingViewHolder) holder).usernameView.setText(rating.getUsername());
            } else {
                ((RatingViewHolder) holder).usernameView.setText("");
            }
            if (!TextUtils.isEmpty(rating.getOpinion())) {
                ((RatingViewHolder) holder).opinionView.setVisibility(View.VISIBLE);
                ((RatingViewHolder) holder).opinionView.setText(rating.getOpinion());
            } else {
                ((RatingViewHolder) holder).opinionView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(rating.getDate())) {
                String raw = rating.getDate();

                // Drops everything from the first "T", then reverses the three dash-separated
                // parts and joins them with slashes, so "a-b-cTx" becomes "c/b/a". There must be
                // at least three parts, or reading index 2 throws.
                String date = raw.split("T")[0];
                String[] split = date.split("-");
                String formatedDate = String.format("%s/%s/%s", new Object[]{split[2], split[1], split[0]});
                ((RatingViewHolder) holder).dateView.setText(formatedDate);
            } else {
                ((RatingViewHolder) holder).dateView.setText("");
            }
            // A zero rating is treated like a missing one, and the bar is cleared.
            if (rating.getRating() != null && rating.getRating().floatValue() != 0.0f) {
                ((RatingViewHolder) holder).ratingBar.setRating(rating.getRating());
            } else {
                ((RatingViewHolder) holder).ratingBar.setRating(0.0f);
            }
            // Only the first comment is shown; a null or empty list hides the view.
            if (rating.getComment() == null || rating.getComment().size() <= 0) {
                ((RatingViewHolder) holder).commentView.setVisibility(View.GONE);
            } else {
                ((RatingViewHolder) holder).commentView.setText(rating.getComment().get(0).getText());
                ((RatingViewHolder) holder).commentView.setVisibility(View.VISIBLE);
            }
            ((RatingViewHolder) holder).ratingBar.setEnabled(false);
            // Posted so it runs after this row is laid out, when getHeight returns the measured
            // height.
            holder.itemView.post(new RatingHeightRunnable(this, (RatingViewHolder) holder));
        } else if (holder instanceof ShowAllViewHolder) {
            ((ShowAllViewHolder) holder).showAllButton.setText(this.context.getString(R.string.pdp_display_all_ratings));
            ((ShowAllViewHolder) holder).showAllButton.setOnClickListener(new ShowRatingsClickListener(this));
            // Same for the footer; its height joins the same running total.
            holder.itemView.post(new FooterHeightRunnable(this, (ShowAllViewHolder) holder));
        }
    }
}
