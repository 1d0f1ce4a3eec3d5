/*
 * Draws a rectangular frame whose four sides form one clockwise track, from the top-left across
 * the top, down the right, back along the bottom and up the left, and fills it with a sequence of
 * coloured blocks. Callers set the maximum and minimum in progress units and pass a list of
 * blocks. onDraw turns units into pixels by dividing the track length by the maximum, then walks
 * the blocks in order and draws each one on whichever sides and corners it covers. Each side
 * helper maps a track distance to canvas coordinates for its own edge.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welnolio.unitevideo.R;
import com.dravilix.base.utils.Log;

import java.util.Iterator;
import java.util.List;

/**
 * <br/>类描述: 分块进度条，
 */
public class BlockProgressView extends View{
    private static final String TAG="BlockProgressView";

    /**
     * Stroke thickness of the frame in pixels, used unscaled when no attribute overrides it; it is
     * also the side of each corner square.
     */
    private static final int DEFAULT_BLOCK_HEIGHT=32;
    /**
     * Thickness in pixels of the divider, cursor and marker strips drawn across the frame.
     */
    private static final int DEFAULT_DIVIDE_WIDTH=2;
    private int mBlockHeight=DEFAULT_BLOCK_HEIGHT;
    private int mDivideWidth=DEFAULT_DIVIDE_WIDTH;
    private Paint mProgressPaint;
    /**
     * Number of progress units the whole track represents; drawing is skipped while it is zero or
     * negative, which also keeps the unit width from dividing by zero.
     */
    private int mMaxProgress;
    /**
     * Position in progress units of the marker drawn on the top strip.
     */
    private int mMinProgress;
    /**
     * Held by reference as passed in; each block's length is in the same units as mMaxProgress.
     */
    private List<Block> mBlocks;

    private Paint mRemovePaint;
    private Paint mBackgroundPaint;
    private Paint mDividePaint;
    private Paint mMinPaint;
    private Paint mMaxPaint;
    private Paint mCursorPaint;

