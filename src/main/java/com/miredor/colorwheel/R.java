package com.miredor.colorwheel;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int asb_barCornersRadius = 2130837553;
        public static final int asb_barSize = 2130837554;
        public static final int asb_endColor = 2130837555;
        public static final int asb_offset = 2130837556;
        public static final int asb_orientation = 2130837557;
        public static final int asb_startColor = 2130837558;
        public static final int asb_thumbColor = 2130837559;
        public static final int asb_thumbColorCircleScale = 2130837560;
        public static final int asb_thumbRadius = 2130837561;
        public static final int asb_thumbStrokeColor = 2130837562;
        public static final int cw_thumbColor = 2130837646;
        public static final int cw_thumbColorCircleScale = 2130837647;
        public static final int cw_thumbRadius = 2130837648;
        public static final int cw_thumbStrokeColor = 2130837649;
    }

    public static final class color {
        private color() {}

        public static final int default_thumb_color = 2130968625;
        public static final int default_thumb_stroke_color = 2130968626;
    }

    public static final class dimen {
        private dimen() {}

        public static final int default_thumb_color_circle_scale = 2131034207;
        public static final int default_thumb_radius = 2131034208;
    }

    public static final class id {
        private id() {}

        public static final int horizontal = 2131165333;
        public static final int vertical = 2131165474;
    }

    public static final class style {
        private style() {}

        public static final int ColorWheelDefaultStyle = 2131558562;
        public static final int GradientSeekBarDefaultStyle = 2131558563;
    }

    public static final class styleable {
        private styleable() {}

        public static final int ColorWheel_cw_thumbColor = 0;
        public static final int ColorWheel_cw_thumbColorCircleScale = 1;
        public static final int ColorWheel_cw_thumbRadius = 2;
        public static final int ColorWheel_cw_thumbStrokeColor = 3;
        public static final int[] ColorWheel;

        public static final int GradientSeekBar_asb_barCornersRadius = 0;
        public static final int GradientSeekBar_asb_barSize = 1;
        public static final int GradientSeekBar_asb_endColor = 2;
        public static final int GradientSeekBar_asb_offset = 3;
        public static final int GradientSeekBar_asb_orientation = 4;
        public static final int GradientSeekBar_asb_startColor = 5;
        public static final int GradientSeekBar_asb_thumbColor = 6;
        public static final int GradientSeekBar_asb_thumbColorCircleScale = 7;
        public static final int GradientSeekBar_asb_thumbRadius = 8;
        public static final int GradientSeekBar_asb_thumbStrokeColor = 9;
        public static final int[] GradientSeekBar;
        static {
            ColorWheel = new int[] { attr.cw_thumbColor, attr.cw_thumbColorCircleScale, attr.cw_thumbRadius, attr.cw_thumbStrokeColor };
            GradientSeekBar = new int[] { attr.asb_barCornersRadius, attr.asb_barSize, attr.asb_endColor, attr.asb_offset, attr.asb_orientation, attr.asb_startColor, attr.asb_thumbColor, attr.asb_thumbColorCircleScale, attr.asb_thumbRadius, attr.asb_thumbStrokeColor };
        }
    }
}
