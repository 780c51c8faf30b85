/*
 * Maps UI identifiers to help text from string resources. getHelpFor compares a tab name with six
 * localized tab labels and the literal "outcamp". getHelpForParams maps four character-stat view
 * ids. Both return an empty string when nothing matches.
 */
package com.dalvovex.survivalplanet.Helper;

import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

public class InfoHelper {
    /**
     * Labels are read from resources on every call, so matching follows the current locale. Order
     * matters only if two labels are equal, in which case the first wins. A null tabName fails
     * every label comparison and then throws NullPointerException at the "outcamp" check.
     */
    public static String getHelpFor(String tabName){
        if (MainActivity.sharedCtx.getString(R.string.tabspec1).equals(tabName))
            return MainActivity.sharedCtx.getString(R.string.help_char);
        else if (MainActivity.sharedCtx.getString(R.string.tabspec2).equals(tabName))
            return MainActivity.sharedCtx.getString(R.string.help_inv);
        else if (MainActivity.sharedCtx.getString(R.string.tabspec3).equals(tabName))
            return MainActivity.sharedCtx.getString(R.string.help_craft);
        else if (MainActivity.sharedCtx.getString(R.string.tabspec4).equals(tabName))
            return MainActivity.sharedCtx.getString(R.string.help_campmanagement);
        else if (MainActivity.sharedCtx.getString(R.string.tabspec5).equals(tabName))
            return MainActivity.sharedCtx.getString(R.string.help_journal);
        else if (MainActivity.sharedCtx.getString(R.string.tabspec6).equals(tabName))
            return MainActivity.sharedCtx.getString(R.string.help_leave);
        else if (tabName.equals("outcamp"))
            return MainActivity.sharedCtx.getString(R.string.help_outcamp);

        return "";
    }

    /**
     * Any id other than the four stat info views leaves infoText empty.
     */
    public static String getHelpForParams(int code) {
        String infoText = "";

        switch(code) {
            case R.id.char_info_str:
                infoText = MainActivity.sharedCtx.getString(R.string.help_str);
                break;
            case R.id.char_info_speed:
                infoText = MainActivity.sharedCtx.getString(R.string.help_speed);
                break;
            case R.id.char_info_endur:
                infoText = MainActivity.sharedCtx.getString(R.string.help_endur);
                break;
            case R.id.char_info_luck:
                infoText = MainActivity.sharedCtx.getString(R.string.help_luck);
                break;
        }

        return infoText;
    }
}