    public BlockProgressView(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    public BlockProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public BlockProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    /**
     * Starts from colour resources and lets any matching XML attributes override them; the block
     * height also comes from an attribute, falling back to the pixel default. With null attrs only
     * the resource colours apply. All paints are solid fills, so every mark is a filled rectangle.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        int progressColor=context.getResources().getColor(R.color.yf_block_progress);
        int removeColor=context.getResources().getColor(R.color.yf_block_progress_remove);
        int divideColor=context.getResources().getColor(R.color.yf_block_progress_divide);
        int backgroundColor=context.getResources().getColor(R.color.yf_block_progress_background);
        int cursorColor=context.getResources().getColor(R.color.yf_block_progress_cursor);
        int maxColor=context.getResources().getColor(R.color.yf_block_progress_max_syn);
        int minColor=context.getResources().getColor(R.color.yf_block_progress_min_syn);
        if(attrs!=null) {
            TypedArray typeArray=context.obtainStyledAttributes(attrs,R.styleable.BlockProgressView);
            progressColor=typeArray.getColor(R.styleable.BlockProgressView_blockProgressColor,progressColor);
            removeColor=typeArray.getColor(R.styleable.BlockProgressView_blockRemoveColor,removeColor);
            divideColor=typeArray.getColor(R.styleable.BlockProgressView_blockDivideColor,divideColor);
            backgroundColor=typeArray.getColor(R.styleable.BlockProgressView_blockBackgroundColor,backgroundColor);
            cursorColor=typeArray.getColor(R.styleable.BlockProgressView_blockCursorColor,cursorColor);
            maxColor=typeArray.getColor(R.styleable.BlockProgressView_blockMaxSynColor,maxColor);
            minColor=typeArray.getColor(R.styleable.BlockProgressView_blockMinSynColor,minColor);
            mBlockHeight=typeArray.getDimensionPixelSize(R.styleable.BlockProgressView_blockProgressHeight,DEFAULT_BLOCK_HEIGHT);
            typeArray.recycle();
        }
        mProgressPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setColor(progressColor);
        mProgressPaint.setStyle(Paint.Style.FILL);
        mDividePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        mDividePaint.setColor(divideColor);
        mDividePaint.setStyle(Paint.Style.FILL);
        mRemovePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        mRemovePaint.setColor(removeColor);
        mRemovePaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setColor(backgroundColor);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mCursorPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        mCursorPaint.setColor(cursorColor);
        mCursorPaint.setStyle(Paint.Style.FILL);
        mMaxPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaxPaint.setColor(maxColor);
        mMaxPaint.setStyle(Paint.Style.FILL);
        mMinPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        mMinPaint.setColor(minColor);
        mMinPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Neither this nor setMinProgress invalidates, so a new value shows only on the next redraw,
     * for example after setBlockProgress.
     */
    public void setMaxProgress(int maxProgress) {
        mMaxProgress=maxProgress;
    }

    public void setMinProgress(int minProgress) {
        mMinProgress=minProgress;
    }

    /**
     * Replaces the block list and requests a redraw; a null or empty list draws only the cursor at
     * the start of the track.
     */
    public void setBlockProgress(List<Block> blocks) {
        mBlocks=blocks;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        if (width <= 0 || height <= 0||mMaxProgress<=0)
            return;
        float sw = mBlockHeight;
        float max = mMaxProgress;
        float min = mMinProgress;
        // The track length is the top side (width - sw), right (height - 2sw), bottom (width -
        // 2sw) and left (height - 2sw), so the three corner squares are not counted as track.
        // Example: 400x200 with sw 32 gives 976 px, and with max 100 each unit is 9.76 px.
        float pix = (width + height) * 2 - 7 * sw;
        float metaWidth = pix / max;
        Log.d(TAG, "onDraw width: " + width + " height: " + height + " sw: " + sw + " metaWidth: " + metaWidth);
        // progress runs clockwise along the frame: top, right, bottom, left
        float node1 = width - sw;
        // Nodes are cumulative side lengths; in the example node1 = 368, node2 = 504, node3 = 840
        // and node4 = 976.
        float node2 = node1 + height - 2 * sw;
        float node3 = node2 + width - 2 * sw;
        float node4 = pix;
        Log.d(TAG, "onDraw node1: " + node1 + " node2: " + node2 + " node3: " + node3);
        // The background goes first so blocks, corners and marks cover it.
        drawFrame(canvas, mBackgroundPaint, width, height,sw);
        // The minimum marker is placed only on the top strip at x = min * metaWidth; min 10 in the
        // example lands at x 97.6.
        float pws = min * metaWidth;
        canvas.drawRect(pws, 0, pws + mDivideWidth, sw, mMinPaint);
        if (mBlocks != null && mBlocks.size() > 0) {
            float blockStart = 0;
            Iterator<Block> iterator = mBlocks.iterator();
            while (iterator.hasNext()) {
                Block block = iterator.next();
                // Only the final block gets the cursor mark at its end; earlier blocks get the
                // plain divider.
                boolean isLast = iterator.hasNext() ? false : true;
                // Example: from 0 with length 40 units, end = 390.4, which passes node1 (368), so
                // the top part stops at 368 and drawing continues on the right side.
                float blockEnd = blockStart + block.length * metaWidth;
                Log.d(TAG, "onDraw start: " + blockStart + " end: " + blockEnd + " isLast: " + isLast);
                // Only STATUS_REMOVED selects the removed colour; any other status draws in the
                // normal progress colour.
                Paint paint = block.status == Block.STATUS_REMOVED ? mRemovePaint : mProgressPaint;
                Paint divide = isLast ? mCursorPaint : mDividePaint;
                // blockStart is where the block starts on the track and blockEnd is where it ends.
                // A block that runs past a node is drawn up to the node, then blockStart jumps to
                // that node so the next side's test picks up the rest. One block can therefore span
                // several sides and corners.
                if (blockStart < node1) {
                    if (blockEnd <= node1) {
                        drawBlockTop(canvas, paint, blockStart, blockEnd, sw,divide);
                    } else {
                        // No divider is drawn here because the block continues on the next side.
                        drawBlockTop(canvas, paint, blockStart, node1, sw,null);
                        blockStart = node1;
                    }
                }
                // The corner square is filled only when the start sits exactly on the node, either
                // because the previous side spilled over or because an earlier block ended there.
                if (blockStart == node1) {
                    drawCorner(canvas, paint,1, width, height, sw);
                }
                if (blockStart >= node1 && blockStart < node2) {
                    if (blockEnd <= node2) {
                        drawBlockRight(canvas, paint, width, height, sw, blockStart, blockEnd,divide);
                    } else {
                        drawBlockRight(canvas, paint, width, height, sw, blockStart, blockEnd,null);
                        blockStart = node2;
                    }
                }
                if (blockStart == node2) {
                    drawCorner(canvas, paint, 2,width, height, sw);
                }
                if (blockStart >= node2 && blockStart < node3) {
                    if (blockEnd <= node3) {
                        drawBlockBottom(canvas, paint, width, height, sw, blockStart, blockEnd,divide);
                    } else {
                        drawBlockBottom(canvas, paint, width, height, sw, blockStart, blockEnd,null);
                        blockStart = node3;
                    }
                }
                if (blockStart == node3) {
                    drawCorner(canvas, paint,3, width, height, sw);
                }
                if (blockStart >= node3 && blockStart < node4) {
                    if (blockEnd <= node4) {
                        drawBlockLeft(canvas, paint, width, height, sw, blockStart, blockEnd,divide);
                    } else {
                        // A block running past the end of the track is cut at node4 and closed
                        // with the max-colour mark instead of a divider.
                        drawBlockLeft(canvas, paint, width, height, sw, blockStart, node4,mMaxPaint);
                    }
                }
                // The next block begins where this one ended in track units, not where drawing
                // stopped.
                blockStart = blockEnd;
            }
        } else {//空进度
            // With no blocks, only the cursor mark is drawn at the track origin in the top-left.
            canvas.drawRect(0,0,mDivideWidth,sw,mCursorPaint);
        }

    }


    private static final int CORNER_TOP_RIGHT=1;
    private static final int CORNER_BOTTOM_RIGHT=2;
    private static final int CORNER_BOTTOM_LEFT=3;

    /**
     * Paints all four strips; they overlap at the corners, which one solid colour hides.
     */
    private void drawFrame(Canvas canvas, Paint p, float width, float height,float sw) {
        canvas.drawRect(0, 0, width, sw, p); // top
        canvas.drawRect(width - sw, 0, width, height, p); // right
        canvas.drawRect(0, height - sw, width, height, p); // bottom
        canvas.drawRect(0, 0, sw, height, p); // left
    }

    /**
     * Fills the sw square at one of three corners; the top-left corner needs none because it lies
     * inside the top strip from distance 0.
     */
    private void drawCorner(Canvas canvas, Paint p,int position, float width, float height,float sw) {
        if(CORNER_BOTTOM_LEFT==position){
            canvas.drawRect(0,height-sw,sw,height,p);
        }else if(CORNER_BOTTOM_RIGHT==position){
            canvas.drawRect(width-sw,height-sw,width,height,p);
        }else if(CORNER_TOP_RIGHT==position){
            canvas.drawRect(width-sw,0,width,sw,p);
        }
    }

    /**
     * The top strip maps track distance straight to x; the mark fills the block's last
     * mDivideWidth pixels.
     */
    private void drawBlockTop(Canvas canvas, Paint p, float start, float end,float sw,Paint divide) {
        Log.d(TAG, "drawBlockTop start:" + start + " end: " + end+" mDivideWidth: "+mDivideWidth);
        canvas.drawRect(start, 0, end, sw, p);
        if(divide!=null){
            canvas.drawRect(end-mDivideWidth,0,end,sw,divide);
        }
    }

    /**
     * Maps distance to y as distance - node1 + sw, so node1 lands at y = sw just below the
     * top-right corner and node2 at height - sw. Example: 400x200, sw 32, distance 436 gives y
     * 100.
     */
    private void drawBlockRight(Canvas canvas, Paint p, float width, float height, float sw, float start, float end,Paint divide) {
        Log.d(TAG, "drawBlockRight");
        float left=width-sw;
        float top=start-left+sw;
        float bottom=end-left+sw;
        canvas.drawRect(left, top, width, bottom, p);
        if(divide!=null){
            canvas.drawRect(left,bottom-mDivideWidth,width,bottom,divide);
        }
    }

    /**
     * The bottom runs right to left, so end gives the left edge and start the right: x = 2*width +
     * height - 4sw - distance. In the example node2 (504) maps to x 368 and node3 (840) to x 32;
     * the mark sits at the block's left end.
     */
    private void drawBlockBottom(Canvas canvas, Paint p, float width, float height, float sw, float start, float end,Paint divide) {
        Log.d(TAG, "drawBlockBottom");
        float top=height-sw;
        float left=2*width+height-end-4*sw;
        float right=2*width+height-start-4*sw;
        canvas.drawRect(left,top,right,height,p);
        if(divide!=null){
            canvas.drawRect(left,top,left+mDivideWidth,height,divide);
        }
    }

    /**
     * The left side runs bottom to top: y = 2(width + height) - 6sw - distance, so in the example
     * node3 (840) maps to y 168 and node4 (976) to y 32; the mark sits at the block's top end.
     */
    private void drawBlockLeft(Canvas canvas, Paint p, float width, float height, float sw, float start, float end,Paint divide) {
        Log.d(TAG, "drawBlockLeft");
        float top=2*(width+height)-end-6*sw;
        float bottom=2*(width+height)-start-6*sw;
        canvas.drawRect(0,top,sw,bottom,p);
        if(divide!=null){
            canvas.drawRect(0,top,sw,top+mDivideWidth,divide);
        }
    }

    /**
     * One segment of progress: a length in progress units and a status that picks its colour.
     */
    public static class Block {
        public static final int STATUS_NORMAL=0;
        public static final int STATUS_REMOVED=1;
        public int length;
        public int status=STATUS_NORMAL;

        public Block() {
        }

        public Block(int length, int status) {
            this.length = length;
            this.status = status;
        }
    }
}
