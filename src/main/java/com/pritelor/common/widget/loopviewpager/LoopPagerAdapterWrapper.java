/*
 * Wraps a real PagerAdapter, reports two more pages than it holds and maps each inner position to
 * a real one before delegating creation and destruction; other lifecycle and state calls pass
 * straight through. With boundary caching on, pages destroyed at the first and last real inner
 * positions are parked in mToDestroy and handed back on the next instantiate of that same
 * position, skipping the real adapter.
 */
package com.pritelor.common.widget.loopviewpager;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 循环 ViewPager 的适配器包装：在真实页面两端各加一页，
 * 内部位置 0 对应最后一页，realCount+1 对应第一页
 */
public class LoopPagerAdapterWrapper extends PagerAdapter {

    private PagerAdapter mAdapter;
    private SparseArray<Object> mToDestroy = new SparseArray<>();
    private boolean mBoundaryCaching;

    LoopPagerAdapterWrapper(PagerAdapter adapter) {
        this.mAdapter = adapter;
    }

    void setBoundaryCaching(boolean flag) {
        mBoundaryCaching = flag;
    }

    @Override
    public void notifyDataSetChanged() {
        // Replacing the cache on a data change keeps parked pages from being reused for changed
        // data.
        mToDestroy = new SparseArray<>();
        super.notifyDataSetChanged();
    }

    int toRealPosition(int position) {
        int realCount = getRealCount();
        // An empty real adapter maps every position to 0 without consulting LoopViewPager.
        if (realCount == 0) {
            return 0;
        }
        return LoopViewPager.toRealPosition(position, realCount);
    }

    public int toInnerPosition(int realPosition) {
        return realPosition + 1;
    }

    private int getRealFirstPosition() {
        return 1;
    }

    private int getRealLastPosition() {
        // With 3 real pages the inner range is 0..4, the real first is 1 and the real last is 3.
        return getRealFirstPosition() + getRealCount() - 1;
    }

    @Override
    public int getCount() {
        return mAdapter.getCount() + 2;
    }

    public int getRealCount() {
        return mAdapter.getCount();
    }

    public PagerAdapter getRealAdapter() {
        return mAdapter;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = toRealPosition(position);
        if (mBoundaryCaching) {
            // Keyed by inner position, so only the same boundary slot gets its parked page back.
            Object toDestroy = mToDestroy.get(position);
            if (toDestroy != null) {
                mToDestroy.remove(position);
                return toDestroy;
            }
        }
        return mAdapter.instantiateItem(container, realPosition);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int realFirst = getRealFirstPosition();
        int realLast = getRealLastPosition();
        int realPosition = toRealPosition(position);
        // 两端重复的页面先缓存，避免反复创建
        if (mBoundaryCaching && (position == realFirst || position == realLast)) {
            // Parked objects are not passed to the real adapter's destroyItem.
            mToDestroy.put(position, object);
        } else {
            mAdapter.destroyItem(container, realPosition, object);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        mAdapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return mAdapter.isViewFromObject(view, object);
    }

    @Override
    public void restoreState(Parcelable bundle, ClassLoader classLoader) {
        mAdapter.restoreState(bundle, classLoader);
    }

    @Override
    public Parcelable saveState() {
        return mAdapter.saveState();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        mAdapter.startUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mAdapter.setPrimaryItem(container, position, object);
    }
}
