/*
 * A frame that holds an ordered list of cards, with the last one in front. It lays them out either
 * as a stack that offsets and shrinks each card behind the front, or as an expanded column one
 * card height apart. When a card reports that it was swiped away, the swipe listener removes it,
 * and relayoutCards rebinds listeners on the rest and animates each card from where it was to its
 * new slot. Vertical swipes and taps on the front card flip layoutMode through toggleLayout, which
 * animates every card but the front between the two layouts.
 */
package com.tencent.gamehelper.view.slideablecomponent;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class SlideableContainerLayout extends FrameLayout {

    /**
     * Cards in back-to-front order; the last index is the front card, and the indexes here drive
     * every offset and scale.
     */
    private List cards;
    private Context context;
    /**
     * Pixel step between stacked cards in layoutMode 0.
     */
    private int cardSpacing;
    private int baseX;
    private int baseY;
    /**
     * 0 offsets cards upward by their index, 1 offsets them downward by their distance from the
     * front; see computeTargetX.
     */
    private int stackDirection;
    // 0: cards stacked, 1: cards expanded one below another
    private int layoutMode;
    /**
     * Pixel gap between cards in layoutMode 1.
     */
    private int cardGap;
    private int visibleCount;
    /**
     * Scale lost per step behind the front card in the stack.
     */
    private float scaleStep;
    private int animDuration;

    public SlideableContainerLayout(Context context) {
        super(context);
        this.context = context;
        initDefaults();
    }

    public SlideableContainerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDefaults();
    }

    private SlideableCardView.OnSwipeListener swipeListener = new SlideableCardView.OnSwipeListener() {
        @Override
        public synchronized void onSwiped(SlideableCardView slideableCardView, SlideableCardView.SlideTrigger trigger) {
            int position = -1;
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i) == slideableCardView) {
                    position = i;
                    break;
                }
            }
            if (position > -1) {
                cards.remove(position);
                removeView(slideableCardView);
                relayoutCards(position, trigger);
                slideableCardView.onDismissed();
            }
        }
    };

    /**
     * Builds, but does not start, a set that animates translationY and both scales together over
     * animDuration, leaving out any property whose start and end match. Scales below 0.05 are
     * raised to 0.05, so a deep stack where 1 - n*scaleStep nears or passes zero still shows a
     * sliver. With nothing to animate, the set is empty.
     */
    private AnimatorSet createCardAnimator(View view, float startTranslateY, float endTranslateY, float startScale,
        float endScale) {
        if (view == null) {
            return null;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<Animator>();
        if (startTranslateY != endTranslateY) {
            ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(view, "translationY", startTranslateY,
                endTranslateY);
            animators.add(translateYAnimator);
        }

        if (Math.abs(startScale - endScale) > 0.00001) {
            if (startScale < 0.05f) {
                startScale = 0.05f;
            }
            if (endScale < 0.05f) {
                endScale = 0.05f;
            }
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", startScale, endScale);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", startScale, endScale);
            animators.add(scaleXAnimator);
            animators.add(scaleYAnimator);
        }

        animatorSet.playTogether(animators);
        animatorSet.setDuration(animDuration);
        return animatorSet;
    }

    /**
     * Stacked translationY for a card. With 3 cards and cardSpacing 10, stackDirection 1 gives 20,
     * 10 and 0 for indexes 0 to 2, so the front card sits at baseY and each card behind it sits 10
     * px lower; stackDirection 0 gives 0, -10 and -20.
     */
    private int computeTargetX(View view, int index) {
        int result = 0;
        int totalCards = cards.size();
        if (stackDirection == 0) {
            result = baseY - cardSpacing * index;
        } else if (stackDirection == 1) {
            result = baseY + cardSpacing * (totalCards - index - 1);
        }
        return result;
    }

    /**
     * Column translationY, measured with unspecified size to get the card's natural height. With
     * height 100, gap 10 and 3 cards, indexes 0 to 2 get 220, 110 and 0, which puts the front card
     * on top and older cards below it.
     */
    private int computeTargetY(View view, int index) {
        int totalCards = cards.size();
        view.measure(0, 0);
        int cardHeight = view.getMeasuredHeight();
        int spacing = cardGap;
        int result = baseY + (cardHeight + spacing) * (totalCards - index - 1);
        return result;
    }

    /**
     * Animates a card to its slot after a removal. The list already lacks the swiped card, so
     * swipedIndex is that card's old index. Cards before it keep their index while the count
     * drops; cards after it drop one index along with the count, which leaves their distance from
     * the front unchanged.
     */
    private AnimatorSet createCardMoveAnimator(View view, int index, int swipedIndex,
        SlideableCardView.SlideTrigger trigger) {
        if (view == null || index < 0 || swipedIndex < 0) {
            return null;
        }

        int startTranslateY = 0;
        int endTranslateY;
        float startScale = 1;
        float endScale;
        int viewCount = cards.size();
        boolean isLastCard = index == viewCount - 1;
        view.measure(0, 0);
        int cardHeight = view.getMeasuredHeight();

        if (layoutMode == 0) {
            endTranslateY = computeTargetX(view, index);
            endScale = 1 - (viewCount - index - 1) * scaleStep;

            // This card was behind the swiped one and is now one step nearer the front. With
            // stackDirection 1 it starts one cardSpacing lower and one scaleStep smaller, then
            // moves up and grows: with 3 cards left, index 0 goes from 30 and 0.94 to 20 and 0.96.
            // With stackDirection 0 only the scale changes.
            if (swipedIndex > index) {
                if (stackDirection == 0) {
                    startTranslateY = endTranslateY;
                    startScale = endScale - scaleStep;
                } else if (stackDirection == 1) {
                    startTranslateY = endTranslateY + cardSpacing;
                    startScale = endScale - scaleStep;
                }
            } else if (swipedIndex <= index) {
                if (stackDirection == 0) {
                    if (!isLastCard || (trigger == SlideableCardView.SlideTrigger.AUTO)) {
                        startTranslateY = endTranslateY - cardSpacing;
                        startScale = endScale + scaleStep;
                    } else {
                        startTranslateY = -cardHeight;
                        startScale = endScale;
                    }
                } else if (stackDirection == 1) {
                    if (trigger == SlideableCardView.SlideTrigger.USER) {
                        startTranslateY = endTranslateY;
                        startScale = endScale;
                    } else if (!isLastCard || (trigger == SlideableCardView.SlideTrigger.AUTO)) {
                        startTranslateY = endTranslateY - cardSpacing;
                        startScale = endScale + scaleStep;
                    } else {
                        startTranslateY = -cardHeight;
                        startScale = endScale;
                    }
                }
            }
        } else {
            // Expanded column: the same cases, using whole slots of cardHeight plus cardGap
            // instead of cardSpacing, and no scaling.
            if (this.layoutMode == 1) {
                endTranslateY = computeTargetY(view, index);
                if (swipedIndex > index) {
                    view.measure(0, 0);
                    startTranslateY = cardHeight + endTranslateY + cardGap;
                } else if (trigger == SlideableCardView.SlideTrigger.USER) {
                    startTranslateY = endTranslateY;
                } else {
                    view.measure(0, 0);
                    if (isLastCard && trigger != SlideableCardView.SlideTrigger.AUTO) {
                        startTranslateY = -cardHeight;
                    } else {
                        startTranslateY = endTranslateY - (cardHeight + cardGap);
                    }
                }
            } else {
                // Any other mode starts and ends at 0, so nothing moves.
                endTranslateY = startTranslateY;
            }
            startScale = 1;
            endScale = 1;
        }

        return createCardAnimator(view, startTranslateY, endTranslateY, startScale, endScale);
    }

    /**
     * Runs after layoutMode has already been flipped, so mode 0 means going from the column to the
     * stack and mode 1 the reverse. The start comes from the other layout's formula, not from the
     * card's current state. The front card gets null and does not move; with stackDirection 1 both
     * formulas put it at baseY with scale 1.
     */
    private AnimatorSet createToggleAnimator(View view, int index) {
        if (view == null || index < 0 || index == cards.size() - 1) {
            return null;
        }
        float startTranslateY = 0;
        float endTranslateY = 0;
        float startScale = 1;
        float endScale = 1;

        int viewCount = cards.size();
        if (this.layoutMode == 0) {
            startTranslateY = computeTargetY(view, index);
            endTranslateY = computeTargetX(view, index);

            endScale = 1 - (viewCount - index - 1) * scaleStep;
            startScale = 1;
        } else if (this.layoutMode == 1) {
            endTranslateY = computeTargetY(view, index);
            startTranslateY = computeTargetX(view, index);

            startScale = 1 - (viewCount - index - 1) * scaleStep;
            endScale = 1;
        }

        return createCardAnimator(view, startTranslateY, endTranslateY, startScale, endScale);
    }

    /**
     * Defaults in pixels and milliseconds: a stack of 10 px steps that loses 0.02 scale per card,
     * offset downward, starting in layoutMode 0.
     */
    private void initDefaults() {
        this.cards = new ArrayList();
        cardSpacing = 10;
        stackDirection = 1;
        layoutMode = 0;
        scaleStep = 0.02f;
        cardGap = 10;
        visibleCount = 3;
        animDuration = 500;
        baseX = 0;
        baseY = 0;
    }

    /**
     * Also attaches cards: each card gets both listeners, its front flag and its index. A card
     * with no parent is added as a child, in list order, so later cards draw above earlier ones.
     * Each card's move animation is then started.
     */
    private synchronized void relayoutCards(int swipedIndex, SlideableCardView.SlideTrigger trigger) {
        int total = cards.size();

        for (int i = 0; i < total; i++) {
            SlideableCardView cardLayout = (SlideableCardView)cards.get(i);
            cardLayout.setSwipeListener(swipeListener);
            cardLayout.setGestureListener(gestureListener);
            cardLayout.setIsLastCard(i == total - 1);
            cardLayout.setPosition(i);
            if (cardLayout.getParent() == null) {
                addView(cardLayout);
            }
            AnimatorSet animatorSet = createCardMoveAnimator(cardLayout, i, swipedIndex, trigger);
            if (animatorSet != null) {
                animatorSet.start();
            }
        }

        // An empty container falls back to the stacked mode for the next cards.
        if (total == 0) {
            this.layoutMode = 0;
        }
    }

    public void toggleLayout() {
        // With fewer than two cards both layouts look the same, so the mode is left unchanged.
        if (cards.size() < 2) {
            return;
        }
        if (this.layoutMode == 1) {
            this.layoutMode = 0;
        } else {
            this.layoutMode = 1;
        }

        int total = cards.size();
        for (int i = 0; i < total; i++) {
            SlideableCardView cardLayout = (SlideableCardView)cards.get(i);
            AnimatorSet animatorSet = createToggleAnimator(cardLayout, i);
            if (animatorSet != null) {
                animatorSet.start();
            }
        }
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleLayout();
        }
    };

    private SlideableCardView.OnSlideGestureListener gestureListener = new SlideableCardView.OnSlideGestureListener() {

        @Override
        public void onSwipe(Direction direction, float diffX, float diffY, float velocityX, float velocityY) {
            if (direction == Direction.NONE && Math.abs(diffY) - Math.abs(diffX) > 30) {
                if (Math.abs(velocityY) > Math.abs(velocityX)) {
                    if (velocityY > 0) {
                        if (layoutMode == 0) {
                            toggleLayout();
                        }
                    } else {
                        if (layoutMode == 1) {
                            toggleLayout();
                        }
                    }
                }
            }
        }

        @Override
        public void onDown(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public void onSingleTapUp(MotionEvent e) {
            toggleLayout();
        }
    };
}
