package com.talvetor.filters;

public final class R {
    public static final class drawable {
        public static final int amaro_map = 2130837587;
        public static final int blackboard = 2130837590;
        public static final int brannan_blowout = 2130837592;
        public static final int brannan_contrast = 2130837593;
        public static final int brannan_luma = 2130837594;
        public static final int brannan_process = 2130837595;
        public static final int brannan_screen = 2130837596;
        public static final int earlybird_blowout = 2130837622;
        public static final int earlybird_curves = 2130837623;
        public static final int earlybird_map = 2130837624;
        public static final int earlybird_overlay_map = 2130837625;
        public static final int edge_burn = 2130837626;
        public static final int hefe_gradient_map = 2130837638;
        public static final int hefe_map = 2130837639;
        public static final int hefe_metal = 2130837640;
        public static final int hefe_soft_light = 2130837641;
        public static final int hudson_background = 2130837642;
        public static final int hudson_map = 2130837643;
        public static final int inkwell_map = 2130837665;
        public static final int kelvin_map = 2130837666;
        public static final int lomo_map = 2130837672;
        public static final int lookup_amatorka = 2130837673;
        public static final int nashville_map = 2130837675;
        public static final int nblowout = 2130837677;
        public static final int nmap = 2130837678;
        public static final int overlay_map = 2130837689;
        public static final int rise_map = 2130837691;
        public static final int sierra_map = 2130837693;
        public static final int sierra_vignette = 2130837694;
        public static final int soft_light = 2130837696;
        public static final int sutro_curves = 2130837698;
        public static final int sutro_edge_burn = 2130837699;
        public static final int sutro_metal = 2130837700;
        public static final int toaster_color_shift = 2130837701;
        public static final int toaster_curves = 2130837702;
        public static final int toaster_metal = 2130837703;
        public static final int toaster_overlay_map_warm = 2130837704;
        public static final int toaster_soft_light = 2130837705;
        public static final int valencia_gradient_map = 2130837706;
        public static final int valencia_map = 2130837707;
        public static final int vignette_map = 2130837708;
        public static final int walden_map = 2130837709;
        public static final int xpro_map = 2130837710;
    }
    public static final class raw {
        public static final int inkblue = 2131165184;
        public static final int london = 2131165186;
        public static final int lonely = 2131165187;
        public static final int moment = 2131165188;
        public static final int oldphoto = 2131165189;
        public static final int one_love = 2131165190;
        public static final int pink_thick = 2131165191;
        public static final int pink_thin = 2131165192;
    }
}
