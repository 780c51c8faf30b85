/*
 * Keeps the survivor's vitals, condition flags, attributes and upgrade levels, and persists them
 * in MainActivity.sp as one '#'-separated string plus a separate location int. The constructor
 * opens the backup preferences at once but defers loading and manager creation by 110 ms, so the
 * inventory, craft, building and journal fields stay null until then. Vitals change only through
 * the add methods. These clamp the value, update the bars, and set condition flags whose setters
 * call calculateParams to rebuild the b_ stats. saveAll runs Saver on the thread pool, backUpSave
 * also mirrors the main preferences into a second file, and loadBackUpSave copies that file back
 * and restarts the game.
 */
package com.dalvovex.survivalplanet.GameClasses;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.dalvovex.survivalplanet.GameClasses.Buildings.BuildingManager;
import com.dalvovex.survivalplanet.GameClasses.Camp.ViewFragments.campmanage_fragment;
import com.dalvovex.survivalplanet.GameClasses.Camp.ViewFragments.char_fragment;
import com.dalvovex.survivalplanet.GameClasses.Craft.CraftManager;
import com.dalvovex.survivalplanet.GameClasses.Items.Inventory;
import com.dalvovex.survivalplanet.GameClasses.Journal.JournalManager;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.PlaceHandler;
import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.Map;

public class Player {
    /**
     * The four vitals are kept within 0..100 by addHp, addFood, addWater and addStamina. These
     * starting values are replaced by loadParams once the delayed constructor step runs.
     */
    public int hp = 70;
    public int food = 40;
    public int water = 30;
    public int stamina = 80;
    public boolean isFrozen = false;
    public boolean isPoisoned = false;
    public boolean isHungry = false;
    public boolean isWaterNeed = false;
    public boolean isCrazy = false;
    public boolean isTired = false;
    public boolean isDead = false;
    public int expirience = 150;
    public int str = 10;
    public int speed = 10;
    public int endurance = 10;
    public int luck = 10;
    /**
     * Effective stats after debuffs, rebuilt by calculateParams from str, speed, endurance and
     * luck. Those raw stats only grow, by one step at a time through addStr and the like, up to
     * 100.
     */
    public int b_str = 10;
    public int b_speed = 10;
    public int b_endurance = 10;
    public int b_luck = 10;
    public int dmg = 0;
    public int def = 0;
    public int restLvl = 0;//уровень отдыха
    public int invCampLvl = 1;//сколько вещей в лагере
    public int invPocketLvl = 1;//сколько вещей носим с собой
    public int trapLvl = 0;//уровень ловушек
    public int craftLvl = 0;//уровень крафта
    public int poizonPower = 0;//сила отравления
    public int firePower = 5;//мощность костра, если ==0 то костер потушен
    public int warmCount = 0;
    public boolean isFireRun = true;
    public boolean isInCamp = true;
    public boolean isInFight = false;
    public int locationId = PlaceHandler.PLACE_CAMP;//локация, на которой мы сейчас находимся
    /**
     * Key of the player string in both the main and the backup preferences. saveParams and
     * loadParams repeat the same literal, and areWeHaveSave tests for this key, so all of them
     * must change together.
     */
    public static final String playerSP = "f0ded154-3f0r-ee1";

    /**
     * Null until the delayed runnable in the constructor runs. calculateParams copes with a null
     * inventory by retrying, but close, addWarmCount on losses and the level setters read these
     * fields directly.
     */
    public Inventory inventory;
    public CraftManager craftManager;
    public BuildingManager buildingManager;
    public JournalManager journalManager;

