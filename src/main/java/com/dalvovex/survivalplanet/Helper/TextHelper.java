/*
 * Static helpers that apply the game's fonts and build display text from game state. The font
 * methods load a Typeface from the assets, font.ttf for normal screens and font1.ttf for dialogs.
 * The ViewGroup overloads walk the view tree recursively and set that typeface on every text view
 * they find. The text builders read MainActivity.player and string resources through
 * MainActivity.sharedCtx, so that context must be set before any of them is called. Other helpers
 * format a day-part count as a clock time and water units as litres.
 */
package com.dalvovex.survivalplanet.Helper;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvovex.survivalplanet.GameClasses.Fight.Enemy;
import com.dalvovex.survivalplanet.GameClasses.Fight.FightFragment;
import com.dalvovex.survivalplanet.GameClasses.Items.Inventory;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.Random;

public class TextHelper {

    public TextHelper() {}

// PUBLIC METHODS

    public static void setFont(ViewGroup group) {
        // A new Typeface is loaded from the asset on every call, including each recursive call for
        // a nested group.
        Context cnt = MainActivity.sharedCtx;
        Typeface fontFace = Typeface.createFromAsset(cnt.getAssets(), "font.ttf");

        int count = group.getChildCount();
        View v;
        for(int i = 0; i < count; i++) {
            v = group.getChildAt(i);
            // EditText and Button are TextView subclasses, so the TextView test alone decides this
            // branch; only non-text views are checked for being a ViewGroup to recurse into.
            if(v instanceof TextView || v instanceof EditText || v instanceof Button) {
                ((TextView) v).setTypeface(fontFace);
            } else if(v instanceof ViewGroup)
                setFont((ViewGroup)v);
        }

    }
    /**
     * Same recursive walk as setFont, but it applies the dialog font, font1.ttf.
     */
    public static void setFontDialog(ViewGroup group) {
        Context cnt = MainActivity.sharedCtx;
        Typeface fontFace = Typeface.createFromAsset(cnt.getAssets(), "font1.ttf");

        int count = group.getChildCount();
        View v;
        for(int i = 0; i < count; i++) {
            v = group.getChildAt(i);
            if(v instanceof TextView || v instanceof EditText || v instanceof Button) {
                ((TextView) v).setTypeface(fontFace);
            } else if(v instanceof ViewGroup)
                setFontDialog((ViewGroup)v);
        }

    }
    /**
     * A single-view variant: a view that is not a text view is left unchanged, and children are
     * not visited.
     */
    public static void setFontDialog(View v) {
        Context cnt = MainActivity.sharedCtx;
        Typeface fontFace = Typeface.createFromAsset(cnt.getAssets(), "font1.ttf");

            if(v instanceof TextView || v instanceof EditText || v instanceof Button)
                ((TextView) v).setTypeface(fontFace);

    }
    /**
     * Single-view counterpart of setFont(ViewGroup), with no recursion.
     */
    public static void setFont(View v) {
        Context cnt = MainActivity.sharedCtx;
        Typeface fontFace = Typeface.createFromAsset(cnt.getAssets(), "font.ttf");

        if(v instanceof TextView || v instanceof EditText || v instanceof Button)
            ((TextView) v).setTypeface(fontFace);
    }



    /**
     * Builds the journal line "<attack start> <enemy name>.<attack phrase> <ending phrase>". When
     * the player attacked, a coin flip picks one of two attack phrases. END_FIGHT_WIN also picks
     * one of two win phrases at random. Any code other than LEAVE or WIN returns an empty string.
     */
    public static String createFightEndMessage(Enemy e, int code, boolean playerAttacks) {
        //Fight MODE
        String res = "";
        switch (code) {
            case FightFragment.END_FIGHT_LEAVE: {
                //player leaves
                int leave;
                if(playerAttacks)
                { //player attacks
                    Random r = new Random();
                    if (r.nextBoolean())
                        leave = R.string.fight_playerAttacks1;
                    else
                        leave = R.string.fight_playerAttacks2;


                } else { leave = R.string.fight_enemyAttacks; }
                // No space is inserted after the period, so the attack phrase follows the enemy
                // name and period directly.
                res = MainActivity.sharedCtx.getString(R.string.fight_AttacksBegin) + " " + e.e_name + "." + MainActivity.sharedCtx.getString(leave) + " " + MainActivity.sharedCtx.getString(R.string.fight_leavedoneJournal);
                break;
            }
            case FightFragment.END_FIGHT_WIN: {
                //player wins
                Random r = new Random();

                int leave; //leave phrase
                if(playerAttacks)
                { //player attacks
                    if (r.nextBoolean())
                        leave = R.string.fight_playerAttacks1;
                    else
                        leave = R.string.fight_playerAttacks2;

                } else { leave = R.string.fight_enemyAttacks; }

                int win; //win phrase
                if (r.nextBoolean())
                    win = R.string.fight_winJournal;
                else
                    win = R.string.fight_winJournal1;

                res = MainActivity.sharedCtx.getString(R.string.fight_AttacksBegin) + " " + e.e_name + "." + MainActivity.sharedCtx.getString(leave) + " " + MainActivity.sharedCtx.getString(win);
                break;
            }
        }
        return res;
    }


