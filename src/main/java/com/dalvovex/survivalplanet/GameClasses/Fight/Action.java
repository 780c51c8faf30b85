/*
 * Performs one fight move chosen by an action code and records its outcome in package-visible
 * fields that other fight code reads. complete() reads the current player's stats through
 * MainActivity.player and rolls a 14-sided die for criticals and escapes. It fills the damage,
 * heal, block and antidote fields, and restore() clears them and the used flag before the next
 * turn.
 */
package com.dalvovex.survivalplanet.GameClasses.Fight;

import com.dalvovex.survivalplanet.MainActivity;

import java.util.Random;

/**
 * Класс представлящий собой собстенно само действие
 */

public class Action {

    public static final int ACTION_CODE_HIT = 1;
    public static final int ACTION_CODE_BLOCK = 2;
    public static final int ACTION_CODE_SUPERHIT = 3;
    public static final int ACTION_CODE_HEAL = 4;
    public static final int ACTION_CODE_LEAVE = 5;

    /**
     * Share of player damage dealt by a normal hit, and per unit of power in a super hit.
     */
    private static final float MODIFICATOR_SIMPLE_ATTACK = 0.32F;
    private static final float MODIFICATOR_POWER_ATTACK = 0.5F;
    // Базовый результат, который нужно превысить для крита или побега
    private static final int MIN_RESULT_BASE = 13;
    // кол-во граней на кубе
    private static final int CUBE_EDGES = 14;

    /**
     * Set by complete() and cleared by restore(). Result fields keep their values until restore()
     * runs, and HEAL adds to hpToPlayer instead of replacing it.
     */
    boolean isUsed = false;
    Random random = new Random();
    // Информация о результате экшена
    boolean isCritical = false;
    int damageToEnemy = 0;
    boolean wasSupAttack = false;
    int hpToPlayer = 0;
    boolean isAntiPoizon = false;
    boolean isBlock = false;

    /**
     * Исполнение экшена
     * @param action - код экшена, затем допполнительные данные
     * @return удачность исполнения
     */
    public boolean complete(int... action){
        // action[0] selects the move. HIT, SUPERHIT, HEAL and LEAVE also read action[1], so those
        // calls need at least two values. Returns true for HIT, BLOCK, SUPERHIT and HEAL, the die
        // result for LEAVE, and false for an unknown code, which still marks the action used.
        boolean isComplete = false;
        isUsed = true;
        switch(action[0]){
            case ACTION_CODE_HIT:

                // Higher luck lowers the threshold, with a floor of 5. Luck 40 gives 13 - 4 = 9,
                // so a crit needs a roll of 10..13 on nextInt(14), 4 chances in 14. Luck 90 gives
                // 4, raised to 5, so rolls 6..13 crit.
                int needResultHit = MIN_RESULT_BASE - MainActivity.player.luck / 10;
                if (needResultHit < 5) {
                    needResultHit = 5;
                }
                if (random.nextInt(CUBE_EDGES) > needResultHit) {
                    isCritical = true;
                    damageToEnemy = MainActivity.player.dmg + random.nextInt(MainActivity.player.b_luck / 5);
                } else {
                    // A normal hit with dmg 20 gives round(6.4) = 6, plus 0 to b_luck/5 - 1.
                    damageToEnemy = Math.round(MainActivity.player.dmg * MODIFICATOR_SIMPLE_ATTACK)
                            + random.nextInt(MainActivity.player.b_luck / 5);
                }

                // This specific second argument multiplies the damage by 1.5 and rounds it, so 9
                // becomes 14 (13.5 rounds up).
                if (action[1] == 31415){
                    damageToEnemy = Math.round(damageToEnemy * 1.5F);
                }

                isComplete = true;
                break;

            case ACTION_CODE_BLOCK:
                isBlock = true;
                isComplete = true;
                break;

            case ACTION_CODE_SUPERHIT:
                // Half the player's damage times action[1]: dmg 20 with 3 gives 10 * 3 = 30. This
                // move never crits.
                damageToEnemy = Math.round(MainActivity.player.dmg * MODIFICATOR_POWER_ATTACK);
                damageToEnemy *= action[1];
                wasSupAttack = true;
                isComplete = true;
                break;

            case ACTION_CODE_HEAL:
                // eatFoodAtFight returns a pair: [0] is the hp restored, and a [1] equal to 1
                // marks the food as curing poison.
                int[] foodEffect = MainActivity.player.inventory.eatFoodAtFight(action[1]);
                hpToPlayer += foodEffect[0];
                if (foodEffect[1] == 1) isAntiPoizon = true;
                isComplete = true;
                break;
            case ACTION_CODE_LEAVE:
                // Luck bands: up to 10 gives 1, 11–20 gives 4, 21–30 gives 6, 31–40 gives 7, 41–70
                // gives 8, 71–100 gives 9, and above 100 gives 10.
                int luckMod = 1;
                if (MainActivity.player.luck > 10 && MainActivity.player.luck < 21){
                    luckMod = 4;
                }
                else if (MainActivity.player.luck > 20 && MainActivity.player.luck < 31){
                    luckMod = 6;
                }
                else if (MainActivity.player.luck > 30 && MainActivity.player.luck < 41){
                    luckMod = 7;
                }
                else if (MainActivity.player.luck > 40 && MainActivity.player.luck < 71){
                    luckMod = 8;
                }
                else if (MainActivity.player.luck > 70 && MainActivity.player.luck < 101){
                    luckMod = 9;
                }
                else if (MainActivity.player.luck > 100){
                    luckMod = 10;
                }
                // A second argument of 19 replaces the luck band with 4.
                if (action[1] == 19) luckMod = 4;

                // Escape needs a roll above 13 - luckMod. Luck 25 gives 7, so rolls 8..13 succeed,
                // 6 in 14. The lowest band needs 13, 1 in 14.
                int needResultLeave = MIN_RESULT_BASE - luckMod;
                if (random.nextInt(CUBE_EDGES) > needResultLeave){
                    isComplete = true;
                }else{
                    isComplete = false;
                }
                break;
        }
        return isComplete;
    }
    public void setUsed(boolean val){
        isUsed = val;
    }
    /**
     * Resets every result field and the used flag, so call it before reusing this object for
     * another turn.
     */
    public void restore(){
        isCritical = false;
        hpToPlayer = 0;
        damageToEnemy = 0;
        isBlock = false;
        isAntiPoizon = false;
        setUsed(false);
        wasSupAttack = false;
    }

}
