/*
 * Renders one content tile for a TV screen from a Tile model. The constructor fixes the view type
 * and gets an image loader; bindData then stores the tile, inflates a layout chosen by the tile's
 * style and that view type, and fills in the images and title. Clicks go through one static
 * listener shared by all tiles, which forwards to the per-tile listener obtained from a factory
 * during binding. Focus changes toggle the selected state and the quick-play indicator. bindData
 * must run before the image-listener methods or detachment, since those use the views and item it
 * sets.
 */
package com.pelmezo.tvui.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmezo.tvui.R;
import com.pelmezo.tvui.model.Tile;

import java.util.HashMap;
import java.util.Map;

/**
 * Main class for the Tile.
 *
 * A Tile is composed of background, foreground and icon images and a title.
 *
 */
public class TileView extends RelativeLayout {

    public static String TAG = TileView.class.getSimpleName();

    /**
     * Maps a packed (style, view type) key from getKey to a layout resource; SparseIntArray
     * returns 0 for any pair that was never registered.
     */
    private static final SparseIntArray LAYOUT_TABLE = new SparseIntArray();
    /**
     * Maps a view type to its default background drawable; unregistered view types read back as 0.
     */
    private static final SparseIntArray DEFAULT_BG_TABLE = new SparseIntArray();
    /**
     * One instance serves every tile; it reads each tile's own listener at click time, so it is
     * only ever set on TileView instances.
     */
    private static View.OnClickListener sGlobalOnClickListener ;

    private Tile mItem;
    private Map<Class<?>, Object> mTagObjects = new HashMap<Class<?>, Object>();

    private TextView mTxtName;
    private int mViewType;
    private int mLayoutResId;
    private int mDefaultBgDrawableResId;
    private ObservableImageView mImgBackground;
    private ObservableImageView mImgIcon;
    private ObservableImageView mImgForeground;
    private View mImgQuickPlay;
    private OnBindDataListener mOnBindDataListener;
    /**
     * Both listeners are re-read from their factories on every binding and keep their earlier
     * value when a factory has no creator.
     */
    private TileOnClickListener mTileOnClickListener;

    protected ImageChangedListener mImageChangedListener = new ImageChangedListener() {
        @Override
        public void onImageChanged(ImageView imageView) {
        }
    };

    private ImageLoader mImageLoader;

