/*
 * Draws a vertical fast-scroll bar beside a RecyclerView. Dragging the handle jumps the list to
 * the item at the same fraction of the bar's height and labels that item in a bubble, while
 * ordinary scrolling moves the handle to match. Touch handling and the scroll listener both place
 * the handle through updateBubblePosition, but scroll updates are ignored while the handle is
 * selected. initViews must inflate the children before layout or touches, and setRecyclerView
 * links a list whose adapter implements SectionTextProvider.
 */
package br.com.mibevel.brandspage.libs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.brandspage.R;

public class RecyclerViewFastScroller extends LinearLayout {
  /**
   * Set by onSizeChanged and used as the range of every position mapping; it is zero before the
   * first size change.
   */
  private int viewHeight;
  
  private boolean initialized = false;

  private RecyclerView recyclerView;
  
  private TextView bubbleText;

  private View handle;

  /**
   * Shared by showBubble and hideBubble; each new fade cancels the old one, and a hide's listener
   * resets this to null.
   */
  private ObjectAnimator fadeAnimator = null;

  public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
    super(context, attrs);
    if(!this.initialized) {
      this.initialized = true;
      this.setOrientation(LinearLayout.HORIZONTAL);
      this.setClipChildren(false);
    }
  }

  private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
      RecyclerViewFastScroller.this.updateFromScroll();
    }
  };

  /**
   * Centres the handle on y and puts the bubble's bottom edge at y, both clamped inside the view.
   * Example: height 1000, handle 40, bubble 60 and y 500 give handle 480 and bubble 440.
   */
  private void updateBubblePosition(float y) {
    int handleHeight = this.handle.getHeight();
    int handleLimit = this.viewHeight - handleHeight;
    this.handle.setY(Math.min(Math.max(0, (int)(y - (float)(handleHeight / 2))), handleLimit));
    if (this.bubbleText != null) {
      int bubbleHeight = this.bubbleText.getHeight();
      int bubbleLimit = this.viewHeight - bubbleHeight - (handleHeight / 2);
      this.bubbleText.setY(Math.min(Math.max(0, (int)(y - (float)bubbleHeight)), bubbleLimit));
    }
  }

  @Override
  public final boolean onTouchEvent(@NonNull MotionEvent e) {
    switch(e.getAction()) {
      // ACTION_DOWN: touches left of the handle, less its start padding, return false and are not
      // consumed.
      case 0:
        if (e.getX() < this.handle.getX() - (float)this.handle.getPaddingStart()) {
          return false;
        }

        // Cancelling a running hide makes its listener set the bubble invisible, so the check
        // below shows it again.
        if (this.fadeAnimator != null) {
          this.fadeAnimator.cancel();
        }

        if (this.bubbleText != null && this.bubbleText.getVisibility() == View.INVISIBLE) {
          this.showBubble();
        }

        this.handle.setSelected(true);
        // falls through to the move handling
      case 2:
        float y = e.getY();
        this.updateBubblePosition(y);
        if (this.recyclerView != null) {
          int itemCount = this.recyclerView.getAdapter().getItemCount();
          float proportion;
          // The top of the track maps to the first item, within 5 px of the bottom to the last,
          // and anything else to the touch fraction. For example, y 500 of 1000 with 200 items
          // gives position 100.
          if (this.handle.getY() == 0.0F) {
            proportion = 0.0F;
          } else if (this.handle.getY() + (float)this.handle.getHeight() >= (float)(this.viewHeight - 5)) {
            proportion = 1.0F;
          } else {
            proportion = y / (float)this.viewHeight;
          }

          int targetPos = Math.min(Math.max(0, (int)(proportion * (float)itemCount)), itemCount - 1);
          LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
          linearLayoutManager.scrollToPositionWithOffset(targetPos, 0);
          // An empty label hides the bubble; any other label shows the bubble if it is hidden.
          String sectionText = ((RecyclerViewFastScroller.SectionTextProvider)this.recyclerView.getAdapter()).getSectionText(targetPos);
          if (this.bubbleText != null) {
            this.bubbleText.setText(sectionText);
            if (TextUtils.isEmpty(sectionText)) {
              this.hideBubble();
            } else if (this.bubbleText.getVisibility() == View.INVISIBLE) {
              this.showBubble();
            }
          }
        }

        return true;
      // Deselecting the handle lets scroll updates move it again.
      case 1:
      case 3:
        this.handle.setSelected(false);
        this.hideBubble();
        return true;
    }

    return super.onTouchEvent(e);
  }

  private void hideBubble() {
    if (this.bubbleText != null) {
      if (this.fadeAnimator != null) {
        this.fadeAnimator.cancel();
      }
      // Assigned after cancel, because the old hide's cancel listener sets this field to null.
      this.fadeAnimator = ObjectAnimator.ofFloat(this.bubbleText, "alpha", 1.0F, 0.0F).setDuration(100L);
      this.fadeAnimator.addListener(new AnimatorListenerAdapter(){

        @Override
        public final void onAnimationEnd(Animator animator) {
          super.onAnimationEnd(animator);
          RecyclerViewFastScroller.this.bubbleText.setVisibility(View.INVISIBLE);
          RecyclerViewFastScroller.this.fadeAnimator = null;
        }

        @Override
        public final void onAnimationCancel(Animator animator) {
          super.onAnimationCancel(animator);
          RecyclerViewFastScroller.this.bubbleText.setVisibility(View.INVISIBLE);
          RecyclerViewFastScroller.this.fadeAnimator = null;
        }
      });
      this.fadeAnimator.start();
    }
  }

  private void showBubble() {
    if (this.bubbleText != null) {
      this.bubbleText.setVisibility(View.VISIBLE);
      if (this.fadeAnimator != null) {
        this.fadeAnimator.cancel();
      }
      this.fadeAnimator = ObjectAnimator.ofFloat(this.bubbleText, "alpha", 0.0F, 1.0F).setDuration(100L);
      this.fadeAnimator.start();
    }
  }

  /**
   * Skipped while dragging, so scrolls caused by the drag don't move the handle back.
   */
  private void updateFromScroll() {
    if (this.bubbleText != null) {
      if (!this.handle.isSelected()) {
        int scrollY = this.recyclerView.computeVerticalScrollOffset();
        int scrollRangeY = this.recyclerView.computeVerticalScrollRange();
        // maps the list's scroll offset onto the scroller's height
        float proportion = (float)scrollY / ((float)scrollRangeY - (float)this.viewHeight);
        // Offset 1500, range 4000 and height 1000 give proportion 0.5 and a handle centred at 500.
        float handlePos = this.viewHeight * proportion;
        this.updateBubblePosition(handlePos);
      }
    }
  }

  /**
   * The same list is ignored, so the listener is never added twice; null just detaches the old
   * list.
   */
  public final void setRecyclerView(RecyclerView rv) {
    if (this.recyclerView != rv) {
      RecyclerView.OnScrollListener listener = this.scrollListener;
      if (this.recyclerView != null) {
        this.recyclerView.removeOnScrollListener(listener);
      }

      this.recyclerView = rv;
      if (this.recyclerView != null) {
        this.recyclerView.addOnScrollListener(listener);
      }
    }

  }

  /**
   * Must run before layout or touch events, which use handle without null checks; the bubble
   * starts invisible.
   */
  public final void initViews() {
    LayoutInflater.from(this.getContext()).inflate(R.layout.view_fast_scroller_handle, this, true);
    this.bubbleText = (TextView) this.findViewById(R.id.fastscroller_bubble);
    if (this.bubbleText != null) {
      this.bubbleText.setVisibility(View.INVISIBLE);
    }

    this.handle = this.findViewById(R.id.fastscroller_handle);
  }

  /**
   * Drops the list, so setRecyclerView is needed again after reattaching.
   */
  @Override
  protected final void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (this.recyclerView != null) {
      this.recyclerView.removeOnScrollListener(this.scrollListener);
      this.recyclerView = null;
    }

  }

  @Override
  protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    this.viewHeight = h;
    this.updateFromScroll();
  }

  /**
   * getSectionText gives the bubble label for an adapter position; an empty label hides the
   * bubble.
   */
  public interface SectionTextProvider {
    String getSectionText(int position);
  }
}