    /**
     * Adds one message per active player condition. Water, hunger, poison and cold are each
     * followed by a blank line, while madness, tiredness and low HP are added with no separator.
     * The all-ok text appears only when none of these apply.
     */
    public static String getTextStatus() {
        String res = "";
        boolean isAllOk = true;

        if(MainActivity.player.isWaterNeed) {
            res += MainActivity.sharedCtx.getString(R.string.waterneed) + "\n\n";
            isAllOk = false;
        }
        if(MainActivity.player.isHungry) {
            res += MainActivity.sharedCtx.getString(R.string.hungry) + "\n\n";
            isAllOk = false;
        }
        if(MainActivity.player.isPoisoned) {
            res += MainActivity.sharedCtx.getString(R.string.poisoned) + "\n\n";
            isAllOk = false;
        }
        if(MainActivity.player.isFrozen) {
            res += MainActivity.sharedCtx.getString(R.string.frozen) + "\n\n";
            isAllOk = false;
        }
        if(MainActivity.player.isCrazy) {
            res += MainActivity.sharedCtx.getString(R.string.crazy);
            isAllOk = false;
        }
        if(MainActivity.player.isTired) {
            res += MainActivity.sharedCtx.getString(R.string.tired);
            isAllOk = false;
        }
        // HP counts as low only strictly below 15, so exactly 15 does not trigger the warning.
        if(MainActivity.player.hp < 15) {
            res += MainActivity.sharedCtx.getString(R.string.lowHP);
            isAllOk = false;
        }
        if(isAllOk)
            res += MainActivity.sharedCtx.getString(R.string.allOk) + "\n\n";
        return res;
    }

    /**
     * Each part is 6 minutes, so 240 parts make a day. For example, 125 parts give 750 minutes,
     * which is 12:30, and 240 parts give 24:00, which the hour check turns into 00:00. Only an
     * hour of exactly 24 is wrapped.
     */
    public static String translatePartsToTime(int parts) {
        int time = parts*6; //minutes
        int minutes = time%60;
        int hours = time/60;

        if(hours == 24)
            hours = 0;

        if(minutes == 60)
            minutes = 59;

        String sHours = Integer.toString(hours);
        // Both fields are zero-padded to two digits, so 5 hours and 0 minutes become "05:00".
        if(sHours.length() == 1)
            sHours = "0" + sHours;

        String sMinutes = Integer.toString(minutes);
        if(sMinutes.length() == 1)
            sMinutes = "0" + sMinutes;

        return sHours + ":" + sMinutes;

    }
    /**
     * water/5*0.1 is water/50 litres, so 75 gives 1.5 and the text "1.5" plus the litres suffix.
     * The number is cut after its first decimal, so 500 gives "10.0".
     */
    public static String translateWaterToLitres(int water) {
        float litres = (float)water/5;
        litres *= 0.1f;

        // Water of 0 or less, or anything under 0.01 litres, is raised to 0.01, which the
        // one-decimal cut then shows as "0.0".
        if(litres < 0.01)
            litres = 0.01f;

        String result = Float.toString(litres);

        return result.substring(0, result.indexOf('.') + 2) + MainActivity.sharedCtx.getString(R.string.litres);
    }

    /**
     * The empty result depends on the player's equipped weapon id, not on the argument: with
     * nothing equipped, every type gives "" and unknown types give "ERROR".
     */
    public static String translateWeaponType(int weapon) {
        String s;
        if(MainActivity.player.inventory.id_weapon == Inventory.NO_ITEM)
            s = "";
        else {
            switch (weapon) {
                case Inventory.SWORD:
                    s = MainActivity.sharedCtx.getString(R.string.sword);
                    break;
                case Inventory.AXE:
                    s = MainActivity.sharedCtx.getString(R.string.axe);
                    break;
                case Inventory.LANCE:
                    s = MainActivity.sharedCtx.getString(R.string.lance);
                    break;
                case Inventory.BOW:
                    s = MainActivity.sharedCtx.getString(R.string.bow);
                    break;
                default:
                    s = "ERROR";
                    break;
            }
        }
        return s;
    }

    /**
     * Same type mapping as translateWeaponType but with a second set of strings and no equipment
     * check.
     */
    public static String getTextToWeaponType(int weapon) {
        String string;
        switch (weapon) {
            case Inventory.SWORD: string = MainActivity.sharedCtx.getString(R.string.isword); break;
            case Inventory.AXE: string = MainActivity.sharedCtx.getString(R.string.iaxe); break;
            case Inventory.LANCE: string = MainActivity.sharedCtx.getString(R.string.ilance); break;
            case Inventory.BOW: string = MainActivity.sharedCtx.getString(R.string.ibow); break;
            default: string = "ERROR"; break;
        }
        return string;
    }
}
