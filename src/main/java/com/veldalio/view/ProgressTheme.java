/*
 * Six battery-progress themes. Each pairs a numeric style id with a background drawable and a
 * progress drawable from the app's resources.
 */
package com.veldalio.view;

import com.anbook.book5108.R;

public enum ProgressTheme {
    /**
     * 白天
     */
    BAITIAN(1, R.drawable.battery_progress_bg_baitian, R.drawable.battery_progress_pro_baitian),
    /**
     * 黑夜
     */
    HEIYE(2, R.drawable.battery_progress_bg_heiye, R.drawable.battery_progress_pro_heiye),
    /**
     * 护眼
     */
    HUYAN(3, R.drawable.battery_progress_bg_huyan, R.drawable.battery_progress_pro_huyan),
    /**
     * 怀旧
     */
    HUAIJIU(4, R.drawable.battery_progress_bg_huaijiu, R.drawable.battery_progress_pro_huaijiu),
    /**
     * 清新
     */
    QINGXIN(5, R.drawable.battery_progress_bg_qingxin, R.drawable.battery_progress_pro_qingxin),
    /**
     * 少女
     */
    SHAONV(6, R.drawable.battery_progress_bg_shaonv, R.drawable.battery_progress_pro_shaonv);
    
    /**
     * The ids run from 1 to 6 in declaration order. There is no getter for the id here, so callers
     * read only the two drawable ids.
     */
    private int styleId;
    private int backgroundRes;
    private int progressRes;
    
    private ProgressTheme(int styleId, int bgRes, int proRes) {
        this.styleId = styleId;
        this.backgroundRes = bgRes;
        this.progressRes = proRes;
    }
    
    /**
     * Drawable resource id for the bar's background in this theme.
     */
    public int getBackgroundRes() {
        return backgroundRes;
    }
    
    /**
     * Drawable resource id for the bar's filled part in this theme.
     */
    public int getProgressRes() {
        return progressRes;
    }
}
