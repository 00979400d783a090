package com.quarivex.morelove.fragment;
import android.support.v4.app.Fragment;
import android.widget.Button;

import com.quarivex.morelove.R;

/**
 * Fragment with three single-choice button groups. Each group's selection lives in an int field.
 * The matching refresh method repaints the whole group from that field alone, so a new selection
 * is shown by assigning the field and then calling that refresh.
 */
public class RecordFragment extends Fragment {
    /**
     * Clot buttons are indexed from zero: xuekuai 0, 1 and 2 select xuekuai1, xuekuai2 and
     * xuekuai3.
     */
    private Button bt_record_xiangqing_xuekuai1, bt_record_xiangqing_xuekuai2, bt_record_xiangqing_xuekuai3;
    /**
     * Blood buttons are indexed from one: xueliang 1 to 5 select blood1 to blood5.
     */
    private Button bt_record_xiangqing_blood1, bt_record_xiangqing_blood2, bt_record_xiangqing_blood3, bt_record_xiangqing_blood4, bt_record_xiangqing_blood5;
    /**
     * Color buttons follow the same one-based scheme as blood: yanse 1 to 5 select color1 to
     * color5.
     */
    private Button bt_record_xiangqing_color1, bt_record_xiangqing_color2, bt_record_xiangqing_color3, bt_record_xiangqing_color4, bt_record_xiangqing_color5;
    // Selected option per group; 0 (or -1 for xuekuai) means nothing selected
    private int xueliang = 0;
    /**
     * Unlike the other two groups, 0 is a real choice here, the first clot button, and -1 is the
     * cleared state.
     */
    private int xuekuai = -1;
    /**
     * Starts cleared, and refresh_yanse treats only 1 to 5 as selections.
     */
    private int yanse = 0;


    // Highlights the selected blood-amount button and resets the others
    private void refresh_xueliang() {
        // Every blood button is dereferenced, so this must run only after all five are assigned,
        // or it throws NullPointerException. getResources() also needs the fragment attached to
        // its host. A value outside 0 to 5 matches no branch and leaves the buttons styled as they
        // were. Zero paints all five unchecked, clearing any earlier highlight.
        if (xueliang == 0) {
            bt_record_xiangqing_blood1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood1.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood3.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood4.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood4.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood5.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood5.setTextColor(getResources().getColor(R.color.huise));
        }
        // Each branch restyles every button in the group, not just the one that changed, so the
        // result never depends on the previous selection. For example, going from 4 to 2 turns
        // blood2 white on the checked background and returns blood4 to huise.
        if (xueliang == 1) {
            bt_record_xiangqing_blood1.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_blood1.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_blood2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood3.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood4.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood4.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood5.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood5.setTextColor(getResources().getColor(R.color.huise));
        }
        // The checked button is styled first here, but the five buttons are distinct, so the order
        // of these calls makes no visible difference.
        if (xueliang == 2) {
            bt_record_xiangqing_blood2.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_blood2.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_blood1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood1.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood3.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood4.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood4.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood5.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood5.setTextColor(getResources().getColor(R.color.huise));
        }
        if (xueliang == 3) {
            bt_record_xiangqing_blood3.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_blood3.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_blood1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood1.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood4.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood4.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood5.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood5.setTextColor(getResources().getColor(R.color.huise));
        }
        if (xueliang == 4) {
            bt_record_xiangqing_blood4.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_blood4.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_blood1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood1.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood3.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood5.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood5.setTextColor(getResources().getColor(R.color.huise));
        }
        if (xueliang == 5) {
            bt_record_xiangqing_blood5.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_blood5.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_blood1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood1.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood3.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_blood4.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_blood4.setTextColor(getResources().getColor(R.color.huise));
        }
    }

    // Highlights the selected color button and resets the others
    private void refresh_yanse() {
        // Same preconditions as refresh_xueliang: all five color buttons must be assigned and the
        // fragment attached. A value outside 0 to 5 leaves the colors untouched.
        if (yanse == 0) {
            bt_record_xiangqing_color1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color1.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color3.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color4.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color4.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color5.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color5.setTextColor(getResources().getColor(R.color.huise));
        }
        // yanse 1 selects color1. There is no color0, which is why 0 can serve as the cleared
        // state.
        if (yanse == 1) {
            bt_record_xiangqing_color1.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_color1.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_color2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color3.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color4.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color4.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color5.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color5.setTextColor(getResources().getColor(R.color.huise));
        }
        if (yanse == 2) {
            bt_record_xiangqing_color2.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_color2.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_color1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color1.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color3.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color4.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color4.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color5.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color5.setTextColor(getResources().getColor(R.color.huise));
        }
        if (yanse == 3) {
            bt_record_xiangqing_color3.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_color3.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_color1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color1.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color4.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color4.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color5.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color5.setTextColor(getResources().getColor(R.color.huise));
        }
        if (yanse == 4) {
            bt_record_xiangqing_color4.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_color4.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_color1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color1.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color3.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color5.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color5.setTextColor(getResources().getColor(R.color.huise));
        }
        if (yanse == 5) {
            bt_record_xiangqing_color5.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_color5.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_color1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color1.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color3.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_color4.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_color4.setTextColor(getResources().getColor(R.color.huise));
        }
    }

    // Highlights the selected clot button and resets the others
    private void refresh_xuekuai() {
        // Only -1 clears this group. All three clot buttons must be assigned before the call, and
        // any value outside -1 to 2 matches no branch and keeps the old highlight.
        if (xuekuai == -1) {
            bt_record_xiangqing_xuekuai1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_xuekuai1.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_xuekuai2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_xuekuai2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_xuekuai3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_xuekuai3.setTextColor(getResources().getColor(R.color.huise));
        }
        if (xuekuai == 0) {
            bt_record_xiangqing_xuekuai1.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_xuekuai1.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_xuekuai2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_xuekuai2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_xuekuai3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_xuekuai3.setTextColor(getResources().getColor(R.color.huise));
        }
        if (xuekuai == 1) {
            // The index shift shows here: xuekuai 1 highlights xuekuai2, not xuekuai1.
            bt_record_xiangqing_xuekuai2.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_xuekuai2.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_xuekuai1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_xuekuai1.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_xuekuai3.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_xuekuai3.setTextColor(getResources().getColor(R.color.huise));
        }
        if (xuekuai == 2) {
            // 2 is the highest clot value and selects the third button. A value of 3 would match
            // no branch.
            bt_record_xiangqing_xuekuai3.setBackgroundResource(R.drawable.record_mens_button_checked_style);
            bt_record_xiangqing_xuekuai3.setTextColor(getResources().getColor(R.color.white));
            bt_record_xiangqing_xuekuai2.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_xuekuai2.setTextColor(getResources().getColor(R.color.huise));
            bt_record_xiangqing_xuekuai1.setBackgroundResource(R.drawable.record_mens_button_style);
            bt_record_xiangqing_xuekuai1.setTextColor(getResources().getColor(R.color.huise));
        }
    }


}
