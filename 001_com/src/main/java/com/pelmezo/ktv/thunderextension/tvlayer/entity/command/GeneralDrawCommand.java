/*
 * Builds a "GENERAL" draw command for a display layer, whose request holds named sections of draw
 * elements such as pictures, colour blocks, text and QR codes. The Builder appends each element to
 * the section being built, opening a "DEFAULT" section when none was started. Text is the one
 * element built over several calls: it stays pending in mCurText and is committed to the section
 * when the next element or section begins or when build runs. A finished section moves into the
 * request's list only when a new section starts or build runs. build checks that layer and opt are
 * set and stamps a request id taken from a counter that all builders share.
 */
package com.pelmezo.ktv.thunderextension.tvlayer.entity.command;

import com.pelmezo.android.stb.util.log.StateLogger;

import android.text.TextUtils;
import android.view.Gravity;

import com.pelmezo.android.stb.util.log.Logger;
import com.pelmezo.ktv.thunderextension.tvlayer.entity.draw.BoundedInfo;
import com.pelmezo.ktv.thunderextension.tvlayer.entity.draw.ColorInfo;
import com.pelmezo.ktv.thunderextension.tvlayer.entity.draw.DrawCommonInfo;
import com.pelmezo.ktv.thunderextension.tvlayer.entity.draw.DrawListInfo;
import com.pelmezo.ktv.thunderextension.tvlayer.entity.draw.ImageDisplayInfo;
import com.pelmezo.ktv.thunderextension.tvlayer.entity.draw.PictureInfo;
import com.pelmezo.ktv.thunderextension.tvlayer.entity.draw.QRCodeSource;
import com.pelmezo.ktv.thunderextension.tvlayer.entity.draw.StoreSource;
import com.pelmezo.ktv.thunderextension.tvlayer.entity.draw.TextInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class GeneralDrawCommand extends BaseCommandInfo {
    public static final String TAG="GeneralDrawCommand";
    public GeneralDrawRequest request;

    public static Builder builder(String layer){
        // Failing here means every builder made through this entry point starts with a layer.
        if (layer==null)throw new NullPointerException("layer must be given");
        return new Builder().layer(layer);
    }

    /**
     * Name given by defaultSection, and so to every element added before any section was named.
     */
    public static final String DEFAULT_SECTION_NAME = "DEFAULT";

    /**
     * general draw command request type, it is packed inside the command
     */
    public static class GeneralDrawRequest {
        /**
         * Stays null until build assigns it.
         */
        public Long id;
        public String layer;
        //opt takes one of the Operations values
        public String opt;
        /**
         * Filled in the order in which sections are closed.
         */
        public List<DrawListInfo> sections;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface OperationsDef {
    }

    public static final class Operations {
        private Operations() {
        }

        public static final String PAUSE = "pause", HIDE = "hide", RESUME = "resume", SHOW = "show";
    }

    public static class Builder {
        /**
         * Static, so ids rise across all builders: the first successful build gets 1 and the next,
         * from any builder, gets 2.
         */
        private static AtomicLong id = new AtomicLong(0L);
        private final List<DrawListInfo> sections;
        private final GeneralDrawRequest request;
        private final GeneralDrawCommand command = new GeneralDrawCommand();

        private Builder() {
            command.command = "GENERAL";
            command.display = "TV";
            // request and sections alias the command's own objects, so appending a closed section
            // fills the request that is sent.
            request = command.request = new GeneralDrawRequest();
            sections = request.sections = new ArrayList<>();
        }

        /**
         * Section that is receiving elements; it is not yet in sections.
         */
        private DrawListInfo mCurrentSection;

        /**
         * @param mask 遮罩图路径
         * @param repeatCount 重复执行次数
         */
        public Builder addPicture(int x, int y, int w, int h, String path, String mask, int repeatCount, boolean hideOnEnd, boolean useCallback,int scaleType,int[] picGravity,float scale) {
            // An invalid call is logged and skipped without throwing, and the chain goes on as if
            // nothing was added.
            if (path == null){
                Logger.error("path is null");
                return this;
            }

            if (!checkScaleTypeAndGravity(scaleType, picGravity)) return this;

            // Runs after validation, so a rejected picture neither commits pending text nor opens
            // the default section.
            preAddNewElement();
            PictureInfo picture = new PictureInfo();
            picture.x = x;
            picture.y = y;
            picture.w = w;
            picture.h = h;
            picture.repeatCount = repeatCount;
            picture.hideOnEnd = hideOnEnd;
            picture.useCallback = useCallback;
            picture.scaleType = scaleType;
            picture.picGravity = picGravity;
            picture.scale = scale;
            picture.path = new StoreSource(path);

            if (mask != null) {
                picture.mask = new StoreSource(mask);
            }
            mCurrentSection.list.add(picture);
            return this;
        }

        public Builder addPicture(int x, int y, int w, int h, String path) {
            return addPicture(x, y, w, h, path,1.0f);
        }

        public Builder addPicture(int x, int y, int w, int h, String path,float scale){
            // Defaults to no mask, repeat count 0, no hide-on-end or callback, and FIT_XY, which
            // needs no gravity.
            return addPicture(x, y, w, h, path, null, 0, false, false,ImageDisplayInfo.FIT_XY,null,scale);
        }

        public Builder addPicture(int x, int y, int w, int h, String path,int scaleType,int[] picGravity,float scale){
            return addPicture(x, y, w, h, path, null, 0, false, false,scaleType,picGravity,scale);
        }

        public Builder addPicture(int x, int y, int w, int h, String path, String mask, float scale) {
            return addPicture(x, y, w, h, path, mask, 0, false, false, ImageDisplayInfo.FIT_XY, null, scale);
        }


        /**
         * 逐帧播放
         */
        public Builder addAnimatePicture(int x, int y, int w, int h, String path, int repeatCount, boolean hideOnEnd, boolean useCallback) {
            return addPicture(x, y, w, h, path, null, repeatCount, hideOnEnd, useCallback,ImageDisplayInfo.FIT_XY,null,1.0f);
        }

        // scaleType must be supported; any type other than FIT_XY needs two gravities of START, CENTER or END
        private boolean checkScaleTypeAndGravity(int scaleType,int[] picGravity){
            if (scaleType != ImageDisplayInfo.FIT_XY &&
                    scaleType != ImageDisplayInfo.FIT_LONG &&
                    scaleType != ImageDisplayInfo.FIT_SHORT &&
                    scaleType != ImageDisplayInfo.KEEP_SRC){
                Logger.info(TAG,"unsupport scaleType ,scaleType is "+scaleType);
                return false;
            }

            // FIT_XY ignores picGravity entirely, even when it is null; FIT_LONG with
            // {Gravity.START, Gravity.CENTER} passes, while {Gravity.START} or {Gravity.LEFT,
            // Gravity.TOP} fails.
            if (scaleType != ImageDisplayInfo.FIT_XY){
                if (picGravity == null || picGravity.length != 2){
                    Logger.info(TAG,"while set scaleType with ImageDisplayInfo.FIT_LONG or ImageDisplayInfo.FIT_SHORT,picGravity must be a int array with 2 members!");
                    return false;
                }

                int widthGravity = picGravity[0];
                if (widthGravity != Gravity.START  && widthGravity != Gravity.CENTER && widthGravity != Gravity.END){
                    Logger.info(TAG,"picGravity member must be one of the Gravity.START,Gravity.CENTER,Gravity.END");
                    return false;
                }

                int heightGravity = picGravity[1];
                if (heightGravity != Gravity.START && heightGravity != Gravity.CENTER && heightGravity != Gravity.END){
                    Logger.info(TAG,"picGravity member must be one of the Gravity.START,Gravity.CENTER,Gravity.END");
                    return false;
                }
            }

            return true;
        }

        public  Builder addColor(int x, int y, int w, int h, int color) {
            preAddNewElement();
            ColorInfo colorInfo = new ColorInfo(color);
            colorInfo.x = x;
            colorInfo.y = y;
            colorInfo.w = w;
            colorInfo.h = h;
            mCurrentSection.list.add(colorInfo);
            return this;
        }

        /**
         * 添加一个文本绘制对象
         *
         * @param w         宽度
         * @param h         高度
         * @param centerH   是否水平居中
         * @param centerV   是否垂直居中
         * @param text      文本内容
         */
        public Builder addText(int x, int y, int w, int h, int textSize, int textColor, int textBgColor, boolean centerH, boolean centerV, String text) {
            // The text is left pending rather than committed, so further text* calls still change
            // it until the next element, section or build.
            return newText(text)
                    .textSize(textSize)
                    .textBound(x, y, w, h)
                    .textColor(textColor)
                    .textBgColor(textBgColor)
                    .textCenter(centerH, centerV);
        }

        public Builder addQrCode(int x, int y, int w, int padding, String content) {
            preAddNewElement();
            PictureInfo picture = new PictureInfo();
            picture.x = x;
            picture.y = y;
            //QR code is square, h == w
            picture.w = w;
            // Height is forced to w, and the same w is also the QR source size.
            picture.h = w;

            QRCodeSource source = new QRCodeSource();
            source.content = content;
            source.size = w;
            // The QR payload travels in the picture's path as a QRCodeSource and not as a file
            // path.
            source.padding = padding;
            picture.path = source;

            mCurrentSection.list.add(picture);
            return this;
        }

        public Builder addCommonInfo(DrawCommonInfo info) {
            // A null info returns before preAddNewElement, so any pending text stays open.
            if (info == null) {
                return this;
            }
            preAddNewElement();
            mCurrentSection.list.add(info);
            return this;
        }

        /**
         * Text being built; it is held outside the section list until closeTextBuild commits it.
         */
        private TextInfo mCurText;

        public Builder newText(String text) {
            // Commits any earlier pending text first, so two newText calls in a row give two
            // separate text elements.
            preAddNewElement();
            mCurText = new TextInfo();
            mCurText.text = text;
            return this;
        }

        public Builder textBound(int x, int y, int w, int h) {
            if (mCurText == null) {
                throw new IllegalStateException("no text is building, call newText first");
            }
            mCurText.x = x;
            mCurText.y = y;
            mCurText.w = w;
            mCurText.h = h;

            return this;
        }

        public Builder textSize(int size) {
            if (mCurText == null) {
                throw new IllegalStateException("no text is building, call newText first");
            }
            mCurText.size = size;
            return this;
        }

        public Builder textColor(int color) {
            if (mCurText == null) {
                throw new IllegalStateException("no text is building, call newText first");
            }
            mCurText.color = color;
            return this;
        }

        public Builder textMaxLines(int maxLines) {
            if (mCurText == null) {
                throw new IllegalStateException("no text is building, call newText first");
            }
            // 0 and negative values are rejected; 1 is the smallest allowed.
            if (maxLines <= 0) {
                throw new IllegalArgumentException("maxLines ranges from 1");
            }
            mCurText.maxLines = maxLines;
            return this;
        }

        public Builder textBg(BoundedInfo bg) {
            if (mCurText == null) {
                throw new IllegalStateException("no text is building, call newText first");
            }
            // A null background leaves any earlier background in place.
            if (bg == null) {
                return this;
            }
            mCurText.bg = bg;
            return this;
        }

        public Builder textBgColor(int color) {
            if (mCurText == null) {
                throw new IllegalStateException("no text is building, call newText first");
            }
            // 0 is treated as "no background", so this call cannot set a fully transparent colour
            // and leaves an earlier bg as it was.
            if (color == 0) {
                return this;
            }
            mCurText.bg = new ColorInfo(color);
            return this;
        }

        public Builder textBgImage(String path) {
            if (mCurText == null) {
                throw new IllegalStateException("no text is building, call newText first");
            }
            if (path == null) {
                Logger.error("path is null");
                return this;
            }
            // Replaces any colour or other background set before.
            mCurText.bg = new PictureInfo();
            ((PictureInfo) mCurText.bg).path = new StoreSource(path);
            return this;
        }

        public Builder textCenter(boolean h, boolean v) {
            if (mCurText == null) {
                throw new IllegalStateException("no text is building, call newText first");
            }
            mCurText.centerH = h;
            mCurText.centerV = v;
            return this;
        }

        public Builder textPaddings(int padding) {
            if (mCurText == null) {
                throw new IllegalStateException("no text is building, call newText first");
            }
            mCurText.paddingB = padding;
            mCurText.paddingR = padding;
            mCurText.paddingT = padding;
            mCurText.paddingL = padding;
            return this;
        }

        public Builder textPadding(int l, int t, int r, int b) {
            if (mCurText == null) {
                throw new IllegalStateException("no text is building, call newText first");
            }
            mCurText.paddingL = l;
            mCurText.paddingT = t;
            mCurText.paddingR = r;
            mCurText.paddingB = b;
            return this;
        }

        public Builder newSection(String name) {
            if (name == null) {
                throw new NullPointerException("name must not be null");
            } else {
                // Names must be unique across committed sections and the open one, so
                // newSection("A"), addColor(...), newSection("A") throws.
                if (checkSectionExistence(name)) {//已有名为name的板块存在 或者 正在编辑中
                    throw new IllegalStateException(StateLogger.join("section with name ", name, " has already existed or is being built"));
                }
            }
            // Closing commits the open section's pending text and appends the section before the
            // new one replaces it.
            closeSectionBuild(); //finish the section being built first
            mCurrentSection = new DrawListInfo();
            mCurrentSection.name = name;
            mCurrentSection.list = new ArrayList<>();
            return this;
        }

        private boolean checkSectionExistence(String name) {

            if (name == null) return false;
            if (mCurrentSection!=null && name.equals(mCurrentSection.name)){
                return true;
            }

            for (DrawListInfo dli:sections){//检查是否已有同名板块
                if (name.equals(dli.name)) return true;
            }

            return false;
        }


        public Builder defaultSection() {
            // Can be called once per builder, because a second call finds the name in use and
            // throws.
            return newSection(DEFAULT_SECTION_NAME);
        }

        public Builder display(String display) {
            if (TextUtils.isEmpty(display)) return this;
            // Only "TV" and "VGA" are accepted; any other value is ignored and the earlier
            // display, "TV" by default, is kept.
            switch (display){
                case "TV" :
                case "VGA":
                    command.display = display;
            }
            return this;
        }

        public Builder layer(String layer) {
            // Unlike builder(), accepts null; build then rejects it.
            request.layer = layer;
            return this;
        }

        public Builder opt(@OperationsDef String opt) {
            // PAUSE and RESUME have no shortcut and are set through this method.
            request.opt = opt;
            return this;
        }

        public Builder show() {
            return opt(Operations.SHOW);
        }

        public Builder hide() {
            return opt(Operations.HIDE);
        }

        private void preAddNewElement() {
            // With no section open there can be no pending text, since newText itself opens the
            // section before creating text.
            if (mCurrentSection == null) {
                Logger.warn("no section was explicitly created, use the default one");
                defaultSection();
            } else {
                closeOngoingElementBuild();
            }
        }

        private void closeOngoingElementBuild() {
            closeTextBuild();
        }

        private void closeTextBuild() {
            if (mCurText == null) return;
            mCurrentSection.list.add(mCurText);
            mCurText = null;
        }

        private void closeSectionBuild() {
            if (mCurrentSection != null) {
                closeOngoingElementBuild();
                sections.add(mCurrentSection);
                mCurrentSection = null;
            }
        }

        public GeneralDrawCommand build() {
            // A builder that never added anything still produces one empty DEFAULT section, so the
            // request is never without a section.
            if (mCurrentSection == null && request.sections.size() == 0) {
                defaultSection();
            }
            // Commits the open section and its pending text before validation, so a failed build
            // has already closed them.
            closeSectionBuild();
            if (request.layer == null) {
                throw new IllegalStateException("layer not assigned");
            }
            if (request.opt == null) {
                throw new IllegalStateException("opt not assigned");
            }

            // The id is taken only after both checks pass, so failed builds use up no ids.
            request.id = id.incrementAndGet();

            // Returns the builder's single command instance, not a copy.
            return command;
        }
    }
}
