/*
 * Draws a picture built from bitmap patches named in a PatchPictureInfo: a nine-piece grid (mode
 * "9"), a horizontal row of three (mode "h") or a vertical column of three (mode "v"). draw reads
 * the target area from getBound, resolves each patch key through the shared ImageBean map into
 * bitmaps, then dispatches to draw9, drawH or drawV. Caps keep their natural size along the
 * stretched axis, while middle pieces are stretched or tiled by fillH and fillV according to the
 * info's fillH and fillV settings. drawH and drawV pass the area they actually used to setBound,
 * and getPadding reports the cap heights of the vertical mode so text placed on top can stay clear
 * of them.
 */
package com.pelmezo.ktv.thunderextension.tvlayer.draw.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.pelmezo.ktv.thunderextension.tvlayer.entity.draw.PatchPictureInfo;
import com.pelmezo.ktv.thunderextension.tvlayer.entity.draw.Source;

import java.util.Map;

public class PatchPictureBean extends SimpleBoundedBean<PatchPictureInfo> implements IPaddingProvider {
    /** 缓存的切图 bitmap 集 **/
    private Bitmap[] mCollectedBitmaps;
    /**
     * Maps a patch key to an ImageBean whose image is cast to Bitmap; it is only consulted until a
     * complete set of patches has been cached.
     */
    private Map<String, ImageBean> mBmpMap;

    public PatchPictureBean(PatchPictureInfo patchPictureInfo, Map<String, ImageBean> bitmapMap) {
        super(patchPictureInfo);
        this.mBmpMap = bitmapMap;
    }

    /**
     * Resolves each Source in order, so result indices match the patch indices used by the draw
     * methods. Any null source, key, ImageBean or image makes the call return null without
     * caching, so the lookup is retried on the next draw; once a full set resolves it is cached
     * and later map changes are not seen.
     */
    private Bitmap[] collectBitmaps(Source[] patches) {
        if (mCollectedBitmaps != null) {
            return mCollectedBitmaps;
        }

        Bitmap[] bmps = new Bitmap[patches.length];
        for (int i = 0; i < bmps.length; ++i) {
            Source source = patches[i];
            if (source == null) return null;

            String key = source.getKey();
            if (key == null) return null;

            ImageBean imageBean = mBmpMap.get(key);
            if (imageBean == null) return null;

            Bitmap bmp = (Bitmap) imageBean.image;
            if (bmp == null) return null;

            bmps[i] = bmp;
        }

        mCollectedBitmaps = bmps;
        return bmps;
    }

    /**
     * Indices run row by row: 0 to 2 top, 3 to 5 middle, 6 to 8 bottom. An array of any other
     * length draws nothing.
     */
    private void draw9(Canvas canvas, Rect bound, Bitmap[] bmpPatches) {
        if (bmpPatches.length != 9) return;

        // Each band is as tall as its tallest patch, whatever the heights of the others.
        int topH = Math.max(
                Math.max(bmpPatches[0].getHeight(), bmpPatches[1].getHeight()),
                bmpPatches[2].getHeight());
        int bottomH = Math.max(
                Math.max(bmpPatches[6].getHeight(), bmpPatches[7].getHeight()),
                bmpPatches[8].getHeight());


        // 确定最终绘制的高度和宽度（裁剪部分不考虑）
        int finalH = Math.max(topH + bottomH, bound.height());
        // Width grows to fit both corners of the wider corner row. Example: bound 100x50 at the
        // origin with 10x10 corners gives finalW 100 and finalH 50.
        int finalW = Math.max(
                Math.max(bmpPatches[0].getWidth() + bmpPatches[2].getWidth(),
                        bmpPatches[6].getWidth() + bmpPatches[8].getWidth()),
                bound.width());


        int leftW = bmpPatches[3].getWidth();
        int rightW = bmpPatches[5].getWidth();

        // 绘制顶部和底部两行
        bound.bottom = bound.top + topH;
        // drawH can widen bound and resets its height to the row's tallest patch, so the bottom
        // row's edges are rebuilt from bound.top and finalH; in the example the top row covers y 0
        // to 10 and the bottom row y 40 to 50.
        bound.right = bound.left + finalW;
        drawH(canvas, bound, new Bitmap[]{
                bmpPatches[0], bmpPatches[1], bmpPatches[2]
        });
        bound.bottom = bound.top + finalH;
        bound.top = bound.bottom - bottomH;
        drawH(canvas, bound, new Bitmap[]{
                bmpPatches[6], bmpPatches[7], bmpPatches[8]
        });

        // 绘制两边，避免不必要的绘制
        int centerTop = bound.top;
        // The middle band spans y from topH to centerTop (10 to 40 in the example); with no height
        // left, sides and centre are skipped.
        if (centerTop <= topH) return;

        // 绘制两边
        bound.right = leftW;
        // Side pieces keep their own widths and are stretched or tiled vertically by fillV.
        fillV(canvas, bmpPatches[3], bound, topH, centerTop);
        bound.right = finalW;
        bound.left = bound.right - rightW;
        fillV(canvas, bmpPatches[5], bound, topH, centerTop);

        // 绘制中间，避免不必要的绘制
        int middleRight = bound.left; // 中间的右边界
        // middleRight is finalW minus rightW, the right side piece's left edge; with no room
        // between the side pieces the centre is skipped.
        if (middleRight <= leftW) return;

        int centerW = bmpPatches[4].getWidth();
        bound.left = leftW;
        // Horizontally the centre is one stretched column or columns of the centre bitmap's width,
        // the last clipped to middleRight, each then filled vertically per fillV. Any other fillH
        // value leaves the centre undrawn.
        switch (((PatchPictureInfo) info).fillH) {
            case "stretch":
                bound.right = middleRight;
                fillV(canvas, bmpPatches[4], bound, topH, centerTop);
                break;
            case "tile":
                do {
                    bound.right = bound.left + centerW;
                    if (bound.right > middleRight) {
                        bound.right = middleRight;
                    }
                    fillV(canvas, bmpPatches[4], bound, topH, centerTop);
                    bound.left = bound.right;
                } while (bound.right < middleRight);
                break;
        }
    }

