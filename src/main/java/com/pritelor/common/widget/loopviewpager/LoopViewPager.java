/*
 * Wraps a PagerAdapter in LoopPagerAdapterWrapper so the pager scrolls endlessly, and converts
 * between the wrapper's positions and real page positions in both directions. setAdapter builds
 * the wrapper and registers a DataSetObserver that rebuilds it whenever the data changes. It may
 * also start a Handler timer that steps one page every updateTime milliseconds. The inner
 * OnPageChangeListener, installed by init, normalizes positions, jumps off boundary pages without
 * animation and forwards callbacks to the listeners added by callers. Touch handling pauses the
 * timer while a finger is down or moving, posts it again afterwards, and passes each event to the
 * registered LoopTouchListeners first.
 */
package com.pritelor.common.widget.loopviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class LoopViewPager extends ViewPager {

    /**
     * Default boundary caching. Can be used with setBoundaryCaching method from outside of the class.
     */
    private static final boolean DEFAULT_BOUNDARY_CASHING = true;
    /**
     * The adapter supplied by the caller, and the only one the observer is registered on; each
     * data change rebuilds a new wrapper around it.
     */
    private PagerAdapter baseAdapter;
    // 首次加载轮播图片资源的时候，需要刷新获取真实数量
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // Passing the same adapter keeps the registration but builds a new wrapper, returns to
            // real page 0 and restarts the timer, so any data change resets the current page.
            setAdapter(baseAdapter);
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            setAdapter(baseAdapter);
        }
    };
    /**
     * Pager listener over the PagerAdapter wrapper.
     */
    protected List<OnPageChangeListener> mOuterPageChangeListeners;
    /**
     * Inner pager listener which routes OnPageChangeListener methods after normalizing position of item in PageChange
     * callbacks.
     */
    private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

        // Offset from the previous onPageScrolled call; a boundary jump needs two zero offsets in
        // a row, so it happens only once scrolling has settled.
        private float mPreviousOffset = -1;
        // Last real position sent to outer listeners, held as a float and compared with the int;
        // consecutive selections that map to the same real page are reported only once.
        private float mPreviousPosition = -1;

        @Override
        public void onPageSelected(final int position) {
            int realPosition = mAdapter.toRealPosition(position);
            if (mPreviousPosition != realPosition) {
                mPreviousPosition = realPosition;
                if (mOuterPageChangeListeners != null) {
                    final int n = mOuterPageChangeListeners.size();
                    for (int i = 0; i < n; i++) {
                        OnPageChangeListener listener = mOuterPageChangeListeners.get(i);
                        if (listener != null) {
                            listener.onPageSelected(realPosition);
                        }
                    }
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Falls back to the raw position when no wrapper exists yet; the listener check below
            // then skips forwarding.
            int realPosition = position;

            if (mAdapter != null) {
                realPosition = mAdapter.toRealPosition(position);
                // 自循环特殊处理页面
                if (positionOffset == 0 && mPreviousOffset == 0 && (position == 0 || position == mAdapter.getCount() - 1)) {
                    // Positions 0 and getCount() - 1 are the wrapper's boundary indexes;
                    // setCurrentItem maps the real position back through toInnerPosition and moves
                    // there without animation.
                    setCurrentItem(realPosition, false);
                }
            }

            mPreviousOffset = positionOffset;
            if (mOuterPageChangeListeners != null && mAdapter != null) {
                //不是最后面一个图片
                if (realPosition != mAdapter.getRealCount() - 1) {
                    onOuterPageScrolled(realPosition, positionOffset, positionOffsetPixels);
                } else {
                    //最后一个图片不回调滚动偏移
                    if (positionOffset > .5) {
                        onOuterPageScrolled(0, 0, 0);
                    } else {
                        onOuterPageScrolled(realPosition, 0, 0);
                    }
                }
            }
        }
        // Calls every non-null outer listener in list order; the size is read once, so a listener
        // added during the loop is not called this round.
        private void onOuterPageScrolled(int realPosition, float positionOffset, int positionOffsetPixels) {
            if (mOuterPageChangeListeners == null) return;
            final int n = mOuterPageChangeListeners.size();
            for (int i = 0; i < n; i++) {
                OnPageChangeListener listener = mOuterPageChangeListeners.get(i);
                if (listener != null) {
                    listener.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            if (mAdapter != null) {
                // Uses super.getCurrentItem to read the wrapper index, because this class's
                // getCurrentItem returns the real position and cannot reveal a boundary page.
                int position = LoopViewPager.super.getCurrentItem();
                int realPosition = mAdapter.toRealPosition(position);
                // Catches a boundary page that settled without the two zero offsets onPageScrolled
                // needs; outer listeners still receive the state afterwards.
                if (state == ViewPager.SCROLL_STATE_IDLE && (position == 0 || position == mAdapter.getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }
            }
            if (mOuterPageChangeListeners != null) {
                final int n = mOuterPageChangeListeners.size();
                for (int i = 0; i < n; i++) {
                    OnPageChangeListener listener = mOuterPageChangeListeners.get(i);
                    if (listener != null) {
                        listener.onPageScrollStateChanged(state);
                    }
                }
            }
        }
    };
    private boolean mBoundaryCaching = DEFAULT_BOUNDARY_CASHING;
    /**
     * PageAdapter wrapper which implements endless pager.
     */
    private LoopPagerAdapterWrapper mAdapter;
    /**
     * Bound to the looper of the thread that creates the view, so timerRunnable runs on that
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * 滑动时间间隔
     */
    protected long updateTime = 5000;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private List<LoopTouchListener> loopTouchListeners;

    public void addLoopTouchListener(LoopTouchListener loopTouchListener) {
        if (loopTouchListeners == null) {
            loopTouchListeners = new ArrayList<>();
        }
        loopTouchListeners.add(loopTouchListener);
    }

    public void removeLoopTouchListener(LoopTouchListener loopTouchListener) {
        if (loopTouchListeners != null) {
            loopTouchListeners.remove(loopTouchListener);
        }
    }

    public void clearLoopTouchListener() {
        if (loopTouchListeners != null) {
            loopTouchListeners.clear();
        }
    }

    /**
     * Non-static inner class with empty hooks, so an instance needs an enclosing LoopViewPager;
     * subclasses only observe events, because the pager ignores anything they do to the return
     * values.
     */
    public class LoopTouchListener {
        public void dispatchTouchEvent(MotionEvent ev){}
        public void onInterceptTouchEvent(MotionEvent ev){}
        public void onTouchEvent(MotionEvent ev){}
    }

    // 是否可滚动
    private boolean isCanScroll = true;

    public boolean isCanScroll() {
        return isCanScroll;
    }

    // 设置是否可滚动
    public void setCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    // 自动轮播
    protected boolean autoScroll = false;
    protected boolean isRightScroll = false;


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer when the view leaves the window; mCancelled is left unchanged, so a
        // later setAdapter or touch release posts it again when auto-scroll is on.
        if(handler != null && timerRunnable != null) {
            handler.removeCallbacks(timerRunnable);
        }
    }

    /**
     * convert position of wrapped by LoopPagerAdapterWrapper pager adapter to position of real adapter
     *
     * @param realPosition position in wrapped by LoopPagerAdapterWrapper pager adapter
     * @param adapterCount real adapter data count
     * @return position in real adapter
     */
    public static int toRealPosition(int realPosition, int adapterCount) {
        // Shifts by one for the leading boundary page: with 3 pages, 0 becomes -1 and then 2, 1
        // becomes 0, and 4 becomes 3 % 3 = 0. An adapterCount of 0 throws ArithmeticException for
        // any position from 1 up.
        realPosition = realPosition - 1;
        if (realPosition < 0) {
            return realPosition + adapterCount;
        }
        return realPosition % adapterCount;
    }
    /**
     * If set to true, LoopViewPager will keep its two boundary elements (left and right) in memory to reduce the number
     * of notifyDataSetChanged calls. If it set to false no items caching will occur.
     *
     * @param flag should cache boundary of the adapter or not
     */
    public void setBoundaryCaching(boolean flag) {
        // Stored first so that every wrapper setAdapter creates later inherits the flag.
        mBoundaryCaching = flag;
        if (mAdapter != null) {
            mAdapter.setBoundaryCaching(flag);
        }
    }
    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Blocks setCurrentItem and the timer while the wrapper is rebuilt; it stays true when
        // adapter is null, which leaves both disabled.
        mCancelled = true;
        if (mAdapter != null) {
            handler.removeCallbacks(timerRunnable);
        }
        // Moves the observer to the new adapter so only the current adapter triggers rebuilds; the
        // same adapter keeps its single registration.
        if(baseAdapter != adapter){
            if(baseAdapter != null){
                baseAdapter.unregisterDataSetObserver(dataSetObserver);
            }
            baseAdapter = adapter;
            if(baseAdapter != null) {
                baseAdapter.registerDataSetObserver(dataSetObserver);
            }
        }
        if (adapter != null) {
            mAdapter = new LoopPagerAdapterWrapper(adapter);
            mAdapter.setBoundaryCaching(mBoundaryCaching);
            super.setAdapter(mAdapter);
            mCancelled = false;
            // Asks the pager to keep every wrapper page alive, so jumps between boundary and inner
            // indexes land on pages that already exist.
            setOffscreenPageLimit(mAdapter.getCount());
            // Runs after mCancelled is cleared, since setCurrentItem would otherwise ignore it; 0
            // is the first real page.
            setCurrentItem(0, false);

            // Fewer than two real pages turn off swiping, and isCanScroll also gates the timer
            // start below.
            if (mAdapter.getRealCount() < 2) {
                setCanScroll(false);
            } else {
                setCanScroll(true);
            }

            if (autoScroll && isCanScroll) {
                handler.removeCallbacks(timerRunnable);
                handler.postDelayed(timerRunnable, updateTime);
            }
        }
    }
    @Override
    public PagerAdapter getAdapter() {
        // Returns the caller's adapter rather than the wrapper, so counts seen from outside are
        // real page counts.
        return mAdapter != null ? mAdapter.getRealAdapter() : null;
    }
    @Override
    public int getCurrentItem() {
        // Returns 0 when no adapter is set.
        return mAdapter != null ? mAdapter.toRealPosition(super.getCurrentItem()) : 0;
    }
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Maps the real item to a wrapper index; without a wrapper, -1 makes the range check below
        // reject the call.
        int realItem = mAdapter != null ? mAdapter.toInnerPosition(item) : -1;
        // The call is ignored while cancelled, with fewer than two real pages, or when the mapped
        // index falls outside the wrapper.
        if (mCancelled || getAdapter() == null || getAdapter().getCount() <= 1 || realItem < 0 || realItem >= mAdapter.getCount()) {
            return;
        } else {
            super.setCurrentItem(realItem, smoothScroll);
        }
    }
    @Override
    public void setCurrentItem(int item) {
        // Skips the smooth scroll when that real page is already current.
        if (getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    private void chooseNextPage() {
        // Passes one past the current real page; toInnerPosition must map it into the wrapper
        // range, otherwise the range check in setCurrentItem drops the move.
        setCurrentItem(getCurrentItem() + 1, true);
    }

    private void choosePreviousPage() {
        setCurrentItem(getCurrentItem() - 1, true);
    }

    /**
     * Set by setAdapter around wrapper rebuilds and read by setCurrentItem and timerRunnable.
     */
    private boolean mCancelled = false;

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Posts itself again after each step, so one post keeps auto-scroll running until its
            // callbacks are removed or mCancelled is set; isRightScroll steps backwards instead.
            if (!mCancelled) {
                if (getAdapter() == null || getAdapter().getCount() <= 1) {
                    return;
                }
                if(isRightScroll){
                    choosePreviousPage();
                }else{
                    chooseNextPage();
                }
                handler.postDelayed(this, updateTime);
            }
        }
    };

    void init() {
        // Installs the normalizing listener through ViewPager's single-listener setter; the
        // add/remove/clear overrides below fill mOuterPageChangeListeners instead of ViewPager's
        // own list, so callers only get real positions.
        super.setOnPageChangeListener(onPageChangeListener);
    }
    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (mOuterPageChangeListeners == null) {
            mOuterPageChangeListeners = new ArrayList<>();
        }
        // Duplicates are kept, so a listener added twice is called twice per event.
        mOuterPageChangeListeners.add(listener);
    }
    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        if (mOuterPageChangeListeners != null) {
            mOuterPageChangeListeners.remove(listener);
        }
    }
    @Override
    public void clearOnPageChangeListeners() {
        if (mOuterPageChangeListeners != null) {
            mOuterPageChangeListeners.clear();
        }
    }

    //轮播图暂停公用接口
    protected boolean isTouching = false;



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listeners only observe; the pager's own dispatch result is returned unchanged.
        if(loopTouchListeners != null) {
            int size = loopTouchListeners.size();
            for (int i = 0; i < size; i++) {
                LoopTouchListener loopTouchListener = loopTouchListeners.get(i);
                if(loopTouchListener != null) {
                    loopTouchListener.dispatchTouchEvent(ev);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(loopTouchListeners != null) {
            int size = loopTouchListeners.size();
            for (int i = 0; i < size; i++) {
                LoopTouchListener loopTouchListener = loopTouchListeners.get(i);
                if(loopTouchListener != null) {
                    loopTouchListener.onInterceptTouchEvent(ev);
                }
            }
        }
        // Down and move pause auto-scroll. Every other action, not only up and cancel, posts the
        // timer again after updateTime when auto-scroll is on.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:  //按下
            case MotionEvent.ACTION_MOVE:  //移动
                isTouching = true;
                handler.removeCallbacks(timerRunnable);
                break;
            case MotionEvent.ACTION_POINTER_UP:  //多点松开
            case MotionEvent.ACTION_UP:  //松开
            case MotionEvent.ACTION_CANCEL:  //取消
            default:
                isTouching = false;
                handler.removeCallbacks(timerRunnable);
                if (autoScroll) {
                    handler.postDelayed(timerRunnable, updateTime);
                }
                break;
        }
        // When scrolling is off, returning false leaves the gesture to child views, but the
        // listeners and the timer handling above have already run.
        if (!isCanScroll) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            // Stops parent views from intercepting the rest of this gesture once the pager handles
            // a touch.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if(loopTouchListeners != null) {
            int size = loopTouchListeners.size();
            for (int i = 0; i < size; i++) {
                LoopTouchListener loopTouchListener = loopTouchListeners.get(i);
                if(loopTouchListener != null) {
                    loopTouchListener.onTouchEvent(ev);
                }
            }
        }
        // Same pause and restart rules as in onInterceptTouchEvent, since events can reach this
        // method without being intercepted first.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:  //按下
            case MotionEvent.ACTION_MOVE:  //移动
                isTouching = true;
                handler.removeCallbacks(timerRunnable);
                break;
            case MotionEvent.ACTION_POINTER_UP:  //多点松开
            case MotionEvent.ACTION_UP:  //松开
            case MotionEvent.ACTION_CANCEL:  //取消
            default:
                isTouching = false;
                handler.removeCallbacks(timerRunnable);
                if (autoScroll) {
                    handler.postDelayed(timerRunnable, updateTime);
                }
                break;
        }
        // When scrolling is off, returning false means the pager does not consume the event.
        if (!isCanScroll) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }
}
