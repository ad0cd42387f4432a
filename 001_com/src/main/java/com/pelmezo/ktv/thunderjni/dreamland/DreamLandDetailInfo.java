/*
 * Serializable bean that Jackson can bind, holding one detail record: display strings, an int
 * specialWindow, a list of autoType strings and a list of MvBean entries. Each MvBean pairs a
 * frameimage string with a list of FieldBean x, y, width and height values. Every level ignores
 * unknown JSON properties and carries @Keep, so the nested shape can still be read by reflection
 * after code shrinking. Getters return the stored references and setters keep the given ones, so
 * lists are shared, not copied.
 */
package com.pelmezo.ktv.thunderjni.dreamland;

import com.pelmezo.android.stb.util.log.StateLogger;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.pelmezo.android.stb.util.log.StateLogger;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class DreamLandDetailInfo implements Serializable {

    @JsonIgnoreProperties(ignoreUnknown = true)
    @Keep
    public static class MvBean implements Serializable {

        @JsonIgnoreProperties(ignoreUnknown = true)
        @Keep
        public static class FieldBean implements Serializable {
            private int height;
            private int width;
            private int x;
            private int y;

            public int getHeight() {
                return this.height;
            }

            public int getWidth() {
                return this.width;
            }

            public int getX() {
                return this.x;
            }

            public int getY() {
                return this.y;
            }

            public void setHeight(int i) {
                this.height = i;
            }

            public void setWidth(int i) {
                this.width = i;
            }

            public void setX(int i) {
                this.x = i;
            }

            public void setY(int i) {
                this.y = i;
            }

            @Override
            public String toString() {
                StringBuilder builder = new StringBuilder("FieldBean{x=");
                builder.append(this.x);
                builder.append(", y=");
                builder.append(this.y);
                builder.append(", width=");
                builder.append(this.width);
                builder.append(", height=");
                // At this point, for x=10, y=20 and width=300, the builder holds FieldBean{x=10,
                // y=20, width=300, height= and the helper receives the height and the closing
                // brace.
                return StateLogger.appendAndBuild(builder, this.height, '}');
            }
        }

        /**
         * Left null when the JSON has no field key; toString then prints null rather than an empty
         * list.
         */
        private List<FieldBean> field;
        private String frameimage;

        public List<FieldBean> getField() {
            return this.field;
        }

        public String getFrameimage() {
            return this.frameimage;
        }

        public void setField(List<FieldBean> list) {
            this.field = list;
        }

        public void setFrameimage(String str) {
            this.frameimage = str;
        }

        @Override
        public String toString() {
            return "MvBean{frameimage='" + this.frameimage + "', field=" + this.field + "}";
        }
    }

    /**
     * Each list and string stays null when its key is absent or explicitly null in the JSON.
     */
    private List<String> autoType;
    private String background;
    private List<MvBean> mv;
    private String name;
    /**
     * Stays 0 when the JSON omits it, since Jackson only calls setters for keys that are present.
     */
    private int specialWindow;
    private String thumbnailPath;
    private String title;

    public List<String> getAutoType() {
        return this.autoType;
    }

    public String getBackground() {
        return this.background;
    }

    public List<MvBean> getMv() {
        return this.mv;
    }

    public String getName() {
        return this.name;
    }

    public int getSpecialWindow() {
        return this.specialWindow;
    }

    public String getThumbnailPath() {
        return this.thumbnailPath;
    }

    public String getTitle() {
        return this.title;
    }

    public void setAutoType(List<String> list) {
        this.autoType = list;
    }

    public void setBackground(String str) {
        this.background = str;
    }

    public void setMv(List<MvBean> list) {
        this.mv = list;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setSpecialWindow(int i) {
        this.specialWindow = i;
    }

    public void setThumbnailPath(String str) {
        this.thumbnailPath = str;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("DreamLandDetailInfo{name='");
        builder.append(this.name);
        builder.append("', title='");
        builder.append(this.title);
        builder.append("', specialWindow=");
        builder.append(this.specialWindow);
        builder.append(", background='");
        builder.append(this.background);
        builder.append("', autoType=");
        builder.append(this.autoType);
        builder.append(", mv=");
        builder.append(this.mv);
        builder.append(", thumbnailPath='");
        // The builder ends with thumbnailPath=' so the helper is given the path and the closing '}
        // suffix, matching the quoting used for name and title.
        return StateLogger.build(builder, this.thumbnailPath, "'}");
    }
}