    /**
     * 绘制横向模式（mode 为 "h"）
     * @param bound 要绘制的目标区域。要求至少能容纳左右两边
     *              如果区域高度不足以容纳该模式的所有内容，则绘制时会自动调整
     */
    private void drawH(Canvas canvas, Rect bound, Bitmap[] bmpPatches) {
        // Anything other than three patches draws nothing.
        if (bmpPatches.length != 3) return;

        // symbols
        // x:       x-bmp0-x-bmp1-x-bmp2-x
        // y-bmp0-y-bmp1-y-bmp2-y

        Bitmap left = bmpPatches[0];
        Bitmap middle = bmpPatches[1];
        Bitmap right = bmpPatches[2];

        int leftW = left.getWidth(), leftH = left.getHeight();
        int middleH = middle.getHeight();
        int rightW = right.getWidth(), rightH = right.getHeight();

        // The row height follows the tallest patch even when bound is taller, e.g. heights 8, 12
        // and 10 give a 12 pixel row.
        int h = Math.max(
                Math.max(leftH, middleH),
                rightH);
        if (h != bound.height()) {
            bound.bottom = bound.top + h; // 高度调整为 h
        }

        // Width is only raised, never lowered, so both caps fit.
        int w = leftW + rightW;
        if (w > bound.width()) {
            bound.right = bound.left + w;
        }

        // The adjusted area goes to setBound; TextBean reads its background's bound after drawing
        // it to re-centre its text.
        setBound(bound.left, bound.top, bound.width(), bound.height());

        Rect nBound = new Rect();
        // 确保纵向对齐(单向拉伸)
        nBound.top = bound.top;
        nBound.bottom = bound.bottom;

        // 左侧绘制左点
        nBound.left = 0;
        nBound.right = leftW;
        // A null source rect scales the whole bitmap into the target, so each cap keeps its width
        // and takes the row height; the left cap starts at x 0.
        canvas.drawBitmap(left, null, nBound, null);

        // 右侧绘制右点
        nBound.right = bound.right;
        nBound.left = nBound.right - rightW;
        canvas.drawBitmap(right, null, nBound,null);
        // The middle fills from leftW to the right cap's left edge; with bound 0 to 100 and 10
        // pixel caps it covers 10 to 90.
        int centerRight = nBound.left; // 中点的右边界
        if (centerRight > leftW) {
            nBound.left = leftW;
            fillH(canvas, middle, nBound, centerRight);
        }

    }

