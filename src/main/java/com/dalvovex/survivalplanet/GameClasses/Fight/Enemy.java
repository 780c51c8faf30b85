/*
 * Models one enemy type: its base stats by id, its drop lists, the chapters it appears in, and the
 * combat rules that change its health during a fight. EnemyPool keeps one instance per id as a
 * template and calls getForFight(). That builds a fresh copy, scales it to the current chapter and
 * the player's stats, and applies camp trap damage; only that copy should take damage or heal.
 * Fight code then calls damage(), poizonDamage() and startTurn() on the copy, and getLoot() after
 * a win. save() writes the fields EnemyPool parses back in load().
 */
package com.dalvovex.survivalplanet.GameClasses.Fight;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.Toast;

import com.dalvovex.survivalplanet.GameClasses.Items.Inventory;
import com.dalvovex.survivalplanet.GameClasses.Journal.JournalItem;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.ArrayList;
import java.util.Random;

public class Enemy {
    /**
     * Results of damage() and poizonDamage(). The startTurn() codes below reuse the same numbers,
     * so a value only has meaning together with the method that returned it.
     */
    public final static int CODE_DATTACKED = 0;
    public final static int CODE_DDEFEATED = 1;
    public final static int CODE_DBLOCKED = -1;
    public final static int CODE_REPEATTURNANDHEAL = 0;
    public final static int CODE_REPEATTURN = 1;
    public final static int CODE_HEAL = 2;
    public final static int CODE_NOTHINGTODO = 3;