    static {
        setLayoutResId(Tile.UI.Style.NONE, 0, R.layout.tile_x_x_1);
        setLayoutResId(Tile.UI.Style.NONE, 1, R.layout.tile_x_x_1);
        setLayoutResId(Tile.UI.Style.NONE, 2, R.layout.tile_x_x_1);

        setLayoutResId(Tile.UI.Style.CENTERED, 0, R.layout.tile_x_x_2);
        setLayoutResId(Tile.UI.Style.CENTERED, 1, R.layout.tile_x_x_2);
        setLayoutResId(Tile.UI.Style.CENTERED, 2, R.layout.tile_x_x_2);

        setLayoutResId(Tile.UI.Style.BOTTOM_CENTERED, 0, R.layout.tile_x_x_3);
        setLayoutResId(Tile.UI.Style.BOTTOM_CENTERED, 1, R.layout.tile_x_x_3);
        setLayoutResId(Tile.UI.Style.BOTTOM_CENTERED, 2, R.layout.tile_x_x_3);

        setLayoutResId(Tile.UI.Style.BOTTOM_RIGHT, 0, R.layout.tile_x_x_4);
        setLayoutResId(Tile.UI.Style.BOTTOM_RIGHT, 1, R.layout.tile_x_x_4);
        setLayoutResId(Tile.UI.Style.BOTTOM_RIGHT, 2, R.layout.tile_x_x_4);

        // Unlike the other styles, this one uses a different layout for view type 1 than for view
        // types 0 and 2.
        setLayoutResId(Tile.UI.Style.CENTERED_IN_SUBRECT, 0, R.layout.tile_1_x_5);
        setLayoutResId(Tile.UI.Style.CENTERED_IN_SUBRECT, 2, R.layout.tile_1_x_5);
        setLayoutResId(Tile.UI.Style.CENTERED_IN_SUBRECT, 1, R.layout.tile_2_1_5);

        setDefaultBgResId(0, R.drawable.icon_v_default);
        setDefaultBgResId(1, R.drawable.icon_h_default);
        setDefaultBgResId(2, R.drawable.icon_normal_default);

        sGlobalOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                TileView self = (TileView) v;
                TileOnClickListener listener = self.mTileOnClickListener;
                if (listener != null) {
                    listener.onTileClick(self, self.mItem);
                }

            }
        };
    }

    /**
     * Packs the style ordinal into the low 4 bits and the view type above them; for example
     * ordinal 3 with view type 2 gives 3 | 32 = 35. Keys stay distinct only while ordinals are
     * below 16.
     */
    private static int getKey(Tile.UI.Style style, int viewType) {
        return style.ordinal() | (viewType << 4);
    }

    private static void setLayoutResId(Tile.UI.Style style, int viewType, int id) {
        LAYOUT_TABLE.put(getKey(style, viewType), id);
    }

    private static int getLayoutResId(Tile.UI.Style style, int viewType) {
        return LAYOUT_TABLE.get(getKey(style, viewType));
    }

    private static void setDefaultBgResId(int viewType, int id) {
        DEFAULT_BG_TABLE.put(viewType, id);
    }

    private static int getDefaultBgResId(int viewType) {
        return DEFAULT_BG_TABLE.get(viewType);
    }

    public TileView(Context context, int viewType) {
        super(context);
        mViewType = viewType;
        mImageLoader = GlobalImageLoaderFactory.getCreator().create();
    }

    /**
     * The tile is stored before init runs, because init reads its style to choose the layout.
     */
    public TileView bindData(Tile tileData){
        this.mItem = tileData;

        init(getContext());

        if (mItem.ui.images !=null){
            String url = mItem.ui.images.background();
            // An empty background URL is passed on as null, with this view type's default
            // background id in both int arguments of load.
            if (TextUtils.isEmpty(url)) {
                url = null;
            }
            mImageLoader.load(url, mImgBackground.asImageDisplayTarget(), mDefaultBgDrawableResId, mDefaultBgDrawableResId);

            url = mItem.ui.images.foreground();
            // Foreground and icon are loaded only when their URL is non-empty.
            if (!TextUtils.isEmpty(url)){
                mImageLoader.load(url, mImgForeground.asImageDisplayTarget(), 0, 0);
            }
            // The icon view may be absent, because findViewById returns null when the inflated
            // layout has no icon id.
            if (mImgIcon != null) {
                url = mItem.ui.images.icon();
                if(!TextUtils.isEmpty(url)){
                    mImageLoader.load(mItem.ui.images.icon(), mImgIcon.asImageDisplayTarget(), 0, 0);
                }
            }
        } else {
            // With no image set at all, the default background is shown directly without the
            // loader.
            mImgBackground.setImageResource(mDefaultBgDrawableResId);
        }
        if (mTxtName != null) {
            mTxtName.setText(mItem.ui.title.text);
            int textShadwColor = mItem.ui.title.intTextShadow();
            // A shadow colour of 0 means no shadow; radius 15 with zero offset draws an even glow
            // around the text.
            if (textShadwColor != 0){
                mTxtName.setShadowLayer(15, 0f, 0f, textShadwColor);
            }
        }

        // Called last, so the listener sees the tile with every view already filled.
        if (mOnBindDataListener != null) {
            mOnBindDataListener.onBindData(this, mItem);
        }

        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels only when an image set exists, which is the only case in which bindData queued
        // loads.
        if (mItem.ui.images != null) {
            mImageLoader.cancel(mImgBackground.asImageDisplayTarget());
            mImageLoader.cancel(mImgForeground.asImageDisplayTarget());
            if (mImgIcon != null) {
                mImageLoader.cancel(mImgIcon.asImageDisplayTarget());
            }
        }
    }

    public Tile getItem() {
        return mItem;
    }

    public Tile getContentData() {
        return mItem;
    }

    /**
     * Rebuilds the child views on each call, so the view fields always point at the latest
     * inflated layout.
     */
    protected void init(Context context) {

        setClipChildren(true);

        mLayoutResId = getLayoutResId(mItem.ui.style, mViewType);
        mDefaultBgDrawableResId = getDefaultBgResId(mViewType);

        // A tile bound again drops the layout of its earlier binding first.
        removeAllViews();
        LayoutInflater.from(context).inflate(mLayoutResId, this, true);

        mImgBackground = (ObservableImageView)findViewById(R.id.background);
        mImgForeground = (ObservableImageView)findViewById(R.id.foreground);
        mImgIcon = (ObservableImageView)findViewById(R.id.icon);
        mTxtName = (TextView)findViewById(R.id.title);
        mImgQuickPlay = (View) findViewById(R.id.img_quickplay);

        // Quick-play visibility starts from the current focus, since the tile may already be
        // focused when it is bound again.
        if (isFocused()){
            mImgQuickPlay.setVisibility(View.VISIBLE);
        }else {
            mImgQuickPlay.setVisibility(View.INVISIBLE);
        }

        setOnClickListener(sGlobalOnClickListener);
        OnClickListenerFactory.Creator creator = OnClickListenerFactory.getsCreator();
        if (creator != null) {
            mTileOnClickListener = creator.createTileOnClickListener();
        }

        Creator creator2 = GlobalOnBindDataListenerFactory.getCreator();
        if (creator2 != null) {
            mOnBindDataListener = creator2.createOnBindDataListener();
        }

    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The selected state mirrors focus, whatever the target type.
        setSelected(gainFocus);
        // Only SONG targets toggle the quick-play indicator on focus changes; other tiles keep the
        // visibility init gave them.
        if (null != mItem && mItem.target.type == Tile.Target.Type.SONG) {
            if (gainFocus) {
                mImgQuickPlay.setVisibility(VISIBLE);
            }else {
                mImgQuickPlay.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void getFocusedRect(Rect r) {
        super.getFocusedRect(r);
        if(mViewType==2){
            r.top=r.top+20;
            r.left=r.left+20;

        }
        if(mViewType==1){
            r.top=r.top+20;
        }
    }

    public int getViewType() {
        return mViewType;
    }

    /**
     * Attaches to the views of the current binding only; a later bindData inflates new views that
     * do not carry these listeners over.
     */
    public void addOnImageChangedListeners(ObservableImageView.OnImageChangedListener listener) {
        if (listener == null) {
            return;
        }
        mImgBackground.addOnImageChangedListener(listener);
        mImgForeground.addOnImageChangedListener(listener);
        if (mImgIcon != null) {
            mImgIcon.addOnImageChangedListener(listener);
        }
    }

    public void removeOnImageChangedListeners(ObservableImageView.OnImageChangedListener listener) {
        if (listener == null) {
            return;
        }

        mImgBackground.removeImageChangedListener(listener);
        mImgForeground.removeImageChangedListener(listener);
        if (mImgIcon != null) {
            mImgIcon.removeImageChangedListener(listener);
        }
    }

    /**
     * Holds one object per class, so a second put with the same class replaces the first; a null
     * object is allowed.
     */
    public <T> void putTagObject(Class<T> type, T object) {
        if (type == null) {
            throw new NullPointerException("type is null!");
        }
        mTagObjects.put(type, object);
    }

    /**
     * Returns null when nothing was stored for the class.
     */
    public <T> T getTagObject(Class<T> type) {
        return type.cast(mTagObjects.get(type));
    }

    public interface OnBindDataListener {
        void onBindData(TileView tileView, Tile tile);
    }

    public interface Creator {
        OnBindDataListener createOnBindDataListener();
    }
}