    /**
     * 绘制纵向模式（mode 为 "v"）
     * @param bound 要绘制的目标区域。要求至少能容纳上下两边
     *              如果区域宽度不足以容纳该模式的所有内容，则绘制时会自动调整
     */
    private void drawV(Canvas canvas, Rect bound, Bitmap[] bmpPatches) {
        // Vertical counterpart of drawH, with patches ordered top, middle, bottom.
        if (bmpPatches.length != 3) return;

        // symbols
        // y-bmp0-y-bmp1-y-bmp2-y
        // x:       x-bmp0-x-bmp1-x-bmp2-x

        Bitmap top = bmpPatches[0];
        Bitmap middle = bmpPatches[1];
        Bitmap bottom = bmpPatches[2];

        int topW = top.getWidth();
        int topH = top.getHeight();
        int middleW = middle.getWidth();

        int bottomW = bottom.getWidth();
        int bottomH = bottom.getHeight();

        // Column width follows the widest patch, while height is only raised enough to hold both
        // caps.
        int w = Math.max(
                Math.max(topW, middleW),
                bottomW);
        if (w != bound.width()) {
            bound.right = bound.left + w; // 宽度调整为 w
        }
        int h = topH + bottomH;
        if (h > bound.height()) {
            bound.bottom = bound.top + h;
        }

        setBound(bound.left, bound.top, bound.width(), bound.height());

        Rect nBound = new Rect();
        // 确保横向对齐(单向拉伸)
        nBound.left = bound.left;
        nBound.right = bound.right;

        // 上侧绘制上点
        nBound.top = 0;
        nBound.bottom = topH;
        canvas.drawBitmap(top, null, nBound, null);

        // 下侧绘制底点
        nBound.bottom = bound.bottom;
        nBound.top = nBound.bottom - bottomH;
        canvas.drawBitmap(bottom, null, nBound, null);

        // 中点对齐顶部
        int centerBottom = nBound.top; // 中点的底边
        // The middle runs from topH down to the bottom cap's top edge and is drawn only when that
        // gap is positive.
        if (centerBottom > topH) {
            fillV(canvas, middle, nBound, topH, centerBottom);
        }
    }

    /**
     * Fills bound from its current left edge to right, leaving bound changed. With tile each copy
     * is midW wide and the last is clipped; because the whole bitmap is scaled into each target,
     * that last copy is squeezed, not cropped. Example: midW 30 over 10 to 90 draws 10-40, 40-70,
     * 70-90. Unknown fillH values draw nothing.
     */
    private void fillH(Canvas canvas, Bitmap middle, Rect bound, int right) {
        int midW = middle.getWidth();
        switch (((PatchPictureInfo) info).fillH) {
            case "stretch":
                bound.right = right;
                canvas.drawBitmap(middle, null, bound, null);
                break;
            case "tile":
                do {
                    bound.right = bound.left + midW;
                    if (bound.right > right) {
                        bound.right = right;
                    }
                    canvas.drawBitmap(middle, null, bound, null);
                    bound.left = bound.right;
                } while (bound.right < right);
                break;
        }
    }

    /**
     * Same scheme driven by fillV; it first resets bound.top to top, so one Rect can be reused
     * across several columns.
     */
    private void fillV(Canvas canvas, Bitmap middle, Rect bound, int top, int bottom) {
        bound.top = top;
        int midH = middle.getHeight();

        switch (((PatchPictureInfo) info).fillV) {
            case "stretch":
                bound.bottom = bottom;
                canvas.drawBitmap(middle, null, bound, null);
                break;
            case "tile":
                do {
                    bound.bottom = bound.top + midH;
                    if (bound.bottom > bottom) {
                        bound.bottom = bottom;
                    }
                    canvas.drawBitmap(middle, null, bound, null);
                    bound.top = bound.bottom;
                } while (bound.bottom < bottom);
                break;
        }
    }

    /**
     * Nothing is drawn when no bound is available, a patch cannot be resolved, or mode is none of
     * "9", "h" and "v".
     */
    @Override
    public void draw(Canvas canvas) {

        Rect bound = new Rect();
        if (!getBound(bound)) {
            return;
        }

        Bitmap[] bmpPatches = collectBitmaps(((PatchPictureInfo) info).patches);
        if (bmpPatches == null) return;

        switch (((PatchPictureInfo) info).mode) {
            case "9":
                draw9(canvas, bound, bmpPatches);
                break;
            case "h":
                drawH(canvas, bound, bmpPatches);
                break;
            case "v":
                drawV(canvas, bound, bmpPatches);
                break;
            default:
        }
    }

    /**
     * 取 padding 区域。仅纵向模式支持 padding
     */
    @Override
    public boolean getPadding(Rect padding) {
        // Padding is derived from bitmap sizes, so it is unavailable until all patches resolve.
        Bitmap[] bmpPatches = collectBitmaps(((PatchPictureInfo) info).patches);
        if (bmpPatches == null) return false;

        switch (((PatchPictureInfo) info).mode) {
            case "v":
                // symbols
                // y-bmp0-y-bmp1-y-bmp2-y
                // x:       x-bmp0-x-bmp1-x-bmp2-x

                padding.left = padding.right = 0;
                // Top and bottom padding equal the heights of the top and bottom caps, keeping
                // content over the stretched middle; sides get none.
                padding.top = bmpPatches[0].getHeight();
                padding.bottom = bmpPatches[2].getHeight();
                return true;
            default:
                return false;
        }
    }
}
