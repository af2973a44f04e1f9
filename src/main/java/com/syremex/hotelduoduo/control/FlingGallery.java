/*
 * Shows adapter pages one at a time in a ViewFlipper that can auto-flip and can also be dragged
 * sideways with a finger. A FrameLayout laid under the flipper holds a fresh copy of the
 * neighbouring page while a drag is in progress, and the current page and that copy are scrolled
 * by the drag distance so they move together. On release the drag either commits, turning the
 * scroll offsets into starting points for the flipper's in and out animations, or springs back
 * through the back animations. After a release with auto-start on, flipping restarts after a
 * delay. Subclasses learn of each page change through setCurrentPageNumber.
 */
package com.syremex.hotelduoduo.control;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

/**
 * 
 * 侧滑控件
 */
public abstract class FlingGallery extends RelativeLayout {

	// 界面展示的入口
	private ViewFlipper viewFlipper;

	// 魔术般的frameLayout
	private FrameLayout bottomFrameLayout;

	// 当前的view
	private View currentView;

	// 接下来的view
	private View nextView;

	// 界面自动转动的间隔
	private int mViewFlipInterval = 3000;

	// View的偏移量(偏移量的记录主要用于在滑动的时候记录view的位置)
	private float viewOffset = 0.005f;

	// 是左移还是右移view
	private boolean leftMove = true;

	// 起始点的x
	private float rawX; 

	// 持续的时间毫秒数
	private long durationMillis = 200L;

	// view所在页的编号
	private int currentPageNumber; 

	// 适配器
	private BaseAdapter baseAdapter; 

	// 上次移动的距离
	private float currentMoveDistance;

	// 当前页面自动移动的处理
	private Handler fHandler;

	// 当前页面自动移动的任务
	private Runnable fRunnable;

	// 最小改变图片的水平距离
	private float minMoveDistance = 50.0f;

	public FlingGallery(Context context) {
		super(context);
		layout(context);
	}