    public Player() {
        // Instance field initialisers run before this body, so sharedsB is already set here, and
        // areWeHaveSave works before the delayed load.
        spBACK = MainActivity.sharedCtx.getSharedPreferences(sharedsB, Context.MODE_PRIVATE);
        Handler handler = new Handler();
        // Order matters: loadParams runs before the managers exist, which works because
        // addWarmCount(0) never touches the inventory and calculateParams defers itself while
        // inventory is null. The panel, the time advance and campmanage_fragment.setLevels then
        // see loaded values and live managers.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadParams();

                inventory = new Inventory();
                craftManager = new CraftManager();
                buildingManager = new BuildingManager();
                journalManager = new JournalManager();

                MainActivity.gameHandler.writeUpPanel();

                MainActivity.gameHandler.spentTime(6, true);
                campmanage_fragment.setLevels();
            }
        }, 110);

    }


    public void close() {
        saveAll();
        inventory.close();
    }

    public void saveParams() {
        String status = "";
        if (isCrazy) status += "0xff1#";
        else status += "0x000#";
        // Live hp below 3 is raised to 8 before being written, so neither the stored nor the
        // current hp stays under 3 after a save.
        if (hp < 3) hp = 8;
        // Field layout after split on '#': 0 header, 1–4 str/speed/endurance/luck, 5 fixed token,
        // 6–10 rest/camp/pocket/trap/craft levels, 11 fixed token, 12 expirience, 13 status, 14
        // warmCount, 15 firePower, 16 poizonPower, 17–20 hp/food/water/stamina. Each field, the
        // last included, ends with '#'.
        String forsave = "0x0ffca1:0x025a19:0xaef981:#";
        forsave += Integer.toString(str) + "#"
                + Integer.toString(speed) + "#"
                + Integer.toString(endurance) + "#"
                + Integer.toString(luck) + "#"
                + "14355522300560L#"
                + Integer.toString(restLvl) + "#"
                + Integer.toString(invCampLvl) + "#"
                + Integer.toString(invPocketLvl) + "#"
                + Integer.toString(trapLvl) + "#"
                + Integer.toString(craftLvl) + "#"
                + "0xfff201#"
                + Integer.toString(expirience) + "#"
                + status
                + Integer.toString(warmCount) + "#"
                + Integer.toString(firePower) + "#"
                + Integer.toString(poizonPower)+ "#"
                + Integer.toString(hp) + "#"
                + Integer.toString(food) + "#"
                + Integer.toString(water) + "#"
                + Integer.toString(stamina) + "#";
        // apply updates the in-memory preferences at once and writes to disk later; saveLocation
        // then stores locationId under its own key.
        MainActivity.sp.edit().putString("f0ded154-3f0r-ee1", forsave).apply();
        saveLocation();
    }

    public void loadParams() {
        // With no save present the default gives stats of 10, expirience 150, warmth, fire and
        // poison 0, hp 90, food 70, water 50 and stamina 50. A new game therefore starts with the
        // fire out and its sound stopped. loadParams reads indices 1–4 and 12–20.
        String[] info = MainActivity.sp.getString("f0ded154-3f0r-ee1", "0x0ffca1:0x025a19:0xaef981:#10#10#10#10#14355522300560L#0#1#1#0#0#0xfff201#150#0x000#0#0#0#90#70#50#50#").split("#");
        Log.e("PLAYER", "" + info.length);

        str = Integer.parseInt(info[1]);
        speed = Integer.parseInt(info[2]);
        endurance = Integer.parseInt(info[3]);
        luck = Integer.parseInt(info[4]);
        expirience = Integer.parseInt(info[12]);
        // Only the exact token written by saveParams for a crazy player sets the flag; any other
        // value clears it.
        if (info[13].equals("0xff1")) isCrazy = true;
        else isCrazy = false;
        warmCount = Integer.parseInt(info[14]);
        firePower = Integer.parseInt(info[15]);
        poizonPower = Integer.parseInt(info[16]);
        hp = Integer.parseInt(info[17]);
        food = Integer.parseInt(info[18]);
        water = Integer.parseInt(info[19]);
        stamina = Integer.parseInt(info[20]);
        // The poisoned flag is not stored; it is derived from poison power, so any power above
        // zero means poisoned.
        if (poizonPower > 0) isPoisoned = true;
        else isPoisoned = false;
        if (firePower > 0) {
            isFireRun = true;
            MainActivity.musicHelper.playFire();
        } else {
            isFireRun = false;
            MainActivity.musicHelper.stopFire();
        }

        // Adding zero re-runs each method's clamping, bar update and flag logic on the loaded
        // values, and these steps can cost resources. Stamina 0 with food above 5 takes 5 food.
        // Water 0 takes 2 hp. Passing isSleep true to addFood means food 0 with hp 0 floors hp at
        // 1. On a new Player isFrozen is still false when addStamina runs here, so its extra -2
        // does not apply.
        addStamina(0);
        addWarmCount(0);
        addWater(0);
        addFood(0, true);
        addHp(0);
        loadLoacation();
    }

    public void saveLocation() {
        MainActivity.sp.edit().putInt("f0ded154-3f0r-ee1_aloc", locationId).apply();
    }

    public void loadLoacation() {
        // isInCamp is not stored; it follows from whether the saved location is the camp.
        locationId = MainActivity.sp.getInt("f0ded154-3f0r-ee1_aloc", PlaceHandler.PLACE_CAMP);
        if (locationId == PlaceHandler.PLACE_CAMP) isInCamp = true;
        else isInCamp = false;
    }


    /**
     * Saves are skipped while dead, in a fight or after game over, so no save captures those
     * states. isSaving is set when saveAll starts a save and cleared on the main thread.
     */
    private class Saver extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            if (!isDead
                    && !isInFight
                    && !isGameOver) {
                // saveAll has already set this. When the guard skips the save, the flag is still
                // cleared by onPostExecute.
                isSaving = true;
                inventory.save();
                craftManager.save();
                buildingManager.saveDone();
                journalManager.save();
                MainActivity.gameHandler.save();
                MainActivity.gameHandler.placeHandler.save();
                MainActivity.gameHandler.enemyPool.save();

                // Runs after every manager save; it also writes the location through saveLocation.
                saveParams();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            isSaving = false;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            isSaving = false;
        }
    }

    /**
     * Repeats Saver's guarded save and then mirrors every entry of the main preferences into
     * spBACK. It is started directly by backUpSave, so it does not check isSaving first.
     */
    private class BackupSaver extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            if (!isDead
                    && !isInFight
                    && !isGameOver) {
                isSaving = true;
                inventory.save();
                craftManager.save();
                buildingManager.saveDone();
                journalManager.save();
                MainActivity.gameHandler.save();
                MainActivity.gameHandler.placeHandler.save();
                MainActivity.gameHandler.enemyPool.save();

                saveParams();

                // The backup file is emptied and applied first, so keys no longer in the main file
                // don't survive; the same editor then collects the copies.
                SharedPreferences.Editor ed = spBACK.edit();
                ed.clear();
                ed.apply();
                Map<String, ?> keys = MainActivity.sp.getAll();
                for (Map.Entry<String, ?> entry : keys.entrySet()) {
                    Object value = entry.getValue();
                    String key = entry.getKey();

                    // Only these five value types are copied; any other type returned by getAll,
                    // such as a string set, is left out of the backup.
                    if (value instanceof Boolean)
                        ed.putBoolean(key, (Boolean) value);
                    else if (value instanceof Float)
                        ed.putFloat(key, (Float) value);
                    else if (value instanceof Integer)
                        ed.putInt(key, (Integer) value);
                    else if (value instanceof Long)
                        ed.putLong(key, (Long) value);
                    else if (value instanceof String)
                        ed.putString(key, ((String) value));
                }

                ed.apply();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            isSaving = false;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only this backup path shows the saved toast; a plain saveAll finishes silently.
            MainActivity.toast1.setText(MainActivity.sharedCtx.getString(R.string.saved));
            MainActivity.toast1.show();
            isSaving = false;
        }

    }

    /**
     * Set by saveAll before starting a task and cleared on the main thread when a task ends or is
     * cancelled. It makes overlapping saveAll calls show a toast instead of starting a second
     * save.
     */
    boolean isSaving = false;

    /**
     * A call made while a save is running is dropped, not queued; the caller only sees the
     * "Saving..." toast.
     */
    public void saveAll() {
        if (!isSaving) {
            isSaving = true;
            new Saver().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            MainActivity.toast.setText("Saving...");
            MainActivity.toast.show();
        }
    }

    SharedPreferences spBACK;
    public final String sharedsB = "def_000";

    public void backUpSave() {
        new BackupSaver().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * @return Есть ли у нас бекап сейв
     */
    public boolean areWeHaveSave() {
        // A backup counts as present only if it holds the player key, so an empty or partly copied
        // backup file reports false.
        return spBACK.contains(playerSP);
    }

    /**
     * @return Удалось ли загрузить сейв
     */
    public boolean loadBackUpSave() {
        // Within one editor, clear is applied before the puts, so the main preferences end up
        // holding exactly the backup's entries of the five handled types. setPlace and startGame
        // then rebuild the game from them. The cast requires sharedCtx to be the MainActivity.
        if (spBACK.contains(playerSP)) {
            SharedPreferences.Editor ed = MainActivity.sp.edit();
            ed.clear();
            Map<String, ?> keys = spBACK.getAll();
            for (Map.Entry<String, ?> entry : keys.entrySet()) {
                Object value = entry.getValue();
                String key = entry.getKey();

                if (value instanceof Boolean)
                    ed.putBoolean(key, (Boolean) value);
                else if (value instanceof Float)
                    ed.putFloat(key, (Float) value);
                else if (value instanceof Integer)
                    ed.putInt(key, (Integer) value);
                else if (value instanceof Long)
                    ed.putLong(key, (Long) value);
                else if (value instanceof String)
                    ed.putString(key, ((String) value));
            }

            ed.apply();

            MainActivity activity = ((MainActivity) MainActivity.sharedCtx);
            activity.setPlace();
            activity.startGame();
            return true;
        } else return false;
    }

    /**
     * @param hp забрать или прибавить хп игроку
     */
    public void addHp(int hp) {
        addHp(hp, false);
    }

    /**
     * In safe mode nothing changes, not even the bars. With safely true a lethal change leaves 1
     * hp instead of killing. For example, hp 5 and addHp(-8) gives -3: that becomes 1 when safe,
     * otherwise 0 and a death. Values above 100 are cut to 100.
     */
    public void addHp(int hp, boolean safely) {
        if (!MainActivity.safeMode) {
            this.hp += hp;
            if (this.hp <= 0) {
                if (safely) this.hp = 1;
                else {
                    this.hp = 0;
                    // In a fight isDead is set at once, and the death sequence follows 1 s later;
                    // a later hit finds isDead set and die() does nothing. Outside a fight die()
                    // runs right away.
                    if (isInFight && !isDead) {
                        isDead = true;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                MainActivity.musicHelper.stopMusic();
                                MainActivity.soundHelper.playSound(SoundHelper.DEATH, 1f);
                                MainActivity.dialogHelper.runDeath();
                            }
                        }, 1000);
                    } else die();
                }
            } else if (this.hp > 100) this.hp = 100;
            MainActivity.hpbar.setProgress(this.hp);
            MainActivity.gameHandler.writeUpPanel();
        }
    }

    /**
     *
     * @param food забрать или отдать часть нашего голода, при условии, что голод дошел до макс
     * заберет остальное от хп
     *
     * @param isSleep true если вы во время сна и вам здоровье не нужно травить
     */
    public void addFood(int food, boolean isSleep) {
        // At zero food the whole delta, not just the shortfall, is taken from hp. For example,
        // food 3 and addFood(-10, false) leaves food 0, takes 10 hp and 1 stamina if any is left.
        // During sleep the hp loss stops at 1. The hungry flag is set below 15.
        this.food += food;
        if (this.food <= 0) {
            this.food = 0;
            addHp(food, isSleep);
            if (stamina > 0) addStamina(-1);
        } else if (this.food > 100) this.food = 100;
        MainActivity.foodbar.setProgress(this.food);
        if (this.food < 15) setHungry(true);
        else setHungry(false);
        MainActivity.gameHandler.writeUpPanel();
    }

    /**
     * @param water забрать или отдать часть нашей жажды, при условии, что жажда дошла до макс
     * заберет остальное от хп
     */
    public void addWater(int water) {
        // Empty water costs a fixed 2 hp and 1 stamina per call, whatever the delta; the thirst
        // flag is set below 15.
        this.water += water;
        if (this.water <= 0) {
            this.water = 0;
            addHp(-2);
            if (stamina > 0) addStamina(-1);
        } else if (this.water > 100) this.water = 100;
        MainActivity.waterbar.setProgress(this.water);
        if (this.water < 15) setWaterNeed(true);
        else setWaterNeed(false);
        MainActivity.gameHandler.writeUpPanel();
    }

    /**
     * @param stamina забрать или отдать часть нашей выносливости, при условии, что выносливость дошла до нуля
     * заберет остальное от голода или хп
     */
    public void addStamina(int stamina) {
        // Frozen costs 2 extra stamina on every call, including addStamina(0); for example +5
        // while frozen gives +3. When stamina hits 0, food above 5 pays 5, otherwise hp above 5
        // pays 2. addFood and addWater only call back here while stamina is above 0, so the calls
        // cannot loop.
        if (isFrozen) stamina -= 2;
        this.stamina += stamina;
        if (this.stamina <= 0) {
            this.stamina = 0;
            if (food > 5) addFood(-5, false);
            else if (hp > 5) addHp(-2);
        } else if (this.stamina > 100) this.stamina = 100;
        MainActivity.staminabar.setProgress(this.stamina);
        if (this.stamina < 15) setTired(true);
        else setTired(false);
        MainActivity.gameHandler.writeUpPanel();
    }

    public void addWarmCount(int warmCount) {
        // Gains get a bonus of 2, so +3 becomes +5. Worn clothing adds its level to a loss and
        // caps the result at +1. For example, -3 with level 2 gives -1, and with level 5 gives +1.
        // Warmth stays within -30..40, and any value below 0 marks the player frozen.
        if (warmCount > 0) warmCount += 2;
        // одежда смягчает потерю тепла
        if (warmCount < 0 && inventory.id_wear != Inventory.NO_ITEM) {
            warmCount += inventory.pocketItems.get(inventory.id_wear).lvl;
            if (warmCount > 1) warmCount = 1;
        }
        this.warmCount += warmCount;
        if (this.warmCount < -30) this.warmCount = -30;
        else if (this.warmCount > 40) this.warmCount = 40;
        if (this.warmCount < 0) setFrozen(true);
        else setFrozen(false);

    }

    /**
     *
     * Разжигает костер сильнее
     *
     * @return false, если мощность костра уже 80
     */
    public boolean increaseFirePower() {
        isFireRun = true;
        addWarmCount(3);
        // false only when firePower is already at the cap of 80. Warmth still rises and isFireRun
        // is still set in that case.
        if (firePower < 80) {
            // Steps of 7 can pass the cap. For example, 77 becomes 84, is cut to 80 with the
            // fire-max toast, and the method still returns true.
            firePower += 7;
            MainActivity.soundHelper.playSound(SoundHelper.FIRESTART, 0.7f);
            if (firePower > 80) {
                firePower = 80;
                MainActivity.toast1.setText(MainActivity.sharedCtx.getString(R.string.fireMax));
                MainActivity.toast1.show();
            }
            return true;
        }
        return false;
    }

    /**
     * @param count на сколько уменьшить мощность костра
     */
    public void decreaseFirePower(int count) {
        // Nothing happens while the fire is out. Reaching 0 stops the fire sound, clears isFireRun
        // and shows a toast.
        if (isFireRun) {
            firePower -= count;
            if (firePower <= 0) {
                firePower = 0;
                isFireRun = false;
                MainActivity.musicHelper.stopFire();
                MainActivity.toast1.setText(MainActivity.sharedCtx.getString(R.string.fireOff));
                MainActivity.toast1.show();
            }
        }
    }

    /**
     *
     * увеличит на 1
     *
     * @return Удалось ли присвоить значение
     */
    public boolean increaseRestLvl() {
        return setRestLvl(restLvl + 1);
    }

    /**
     *
     * <0 и >8 = exep
     *
     * @return Удалось ли присвоить значение
     */
    public boolean setRestLvl(int lvl) {
        // Every setter either throws on an out-of-range level or returns true. The increase
        // methods pass the current level plus one, so calling one at the maximum throws rather
        // than returning false.
        if (lvl < 0 || lvl > 8) throw new IllegalArgumentException("rest lvl must be>=0&&<=8");
        restLvl = lvl;
        MainActivity.gameHandler.aHandler.completeBuilderman();
        return true;
    }

    public boolean increaseCampLvl() {
        return setInvCampLvl(invCampLvl + 1);
    }

    /**
     *
     * <0 и >3 = exep
     *
     * @return Удалось ли присвоить значение
     */
    public boolean setInvCampLvl(int lvl) {
        if (lvl < 0 || lvl > 3) throw new IllegalArgumentException("invC lvl must be>=0&&<=3");
        invCampLvl = lvl;
        MainActivity.gameHandler.aHandler.completeBuilderman();
        inventory.calculateSizes();
        return true;
    }

    public boolean increasePocketLvl() {
        return setInvPocketLvl(invPocketLvl + 1);
    }

    /**
     *
     * <0 и >2 = exep
     *
     * @return Удалось ли присвоить значение
     */
    public boolean setInvPocketLvl(int lvl) {
        if (lvl > 2 || lvl < 0) throw new IllegalArgumentException("invP lvl must be>=0&&<=2");
        invPocketLvl = lvl;
        inventory.calculateSizes();
        MainActivity.gameHandler.aHandler.completeBuilderman();
        return true;
    }

    public boolean increaseTrapLvl() {
        return setTrapLvl(trapLvl + 1);
    }

    /**
     *
     * <0 и >7 = exep
     *
     * @return Удалось ли присвоить значение
     */
    public boolean setTrapLvl(int lvl) {
        if (lvl < 0 || lvl > 7) throw new IllegalArgumentException("trap lvl must be>=0&&<=7");
        trapLvl = lvl;
        // Trap upgrades also count toward the survivor achievement, besides the builder one that
        // every level setter checks.
        MainActivity.gameHandler.aHandler.completeSurvivor();
        MainActivity.gameHandler.aHandler.completeBuilderman();
        return true;
    }

    public boolean increaseCraftLvl() {
        return setCraftLvl(craftLvl + 1);
    }

    /**
     *
     * <0 и >6 = exep
     *
     * @return Удалось ли присвоить значение
     */
    public boolean setCraftLvl(int lvl) {
        if (lvl < 0 || lvl > 6) throw new IllegalArgumentException("craft lvl must be>=0&&<=6");
        craftLvl = lvl;
        MainActivity.gameHandler.aHandler.completeBuilderman();
        // Only lifts a negative craftManager.schemesAvailableLvl to 0; it is not tied to the new
        // craft level.
        if (craftManager.schemesAvailableLvl < 0) craftManager.schemesAvailableLvl = 0;
        return true;
    }

    /**
     * Each flag setter recomputes the derived stats, so one add call can run calculateParams
     * several times.
     */
    private void setHungry(boolean isHungry) {
        this.isHungry = isHungry;
        calculateParams();
    }

    /**
     * @param isPoisoned отравлен ли ты
     * @param posi на сколько усилить отравление
     */
    public void setPoisoned(boolean isPoisoned, int posi) {
        // Poison builds up: true adds posi to the current power, for example 3 plus 2 gives 5,
        // while false resets the power to 0.
        this.isPoisoned = isPoisoned;
        if (isPoisoned) poizonPower += posi;
        else poizonPower = 0;
        calculateParams();
    }

    private void setFrozen(boolean isFrozen) {
        this.isFrozen = isFrozen;
        calculateParams();
    }

    private void setWaterNeed(boolean isWaterNeed) {
        this.isWaterNeed = isWaterNeed;
        calculateParams();
    }

    private void setCrazy(boolean isCrazy) {
        this.isCrazy = isCrazy;
        calculateParams();
    }

    private void setTired(boolean isTired) {
        this.isTired = isTired;
        calculateParams();
    }


    /**
     * Raises the stat by one, capped at 100, and refreshes the derived stats at once.
     */
    public void addStr() {
        str++;
        if (str > 100) str = 100;
        calculateParams();
    }

    public void addSpeed() {
        speed++;
        if (speed > 100) speed = 100;
        calculateParams();
    }

    public void addEndurance() {
        endurance++;
        if (endurance > 100) endurance = 100;
        calculateParams();
    }

    public void addLuck() {
        luck++;
        if (luck > 100) luck = 100;
        calculateParams();
    }

    /**
     * Every penalty is taken from the undebuffed stats in base, so penalties add up rather than
     * compound. Integer division means a stat under 10 loses nothing to the /10 penalties.
     * Example: str 10 with every debuff gives 10-1-1-1-1-2 = 4.
     */
    public void calculateParams() {
        int[] base = new int[]{str, speed, endurance, luck};
        b_str = base[0];
        b_speed = base[1];
        b_endurance = base[2];
        b_luck = base[3];

        if (isFrozen) b_str -= base[0] / 10;

        if (isHungry) {
            b_str -= base[0] / 10;
            b_endurance -= base[2] / 10;
        }
        if (isWaterNeed) {
            b_str -= base[0] / 10;
            b_speed -= base[1] / 10;
            b_endurance -= base[2] / 10;
            b_luck -= base[3] / 10;
        }

        // This halves the current b_luck after the earlier deductions. For example, luck 10 with
        // thirst gives 9, and then 9 - 9/2 = 5.
        if (isCrazy) b_luck -= b_luck / 2;

        if (isTired) {
            b_str -= base[0] / 8;
            b_speed -= base[1] / 8;
            b_endurance -= base[2] / 8;
            b_luck -= base[3] / 8;
        }

        if (isPoisoned) {
            b_str -= base[0] / 5;
            b_speed -= base[1] / 5;
            b_endurance -= base[2] / 5;
            b_luck -= base[3] / 5;
        }


        // During start-up the inventory is still null, so the method reschedules itself every 180
        // ms until it exists.
        if (inventory != null) inventory.calculate();
        else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    calculateParams();
                }
            }, 180);
        }


        // Refreshes the character tab only when it is the tab being shown; a null anywhere on the
        // way, or any failure in setData, is ignored.
        if (isInCamp) {
            try {
                if (MainActivity.aCamp.tabHost.getCurrentTabTag().equals(MainActivity.sharedCtx.getString(R.string.tabspec1))) {
                    char_fragment fragment = (char_fragment) MainActivity.aCamp.getChildFragmentManager().findFragmentByTag(MainActivity.sharedCtx.getString(R.string.tabspec1));
                    try {
                        fragment.setData();
                    } catch (Exception ex) {
                    }
                }
            } catch (NullPointerException ex) {
            }
        }


        MainActivity.gameHandler.writeUpPanel();
    }

    /**
     * Linear in restLvl: level 0 gives 0.7, and the top level 8 gives 4.7.
     */
    public float getRestMod() {
        return 0.7f + 0.5f * restLvl;
    }

    /**
     * Level 0 gives 0.1 and level 8 gives 1.7.
     */
    public float getRestModHp() {
        return 0.2f * restLvl + 0.1f;
    }


    /**
     * Clearing isInFight allows Saver and BackupSaver to save again.
     */
    public void fightDone() {
        isInFight = false;
        System.gc();
    }

    /**
     * The isDead check makes death run once. In safe mode the player never dies and hp is set to 3
     * instead.
     */
    public void die() {
        if (!MainActivity.safeMode) {
            if (!isDead) {
                isDead = true;
                MainActivity.musicHelper.stopMusic();
                MainActivity.soundHelper.playSound(SoundHelper.DEATH, 1f);
                MainActivity.dialogHelper.runDeath();
            }
        } else hp = 3;
    }

    /**
     * Low hp under 15 counts as a debuff even though no flag field exists for it.
     */
    public boolean isDebuffed() {
        return isFrozen || isPoisoned || isHungry
                || isWaterNeed || isCrazy || isTired
                || hp < 15;
    }


    /**
     * While true, both save tasks skip their work.
     */
    public boolean isGameOver = false;
}
