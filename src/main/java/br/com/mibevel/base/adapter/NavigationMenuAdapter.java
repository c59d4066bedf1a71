/*
 * Shows navigation menu rows for a list of CustomMenuItems, each with a title, an optional
 * Glide-loaded icon and a badge count. The row whose redirect opened the current activity is drawn
 * bold in highlightColor. Badge counts come from the BadgeNavigator that RedirectHelper finds for
 * each item's redirect; the adapter subscribes to that navigator's badge observable and rebinds
 * the row on each emission. These subscriptions live in badgeDisposables. They are made in the
 * constructor and on window attach, and disposed on window detach or adapter detach. Row clicks go
 * through MenuItemClickListener to the RedirectClickListener.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.badge.BadgeNavigator;
import br.com.mibevel.base.NavigationMenuActivity;
import br.com.mibevel.provider.model.CustomMenuItem;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.redirect.utils.RedirectHelper;
import br.com.mibevel.service.singleton.StoreTheme;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NavigationMenuAdapter extends RecyclerView.Adapter {
    final RedirectClickListener listener;
    final NavigationMenuActivity activity;
    List<CustomMenuItem> menuItems;
    /**
     * Rewritten on every bind for the row being bound, and copied by MenuIconTarget when an icon
     * load starts.
     */
    int textColor;
    final int highlightColor;
    private boolean highlightOnDark;
    /**
     * A non-empty list means the badge observables are already subscribed; subscribeBadges checks
     * this to avoid subscribing twice.
     */
    private final ArrayList<Disposable> badgeDisposables = new ArrayList<>();
    /**
     * Follows the RecyclerView's window attachment, so badge subscriptions exist only while the
     * list is attached to a window.
     */
    private final View.OnAttachStateChangeListener windowAttachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            subscribeBadges();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            disposeBadges();
        }
    };

    public final class MenuItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView titleView;
        private TextView badgeView;

        public MenuItemViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(2131363097);
            this.titleView = view.findViewById(2131363098);
            this.badgeView = view.findViewById(2131363096);
        }
    }

    public interface RedirectClickListener {
        void onRedirectClick(@NonNull Redirect redirect);
    }

    public NavigationMenuAdapter(@NonNull NavigationMenuActivity activity, @NonNull RedirectClickListener redirectClickListener, @NonNull List<CustomMenuItem> menuItems) {
        super();
        ArrayList disposables = this.badgeDisposables;
        this.listener = redirectClickListener;
        this.activity = activity;
        this.highlightOnDark = activity.getResources().getBoolean(2131034129);
        this.textColor = ContextCompat.getColor(activity, 2131100427);
        // The first boolean resource takes priority and selects the theme's secondary button
        // color. Failing that, highlightOnDark selects a fixed color resource, and otherwise the
        // theme's primary button color is used.
        if (activity.getResources().getBoolean(2131034131)) {
            this.highlightColor = StoreTheme.getInstance().getMibevelTheme().getButtonSecondaryColor().getFormattedColor();
        }
        else if (this.highlightOnDark) {
            this.highlightColor = ContextCompat.getColor(activity, 2131100444);
        }
        else {
            this.highlightColor = StoreTheme.getInstance().getMibevelTheme().getButtonPrimaryColor().getFormattedColor();
        }

        this.menuItems = menuItems;
        Iterator iter_disposables = disposables.iterator();
        while(iter_disposables.hasNext()) {
            ((Disposable)iter_disposables.next()).dispose();
        }

        disposables.clear();
        // Refresh a row whenever its redirect target publishes a new badge value
        Iterator iter_items = this.menuItems.iterator();
        while(iter_items.hasNext()) {
            CustomMenuItem item = (CustomMenuItem)iter_items.next();
            BadgeNavigator badgeNavigator = RedirectHelper.findRedirectObject(item.getRedirect());
            if(badgeNavigator == null) {
                continue;
            }

            Observable<?> badgeObservable = badgeNavigator.getBadgeObservable();
            if(badgeObservable == null) {
                continue;
            }

            // These subscriptions fill badgeDisposables before the adapter is attached. The first
            // subscribeBadges call from onAttachedToRecyclerView therefore finds the list
            // non-empty and returns. Only after a window detach clears the list does
            // subscribeBadges subscribe again.
            Disposable disposable = badgeObservable.subscribe(new MenuItemBadgeConsumer(this, item));
            disposables.add(disposable);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int offset) {
        CustomMenuItem item = this.menuItems.get(offset);
        Context context = ((MenuItemViewHolder)holder).itemView.getContext();
        ((MenuItemViewHolder)holder).titleView.setText(item.getName());
        if(item.getRedirect() == null) {
            return;
        }

        Redirect redirect = item.getRedirect();
        if(this.activity.isOpenByThatRedirect(redirect)) {
            // Bold is not cleared anywhere else. Because getItemViewType gives each position its
            // own view type, a holder made bold is never rebound to another position.
            this.textColor = this.highlightColor;
            ((MenuItemViewHolder)holder).titleView.setTypeface(((MenuItemViewHolder)holder).titleView.getTypeface(), Typeface.BOLD);
        }
        else {
            // Rows that are not selected take one of two color resources, depending on
            // highlightOnDark.
            int color = this.highlightOnDark ? 2131100444 : 2131100427;
            this.textColor = ContextCompat.getColor(context, color);
        }

        ((MenuItemViewHolder)holder).titleView.setTextColor(this.textColor);
        // A null or empty icon string skips the image load.
        if(item.getIcon() == null) {
        }
        else if(item.getIcon().isEmpty()) {
        }
        else {
            ImageView iconView = ((MenuItemViewHolder)holder).iconView;
            String icon = item.getIcon();
            // The selection is read now and passed to the target, which tints the icon when Glide
            // delivers it, possibly after this bind has returned.
            boolean selected = this.activity.isOpenByThatRedirect(item.getRedirect());
            // DiskCacheStrategy.ALL keeps both the fetched data and the decoded resource on disk,
            // so repeated binds can avoid fetching the icon again.
            BaseRequestOptions<RequestOptions> options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            (Glide.with(iconView.getContext()).asDrawable().load(icon).apply(options)).into(new MenuIconTarget(this, selected, iconView));
        }

        ((MenuItemViewHolder)holder).itemView.setOnClickListener(new MenuItemClickListener(this, item));
        // An item whose redirect has no BadgeNavigator keeps count 0, which hides the badge.
        int count = 0;
        BadgeNavigator badgeNavigator = RedirectHelper.findRedirectObject(item.getRedirect());
        if(badgeNavigator != null) {
            count = badgeNavigator.getBadgeCount();
        }

        if(count == 0) {
            ((MenuItemViewHolder)holder).badgeView.setVisibility(View.GONE);
        }
        else {
            String s = Integer.valueOf(count).toString();
            // For example, 42 shows "42", while any count of 1000 or more shows a fixed string
            // resource instead of the number.
            if(count < 1000) {
                ((MenuItemViewHolder)holder).badgeView.setText(s);
            }
            else {
                ((MenuItemViewHolder)holder).badgeView.setText(2131886601);
            }

            ((MenuItemViewHolder)holder).badgeView.setVisibility(View.VISIBLE);
            // mutate gives this row its own drawable state, so tinting it does not change the same
            // drawable used elsewhere.
            Drawable shape = ContextCompat.getDrawable(context, 2131231382).mutate();
            shape.setColorFilter(StoreTheme.getInstance().getMibevelTheme().getNavigationBarCartBadgeColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
            ((MenuItemViewHolder)holder).badgeView.setBackground(shape);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnAttachStateChangeListener(this.windowAttachListener);
        // If the view is already attached, its attach callback has already fired, so subscriptions
        // are started directly here.
        if(recyclerView.isAttachedToWindow()) {
            subscribeBadges();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.removeOnAttachStateChangeListener(this.windowAttachListener);
        // Subscriptions are dropped even if the view is still attached to a window, because the
        // adapter no longer has rows to refresh.
        disposeBadges();
        super.onDetachedFromRecyclerView(recyclerView);
    }

    private void subscribeBadges() {
        if(!this.badgeDisposables.isEmpty()) {
            return;
        }
        for(CustomMenuItem item : this.menuItems) {
            BadgeNavigator badgeNavigator = RedirectHelper.findRedirectObject(item.getRedirect());
            Observable<?> badgeObservable = badgeNavigator == null ? null : badgeNavigator.getBadgeObservable();
            if(badgeObservable != null) {
                this.badgeDisposables.add(badgeObservable.subscribe(new MenuItemBadgeConsumer(this, item)));
            }
        }
    }

    private void disposeBadges() {
        for(Disposable d : this.badgeDisposables) {
            d.dispose();
        }
        // Clearing after disposing lets the next subscribeBadges call subscribe again.
        this.badgeDisposables.clear();
    }

    @Override
    public int getItemCount() {
        return this.menuItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so onCreateViewHolder runs once per position
        // and holders are never shared between items.
        return position;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int offset) {
        // The second argument is the view type, which this method does not use.
        return new MenuItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558600, parent, false));
    }
}
