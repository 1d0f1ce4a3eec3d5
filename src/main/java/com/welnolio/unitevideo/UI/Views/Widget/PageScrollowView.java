/*
 * A horizontal scroll view that snaps to fixed-width pages. Page offsets are multiples of
 * pageWidth, which defaults to the screen width, one for each of itemCount pages; setmItemCount
 * and every measure rebuild them. Releasing a touch moves one page back or forward when the finger
 * travelled more than a quarter of the view width, and otherwise snaps back to the current page.
 * Every page move runs through a private Scroller driven from computeScroll, and the listener is
 * told when each scroll starts and when the page changes.
 */
package com.welnolio.unitevideo.UI.Views.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

import com.dravilix.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class PageScrollowView extends HorizontalScrollView {
	public static final int DEFAULT_DURATION = 500;
	private PageScrollListener scrollListener;
	
	public interface PageScrollListener {
		void onPageScrolled(int page);
		void onPagePrevious(int page);
		void onPageNext(int page);
	}
	public PageScrollowView(Context context) {
		super(context);
		initView();
	}
	
	public PageScrollowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public PageScrollowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	private int itemCount = 0;
	private ViewGroup container = null;
	private int downX = 0;
	private int downY = 0;
	private int pageWidth;
	private int currentPage = 0;
	private Scroller scroller;
	private List<Integer> pageOffsets = new ArrayList<Integer>();
	private void initView() {
		setHorizontalScrollBarEnabled(false);
		pageWidth = DensityUtils.getScreenWidth(getContext());
		scroller=new Scroller(getContext());
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	updatePageOffsets();
    }
    
    /**
     * Rebuilds only while a child is attached, and the offsets depend only on pageWidth and
     * itemCount. pageWidth 1080 with 3 items gives 0, 1080 and 2160.
     */
    public void updatePageOffsets(){
    	container = (ViewGroup) getChildAt(0);

    	if(container != null){
    		pageOffsets.clear();
    		int width = pageWidth;
    		for(int i = 0; i < itemCount; i++){
    			pageOffsets.add(i * width);
    		}
    	}
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// ACTION_DOWN has no break and falls through to default, so the press point is recorded
		// and the event still reaches HorizontalScrollView.
		case MotionEvent.ACTION_DOWN:
				 downX = (int) ev.getX();
				 downY = (int) ev.getY();
		default:
			return super.onTouchEvent(ev);
		// Up and cancel are consumed without calling the superclass, so the snap below decides
		// where the view ends up. With a width of 1080, a release 300 px right of the press (more
		// than 270) goes back a page, while a 200 px move snaps back to the current page.
		case MotionEvent.ACTION_CANCEL:  
        case MotionEvent.ACTION_UP:  
            if (Math.abs(ev.getX() - downX) > getWidth() / 4) {  
                if (ev.getX() - downX > 0) {  
                	scrollToPreviousPage();
                } else {  
                    // 下一个  
                	scrollToNextPage();
                }  
            } else {  
                // 当前Tab页  
            	scrollToCurrentPage();
            }
            return true;
		}
	}
        
    private void scrollToCurrentPage() {  
        animateScrollTo(pageOffsets.get(currentPage), 0);  
    }
  
    /**
     * On the last page nothing happens: no scroll starts and the listener is not called.
     */
    private void scrollToNextPage() {  
        if (currentPage < itemCount - 1) {  
            currentPage++;  
            animateScrollTo(pageOffsets.get(currentPage), 0);
            
            if(scrollListener != null){
                scrollListener.onPageNext(currentPage);
            }
        } 
    }  
  
    private void scrollToPreviousPage() {  
        if (currentPage > 0) {  
            currentPage--;  
            animateScrollTo(pageOffsets.get(currentPage), 0);
            if(scrollListener != null){
                scrollListener.onPagePrevious(currentPage);
            }
        }
    }
    
    public void nextPage(){
    	scrollToNextPage();
    }
    
    public void previousPage(){
    	scrollToPreviousPage();
    }
    
    
    public boolean setCurrentPage(int page){
    	// Accepts 0 to itemCount-1, as setCurrentPageSmooth does.
    	if(page >= 0 && page < itemCount){
    		currentPage = page;
    		animateScrollTo(pageOffsets.get(page), 0);
    		return true;
    	}
    	return false;
    }
    
    public boolean setCurrentPageSmooth(int page){
    	// Asking for the page already shown returns true without scrolling or notifying; any other
    	// valid page uses a 100 ms scroll instead of DEFAULT_DURATION.
    	if(page == currentPage)return true;
    	if(page >=0 && page < itemCount){
    		currentPage = page;
    		smoothScrollToWithDuration(pageOffsets.get(page), 0,100);
    		return true;
    	}
    	return false;
    }
    
    public int getPageIn(){
    	return currentPage;
    }

	public void setmScrollowListener(PageScrollListener mScrollowListener) {
		this.scrollListener = mScrollowListener;
	}

	/**
	 * Offsets are not rebuilt here. The new width takes effect on the next measure or
	 * setmItemCount, so set the width before the item count.
	 */
	public void setmPageWidth(int mPageWidth) {
		this.pageWidth = mPageWidth;
	}
	
	public void setmItemCount(int mItemCount) {
		this.itemCount = mItemCount;
		
		pageOffsets.clear();
		int width = pageWidth;
		for(int i = 0; i < mItemCount; i++){
			pageOffsets.add(i * width);
		}
	}
	
	public void setDownX(int downX){
		System.out.println("111111111++downX+++page++"+downX);
		this.downX = downX;
	}
	
	  /**
	   * Moves to the Scroller's current position each frame and posts another redraw until the
	   * scroll finishes; the invalidate in startScroll starts this loop.
	   */
	  @Override
	  public void computeScroll() {
	    if (scroller.computeScrollOffset()) {
	      scrollTo(scroller.getCurrX(), scroller.getCurrY());
	      postInvalidate();
	    }
	    super.computeScroll();
	  }
	  
	  public void animateScrollTo(int x,int y){
		  smoothScrollToWithDuration(x,y,DEFAULT_DURATION);
	  }
	  
	/**
	 * Turns an absolute target into a delta from the current scroll position. onPageScrolled fires
	 * when the scroll starts, not when it ends.
	 */
	public void smoothScrollToWithDuration(int fx, int fy,int duration) {
		int dx = fx - getScrollX();
		int dy = fy - getScrollY();
		startScroll(dx, dy,duration);
		if (scrollListener != null) {
			scrollListener.onPageScrolled(currentPage);
		}
	}
	
	  public void startScroll(int dx, int dy,int duration) {
	    scroller.startScroll(getScrollX(), getScrollY(), dx, dy,duration);
	    invalidate();
	  }
	  
}