    public String e_desc, e_name;
    public String e_drawable_name;
    /**
     * hp is the maximum health and curhp the current value. The constructor's curhp = hp runs
     * before setParameters, which sets both again.
     */
    int hp, curhp;
    boolean isEncountered = false;
    boolean poizony = false;
    boolean stany = false;
    int dmg;
    int bigdmg;
    /**
     * Health restored at each startTurn() call; 0 means none.
     */
    int isAutoHealing = 0;
    /**
     * Block chance numerator used by damage().
     */
    int defpercentage;
    /**
     * Set by damage() when the player's weapon is poisoned; poizonDamage() only acts while it is
     * true.
     */
    boolean isPoizoned = false;
    boolean doubleattack = false;
    int id;
    /**
     * loots always drop, while each mayloots entry drops by its own roll in getLoot(), so a
     * repeated id gets two rolls.
     */
    ArrayList<Integer> loots = new ArrayList<>();
    ArrayList<Integer> mayloots = new ArrayList<>();
    ArrayList<Integer> chapters = new ArrayList<>();
    public Enemy(String name, String desc, boolean isEncountered, int id){
        this.e_desc = desc;
        this.e_name = name;
        this.isEncountered = isEncountered;
        this.id = id;
        this.e_drawable_name = getDrawableName();
        curhp = hp;
        setParameters();
    }
    /**
     * Builds a separate instance so that balance bonuses and damage never touch this template.
     * balanceIt adds to the stats each time it runs, so it must run once per fresh copy. In camp,
     * traps take curhp / 20 * trapLvl, at least 10: curhp 300 with trapLvl 2 removes 30, while
     * curhp 100 with trapLvl 1 gives 5, raised to 10.
     */
    public Enemy getForFight(){
        Enemy enemy = new Enemy(e_name, e_desc, isEncountered, id);
        enemy.balanceIt();
        if (MainActivity.player.isInCamp){
            int trapDamage = Math.round(enemy.curhp / 20.0F * MainActivity.player.trapLvl);
            if (trapDamage < 10) trapDamage = 10;
            enemy.curhp -= trapDamage;
        }
        return enemy;
    }
    private String getDrawableName(){
        return "enemy_dr" + id;
    }
    /**
     * One record joins name, description, an encountered marker and id with '#', and ends with
     * '%', which EnemyPool.load splits on.
     */
    public String save(){
        String b = "0x000";
        if (isEncountered) b = "0xff1";
        return e_name + "#" + e_desc + "#" + b + "#" + id + "#%";
    }
    /**
     * Looks up the drawable resource named enemy_dr<id> in the app package. Context.getDrawable
     * needs API 21, so older devices go through Resources.getDrawable.
     */
    public Drawable getImg(){
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? MainActivity.sharedCtx.getResources().getDrawable(
                MainActivity.sharedCtx.getResources().getIdentifier(e_drawable_name,
                        "drawable", MainActivity.sharedCtx.getPackageName()))
                : MainActivity.sharedCtx.getDrawable(
                MainActivity.sharedCtx.getResources().getIdentifier(e_drawable_name,
                        "drawable", MainActivity.sharedCtx.getPackageName()));
    }
    /**
     * Marks the type as met and adds a monster journal entry once. The loop returns early when a
     * monster entry's time field already equals this name, so no second entry or toast appears.
     * The shared toast is switched to long for this message and back to short for later users.
     */
    public void setEncountered(){
        isEncountered = true;
        for (int i = 0; i < MainActivity.player.journalManager.journal.size(); i++){
            if (MainActivity.player.journalManager.journal.get(i).type == JournalItem.TYPE_MONSTER){
                if (MainActivity.player.journalManager.journal.get(i).time.equals(e_name)) return;
            }
        }
        MainActivity.player.journalManager.journal.add(new JournalItem(e_desc, e_name,
                JournalItem.TYPE_MONSTER, e_drawable_name));
        MainActivity.toast1.setDuration(Toast.LENGTH_LONG);
        MainActivity.toast1.setText(MainActivity.sharedCtx.getString(R.string.journ_newItemMonster));
        MainActivity.toast1.show();
        MainActivity.toast1.setDuration(Toast.LENGTH_SHORT);
    }
    /**
     * Base stats per id. An id not listed keeps hp, dmg and the other values at 0 and gets no
     * chapters. Ids follow the order of the monsters resource array, because EnemyPool numbers
     * them from 1 by position.
     */
    private void setParameters(){
        switch (id){
            case 1:
                hp = 100;
                curhp = hp;
                dmg = 6;
                bigdmg = 20;
                defpercentage = 1;
                mayloots.add(73);
                setChapters(1, 2, 4, 5, 6);
                break;
            case 2:
                hp = 180;
                curhp = hp;
                dmg = 8;
                bigdmg = 28;
                defpercentage = 10;
                loots.add(73);
                mayloots.add(12);
                loots.add(15);
                setChapters(1, 2);
                break;
            case 3:
                hp = 160;
                curhp = hp;
                dmg = 11;
                bigdmg = 20;
                defpercentage = 1;

                loots.add(73);
                loots.add(152);
                setChapters(2);
                break;
            case 4:
                hp = 140;
                curhp = hp;
                dmg = 5;
                bigdmg = 10;
                defpercentage = 25;
                poizony = true;
                loots.add(100);
                loots.add(154);
                setChapters(2,3);
                break;
            case 5:
                hp = 140;
                curhp = hp;
                dmg = 6;
                bigdmg = 14;
                defpercentage = 5;
                mayloots.add(73);
                doubleattack = true;
                setChapters(2,3,4,5,6);
                break;
            case 6:
                hp = 280;
                curhp = hp;
                dmg = 10;
                bigdmg = 30;
                defpercentage = 10;
                loots.add(73);
                mayloots.add(98);
                mayloots.add(98);
                loots.add(15);
                setChapters(3,4,6,7);
                break;
            case 7:
                hp = 280;
                curhp = hp;
                dmg = 12;
                bigdmg = 25;
                defpercentage = 0;
                loots.add(154);
                mayloots.add(97);
                mayloots.add(29);
                poizony = true;
                setChapters(3,4);
                break;
            case 8:
                hp = 360;
                curhp = hp;
                dmg = 15;
                bigdmg = 25;
                defpercentage = 5;
                loots.add(16);
                loots.add(12);
                mayloots.add(98);
                mayloots.add(29);
                setChapters(3,4);
                break;
            case 9:
                hp = 240;
                curhp = hp;
                dmg = 11;
                bigdmg = 24;
                defpercentage = 12;
                stany = true;
                doubleattack = true;
                loots.add(153);
                mayloots.add(153);
                setChapters(3,4);
                break;
            case 10:
                hp = 550;
                curhp = hp;
                isAutoHealing = 10;
                dmg = 17;
                bigdmg = 30;
                defpercentage = 20;
                doubleattack = true;
                stany = true;
                loots.add(150);
                setChapters(4,5,6,7);

                break;
            case 11:
                hp = 360;
                curhp = hp;
                dmg = 18;
                bigdmg = 25;
                defpercentage = 5;
                stany = true;
                mayloots.add(100);
                loots.add(19);
                loots.add(149);
                mayloots.add(99);
                setChapters(4);

                break;
            case 12:
                hp = 700;
                curhp = hp;
                dmg = 9;
                bigdmg = 30;
                defpercentage = 5;
                loots.add(73);
                loots.add(17);
                mayloots.add(98);
                mayloots.add(99);
                setChapters(4);
                break;
            case 13:
                hp = 600;
                curhp = hp;
                dmg = 20;
                bigdmg = 32;
                defpercentage = 0;
                loots.add(154);
                loots.add(97);
                loots.add(29);
                poizony = true;
                setChapters(5,6);
                break;
            case 14:
                hp = 600;
                curhp = hp;
                dmg = 21;
                bigdmg = 26;
                isAutoHealing = 15;
                defpercentage = 10;
                loots.add(86);
                loots.add(155);
                setChapters(5, 6, 7);
                break;
            case 15:
                hp = 700;
                curhp = hp;
                dmg = 18;
                bigdmg = 35;
                isAutoHealing = 35;
                stany = true;
                defpercentage = 2;
                doubleattack = true;
                loots.add(98);
                loots.add(151);
                loots.add(18);
                setChapters(5, 6, 7);
                break;
            case 16:
                hp = 850;
                curhp = hp;
                dmg = 24;
                bigdmg = 30;
                isAutoHealing = 25;
                stany = true;
                defpercentage = 20;
                loots.add(99);
                mayloots.add(73);
                loots.add(156);
                setChapters(5, 6 ,7);
                break;
            case 17:
                hp = 1800;
                curhp = hp;
                dmg = 30;
                bigdmg = 30;
                defpercentage = 0;
                loots.add(73);
                loots.add(73);
                loots.add(157);
                setChapters(6, 7);
                break;
            case 18:
                hp = 800;
                curhp = hp;
                dmg = 20;
                bigdmg = 48;
                defpercentage = 1;
                loots.add(28);
                mayloots.add(99);
                doubleattack = true;
                setChapters(6, 7);
                break;
            case 19:
                hp = 1000;
                curhp = hp;
                dmg = 40;
                doubleattack = true;
                stany = true;
                bigdmg = 55;
                isAutoHealing = 30;
                defpercentage = 30;
                loots.add(25);
                setChapters(7);
                break;
            // No defpercentage is set here, so this type starts at 0 before balanceIt bonuses, and
            // damage() then blocks only on a roll of 0.
            case 20:
                hp = 750;
                curhp = hp;
                dmg = 23;
                poizony = true;
                stany = true;
                bigdmg = 40;
                loots.add(91);
                loots.add(2);
                loots.add(154);
                setChapters(7);
                break;
            case 21:
                hp = 900;
                curhp = hp;
                dmg = 40;
                doubleattack = true;
                stany = true;
                bigdmg = 45;
                defpercentage = 20;
                loots.add(25);
                setChapters(8);
                break;
        }
    }
    /**
     * Adds to the current stats, so a second call stacks another round of bonuses. Chapter 7 gives
     * +850 hp (+400 for ids 1, 5 and 14), 6 gives +450, 5 gives +150 and 4 gives +90, where id 10
     * instead nets -90 hp and -4 dmg.
     */
    public void balanceIt(){
        if (MainActivity.gameHandler.chapterHandler.curChap == 7){
            if (id != 1 && id != 5 && id != 14) hp += 850;
            else hp += 400;
        }
        else if (MainActivity.gameHandler.chapterHandler.curChap == 6){
            hp += 450;
        }else if (MainActivity.gameHandler.chapterHandler.curChap == 5){
            hp += 150;
        }else if (MainActivity.gameHandler.chapterHandler.curChap == 4){
            hp += 90;
            if (id == 10) {
                hp -= 180;
                dmg -= 4;
            }
        }
        // Without a weapon the enemy loses 3 dmg and 55 hp.
        if (MainActivity.player.inventory.id_weapon == Inventory.NO_ITEM){
            dmg -= 3;
            hp -= 55;
        }
        // Integer math runs left to right: b_speed 30 and dmg 12 give 30/10 = 3, 3 * 12 = 36, 36 /
        // 6 = 6. Each of the three player-based hp bonuses is at least 1.
        int mod = MainActivity.player.b_speed / 10 * MainActivity.player.dmg / 6;
        if (mod < 1) mod = 1;
        hp += mod;
        mod = MainActivity.player.b_endurance / 5;
        if (mod < 1) mod = 1;
        hp += mod;
        // The strength bonus is held in mod and only added at the end, after the luck bonus, so
        // the quarter increase below does not include it.
        mod = MainActivity.player.b_str / 3;
        if (mod < 1) mod = 1;
        // Only enemies that already heal get more healing, player dmg / 6, so dmg 18 adds 3.
        if (isAutoHealing > 0) isAutoHealing += MainActivity.player.dmg / 6;
        // Luck above 85 raises hp by a quarter of its value so far (integer), so 400 becomes 500,
        // and adds 8 to the block chance.
        if (MainActivity.player.luck > 85) {
            hp += hp/ 4;
            defpercentage += 8;
        }
        if (MainActivity.player.speed > 80){
            defpercentage += 8;
        }
        // Id 19 gains damage and healing against high player endurance.
        if (MainActivity.player.endurance > 80 && id == 19){
            dmg += 5;
            bigdmg += 5;
            isAutoHealing += 10;
        }
        hp += mod;
        // The enemy starts the fight at full scaled health; getForFight may then take trap damage
        // from curhp.
        curhp = hp;
    }
    /**
     * Luck 40 sets the threshold at 40, so each optional item drops on rolls 41..99 of
     * nextInt(100), 59 in 100. Luck 160 or more gives a threshold of 100 and no optional drops.
     */
    public ArrayList<Integer> getLoot(){
        ArrayList<Integer> loot = new ArrayList<>();
        loot.addAll(loots);
        Random random = new Random();
        for (int i = 0; i < mayloots.size(); i++){
            if (random.nextInt(100) > MainActivity.player.luck / 2 + 20){
                loot.add(mayloots.get(i));
            }
        }
        return loot;
    }
    /**
     * Poison removes a tenth of max hp per call, so hp 600 loses 60. The defeat check runs even
     * without poison, so it also reports a health already at 0.
     */
    public int poizonDamage(){
        if (isPoizoned) curhp = curhp - hp / 10;
        if (curhp <= 0) {
            curhp = 0;
            return CODE_DDEFEATED;
        }else return CODE_DATTACKED;
    }
    /**
     * Poisoning is applied before the block roll, so a blocked hit still poisons, and id 19 is
     * never poisoned. For the block, luck 40 gives nextInt(120), and defpercentage 10 blocks on
     * 0..10, 11 in 120. A block leaves curhp unchanged.
     */
    public int damage(int playerAttack){
        Random random = new Random();
        if (MainActivity.player.inventory.id_weapon != Inventory.NO_ITEM && MainActivity.player.inventory.pocketItems.get(
                MainActivity.player.inventory.id_weapon).getIsPoizoned() && id != 19) isPoizoned = true;
        if (random.nextInt(MainActivity.player.luck / 2 + 100) <= defpercentage) return CODE_DBLOCKED;
        curhp = curhp - playerAttack;
        if (curhp <= 0) {
            curhp = 0;
            return CODE_DDEFEATED;
        }else return CODE_DATTACKED;
    }
    /**
     * A double attacker's first call (secondTurn false) asks the fight for another turn, and also
     * heals when it auto-heals. Its second call, and any call for other enemies, only heals.
     * Healing is capped at hp.
     */
    public int startTurn(boolean secondTurn){
        if (doubleattack && !secondTurn){
            if (isAutoHealing > 0) {
                curhp += isAutoHealing;
                if (curhp > hp) curhp = hp;
                if (curhp <= 0) curhp = 1;
                return CODE_REPEATTURNANDHEAL;
            }

            return CODE_REPEATTURN;
        }
        else if (isAutoHealing > 0){
            curhp += isAutoHealing;
            if (curhp > hp) curhp = hp;
            if (curhp <= 0) curhp = 1;
            return CODE_HEAL;
        }
        return CODE_NOTHINGTODO;
    }
    public void setChapters(int... chaps){
        for (int i : chaps){
            chapters.add(i);
        }
    }
    /**
     * True when the chapter list contains the current chapter; EnemyPool uses it to pick random
     * opponents.
     */
    public boolean checkChapter(){
        return chapters.contains(MainActivity.gameHandler.chapterHandler.curChap);
    }
}
