/*
 * Keeps a set of named drawables and paints them on the view's canvas, in the order their names
 * were first added. add and remove edit the name list and the name-to-drawable map under the
 * view's lock, give any bean that is dropped or replaced its onRemoved call, and then ask for a
 * redraw. As the drawables' callback, the view forwards their invalidation and scheduling requests
 * to its own invalidate and Handler. setPresenter hands the view to a presenter so that it can
 * feed items into it.
 */
package com.pelmezo.ktv.thunderextension.tvlayer.draw.prompt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.pelmezo.ktv.Presenter;
import com.pelmezo.ktv.PresenterImpl;
import com.pelmezo.ktv.thunderextension.tvlayer.draw.model.DrawListBean;
import com.pelmezo.ktv.StoppableDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import r2.DrawListManager;

public class PromptView extends View implements DrawListManager, Drawable.Callback {

    //TV 提示信息显示面板
    public final ArrayList<String> drawList = new ArrayList<>();
    /**
     * Current drawable for each name in drawList; a DrawListBean is stored here as a Drawable.
     */
    public final HashMap<String, Drawable> drawMap = new HashMap<>();

    public PromptView(Context context) {
        super(context);
    }

    public PromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PromptView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public synchronized void add(DrawListBean draw) {
        // Adding A, B and then A again leaves the order A, B, so the new A is still drawn beneath
        // B.
        if (!drawList.contains(draw.name)) {
            drawList.add(draw.name);
        }

        Drawable drawable = drawMap.put(draw.name, draw);
        // The replaced bean gets onRemoved, but not when the same instance is added twice, so a
        // bean is never told it was removed while it is still stored.
        if (drawable instanceof DrawListBean && drawable != draw) {
            ((DrawListBean) drawable).onRemoved();
        }

        postInvalidate();
    }

    @Override
    public synchronized void remove(String name) {
        drawList.remove(name);
        Drawable drawable = drawMap.remove(name);
        if (drawable instanceof DrawListBean) {
            ((DrawListBean) drawable).onRemoved();
        }

        postInvalidate();
    }

    public List<String> getDrawList() {
        return drawList;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidate();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // getHandler is null while the view is detached, so frames scheduled then are silently
        // dropped.
        Handler handler = getHandler();
        if (handler != null) {
            // when is an absolute uptime, as Drawable.Callback defines it, which is why postAtTime
            // is used and not a delay.
            handler.postAtTime(what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        // Stoppable drawables are stopped first, so an unschedule also halts their own animation
        // and not only the queued frame.
        if (who instanceof StoppableDrawable) {
            ((StoppableDrawable) who).stop();
        }
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(what);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawList != null && drawList.size() > 0) {
            // Drawing walks a snapshot copy of the names, so an add or remove on another thread
            // cannot change the list during this loop.
            CopyOnWriteArrayList<String> copyDrawList = new CopyOnWriteArrayList<>(drawList);
            for (String key : copyDrawList) {
                Drawable drawable = drawMap.get(key);
                // A name whose drawable has already left the map is skipped.
                if (drawable != null) {
                    drawable.draw(canvas);
                }
            }
        }
    }


    @Override
    public void postInvalidate() {
        super.postInvalidate();
    }

    public void setPresenter(Presenter presenter) {
        ((PresenterImpl) presenter).bindView(this);
    }

}