	public FlingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		layout(context);
	}

	public FlingGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		layout(context);
	}

	/**
	 * 初始化布局管理器
	 * 
	 * @param context
	 */
	private void layout(Context context) {
		// The frame is added first so it sits beneath the flipper; it holds views only while a
		// drag preview or a returning animation is shown.
		bottomFrameLayout = new FrameLayout(context);
		LayoutParams bottomFrameLayoutParam = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		bottomFrameLayoutParam.addRule(ALIGN_PARENT_TOP);
		bottomFrameLayoutParam.addRule(ALIGN_PARENT_LEFT);
		addView(bottomFrameLayout, bottomFrameLayoutParam);
		// The anonymous subclass keeps currentPageNumber in step with child changes, including
		// showNext, showPrevious and automatic flips, which pass through setDisplayedChild.
		viewFlipper = new ViewFlipper(context) {
			@Override
			public void onDetachedFromWindow() {
				try {
					super.onDetachedFromWindow();
				} catch (Exception e) {
					// An exception while detaching is swallowed, and flipping is stopped instead.
					stopFlipping();
				}
			}

			@Override
			public void setDisplayedChild(int whichChild) {
				super.setDisplayedChild(whichChild);
				// Mirrors the flipper's own wraparound: with 5 pages, 5 maps to 0 and -1 maps to
				// 4.
				currentPageNumber = (whichChild >= baseAdapter.getCount()) ? 0
						: ((whichChild < 0) ? baseAdapter.getCount() - 1
								: whichChild);
				setCurrentPageNumber(currentPageNumber);
			}

		};
		// Zero-fraction animations are the defaults used for button and automatic flips.
		viewFlipper.setInAnimation(getInMoveAnimation(0f));
		viewFlipper.setOutAnimation(getOutMoveAnimation(0f));
		LayoutParams viewFlipperParam = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewFlipperParam.addRule(ALIGN_PARENT_TOP);
		viewFlipperParam.addRule(ALIGN_PARENT_LEFT);
		addView(viewFlipper, viewFlipperParam);
	}

	/**
	 * 
	 * 获取进入页面的移动动画
	 */
	private Animation getInMoveAnimation(float scrollXRelativePersent) {
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new AccelerateInterpolator());
		TranslateAnimation translateAnimation;
		// Zero means a full-width slide. With leftMove and the default offset, the new page starts
		// 1.005 widths to the right and ends at 0, and the extra 0.005 leaves a small gap behind
		// the outgoing page.
		if (scrollXRelativePersent == 0) {
			translateAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF,
					leftMove ? 1.0f + viewOffset : -1.0f - viewOffset,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		} else {
			// Otherwise the page starts where the drag left its preview. A preview scrolled to
			// -905 on a 1000-px frame gives a fraction of -0.905, so the slide runs from 0.905
			// widths to 0.
			translateAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF,
					-scrollXRelativePersent, TranslateAnimation.RELATIVE_TO_SELF,
					0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Once the real page has arrived, the preview copy in the bottom frame is
					// removed.
					if (bottomFrameLayout.getChildCount() > 0)
						bottomFrameLayout.removeAllViews();
				}
			});
		}
		translateAnimation.setDuration(durationMillis);
		animationSet.addAnimation(translateAnimation);
		return animationSet;
	}

	/**
	 * 
	 * 获取出去页面的移动动画
	 */
	private Animation getOutMoveAnimation(float scrollXRelativePersent) {
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new AccelerateInterpolator());
		TranslateAnimation translateAnimation;
		if (scrollXRelativePersent == 0) {
			translateAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, leftMove ? -1.0f
							: 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		} else {
			// The page slides from its dragged position to one full width off-screen on the side
			// the drag was heading. A scroll of 100 on a 1000-px flipper runs from -0.1 to -1.0.
			translateAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF,
					-scrollXRelativePersent,
					TranslateAnimation.RELATIVE_TO_SELF,
					scrollXRelativePersent > 0 ? -1.0f : 1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					if (currentView != null) {
						// The translation now reproduces the drag offset, so the scroll is cleared
						// to keep the offset from being applied twice.
						currentView.scrollTo(0, 0);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		}
		translateAnimation.setDuration(durationMillis);
		animationSet.addAnimation(translateAnimation);
		return animationSet;
	}

	/**
	 * 
	 * 获取原页面返回动画
	 */
	private Animation getBackInAnimation(float scrollXRelativePersent) {
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new DecelerateInterpolator());
		// Slides the current page from its dragged position back to 0 after a drag too short to
		// commit.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, -scrollXRelativePersent,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (currentView != null) {
					currentView.scrollTo(0, 0);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		translateAnimation.setDuration(durationMillis);
		animationSet.addAnimation(translateAnimation);
		return animationSet;
	}

	/**
	 * 
	 * 获取逃出页面返回动画
	 */
	private Animation getBackOutAnimation(float scrollXRelativePersent) {
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new DecelerateInterpolator());
		// Sends the preview back out to one width off-screen on the side it came from, then
		// empties the bottom frame.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, -scrollXRelativePersent,
				TranslateAnimation.RELATIVE_TO_SELF,
				scrollXRelativePersent > 0 ? -1.0f : 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (nextView != null) {
					// As with the current page, clearing the scroll keeps the drag offset from
					// being doubled by the translation.
					nextView.scrollTo(0, 0);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (bottomFrameLayout.getChildCount() > 0)
					bottomFrameLayout.removeAllViews();
			}
		});
		translateAnimation.setDuration(durationMillis);
		animationSet.addAnimation(translateAnimation);
		return animationSet;
	}

	/**
	 * 设置适配器
	 * 
	 * @param baseAdapter
	 */
	public void setBaseAdapter(BaseAdapter baseAdapter) {
		this.baseAdapter = baseAdapter;
		// Flipping is stopped and old children are dropped before one view per adapter item is
		// added, so child indexes match adapter positions.
		if (viewFlipper.isFlipping()) {
			viewFlipper.stopFlipping();
		}
		if (viewFlipper.getChildCount() > 0) {
			viewFlipper.removeAllViews();
		}
		for (int i = 0; i < baseAdapter.getCount(); i++) {
			View baseChildView = baseAdapter.getView(i, null, null);
			viewFlipper.addView(baseChildView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (baseAdapter.getCount() > 0) {
			// The displayed index is normalised as in setDisplayedChild and reported to the
			// subclass; an empty adapter reports nothing.
			currentPageNumber = (viewFlipper.getDisplayedChild() >= baseAdapter.getCount()) ? 0
					: ((viewFlipper.getDisplayedChild() < 0) ? baseAdapter.getCount() - 1
							: viewFlipper.getDisplayedChild());
			setCurrentPageNumber(currentPageNumber);
		}
	}

	/**
	 * 获取默认适配器
	 */
	public BaseAdapter getBaseAdapter() {
		return baseAdapter;
	}

	/**
	 * 获取当前页面的编号
	 */
	public int getCurrentPageNumber() {
		return currentPageNumber;
	}

	/**
	 * 设置持续的时间
	 * 
	 * @param durationMillis
	 */
	public void setDurationMillis(long durationMillis) {
		this.durationMillis = durationMillis;
		// Rebuilt so the new duration takes effect.
		viewFlipper.setInAnimation(getInMoveAnimation(0f));
		viewFlipper.setOutAnimation(getOutMoveAnimation(0f));
	}

	/**
	 * 设置View的偏移量
	 * 
	 * @param viewOffset
	 */
	public void setViewOffset(float viewOffset) {
		// Takes effect the next time animations or drag previews are built.
		this.viewOffset = viewOffset;
	}

	/**
	 * 设置左移还是右移
	 * 
	 * @param leftMove
	 */
	public void setLeftMove(boolean leftMove) {
		this.leftMove = leftMove;
		// Direction is baked into the default animations, so they are rebuilt.
		viewFlipper.setInAnimation(getInMoveAnimation(0f));
		viewFlipper.setOutAnimation(getOutMoveAnimation(0f));
	}

	/**
	 * 设置当前页面发生变化的最小距离
	 * 
	 * @param minMoveDistance
	 */
	public void setMinMoveDistance(float minMoveDistance) {
		this.minMoveDistance = minMoveDistance;
	}

	/**
	 * 处理水平滑动手势
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With one page or fewer, touches fall through to RelativeLayout.
		if (baseAdapter.getCount() > 1) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The press position is remembered and automatic flipping is halted so the page
				// stays still under the finger.
				rawX = event.getRawX();
				if (viewFlipper.isFlipping()) {
					viewFlipper.stopFlipping();
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				// A positive distance means the finger is now left of where it pressed.
				currentMoveDistance = rawX - event.getRawX();
				if (currentMoveDistance <= viewFlipper.getWidth()) {
					if (currentView != null) {
						// Each move resets the old scroll and rebuilds the preview from scratch,
						// so the bottom frame holds at most one preview view.
						currentView.scrollTo(0, 0);
					}
					if (bottomFrameLayout.getChildCount() > 0) {
						bottomFrameLayout.removeAllViews();
					}
					// A preview appears after a small movement of minMoveDistance/25 (2 px by
					// default), while committing needs the full minMoveDistance on release.
					if (Math.abs(currentMoveDistance) >= minMoveDistance / 25) {
						currentView = viewFlipper
								.getChildAt(currentPageNumber);
						// A leftward drag with leftMove picks the following page, and otherwise
						// the previous one. The result wraps, so a backward step from page 0 gives
						// the last page.
						int nextPageNumber = currentPageNumber
								+ (currentMoveDistance > 0 ? leftMove ? 1 : -1
										: (leftMove ? -1 : 1));
						if (nextPageNumber < 0) {
							nextPageNumber = baseAdapter.getCount() - 1;
						} else if (nextPageNumber >= baseAdapter.getCount()) {
							nextPageNumber = 0;
						}
						nextView = baseAdapter.getView(nextPageNumber, null,
								null);
						bottomFrameLayout.addView(nextView,
								new FrameLayout.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.MATCH_PARENT));
						currentView.scrollTo((int) currentMoveDistance, 0);
						// The preview sits one width plus the offset gap beside the current page.
						// On a 1000-px frame, a 100-px leftward drag scrolls it to 100 - 1000 - 5
						// = -905, placing it just right of the current page.
						if (currentMoveDistance > 0)
							nextView.scrollTo(
									(int) (currentMoveDistance
											- bottomFrameLayout.getWidth() - viewOffset
											* bottomFrameLayout.getWidth()), 0);
						else
							nextView.scrollTo(
									(int) (currentMoveDistance
											+ bottomFrameLayout.getWidth() + viewOffset
											* bottomFrameLayout.getWidth()), 0);
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
				currentMoveDistance = rawX - event.getRawX();
				if (currentView != null && nextView != null
						&& Math.abs(currentMoveDistance) >= minMoveDistance) {
					// Fractions of the present scroll offsets let the flipper's animations start
					// exactly where the drag stopped.
					viewFlipper.setInAnimation(getInMoveAnimation((float) nextView
								.getScrollX() / bottomFrameLayout.getWidth()));
					viewFlipper.setOutAnimation(getOutMoveAnimation((float) currentView
								.getScrollX() / viewFlipper.getWidth()));
					// Direction maps the same way as nextPageNumber during the drag, so the page
					// shown is the one that was previewed.
					if (currentMoveDistance > 0) {
						if (leftMove) {
							viewFlipper.showNext();
						} else {
							viewFlipper.showPrevious();
						}
					} else {
						if (leftMove) {
							viewFlipper.showPrevious();
						} else {
							viewFlipper.showNext();
						}
					}
				} else if (currentView != null && nextView != null) {
					if (currentView != null) {
						currentView
								.startAnimation(getBackInAnimation((float) currentView
										.getScrollX() / viewFlipper.getWidth()));
					}
					if (nextView != null) {
						nextView.startAnimation(getBackOutAnimation((float) nextView
								.getScrollX() / bottomFrameLayout.getWidth()));
					}
				}
				// The touch stopped flipping, so with auto-start on a restart is scheduled. Any
				// earlier pending restart is cancelled first, so only one is queued.
				if (viewFlipper.isAutoStart() && !viewFlipper.isFlipping()) {
					if (fHandler == null) {
						fHandler = new Handler();
					}
					if (fRunnable != null) {
						fHandler.removeCallbacks(fRunnable);
					}
					fRunnable = new Runnable() {

						@Override
						public void run() {
							// Children are rebuilt from the adapter, the page is advanced with
							// wraparound, and the zero-fraction animations replace the drag ones
							// before flipping resumes.
							if (viewFlipper.getChildCount() > 0) {
								viewFlipper.removeAllViews();
							}
							for (int i = 0; i < baseAdapter.getCount(); i++) {
								View baseChildView = baseAdapter.getView(i,
										null, null);
								viewFlipper
										.addView(
												baseChildView,
												new FrameLayout.LayoutParams(
														ViewGroup.LayoutParams.MATCH_PARENT,
														ViewGroup.LayoutParams.MATCH_PARENT));
							}
							currentPageNumber++;
							currentPageNumber = (currentPageNumber >= baseAdapter
									.getCount()) ? 0 : currentPageNumber;
							viewFlipper.setInAnimation(getInMoveAnimation(0f));
							viewFlipper.setOutAnimation(getOutMoveAnimation(0f));
							viewFlipper.setDisplayedChild(currentPageNumber);
							viewFlipper.startFlipping();
							fRunnable = null;
						}
					};
					// The delay is one flip interval plus one animation, 3200 ms with the
					// defaults.
					fHandler.postDelayed(fRunnable, (mViewFlipInterval
							+ durationMillis));
				}
				return true;
			default:
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 是否自动开始
	 * 
	 * @param autoStart
	 */
	public void setAutoStart(boolean autoStart) {
		viewFlipper.setAutoStart(autoStart);
	}

	/**
	 * 设置自动翻页的间隔
	 * 
	 * @param milliseconds
	 */
	public void setFlipInterval(int milliseconds) {
		// Also kept in the field because the post-drag restart delay reads it.
		this.mViewFlipInterval = milliseconds;
		viewFlipper.setFlipInterval(mViewFlipInterval);
	}

	/**
	 * 开始
	 */
	public void startFlipping() {
		viewFlipper.startFlipping();
	}

	/**
	 * 停止
	 */
	public void stopFlipping() {
		viewFlipper.stopFlipping();
	}

	/**
	 * 下一页面
	 */
	public void showNext() {
		viewFlipper.showNext();
	}

	/**
	 * 上一页面
	 */
	public void showPrevious() {
		viewFlipper.showPrevious();
	}

	/**
	 * 转到指定的页码
	 * 
	 * @param position
	 */
	public void moveToPosition(int position) {
		// Clamps rather than wraps: with 5 pages, -2 goes to 0 and 9 goes to 4.
		if (position < 0)
			position = 0;
		else if (position >= baseAdapter.getCount())
			position = baseAdapter.getCount() - 1;
		viewFlipper.setDisplayedChild(position);
	}

	/**
	 * 是否是自动开始
	 */
	public boolean isAutoStart() {
		return viewFlipper.isAutoStart();
	}

	/**
	 * 是不是正在执行旋转
	 */
	public boolean isFlipping() {
		return viewFlipper.isFlipping();
	}

	/**
	 * 设置当前页码
	 * 
	 * @param currentPageNumber
	 */
	protected abstract void setCurrentPageNumber(int currentPageNumber);

}
