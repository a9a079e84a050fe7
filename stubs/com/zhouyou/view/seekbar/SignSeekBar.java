// Stand-in for the SignSeekBar library, which cannot be had here: a plain SeekBar whose marks run
// from min to max in sectionCount equal steps; getProgress tells which mark is reached (0 first).
package com.zhouyou.view.seekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SignSeekBar extends SeekBar {

    public enum TextPosition {
        SIDES, BOTTOM_SIDES, BELOW_SECTION_MARK
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public class ConfigBuilder {
        private float min;
        private float max = 100f;
        private float progress;
        private int sectionCount = 1;

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public ConfigBuilder sectionCount(int sectionCount) {
            this.sectionCount = sectionCount;
            return this;
        }

        public ConfigBuilder thumbColor(int color) {
            setThumbTintList(ColorStateList.valueOf(color));
            return this;
        }

        public ConfigBuilder sectionTextColor(int color) {
            setProgressTintList(ColorStateList.valueOf(color));
            return this;
        }

        /**
         * The size is ignored and no section text is drawn in this stub, unlike the SignSeekBar
         * library, which draws its section labels at this size.
         */
        public ConfigBuilder sectionTextSize(int size) {
            return this;
        }

        /**
         * The position is ignored here, since this stub draws no section labels, unlike the
         * library, which places them as this argument says.
         */
        public ConfigBuilder sectionTextPosition(TextPosition position) {
            return this;
        }

        public void build() {
            SignSeekBar.this.min = min;
            step = (max - min) / sectionCount;
            setMax(sectionCount);
            setProgress(Math.round((progress - min) / step));
        }
    }

    private final ConfigBuilder configBuilder = new ConfigBuilder();
    private float min;
    private float step = 1f;
    private OnProgressChangedListener listener;

    public SignSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int mark, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(SignSeekBar.this, getProgress(), getProgressFloat(), fromUser);
                    if (!fromUser) {
                        listener.getProgressOnFinally(SignSeekBar.this, getProgress(), getProgressFloat(), false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.getProgressOnActionUp(SignSeekBar.this, getProgress(), getProgressFloat());
                    listener.getProgressOnFinally(SignSeekBar.this, getProgress(), getProgressFloat(), true);
                }
            }
        });
    }

    public ConfigBuilder getConfigBuilder() {
        return configBuilder;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    private float getProgressFloat() {
        return min + getProgress() * step;
    }
}
