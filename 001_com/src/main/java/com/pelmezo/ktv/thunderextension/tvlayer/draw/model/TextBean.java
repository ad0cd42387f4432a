/*
 * Renders a block of text, with an optional background bean, at a fixed position taken from a
 * TextInfo. The first draw works out padding, line breaks, size and centring, draws, and records
 * the outcome in a DrawStateCache; later calls only replay that cache. Unset padding is taken from
 * a background implementing IPaddingProvider, and the background's bound read back after drawing
 * can shift the text to stay centred in it. The bound is fixed at construction, as setBound is
 * refused.
 */
package com.pelmezo.ktv.thunderextension.tvlayer.draw.model;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.pelmezo.android.stb.util.log.Logger;
import com.pelmezo.ktv.thunderextension.tvlayer.entity.draw.TextInfo;

/**
 * Settings are copied from TextInfo; padding and maxLines stay mutable because the first draw may
 * overwrite them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TextBean extends AbsBoundedBean {

    /** 背景 **/
    public AbsBoundedBean bg;
    /** 文字相对所在容器的坐标 **/
    public final int x, y;
    /** 文字显示区域的尺寸 **/
    public final int w, h;
    /** 字体大小 **/
    public final int size;
    /** 文字颜色 **/
    public final int color;
    /** 文字内容 **/
    public final String text;
    /** 文字限位。在文字区域的位置。上下左右。 **/
    public int paddingL, paddingR, paddingT, paddingB;
    /** 居中显示 **/
    public final boolean centerH, centerV;
    /** 最大显示行数。0 表示不限制 **/
    public int maxLines;

    /**
     * Null until a draw gets past the null-text and width checks; once set, draw never recomputes,
     * so later field changes are not shown.
     */
    private DrawStateCache cache;

    /**
     * Replays the first draw: the background at its read-back size and the laid-out text at its
     * computed offset.
     */
    public class DrawStateCache {
        /** 背景大小（调整后） **/
        int bgW, bgH;
        /** 文字大小（调整后，略大于真实文字大小） **/
        int textW, textH;
        /** 文字位置 **/
        int textX, textY;
        /** 渲染文字布局 **/
        StaticLayout layout;

        private DrawStateCache() {}

        public void draw(Canvas canvas) {
            if (bgW > 0 && bgH > 0 && bg != null) {
                // The background gets its read-back size again, which can differ from the
                // requested w and h.
                bg.setBound(x, y, bgW, bgH);
                bg.draw(canvas);
            }
            if (textH > 0 && textW > 0 && layout != null) {
                canvas.save();
                canvas.translate(textX, textY);
                layout.draw(canvas);
                canvas.restore();
            }
        }
    }

    public TextBean(TextInfo info) {
        x = info.x;
        y = info.y;
        w = info.w;
        h = info.h;
        size = info.size;
        color = info.color;
        centerH = info.centerH;
        centerV = info.centerV;
        paddingL = info.paddingL;
        paddingR = info.paddingR;
        paddingT = info.paddingT;
        paddingB = info.paddingB;
        maxLines = info.maxLines;
        text = info.text;
    }

    @Override
    public void draw(Canvas canvas) {

        if (cache != null) {
            cache.draw(canvas);
            return;
        }

        if (text == null) return;

        int bgW = w;
        int bgH = h;

        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(size);
        paint.setColor(color);

        // Without an explicit width the text cannot be wrapped; the cache stays null, so this
        // error is logged on every draw.
        if (bgW <= 0) {
            Logger.error("width of text must be explicitly given");
            return;
        }

        // 内置 padding 用于微调文字显示效果
        if (bg != null) {
            // 未设置的 padding 从背景中取
            if (bg instanceof IPaddingProvider) {
                Rect padding = new Rect();
                if (((IPaddingProvider) bg).getPadding(padding)) {
                    // Only zero padding is replaced, and only by positive values; e.g. a vertical
                    // patch background with 12 and 8 pixel caps sets paddingT 12 and paddingB 8.
                    // The fields keep these values.
                    if (paddingL == 0 && padding.left > 0) paddingL = padding.left;
                    if (paddingT == 0 && padding.top > 0) paddingT = padding.top;
                    if (paddingR == 0 && padding.right > 0) paddingR = padding.right;
                    if (paddingB == 0 && padding.bottom > 0) paddingB = padding.bottom;
                }
            }
        }

        // 文字布局
        int layoutX = x + paddingL,
                layoutY = 0;
        // Wrapping width after padding; if it is not positive no layout is built and only the
        // background can be drawn.
        int layoutW = bgW - paddingL - paddingR,
                layoutH = 0;
        int realLayoutW = 0;
        StaticLayout layout = null;
        if (layoutW > 0) {
            // 可供文字使用的高度，未给出高度时为 0
            int contentH = 0;
            if (bgH > 0) {
                contentH = bgH - paddingT - paddingB;
            }
            // With a given height, text is laid out only if padding leaves room; otherwise layoutH
            // takes the non-positive contentH and no text is drawn.
            if (bgH <= 0 || contentH > 0) {

                if (bgH > 0) {
                    // 全局高度模拟文字高度，计算一屏放下的文字行数
                    int paintHeight = (int) (paint.getFontMetrics().bottom - paint.getFontMetrics().top);
                    // A given height overrides maxLines with the number of font lines fitting the
                    // whole height, e.g. h 100 and font height 30 give 3, ellipsized at the end.
                    if (paintHeight > 0 && bgH > paintHeight) {
                        maxLines = bgH / paintHeight;
                    }
                }

                StaticLayout.Builder builder = StaticLayout.Builder.obtain(text,0, text.length(), paint, layoutW)
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL);
                if (maxLines > 0) {
                    builder.setMaxLines(maxLines)
                            .setEllipsize(TextUtils.TruncateAt.END);
                }
                layout = builder.build();

                // realLayoutW is the widest laid-out line, used for horizontal centring.
                for (int i = 0, n = layout.getLineCount(); i < n; ++i) {
                    realLayoutW = (int) Math.max(
                            realLayoutW,
                            layout.getLineWidth(i));
                }

                // 如果文字显示内容 < 布局容器，则按实际内容宽度居中
                if (centerH && realLayoutW < layoutW) {
                    // Example: layoutW 200 and a widest line of 120 shift the text 40 past
                    // paddingL.
                    layoutX = x + paddingL + (layoutW - realLayoutW) / 2;
                }

                if (bgH <= 0) {
                    // 根据内容重新计算大小
                    layoutH = layout.getHeight();
                    // With no given height, the background height comes from the text: paddingT
                    // plus layout height plus paddingB.
                    bgH = paddingT + layoutH + paddingB;
                    layoutY = y + paddingT;
                } else {
                    // 调整垂直位置
                    layoutH = layout.getHeight();
                    if (centerV && layoutH < contentH) {
                        // Centres the layout in the padded height, e.g. contentH 80 and layoutH 40
                        // put it 20 below paddingT.
                        layoutY = y + paddingT + contentH / 2 - layoutH / 2;
                    } else {
                        layoutY = y + paddingT;
                    }
                }
            } else {
                layoutH = contentH;
            }
        }

        cache = new DrawStateCache();

        // 背景
        if (bgW > 0 && bgH > 0) {
            if (bg != null) {
                bg.setBound(x, y, bgW, bgH);
                bg.draw(canvas);

                Rect bBound = new Rect();
                // The background may have resized itself while drawing, as a patch background can;
                // if its size differs, the text is re-centred in that size.
                bg.getBound(bBound);
                int bWidth = bBound.width();
                int bHeight = bBound.height();

                if (layoutW > 0 && bWidth > 0
                        && bWidth != bgW) {

                    // 水平居中
                    int bPW = bWidth - paddingL - paddingR;
                    if (centerH && bPW > layoutW) {
                        // Re-centring uses the widest line within the background width less
                        // horizontal padding.
                        layoutX = x + paddingL + (bPW) / 2 - realLayoutW / 2;
                    }
                }
                if (layoutH > 0 && bHeight > 0
                    && bHeight != bgH) {

                    // 垂直居中
                    int nPH = bHeight - paddingT - paddingB;
                    if (centerV && nPH > layoutH) {
                        layoutY = y + paddingT + nPH / 2 - layoutH / 2;
                    }
                }

                // The cache keeps the background's actual size; with no background these stay 0
                // and replay skips it.
                cache.bgW = bWidth;
                cache.bgH = bHeight;
            }
        }

        // 布局区域
        if (layoutW > 0 && layoutH > 0) {
            if (layout != null) {
                canvas.save();
                canvas.translate(layoutX, layoutY);
                layout.draw(canvas);
                canvas.restore();
            }
        }

        // update cache
        cache.textW = layoutW;
        cache.textH = layoutH;
        cache.textX = layoutX;
        cache.textY = layoutY;
        cache.layout = layout;
    }

    @Override
    public boolean getBound(Rect bound) {
        // Reports the declared size, not one derived in draw; with h 0 the bound has no height
        // even after auto-sizing.
        bound.left = x;
        bound.right = bound.left + w;
        bound.top = y;
        bound.bottom = bound.top + h;
        return true;
    }

    @Override
    public boolean setBound(int x, int y, int w, int h) {
        // Position and size come only from TextInfo, so resize requests return false.
        Logger.error("setBound is not supported by TextBean");
        return false;
    }
}
